/*
 * Builds and posts the promotion reminder notification from a map of strings, and expands
 * placeholders in text templates. The notification takes its title and content from the map, adds
 * an optional large icon, and shows a big picture when one loads, falling back to expandable text.
 * Images load through Picasso's blocking get(), so callers must run off the main thread, as
 * ReminderWorker's doWork does.
 */
package vn.braralin.phongthuy.inapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;

import vn.braralin.phongthuy.R;
import vn.braralin.phongthuy.utility.AppHelper;

public class ReminderNotifier {
    /**
     * Returns null for a missing context or a null or empty template. Otherwise it substitutes
     * {uid}, {packageName} and {locale}, the last being the country code of the current
     * configuration's locale.
     */
    public static String expandTemplate(final Context context, final String template) {
        if (context == null || template == null || template.isEmpty()) {
            return null;
        }
        return template
                .replace("{uid}", AppHelper.getUserId(context))
                .replace("{packageName}", context.getPackageName())
                .replace("{locale}", context.getResources().getConfiguration().locale.getCountry());
    }

    public static void showReminderNotification(final Context context, PendingIntent contentIntent, Map<String, String> data) {
        String notificationChannelId = "calendar_market_notification_channel";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward; creating a channel that already exists keeps
        // it, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationChannelId, context.getString(R.string.main_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("content"))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(contentIntent).setAutoCancel(true);
        try {
            String imageUrl = data.get("image");
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // A failed icon download is ignored, and the notification goes out without a large
                // icon.
                builder.setLargeIcon(Picasso.with(context).load(data.get("image")).get());
            }
        } catch (IOException e) {
        }

        try {
            String bigPictureUrl = data.get("big_picture");
            if (bigPictureUrl == null || bigPictureUrl.isEmpty()) {
                // A missing URL is routed into the same catch as a failed download, so both cases
                // get the plain big-text style.
                throw new IOException("big Picture is Null");
            }
            Bitmap bigPicture = Picasso.with(context).load(bigPictureUrl).get();
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bigPicture)
                    .bigLargeIcon(null)
                    .setSummaryText(data.get("content"));

            builder.setStyle(style);
        } catch (IOException e) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                    .bigText(data.get("content"));
            builder.setStyle(style);
        }
        // Before O, the priority rather than the channel importance decides whether the
        // notification pops up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        Notification notification = builder.build();
        // Because the id is fixed, a new reminder replaces any earlier one still shown.
        notificationManager.notify(1639, notification);
    }
}
