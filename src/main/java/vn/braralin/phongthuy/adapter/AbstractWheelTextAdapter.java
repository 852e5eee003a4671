package vn.braralin.phongthuy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base for wheel adapters whose items are text. Subclasses supply only getItemsCount and
 * getItemText, and this class builds and fills the views.
 */
public abstract class AbstractWheelTextAdapter extends WheelDataObservable {

    /**
     * The default text color
     */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /**
     * The default text size
     */
    public static final int DEFAULT_TEXT_SIZE = 24;
    /**
     * Text view resource. Used as a default view for adapter.
     */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /**
     * No resource constant.
     */
    protected static final int NO_RESOURCE = 0;
    /**
     * Item resource. Used as a default view for adapter.
     */
    private int itemResource;
    /**
     * Empty item resource.
     */
    private int emptyItemResource;
    /**
     * Text view resource. Used as a text view for adapter.
     */
    private int textViewResource;
    /**
     * Text color
     */
    private int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Text size
     */
    private int textSize = DEFAULT_TEXT_SIZE;
    /**
     * Layout inflater
     */
    private final LayoutInflater inflater;

    private final Context context;

    /**
     * Constructor
     * Creates an instance with the specified context and default item
     * resource {@link #TEXT_VIEW_ITEM_RESOURCE}
     *
     * @param context the current context
     */
    AbstractWheelTextAdapter(Context context) {
        // TEXT_VIEW_ITEM_RESOURCE (-1) makes createItemView build a plain TextView and makes
        // getItemView apply configureTextView to it.
        this(context, TEXT_VIEW_ITEM_RESOURCE);
    }

    /**
     * Constructor
     * Creates an instance with the specified context and item resource.
     *
     * @param context  the current context
     * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating items views
     */
    private AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    /**
     * Constructor
     * Creates an instance with the specified context and item resource.
     *
     * @param context  the current context
     * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating views
     * @param textViewResource the resource ID for a text view in the item view
     */
    private AbstractWheelTextAdapter(Context context, int itemResource, int textViewResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.textViewResource = textViewResource;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Configures text view. Is called for the TEXT_VIEW_ITEM_RESOURCE views.
     *
     * @param view the text view to be configured
     */
    private void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        // setTextSize with a single number uses scaled pixels, so DEFAULT_TEXT_SIZE of 24 means
        // 24sp.
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Loads a text view from view
     *
     * @param view the text view or layout containing it
     * @param textViewResourceId the identifier of a TextView within the root layout view;
     *    or 0 if the root view is to be treated as a TextView
     * @return the TextView
     */
    private TextView findTextView(View view, int textViewResourceId) {
        try {
            // With NO_RESOURCE the root view itself must be the TextView. A root of any other type
            // returns null, and the item gets no text.
            if (textViewResourceId == NO_RESOURCE && view instanceof TextView) {
                return (TextView) view;
            } else if (textViewResourceId != NO_RESOURCE) {
                // If the found view is not a TextView, the ClassCastException is rethrown as
                // IllegalStateException. An id that is not found returns null.
                return view.findViewById(textViewResourceId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return null;
    }

    /**
     * Creates an item view.
     * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating views
     * @param parent the parent for the created view
     * @return the item view
     */
    private View createItemView(int itemResource, ViewGroup parent) {
        // -1 builds a bare TextView, 0 (NO_RESOURCE) yields no view at all, and any other value is
        // inflated as a layout without attaching it to parent.
        if (itemResource == TEXT_VIEW_ITEM_RESOURCE) {
            return new TextView(context);
        } else if (itemResource != NO_RESOURCE) {
            return inflater.inflate(itemResource, parent, false);
        }
        return null;
    }

    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null instead of a view. For example, with 5 items, index -1
        // or 5 gives null.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = createItemView(itemResource, parent);
            }

            TextView textView = findTextView(convertView, textViewResource);
            if (textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    // A null item text clears the label, so a reused view never keeps the text of
                    // an earlier item.
                    textView.setText("");
                } else {
                    textView.setText(text);
                }

                // Styling is applied only to TextViews this adapter builds itself. Inflated
                // layouts keep their own styles.
                if (itemResource == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(emptyItemResource, parent);
        }

        // The empty view is styled only when it was built as a plain TextView.
        if (emptyItemResource == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView)convertView);
        }

        return convertView;
    }
}
