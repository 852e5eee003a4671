// Stands in for AndroidX NotificationManagerCompat: hands on to the platform's NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {

    private final NotificationManager platform;

    private NotificationManagerCompat(Context context) {
        platform = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public void cancel(int id) {
        platform.cancel(id);
    }
}
