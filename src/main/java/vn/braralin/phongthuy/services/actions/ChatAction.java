/*
 * Handles "chat" pushes. When the data has a title, it builds a pending intent that opens
 * MainActivity at a fixed link, carrying the "block" value as an extra, and hands it to dispatch
 * with the data.
 */
package vn.braralin.phongthuy.services.actions;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import vn.braralin.phongthuy.MainActivity;

public class ChatAction extends Action {

    private PendingIntent createIntent(Context context, String blockId) {
        Intent gotoWebchatIntent = new Intent(context, MainActivity.class);
        gotoWebchatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gotoWebchatIntent.setData(Uri.parse("https://fortune-app.example/tim-vat-pham"));
        // A null or empty block value leaves the extra off instead of storing an empty one.
        if (blockId != null && !blockId.isEmpty()) {
            gotoWebchatIntent.putExtra("block", blockId);
        }
        try {
            // FLAG_UPDATE_CURRENT lets a later call replace the extras of a matching pending
            // intent, so the newest block value is the one delivered.
            return PendingIntent.getActivity(context, 0, gotoWebchatIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (ActivityNotFoundException e) {
            // no target activity
        }
        return null;
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        if (data.containsKey("title")) {
            PendingIntent pendingIntent = createIntent(context, data.get("block"));
            if (pendingIntent != null) {
                dispatch(context, pendingIntent, data);
            }
        }
    }

    @Override
    public String getType() {
        return "chat";
    }

}
