/*
 * Handles "inbound" pushes. When the data has a title, it expands the "url" template and
 * dispatches a pending intent that opens MainActivity with that link as its data.
 */
package vn.braralin.phongthuy.services.actions;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import vn.braralin.phongthuy.MainActivity;

public class InboundAction extends Action {

    private PendingIntent createIntent(Context context, String linkToGo) {
        Intent gotoWebchatIntent = new Intent(context, MainActivity.class);
        gotoWebchatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null link leaves the intent without data, so MainActivity is opened without a link.
        if (linkToGo != null) {
            gotoWebchatIntent.setData(Uri.parse(linkToGo));
        }
        try {
            // Request code 0 with FLAG_ONE_SHOT: the pending intent can be sent only once.
            return PendingIntent.getActivity(context, 0, gotoWebchatIntent, PendingIntent.FLAG_ONE_SHOT);
        } catch (ActivityNotFoundException e) {
            // no target activity
        }
        return null;
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        if (data.containsKey("title")) {
            PendingIntent pendingIntent = createIntent(context, resolveUrl(context, data.get("url")));
            if (pendingIntent != null) {
                dispatch(context, pendingIntent, data);
            }
        }
    }

    @Override
    public String getType() {
        return "inbound";
    }

}
