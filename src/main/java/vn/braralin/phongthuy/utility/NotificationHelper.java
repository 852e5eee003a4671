package vn.braralin.phongthuy.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingPeriodicWorkPolicy;

import java.util.concurrent.TimeUnit;

import vn.braralin.phongthuy.DailyActivity;
import vn.braralin.phongthuy.MainActivity;
import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.sync.JobScheduler;
import vn.braralin.phongthuy.dialog.CrashReporter;

/**
 * Helper methods around notifications.
 */
public class NotificationHelper {

    /**
     * Channel settings are kept by this id; changing it creates a new channel with default
     * settings.
     */
    public static final String CHANNEL_ID = "fongshui_notification_channel";
    public static final int REQUEST_CODE_OPEN_APP = 3417;
    /**
     * Both show methods post under this id, so each replaces the last, and scheduleNotification
     * cancels by it.
     */
    public static final int NOTIFICATION_ID = 1138;

    public static void cancelAll(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private static PendingIntent createOpenAppIntent(Context context) {
        Intent notificationIntent = new Intent(context, DailyActivity.class);
        notificationIntent.putExtra("notification", true);
        // Reuses the PendingIntent for this request code and updates its extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(context, REQUEST_CODE_OPEN_APP, notificationIntent, flags);
    }

    private static PendingIntent createUrlIntent(Context context, String url) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (url != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host != null && host.endsWith("calendar-app.example")) {
                // Links of the app's own domain open inside the app.
                notificationIntent.setData(Uri.parse(url));
            } else {
                // Open a full web Intent.
                notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
                notificationIntent.setPackage("com.android.chrome");
            }
        }
        // Request code 0 with FLAG_ONE_SHOT: the intent can be sent only once. A null url opens
        // MainActivity with no data.
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Fires the same PendingIntent as tapping the notification body.
     */
    private static NotificationCompat.Action createReadMoreAction(Context context, PendingIntent pendingIntent) {
        String readMoreTxt = context.getString(R.string.read_more);
        NotificationCompat.Action.Builder
                builder = new NotificationCompat.Action.Builder(0, readMoreTxt, pendingIntent);
        return builder.build();
    }

    private static Bitmap loadLargeIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    /**
     * Build and show the daily Notification at {@link #NOTIFICATION_ID}
     * with read more, share and stop actions.
     * To remove the notification, call {@link #scheduleNotification} or {@link #cancelAll}.
     *
     * @param contentIntent The intent (must be pending) with the action to use when the notification
     *                      is clicked.
     * @param title         The arbitrary bold title to show in the expanded notification.
     * @param message       The arbitrary message to show in the expanded notification.
     */
    public static void showDailyNotification(final Context context,
                                             PendingIntent contentIntent,
                                             String title,
                                             String message) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int sdkInt = Build.VERSION.SDK_INT;
        // Creating a channel that already exists does not reset the user's settings, so this runs
        // on every call.
        if (sdkInt >= Build.VERSION_CODES.O) {
            // Oreo notification channels are a must.
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.main_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setColor(ContextCompat.getColor(context,
                        R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(loadLargeIcon(context))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Buttons appear in this order: read more, share, stop.
        builder.addAction(createReadMoreAction(context, contentIntent));
        builder.addAction(createShareAction(context, contentIntent));
        builder.addAction(createStopAction(context));

        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN &&
                sdkInt < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // The application context is passed so the singleton does not hold an activity.
        AnalyticsHelper.getInstance(context.getApplicationContext()).logEvent("daily_notification_sent");
    }

    /**
     * Build and show the daily Notification at {@link #NOTIFICATION_ID} that opens the daily screen.
     *
     * @param title   The arbitrary bold title to show in the expanded notification.
     * @param message The arbitrary message to show in the expanded notification.
     */
    public static void showDailyNotification(final Context context,
                                             String title,
                                             String message) {
        PendingIntent intent = createOpenAppIntent(context);
        showDailyNotification(context, intent, title, message);
    }

    public static void showNotification(final Context context, String title,
                                        String message, String url) {
        Uri soundUri;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent intent = createUrlIntent(context, url);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {
            // Oreo notification channels are a must.
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.main_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
            );
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // On API 26 and later the channel's sound applies and this value is ignored.
        soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setColor(ContextCompat.getColor(context,
                        R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setLargeIcon(loadLargeIcon(context))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(intent)
                .setSound(soundUri)
                .setAutoCancel(true);

        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN &&
                sdkInt < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Fires the given PendingIntent; it does not open a share sheet itself.
     */
    private static NotificationCompat.Action createShareAction(Context context, PendingIntent intent) {
        String sharedTxt = context.getString(R.string.share);
        NotificationCompat.Action.Builder
                builder = new NotificationCompat.Action.Builder(0, sharedTxt, intent);
        return builder.build();
    }

    /**
     * Cancels the shown daily notification and schedules it to be shown again after a delay.
     *
     * @param context            Context to run the scheduling under.
     * @param dailyDelayQuantity Length of delay before notification should be sent.
     * @param timeUnit           TimeUnit that should be used with the delay.
     */
    public static void scheduleNotification(Context context,
                                            int dailyDelayQuantity,
                                            TimeUnit timeUnit) {
        // Exceptions are reported, not rethrown, so the broadcast receiver calling this never sees
        // them.
        try {
            // In case the same notification is still being shown, cancel it.
            androidx.core.app.NotificationManagerCompat notificationManager = androidx.core.app.NotificationManagerCompat.from(context);
            notificationManager.cancel(NOTIFICATION_ID);

            // Schedule the daily notification to show later again.
            JobScheduler.enqueue(context, dailyDelayQuantity, timeUnit, ExistingPeriodicWorkPolicy.REPLACE);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
    }

    /**
     * Builds an action button to cancel the notification.
     * Action Button: Cancel
     * Button Action: sends a broadcast to {@link NotificationBroadcastReceiver}, which
     * schedules the daily notification to be shown again after a week.
     */
    private static NotificationCompat.Action createStopAction(Context context) {
        Intent dismissNotification = new Intent(context, NotificationBroadcastReceiver.class);
        // Must equal the CANCEL action string checked in NotificationBroadcastReceiver.
        dismissNotification.setAction("vn.braralin.phongthuy.utility.CANCEL");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0,
                dismissNotification, 0);
        String stopNotification = context.getString(R.string.stop_notification);
        NotificationCompat.Action.Builder
                builder = new NotificationCompat.Action.Builder(0, stopNotification, cancelPendingIntent);
        return builder.build();
    }
}
