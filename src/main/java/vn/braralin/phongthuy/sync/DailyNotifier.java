/*
 * Shows at most one round of local notifications per calendar day, and only from hour 20 on.
 * showNotifications first asks shouldNotify, which records today's midnight in shared preferences.
 * It then converts today with LunarCalendar.solarToLunar. Based on the first element of that
 * result, which of three packages are installed, and AppHelper.getApkLastModified, it shows up to
 * four notifications, each opening either a market: link or MainActivity. Exceptions are reported
 * to CrashReporter and not rethrown.
 */
package vn.braralin.phongthuy.sync;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Calendar;
import java.util.Date;

import vn.braralin.phongthuy.MainActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.utility.LunarCalendar;
import vn.braralin.phongthuy.utility.NotificationHelper;
import vn.braralin.phongthuy.utility.AppHelper;

public class DailyNotifier {

    /**
     * Builds a one-shot pending intent that opens MainActivity with the given link as data; a null
     * link leaves the data unset.
     */
    private static PendingIntent createActivityIntent(Context context, String linkToGo) {
        Intent gotoWebchatIntent = new Intent(context, MainActivity.class);
        gotoWebchatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (linkToGo != null) {
            gotoWebchatIntent.setData(Uri.parse(linkToGo));
        }
        try {
            return PendingIntent.getActivity(context, 0, gotoWebchatIntent, PendingIntent.FLAG_ONE_SHOT);
        } catch (ActivityNotFoundException e) {
            // no target activity
        }
        return null;
    }

    /**
     * Builds a one-shot VIEW pending intent in a new, cleared task. Every caller passes a
     * concatenated market: link, so linkToGo is never null.
     */
    private static PendingIntent createViewIntent(Context context, String linkToGo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToGo));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } catch (ActivityNotFoundException e) {
            // no target activity
        }
        return null;
    }

    private static int getCurrentHour() {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Epoch milliseconds of today's local midnight. Each new day yields a larger value than the
     * one shouldNotify stored the day before.
     */
    private static long getStartOfDay() {
        Date today = new Date();
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.setTime(today);
        startOfDay.set(Calendar.HOUR_OF_DAY,0);
        startOfDay.set(Calendar.MINUTE,0);
        startOfDay.set(Calendar.SECOND,0);
        startOfDay.set(Calendar.MILLISECOND,0);
        return startOfDay.getTime().getTime();
    }

    // true at most once a day, and only after the given hour
    private static boolean shouldNotify(Context context, int startHour) {
        // Key "current_day" holds the midnight of the last day a run was allowed, or 0 before the
        // first one.
        SharedPreferences calendarPref = context.getSharedPreferences("CALENDAR", Context.MODE_PRIVATE);
        long lastStartOfDay = calendarPref.getLong("current_day", 0);
        // Both conditions must hold: a new day since the stored one, and an hour strictly above
        // startHour. With 19, a run at 19:40 fails and stores nothing; a run at 20:05 stores today
        // and passes; a later run that day fails.
        if (getStartOfDay() > lastStartOfDay && getCurrentHour() > startHour) {
            // The day is saved before any notification is built, so an exception later in
            // showNotifications still counts the day as done.
            calendarPref.edit().putLong("current_day", getStartOfDay()).apply();
            return true;
        }
        return false;
    }

    public static void showNotifications(Context context) {
        try {
            if (shouldNotify(context, 19)) {
                int[] date = LunarCalendar.solarToLunar(Calendar.getInstance());
                if (!AppHelper.isPackageInstalled(context, context.getString(R.string.package_vankhan))) {
                    // The vankhan texts show only while that package is absent, and only when
                    // date[0] is 29 or 14.
                    if (date[0] == 29) {
                        NotificationHelper.showDailyNotification(context,
                                createViewIntent(context, "market://details?id=" + context.getString(R.string.package_vankhan)),
                                context.getString(R.string.vankhan_title_notification_first),
                                context.getString(R.string.vankhan_msg_notification_first));
                    } else if (date[0] == 14) {
                        NotificationHelper.showDailyNotification(context,
                                createViewIntent(context, "market://details?id=" + context.getString(R.string.package_vankhan)),
                                context.getString(R.string.vankhan_title_notification_mid),
                                context.getString(R.string.vankhan_msg_notification_mid));
                    }
                }
                // 5 days
                if (!AppHelper.isPackageInstalled(context, context.getString(R.string.package_gieoque)) && AppHelper.getApkLastModified(context) > 0 &&
                        System.currentTimeMillis() > AppHelper.getApkLastModified(context) + 432000000L &&
                        date[0] % 5 == 0) {
                    // Needs the gieoque package absent, a set last-modified time more than
                    // 432000000 ms old, and date[0] a multiple of 5. With date[0] equal to 15, the
                    // lich check below also passes its modulo test.
                    NotificationHelper.showDailyNotification(context,
                            createViewIntent(context, "market://details?id=" + context.getString(R.string.package_gieoque)),
                            context.getString(R.string.gieoque_title_notification_mid),
                            context.getString(R.string.gieoque_msg_notification_mid));
                }
                // 3 days
                if (!AppHelper.isPackageInstalled(context, context.getString(R.string.package_lich)) && AppHelper.getApkLastModified(context) > 0 &&
                        System.currentTimeMillis() > AppHelper.getApkLastModified(context) + 259200000L &&
                        date[0] % 3 == 0) {
                    // Same checks with a 259200000 ms threshold and multiples of 3, so date[0]
                    // equal to 9 shows only this one.
                    NotificationHelper.showDailyNotification(context,
                            createViewIntent(context, "market://details?id=" + context.getString(R.string.package_lich)),
                            context.getString(R.string.lich_title_notification_mid),
                            context.getString(R.string.lich_msg_notification_mid));
                }
                // Shown only within 259200000 ms after the last-modified time and when date[0] is
                // neither 14 nor 29. It can never coincide with the gieoque or lich notifications,
                // which need more time to have passed.
                if (AppHelper.getApkLastModified(context) > 0 &&
                        date[0] != 14 && date[0] != 29 && System.currentTimeMillis() > AppHelper.getApkLastModified(context) &&
                        System.currentTimeMillis() < AppHelper.getApkLastModified(context) + 259200000L) {
                    NotificationHelper.showDailyNotification(context,
                            createActivityIntent(context, "https://fortune-app.example/thien-dinh"),
                            context.getString(R.string.thien_title_notification),
                            context.getString(R.string.thien_msg_notification));
                }
            }
        } catch (Exception e) {
            // Reporting without rethrowing means FongShuiJobWorker sees a normal return.
            CrashReporter.report(e);
        }
    }
}
