// Stands in for AndroidX NotificationCompat (Builder, styles, Action): hands on to the platform's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder platform;

        public Builder(Context context, String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platform = new Notification.Builder(context, channelId);
            } else {
                platform = new Notification.Builder(context);
            }
        }

        public Builder addAction(Action action) {
            platform.addAction(action.platform);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            platform.addAction(icon, title, intent);
            return this;
        }

        public Notification build() {
            return platform.build();
        }

        public Builder setAutoCancel(boolean autoCancel) {
            platform.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setColor(int argb) {
            platform.setColor(argb);
            return this;
        }

        public Builder setColorized(boolean colorize) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platform.setColorized(colorize);
            }
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            platform.setContentIntent(intent);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            platform.setContentText(text);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            platform.setContentTitle(title);
            return this;
        }

        public Builder setDefaults(int defaults) {
            platform.setDefaults(defaults);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            platform.setLargeIcon(icon);
            return this;
        }

        public Builder setPriority(int priority) {
            platform.setPriority(priority);
            return this;
        }

        public Builder setShowWhen(boolean show) {
            platform.setShowWhen(show);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            platform.setSmallIcon(icon);
            return this;
        }

        public Builder setSound(Uri sound) {
            platform.setSound(sound);
            return this;
        }

        public Builder setStyle(Style style) {
            // A null style throws NullPointerException here, while AndroidX accepts null and
            // clears the style.
            platform.setStyle(style.toPlatform());
            return this;
        }

        public Builder setVisibility(int visibility) {
            platform.setVisibility(visibility);
            return this;
        }
    }

    public abstract static class Style {

        /** The platform style this one hands on to. */
        protected abstract Notification.Style toPlatform();
    }

    public static class BigTextStyle extends Style {

        private final Notification.BigTextStyle platform = new Notification.BigTextStyle();

        public BigTextStyle bigText(CharSequence text) {
            platform.bigText(text);
            return this;
        }

        @Override
        protected Notification.Style toPlatform() {
            return platform;
        }
    }

    public static class BigPictureStyle extends Style {

        private final Notification.BigPictureStyle platform = new Notification.BigPictureStyle();

        public BigPictureStyle bigLargeIcon(Bitmap icon) {
            platform.bigLargeIcon(icon);
            return this;
        }

        public BigPictureStyle bigPicture(Bitmap picture) {
            platform.bigPicture(picture);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence text) {
            platform.setSummaryText(text);
            return this;
        }

        @Override
        protected Notification.Style toPlatform() {
            return platform;
        }
    }

    public static class Action {

        final Notification.Action platform;

        Action(Notification.Action platform) {
            this.platform = platform;
        }

        public static class Builder {

            private final Notification.Action.Builder platform;

            public Builder(int icon, CharSequence title, PendingIntent intent) {
                platform = new Notification.Action.Builder(icon, title, intent);
            }

            public Action build() {
                return new Action(platform.build());
            }
        }
    }
}
