// Stands in for AndroidX media NotificationCompat.MediaStyle: hands on to the platform's Notification.MediaStyle.
package androidx.media.app;

import android.app.Notification;

public class NotificationCompat {

    public static class MediaStyle extends androidx.core.app.NotificationCompat.Style {

        private final Notification.MediaStyle platform = new Notification.MediaStyle();

        public MediaStyle setShowActionsInCompactView(int... actions) {
            platform.setShowActionsInCompactView(actions);
            return this;
        }

        @Override
        protected Notification.Style toPlatform() {
            return platform;
        }
    }
}
