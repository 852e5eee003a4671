package vn.braralin.phongthuy.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import vn.braralin.phongthuy.dialog.CrashReporter;

/**
 * Broadcast receiver to handle notification actions.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // These action strings must match those set on the notification actions; CANCEL is set
            // in NotificationHelper.createStopAction.
            if ("vn.braralin.phongthuy.utility.READ_LATER".equals(intent.getAction())) {
                // User clicked read later. Re-schedule notification later.
                NotificationHelper.scheduleNotification(context, 300, TimeUnit.SECONDS);
            } else if ("vn.braralin.phongthuy.utility.CANCEL".equals(intent.getAction())) {
                // User clicked stop. Schedule notification for next week.
                NotificationHelper.scheduleNotification(context, 7, TimeUnit.DAYS);
            }
        } catch (Exception e) {
            // Reported rather than rethrown, so a failed reschedule does not crash the receiver.
            CrashReporter.report(e);
        }
    }
}
