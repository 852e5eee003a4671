/*
 * Drives each form screen as a user would: it types, picks dates, chooses spinner items and taps
 * the result button. It then checks the reading path that ResultActivity receives. Within one test
 * the forms share a saved profile, so values entered on an early form prefill later ones and the
 * order of the `form` calls matters. After each success `form` can blank one field and expect a
 * toast instead of a new screen.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * Read once, so expected default years and today's date match what the forms compute during
     * the test.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);

    @Before
    public void passClickThrottle() {
        // Advances the main looper five seconds before each test, so taps are not held back by a
        // delay that started when the app launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Takes a 1-based month and passes month - 1, because DatePicker months start at 0. Picking
     * 20, 1, 1990 yields day=20&month=1&year=1990.
     */
    private static void pickDate(Activity a, int field, int day, int month, int year) {
        a.findViewById(field).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idling lets selection callbacks posted to the looper run before the next step reads the
        // form.
        idle();
    }

    /** Opens the form, fills it, checks the reading it opens, then empties one field and checks the toast. */
    private void form(Class<? extends Activity> type, Consumer<Activity> fill, String subUrl,
                      int emptied, int toast) {
        // A new activity on each call still sees the profile saved by earlier calls in the same
        // test.
        Activity a = Robolectric.buildActivity(type).setup().get();
        idle();
        fill.accept(a);
        a.findViewById(R.id.btn_result).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getSimpleName(), ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type.getSimpleName(), subUrl, next.getBundleExtra("mydata").getString("subUrl"));
        // An emptied value of 0 skips the negative check, for forms that have no required field to
        // blank.
        if (emptied != 0) {
            // Reset so the toast compared below is the one from this tap.
            ShadowToast.reset();
            type(a, emptied, "");
            a.findViewById(R.id.btn_result).performClick();
            // Null means the blanked field stopped the form from starting anything.
            assertNull(type.getSimpleName(), shadowOf(a).getNextStartedActivity());
            assertEquals(type.getSimpleName(), a.getString(toast), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void savedProfileFillsEachFormAndEachOpensItsReading() {
        int toast = R.string.notenough_info;
        // Spinner position 3 shows up as hour=6 and radio2 as gender=1. Here the space in the name
        // is encoded as %20, while other forms use +.
        form(LasoActivity.class, a -> {
            type(a, R.id.nameUser, "Lan Anh");
            a.findViewById(R.id.radio2).performClick();
            pickDate(a, R.id.dayAction, 20, 1, 1990);
            select(a, R.id.spinnerTimeMade, 3);
        }, "laso?name=Lan%20Anh&day=20&month=1&year=1990&hour=6&gender=1", R.id.nameUser, toast);
        // The name saved by the Laso form is already in the field. The surrounding spaces of the
        // new name are trimmed, and the Vietnamese letters are UTF-8 percent-encoded.
        form(EgyptActivity.class, a -> {
            assertEquals("Lan Anh", ((TextView) a.findViewById(R.id.nameUser)).getText().toString());
            type(a, R.id.nameUser, " Trần Lan ");
        }, "boiaicap?name=Tr%E1%BA%A7n+Lan", R.id.nameUser, toast);
        // Only the man's name is typed. Every girl value and both birth dates come from the
        // profile, including the name changed by the Egypt form.
        form(MarriageActivity.class, a -> type(a, R.id.nameMen, "Minh"),
                "love?boy_name=Minh&boy_birthday=20&boy_birthmonth=1&boy_birthyear=1990"
                        + "&girl_name=Tr%E1%BA%A7n+Lan&girl_birthday=20&girl_birthmonth=1&girl_birthyear=1990",
                R.id.nameMen, toast);
        form(SimSoDepActivity.class, a -> type(a, R.id.phoneNumber, "0912345678"),
                "simsodep?gender=Nữ&birthday=20&birthmonth=1&birthyear=1990&sim=0912345678", R.id.phoneNumber, toast);
        // With nothing typed, the phone number entered in the previous call is filled in again.
        form(SimSoDepActivity.class, a -> { },
                "simsodep?gender=Nữ&birthday=20&birthmonth=1&birthyear=1990&sim=0912345678", 0, 0);
        form(TrangphucActivity.class, a -> { }, "trangphuc?gender=1&day=20&month=1&year=1990", 0, 0);
        // The view year defaults to the current year. Blanking the year field gives validate_year
        // rather than the generic notenough_info toast.
        form(FullAgeActivity.class, a -> { },
                "full?day=20&month=1&year=1990&viewyear=" + year + "&eastyear=kyty&gender=1",
                R.id.calenderYear, R.string.validate_year);
        form(DestinyActivity.class, a -> { }, "destiny?viewyear=" + year + "&day=20&month=1&year=1990",
                R.id.viewYear, toast);
        form(BuildingActivity.class, a -> { }, "building?year_birth=1990&year_build=" + year, R.id.birthYear, toast);
        // Spinner position 4 is the direction Đông Bắc, sent percent-encoded.
        form(DirectionActivity.class, a -> select(a, R.id.spinnerHuong, 4),
                "house?year_birth=1990&direction=%C4%90%C3%B4ng+B%E1%BA%AFc&gender=1", R.id.birthYear, toast);
        form(NewYearActivity.class, a -> { }, "newyear?eastyear=1990&gender=1", 0, 0);
        // radio1 switches the gender to 0. The east year here is canhngo, while the full-age
        // reading above sent kyty for the same profile.
        form(ChooseLoveActivity.class, a -> a.findViewById(R.id.radio1).performClick(),
                "couple?eastyear=canhngo&gender=0", R.id.lunaryear, toast);
        form(StarActivity.class, a -> type(a, R.id.edt_view_year, "2030"), "star?year=1990&viewyear=2030&gender=0",
                R.id.edt_view_year, toast);
        // The saved name and number stay on the phone: no analytics user property carries them.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log line may contain the saved name or phone number.
            assertFalse(item.msg, item.msg.contains("Lan Anh") || item.msg.contains("0912345678"));
        }
    }

    @Test
    public void jobListLoadsAfterUpgradeFromAnOlderDatabase() {
        // Builds a version 2 database holding an empty job table before any activity opens it.
        // Opening the form must therefore upgrade it to a working job list.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("fongshui.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE daily (_id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE job (_id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        old.setVersion(2);
        old.close();
        Activity a = Robolectric.buildActivity(BeautifulDayActivity.class).setup().get();
        select(a, R.id.spinnerAction, 1);
        Spinner task = a.findViewById(R.id.spinnerAction);
        assertEquals("Cưới hỏi", ((TextView) task.getSelectedView().findViewById(R.id.txt_action_select)).getText().toString());
    }

    @Test
    public void formsWithoutProfileOpenTheirReadings() {
        int toast = R.string.notenough_info;
        // With no profile, the defaults are a father 30 and a mother 20 years before the current
        // year, and a child born this year.
        form(ParentBirthdayActivity.class, a -> { },
                "born?father=" + (year - 30) + "&mother=" + (year - 20) + "&child=" + year, R.id.txt_motherAge, toast);
        // Spinner position 1 is Cưới hỏi and is sent as job=2. The date is today, with Calendar's
        // 0-based month raised by one.
        form(BeautifulDayActivity.class, a -> {
            select(a, R.id.spinnerAction, 1);
            Spinner task = a.findViewById(R.id.spinnerAction);
            assertEquals("Cưới hỏi", ((TextView) task.getSelectedView().findViewById(R.id.txt_action_select)).getText().toString());
        },
                "day?day=" + now.get(Calendar.DAY_OF_MONTH) + "&month=" + (now.get(Calendar.MONTH) + 1)
                        + "&year=" + year + "&job=2", R.id.dayAction, toast);
    }
}
