/*
 * Base for push-data handlers. Each subclass reports a type key for ActionRouter and handles a
 * string map. resolveUrl passes a URL to ReminderNotifier.expandTemplate, and dispatch passes a
 * pending intent and the map to ReminderNotifier.showReminderNotification.
 */
package vn.braralin.phongthuy.services.actions;

import android.app.PendingIntent;
import android.content.Context;

import java.util.Map;

import vn.braralin.phongthuy.inapp.ReminderNotifier;

public abstract class Action {

    public abstract void handle(Context context, Map<String, String> data);

    public abstract String getType();

    protected static String resolveUrl(Context context, String url) {
        return ReminderNotifier.expandTemplate(context, url);
    }

    protected static void dispatch(Context context, PendingIntent pendingIntent, Map<String, String> data) {
        ReminderNotifier.showReminderNotification(context, pendingIntent, data);
    }

}
