/*
 * Handles "outbound" pushes. When both "url" and "title" are present, it expands the URL template
 * and dispatches a pending intent that opens the link as a browsable VIEW intent.
 */
package vn.braralin.phongthuy.services.actions;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class OutboundAction extends Action {

    private PendingIntent createIntent(Context context, String linkToGo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkToGo));
        // setPackage limits the intent to the one named package, so no other app can take it.
        // CATEGORY_BROWSABLE marks it as openable from a web link.
        intent.setPackage("com.android.chrome");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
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
        return "outbound";
    }

}
