/*
 * Handles "market" pushes. It needs both "url" and "title", expands the URL template, and
 * dispatches a pending intent that sends a VIEW intent for that link to whichever app handles it.
 */
package vn.braralin.phongthuy.services.actions;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class MarketAction extends Action {

    private PendingIntent createIntent(Context context, String linkToGo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToGo));
        // NEW_TASK with CLEAR_TASK starts the viewer in a fresh task, clearing any task already
        // tied to that activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } catch (ActivityNotFoundException e) {
            // no target activity
        }
        return null;
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        if (data.containsKey("url") && data.containsKey("title")) {
            PendingIntent pendingIntent = createIntent(context, resolveUrl(context, data.get("url")));
            if (pendingIntent != null) {
                dispatch(context, pendingIntent, data);
            }
        }
    }

    @Override
    public String getType() {
        return "market";
    }

}
