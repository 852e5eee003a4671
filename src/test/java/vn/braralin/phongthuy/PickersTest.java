/*
 * Drives the app's year wheels and date pickers under Robolectric and checks that a picked value
 * lands in the intended text field while the neighbouring fields keep theirs. The helpers work as
 * a chain: `open` builds an activity, `click` taps a view and returns the dialog it brought up,
 * `drag` swipes that dialog's wheel by whole rows, and `current` reads the row the wheel sits on.
 * `open` and `click` idle the main looper, so work posted by the activity or a listener has run
 * before the next assertion. Expected wheel values are computed from `year`.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vn.braralin.phongthuy.adapter.NumericWheelAdapter;
import vn.braralin.phongthuy.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * Read from the device clock once per test instance, so expectations such as year - 20 follow
     * the real current year.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    private static Activity open(Class<? extends Activity> type) {
        Activity a = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the most recent dialog, which is the one this click opened; if the click opens none,
     * it returns an earlier dialog or null.
     */
    private static Dialog click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Drags the wheel up by whole item heights (down for negative items) and lifts the finger. */
    private static WheelView drag(Dialog dialog, int items) {
        // Always looks up `R.id.hour`, so every picker dialog driven here must host its wheel
        // under that id.
        WheelView wheel = dialog.findViewById(R.id.hour);
        // One fifth of the wheel's height is taken as one row, so the wheel is assumed to show
        // five rows; the touch starts at the bottom edge, y = 5 * step.
        float step = wheel.getHeight() / 5f;
        float y = 5 * step;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        // Moves the requested rows plus half a row in the same direction, so the release lands
        // past a row boundary and the wheel settles on the intended row. Example: height 500 gives
        // step 100 and start 500. Five rows up ends at 500 - 500 - 50 = -50. Three rows down (-3)
        // ends at 500 + 300 + 50 = 850. Zero rows gives no movement because signum(0) is 0.
        y -= items * step + Math.signum(items) * step / 2;
        // Event times of 0, 10 and 20 ms keep down, move and up in order within one gesture.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, y, 0));
        return wheel;
    }

    private static String current(WheelView wheel) {
        // The cast means only wheels backed by a `NumericWheelAdapter` can be read this way.
        return ((NumericWheelAdapter) wheel.getViewAdapter()).getItemText(wheel.getCurrentItem()).toString();
    }

    @Test
    public void yearPickedOnTheWheelReachesItsField() {
        Activity parents = open(ParentBirthdayActivity.class);
        Dialog dialog = click(parents, R.id.imageButton2);
        assertEquals(String.valueOf(year - 20), current(dialog.findViewById(R.id.hour)));
        // Dragging up moves to later years: from year - 20, five rows gives year - 15. That value
        // reaches the mother's field with no confirm button pressed.
        drag(dialog, 5);
        assertEquals(String.valueOf(year - 15), text(parents, R.id.txt_motherAge));
        assertEquals(String.valueOf(year - 30), text(parents, R.id.txt_fatherAge));
        // The children's wheel opens from tapping the field itself. Three rows down gives year -
        // 3, so this wheel starts on the current year.
        drag(click(parents, R.id.txt_childrenAge), -3);
        assertEquals(String.valueOf(year - 3), text(parents, R.id.txt_childrenAge));
        assertEquals(String.valueOf(year - 15), text(parents, R.id.txt_motherAge));

        // a saved birth year past the new-year wheel's 1952-2000 opens the wheel on its last year
        parents.getSharedPreferences("TUVI_USER_STATE", 0).edit().putInt("BIRTH_YEAR", 2008).commit();
        // The birth year is written before the activity is created, so NewYearActivity sees 2008
        // when it builds its wheel.
        Activity newYear = open(NewYearActivity.class);
        Dialog years = click(newYear, R.id.calenderYear);
        assertEquals("2000", current(years.findViewById(R.id.hour)));
        // Two rows down from 2000 gives 1998. The lunar-year label must be updated along with the
        // year field.
        drag(years, -2);
        assertEquals("1998", text(newYear, R.id.calenderYear));
        assertEquals("Mậu Dần", text(newYear, R.id.lunaryear));
    }

    @Test
    public void datePickedReachesItsField() {
        Activity marriage = open(MarriageActivity.class);
        String init = text(marriage, R.id.birthDayMen);
        AlertDialog dialog = (AlertDialog) click(marriage, R.id.imageButton2);
        DatePicker picker = dialog.findViewById(R.id.date_picker);
        // The picker opens on the men's date. DatePicker months are zero-based, hence the + 1 to
        // match the field's "d / m / y" text.
        assertEquals(init, picker.getDayOfMonth() + " / " + (picker.getMonth() + 1) + " / " + picker.getYear());
        // Month 1 is February, so this picks 29 February of the leap year 1992.
        picker.updateDate(1992, 1, 29);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Although the picker opened on the men's date, the confirmed date must land in the
        // women's field only.
        assertEquals("29 / 2 / 1992", text(marriage, R.id.birthDayWomen));
        assertEquals(init, text(marriage, R.id.birthDayMen));

        Activity fullAge = open(FullAgeActivity.class);
        dialog = (AlertDialog) click(fullAge, R.id.dayAction);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1990, 0, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20 / 1 / 1990", text(fullAge, R.id.dayAction));
        assertEquals("Kỷ Tỵ", text(fullAge, R.id.lunaryear));
    }
}
