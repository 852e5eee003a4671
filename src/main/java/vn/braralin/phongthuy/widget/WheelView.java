/*
 * Custom View that draws up to five adapter items as centred text rows and turns vertical drags
 * into changes of the current index. To draw, it asks the adapter for each visible item's view,
 * reusing one view, and takes that view's text. Touch handling tracks the last y, converts the
 * distance into whole item steps and clamps the index through setCurrentItem. Listeners added with
 * addScrollingListener hear the start and finish of each drag.
 */
package vn.braralin.phongthuy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import vn.braralin.phongthuy.adapter.AbstractWheelTextAdapter;
import vn.braralin.phongthuy.adapter.WheelViewAdapter;

/**
 * Vertical wheel showing the adapter's items around the current one. Dragging moves the current
 * item by one for every item height dragged; scrolling listeners hear when a drag starts and ends.
 */
public class WheelView extends View {

	/**
	 * An odd count, so onDraw shows the current item with two items above and two below.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	/**
	 * Kept between 0 and the last index by setCurrentItem, and 0 when the adapter is empty or
	 * missing.
	 */
	private int currentItem;
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Distance a finger must move before a drag counts as scrolling.
	 */
	private final int touchSlop;
	// Reused for every item's text, as the adapter fills it in.
	private View itemView;
	/**
	 * Y of the touch that the next step distance is measured from; it moves by whole item heights,
	 * so any remainder carries over to the next move.
	 */
	private float lastY;
	/**
	 * True from the first move past touchSlop until up or cancel, so listeners hear start and
	 * finish once per drag.
	 */
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size comes from the adapter's default in sp, scaled to the display.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// The reused view belonged to the old adapter, so it is dropped before the new adapter is
		// asked for views.
		itemView = null;
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCurrentItem(int index) {
		// Clamps to the valid range: with 10 items, 12 becomes 9 and -3 becomes 0; with no items,
		// min gives -1 and max lifts it to 0.
		currentItem = Math.max(0, Math.min(getItemsCount() - 1, index));
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private float getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Splits the content height into five rows, so 200 px gives 40 px rows; before layout,
		// when the height is zero, it falls back to twice the text size.
		return height > 0 ? (float) height / VISIBLE_ITEMS : paint.getTextSize() * 2;
	}

	private CharSequence getItemText(int index) {
		// Passes the previous view back for reuse; a view that is not a TextView yields null, and
		// onDraw skips that item.
		itemView = viewAdapter.getItemView(index, itemView, null);
		return itemView instanceof TextView ? ((TextView) itemView).getText() : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of two text heights each, plus padding; resolveSize then fits that
		// into the parent's constraint.
		int height = (int) (paint.getTextSize() * 2 * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float itemHeight = getItemHeight();
		float x = getWidth() / 2f;
		// Middle of the content area, where the current item's row is centred.
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Baseline offset that centres a line of text on a given y.
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		// With five visible items, i runs from -2 to 2; indexes outside the adapter range are left
		// blank, so the ends of the list show empty rows.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = getItemText(index);
			if (text == null) {
				continue;
			}
			// The current item is drawn dark, the others fainter.
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text.toString(), x, centerY + i * itemHeight + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled or empty wheel pass touches on to other views.
		if (!isEnabled() || getItemsCount() <= 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				if (getParent() != null) {
					// Stops scrolling parents from taking over a gesture that started here.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves up.
				float distance = lastY - event.getY();
				if (!scrolling) {
					if (Math.abs(distance) < touchSlop) {
						return true;
					}
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// Dragging up by one item height brings the next item to the centre.
				int steps = (int) (distance / getItemHeight());
				if (steps != 0) {
					lastY -= steps * getItemHeight();
					// The index is clamped, so dragging past either end holds the first or last
					// item.
					setCurrentItem(currentItem + steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Finish is reported only for a drag that was reported as started; a tap sends
				// neither callback.
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
