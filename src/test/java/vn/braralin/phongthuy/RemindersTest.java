/*
 * Checks the app's scheduled notifications by advancing the main looper's clock, setting the
 * wall-clock hour through `DailyTest.clockAt` where a test needs one. The evening reminder, the
 * read-later action and the promotion reminders are each followed from scheduling to the
 * notification they post, or to rows appearing in the daily table, which is how a fetcher run is
 * observed. `setUp` starts Backend before each test so fetches can complete. `tearDown` restores
 * the default time zone captured when the test object was built, undoing any change made during
 * the test.
 */
package vn.braralin.phongthuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import vn.braralin.phongthuy.data.FengShuiDbHelper;
import vn.braralin.phongthuy.inapp.ReminderScheduler;
import vn.braralin.phongthuy.utility.LunarCalendar;
import vn.braralin.phongthuy.utility.NotificationBroadcastReceiver;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Creates a temp file last modified `age` ago and points the package's `sourceDir` at it, so
     * anything reading the package's source file sees that age. The assertion fails fast if the
     * file system refuses the timestamp.
     */
    private void installedAgo(Duration age) throws Exception {
        File apk = File.createTempFile("tD-", ".apk");
        apk.deleteOnExit();
        assertTrue(apk.setLastModified(System.currentTimeMillis() - age.toMillis()));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();
    }

    // as the system delivers an explicit broadcast to a manifest receiver
    private void deliver(Intent intent) throws Exception {
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getConstructor().newInstance()).onReceive(app, intent);
    }

    /**
     * Advances the looper clock by `duration` and runs every task that falls due.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    // the fetcher's run shows as the daily table filling for 1990 at 9 o'clock
    private int dailyRowsAfter(Duration duration, int expected) throws Exception {
        DailyTest.clockAt(9);
        // The birth year is set so the fetcher has a profile to fill the daily table for.
        app.getSharedPreferences("TUVI_USER_STATE", 0).edit().putInt("BIRTH_YEAR", 1990).apply();
        idle(duration);
        int rows = 0;
        // `&&` binds tighter than `||`, so polling continues while the count differs from
        // `expected`, or while `expected` is 0 and fewer than 20 rounds have passed. A zero
        // expectation is therefore watched for about 2 s, so a late fetch still shows up. Any
        // other expectation ends as soon as it is met, or after 100 rounds (about 10 s).
        for (int i = 0; i < 100 && (rows != expected || expected == 0 && i < 20); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A fresh helper each round, so the count reflects rows committed by other threads.
            // Try-with-resources closes the cursor, then the helper.
            try (FengShuiDbHelper helper = new FengShuiDbHelper(app);
                 Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM daily", null)) {
                c.moveToFirst();
                rows = c.getInt(0);
            }
            // Real-time sleep, so background threads can make progress between checks.
            Thread.sleep(100);
        }
        return rows;
    }

    @Test
    public void eveningReminderOnceADayAndStopWaitsAWeek() throws Exception {
        // Installed an hour ago.
        installedAgo(Duration.ofHours(1));
        DailyTest.clockAt(19);
        // At 19:00, a little over ten minutes passes with nothing posted.
        idle(Duration.ofSeconds(601));
        assertTrue(notifications.getAllNotifications().isEmpty());

        DailyTest.clockAt(21);
        idle(Duration.ofMinutes(15));
        // Index 0 of the lunar date is the day. The expected title follows the same choice: day 29
        // gives the "first" title, day 14 gives the "mid" title, any other day the default.
        int lunarDay = LunarCalendar.solarToLunar(Calendar.getInstance())[0];
        int title = lunarDay == 29 ? R.string.vankhan_title_notification_first
                : lunarDay == 14 ? R.string.vankhan_title_notification_mid : R.string.thien_title_notification;
        assertEquals(1, notifications.getAllNotifications().size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(title), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        idle(Duration.ofMinutes(15));
        // Another 15 minutes must leave the very same notification object, so no second reminder
        // is posted that day.
        assertSame(shown, notifications.getAllNotifications().get(0));

        // The third action is the stop action. Its broadcast is delivered by hand through
        // `deliver`.
        Notification.Action stop = shown.actions[2];
        assertEquals(app.getString(R.string.stop_notification), stop.title.toString());
        assertTrue(shadowOf(stop.actionIntent).isBroadcast());
        deliver(shadowOf(stop.actionIntent).getSavedIntent());
        assertTrue(notifications.getAllNotifications().isEmpty());
        // After stopping, the fetcher must not run for a week minus one minute, and must run
        // within the next two minutes.
        assertEquals(0, dailyRowsAfter(Duration.ofDays(7).minusMinutes(1), 0));
        assertEquals(108, dailyRowsAfter(Duration.ofMinutes(2), 108));
    }

    @Test
    public void readLaterRunsTheFetcherInFiveMinutes() throws Exception {
        deliver(new Intent("vn.braralin.phongthuy.utility.READ_LATER").setClass(app, NotificationBroadcastReceiver.class));
        // Read-later waits five minutes: nothing at 299 s, and rows by 301 s.
        assertEquals(0, dailyRowsAfter(Duration.ofSeconds(299), 0));
        assertEquals(108, dailyRowsAfter(Duration.ofSeconds(2), 108));
    }

    @Test
    public void promotionRemindersForFreeUserOnly() throws Exception {
        // Five hours left on the offer.
        ReminderScheduler.scheduleReminders(app, "Giảm 50%", Duration.ofHours(5).toMillis());
        idle(Duration.ofMinutes(9));
        assertNull(notifications.getNotification(1639));
        // The first reminder arrives exactly ten minutes after scheduling, and nothing before.
        idle(Duration.ofMinutes(1));
        Notification first = notifications.getNotification(1639);
        assertEquals(app.getString(R.string.promotion_reminder_title_first), first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Giảm 50%", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(app.getSharedPreferences("PROFILE", 0).getBoolean("PROMOTION_PENDING", false));
        // A total of 4 h after scheduling, one hour before the offer ends, the second reminder
        // replaces the first under the same id with the argument "1".
        idle(Duration.ofHours(4).minusMinutes(10));
        Notification second = notifications.getNotification(1639);
        assertEquals(app.getString(R.string.promotion_reminder_title_second, "1"), second.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // under 3 hours left: only the last-hour reminder
        manager.cancelAll();
        ReminderScheduler.scheduleReminders(app, "Giảm 50%", Duration.ofHours(2).toMillis());
        idle(Duration.ofMinutes(59));
        assertNull(notifications.getNotification(1639));
        // With 2 h left, the last-hour reminder comes at 2 h - 1 h = 60 minutes, and nothing at
        // 59.
        idle(Duration.ofMinutes(1));
        assertEquals(app.getString(R.string.promotion_reminder_title_second, "1"),
                notifications.getNotification(1639).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        manager.cancelAll();
        // The PREMIUM flag in PROFILE must stop every reminder for the whole five hours.
        app.getSharedPreferences("PROFILE", 0).edit().putBoolean("PREMIUM", true).apply();
        ReminderScheduler.scheduleReminders(app, "Giảm 50%", Duration.ofHours(5).toMillis());
        idle(Duration.ofHours(5));
        assertNull(notifications.getNotification(1639));
    }
}
