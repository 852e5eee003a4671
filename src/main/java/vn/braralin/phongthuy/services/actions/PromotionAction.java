/*
 * Handles "promotion" pushes. A titled push is first passed to BillingManager's
 * handleReminderPush. Only when that call returns true is the "url" template expanded and a
 * pending intent dispatched that opens MainActivity with the link.
 */
package vn.braralin.phongthuy.services.actions;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import vn.braralin.phongthuy.MainActivity;
import vn.braralin.phongthuy.inapp.BillingManager;

public class PromotionAction extends Action {

    private PendingIntent createIntent(Context context, String linkToGo) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets the intent start from outside any activity. CLEAR_TOP closes activities
        // above an existing MainActivity, so that instance receives the link.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A null link leaves the intent without data.
        if (linkToGo != null) {
            intent.setData(Uri.parse(linkToGo));
        }
        try {
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } catch (ActivityNotFoundException e) {
            // no target activity
        }
        return null;
    }

    @Override
    public void handle(Context context, Map<String, String> data) {
        if (data.containsKey("title")) {
            if (BillingManager.getInstance().handleReminderPush(context, data)) {
                PendingIntent pendingIntent = createIntent(context, resolveUrl(context, data.get("url")));
                if (pendingIntent != null) {
                    dispatch(context, pendingIntent, data);
                }
            }
        }
    }

    @Override
    public String getType() {
        return "promotion";
    }

}
