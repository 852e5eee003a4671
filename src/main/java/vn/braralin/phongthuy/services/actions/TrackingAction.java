/*
 * Logs the "event" value of a "tracking" push to analytics. A "purchase" event carrying "value" is
 * logged as a purchase with that amount and currency instead.
 */
package vn.braralin.phongthuy.services.actions;

import android.content.Context;

import java.util.Map;

import vn.braralin.phongthuy.utility.AnalyticsHelper;

public class TrackingAction extends Action {

    @Override
    public void handle(Context context, Map<String, String> data) {
        if (data.containsKey("event")) {
            String event = data.get("event");
            if ("purchase".equals(event) && data.containsKey("value")) {
                // A non-numeric value throws NumberFormatException out of handle. A missing
                // currency key passes null.
                AnalyticsHelper.getInstance(context.getApplicationContext()).logPurchase(Double.parseDouble(data.get("value")), data.get("currency"));
            } else {
                AnalyticsHelper.getInstance(context.getApplicationContext()).logEvent(event);
            }
        }
    }

    @Override
    public String getType() {
        return "tracking";
    }

}
