/*
 * Robolectric tests for the daily fetch and its screen, run against the backend started in setUp.
 * clockAt moves the default time zone so that local time is a chosen hour. runWorkerAndWait
 * advances the main looper and then waits for the daily table to reach a row count; dailyRows and
 * notifications read back the stored rows and posted notifications. The first test checks the
 * stored years, a single notification, and the screen reacting to a new birth year. The second
 * checks a quiet refetch and a single afternoon reminder for a year that is not in the table.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.braralin.phongthuy.data.FengShuiDbHelper;

@RunWith(RobolectricTestRunner.class)
public class DailyTest {
    /**
     * Default zone captured at construction and restored after each test, since clockAt changes it
     * for the whole JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    // local time hour:30 now
    static void clockAt(int hour) {
        // Minutes since UTC midnight, right now.
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 1440);
        // Offset that makes local time hour:30, kept in 0..1439 by the double modulo; at 02:00 UTC
        // with hour 9, 570 - 120 gives 450 minutes.
        int offset = ((hour * 60 + 30 - utcMinute) % 1440 + 1440) % 1440;
        // Offsets of 720 minutes or more become negative, so 900 turns into -540 and the zone
        // stays between -12 h and just under +12 h.
        TimeZone.setDefault(new SimpleTimeZone((offset >= 720 ? offset - 1440 : offset) * 60000, "test"));
    }

    private void runWorkerAndWait(Duration delay, int rows) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(delay);
        // Waits up to 10 s; the time-out result is not checked here, so the assertions that follow
        // catch a shortfall.
        Backend.await(() -> dailyRows()[0] == rows);
        // Runs work posted after the rows arrived, such as the notification.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int[] dailyRows() {
        try (FengShuiDbHelper helper = new FengShuiDbHelper(app);
             Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*), MIN(_id), MAX(_id) FROM daily", null)) {
            c.moveToFirst();
            return new int[] {c.getInt(0), c.getInt(1), c.getInt(2)};
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void setBirthYear(int year) {
        // Same preference file and key that DailyActivity updates; the test reads them back after
        // editing on the screen.
        app.getSharedPreferences("TUVI_USER_STATE", 0).edit().putInt("BIRTH_YEAR", year).apply();
    }

    @Test
    public void workerStoresAllYearsNotifiesAndDailyScreenShowsThem() throws Exception {
        clockAt(9);
        setBirthYear(1990);
        // TuViApp.onCreate scheduled the fetcher 600 s ahead
        runWorkerAndWait(Duration.ofSeconds(601), 108);
        int[] rows = dailyRows();
        assertEquals(108, rows[0]);
        assertEquals(1922, rows[1]);
        assertEquals(2029, rows[2]);
        assertEquals(1, notifications().size());
        String title = notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertTrue(title, title.startsWith("Tuổi Canh Ngọ (1990) ngày "));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        DailyActivity activity = Robolectric.buildActivity(DailyActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.text_result);
        TextView heading = activity.findViewById(R.id.text_title);
        // The screen shows the same heading as the notification.
        assertEquals(title, heading.getText().toString());
        assertTrue(result.getText().toString().contains("Tuổi Canh Ngọ (1990)"));

        ((TextView) activity.findViewById(R.id.birthYear)).setText("1995");
        // Typing a year that is in the table updates the heading, the result and the saved birth
        // year at once.
        assertTrue(heading.getText().toString().startsWith("Tuổi Ất Hợi (1995) ngày "));
        assertTrue(result.getText().toString().contains("Tuổi Ất Hợi (1995)"));
        assertEquals(1995, app.getSharedPreferences("TUVI_USER_STATE", 0).getInt("BIRTH_YEAR", 0));
        ((TextView) activity.findViewById(R.id.birthYear)).setText("1900");
        // 1900 is below the stored range, so the screen keeps showing and saving 1995.
        assertTrue(heading.getText().toString().startsWith("Tuổi Ất Hợi (1995) ngày "));
        assertEquals(1995, app.getSharedPreferences("TUVI_USER_STATE", 0).getInt("BIRTH_YEAR", 0));

        activity.findViewById(R.id.btn_detail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, so one is added to match the day-month-year in the subUrl.
        assertEquals("daily_detail?today=" + today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR),
                next.getBundleExtra("mydata").getString("subUrl"));
    }

    @Test
    public void sameDayRefetchIsSilentAndAYearOutsideTheTableGetsOneAfternoonReminder() throws Exception {
        clockAt(9);
        setBirthYear(1990);
        runWorkerAndWait(Duration.ofSeconds(601), 108);
        assertEquals(1, notifications().size());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that any new notification from the refetch would show up.
        manager.cancelAll();
        try (FengShuiDbHelper helper = new FengShuiDbHelper(app)) {
            // Deleting one year makes the next run refetch, which brings the table back to 108
            // rows.
            helper.getWritableDatabase().delete("daily", "_id = ?", new String[] {"2000"});
        }
        runWorkerAndWait(Duration.ofMinutes(15), 108);
        assertEquals(108, dailyRows()[0]);
        // The same-day refetch posts nothing.
        assertTrue(notifications().isEmpty());

        File apk = File.createTempFile("tD-", ".apk");
        apk.deleteOnExit();
        // The temp file's modification time is set two days back, and the file becomes the
        // package's sourceDir.
        assertTrue(apk.setLastModified(System.currentTimeMillis() - Duration.ofDays(2).toMillis()));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();
        // 16:30 local time, with a birth year outside the table.
        clockAt(16);
        setBirthYear(1900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // The first 15-minute run posts the reminder titled remind_used_title.
        assertEquals(app.getString(R.string.remind_used_title), notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        manager.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // A second run the same afternoon posts nothing more.
        assertTrue(notifications().isEmpty());
    }
}
