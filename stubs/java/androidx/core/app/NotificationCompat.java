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

        /** addAction */
        public Builder b(Action action) {
            platform.addAction(action.platform);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            platform.addAction(icon, title, intent);
            return this;
        }

        /** build */
        public Notification c() {
            return platform.build();
        }

        /** setAutoCancel */
        public Builder j(boolean autoCancel) {
            platform.setAutoCancel(autoCancel);
            return this;
        }

        /** setColor */
        public Builder l(int argb) {
            platform.setColor(argb);
            return this;
        }

        /** setColorized */
        public Builder m(boolean colorize) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                platform.setColorized(colorize);
            }
            return this;
        }

        /** setContentIntent */
        public Builder n(PendingIntent intent) {
            platform.setContentIntent(intent);
            return this;
        }

        /** setContentText */
        public Builder o(CharSequence text) {
            platform.setContentText(text);
            return this;
        }

        /** setContentTitle */
        public Builder p(CharSequence title) {
            platform.setContentTitle(title);
            return this;
        }

        /** setDefaults */
        public Builder q(int defaults) {
            platform.setDefaults(defaults);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            platform.setLargeIcon(icon);
            return this;
        }

        /** setPriority */
        public Builder x(int priority) {
            platform.setPriority(priority);
            return this;
        }

        /** setShowWhen */
        public Builder y(boolean show) {
            platform.setShowWhen(show);
            return this;
        }

        /** setSmallIcon */
        public Builder z(int icon) {
            platform.setSmallIcon(icon);
            return this;
        }

        /** setSound */
        public Builder A(Uri sound) {
            platform.setSound(sound);
            return this;
        }

        public Builder setStyle(Style style) {
            platform.setStyle(style.toPlatform());
            return this;
        }

        /** setVisibility */
        public Builder E(int visibility) {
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

        /** bigText */
        public BigTextStyle m(CharSequence text) {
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

        /** bigLargeIcon */
        public BigPictureStyle m(Bitmap icon) {
            platform.bigLargeIcon(icon);
            return this;
        }

        /** bigPicture */
        public BigPictureStyle n(Bitmap picture) {
            platform.bigPicture(picture);
            return this;
        }

        /** setSummaryText */
        public BigPictureStyle o(CharSequence text) {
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

            /** build */
            public Action a() {
                return new Action(platform.build());
            }
        }
    }
}
