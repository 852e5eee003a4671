/*
 * Handles Firebase messages and registration tokens, and reports this device to a remote endpoint
 * with Volley. Notification messages become local notifications; data-only messages that carry
 * "type" go to ActionRouter. A new token is posted with the package name, device model, premium
 * flag and version code, and the "id" in the reply is stored as the user id, which sendDeviceId
 * later posts without the token. Request errors go to CrashReporter.
 */
package vn.braralin.phongthuy.services;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vn.braralin.phongthuy.dialog.CrashReporter;
import vn.braralin.phongthuy.dialog.RequestQueueManager;
import vn.braralin.phongthuy.services.actions.ActionRouter;
import vn.braralin.phongthuy.utility.AppHelper;
import vn.braralin.phongthuy.utility.NotificationHelper;

public class DataMessagingService extends FirebaseMessagingService {
    private final static String TOKEN_URL = "https://api.push-service.example/messaging/token";

    private static String buildTokenUrl() {
        final Uri.Builder builder = Uri.parse(TOKEN_URL).buildUpon();
        // The current time in milliseconds is added as "t" on every call, so requests built in
        // different milliseconds never share a URL.
        builder.appendQueryParameter("t", String.valueOf(new Date().getTime()));

        return builder.toString();
    }

    private void handleRegistrationResponse(final JSONObject registerResponse) {
        // optString gives an empty string when "id" is missing, so a reply without an id leaves
        // the stored user id unchanged.
        final String id = registerResponse.optString("id");
        if (!id.isEmpty()) {
            AppHelper.setUserId(this, id);
        }
    }

    private void sendTokenToServer(final String token) throws JSONException {
        final JSONObject postData = new JSONObject();
        postData.putOpt("token", token);
        postData.putOpt("package", getApplicationContext().getPackageName());
        postData.putOpt("device", Build.MODEL);

        // Premium is sent only when true and the version only when above 0, so a version code of 0
        // or less is left out of the body.
        if (AppHelper.isPremium(this)) {
            postData.putOpt("premium", 1);
        }

        final int appVersionCode = AppHelper.getVersionCode(this);
        if (appVersionCode > 0) {
            postData.putOpt("version", appVersionCode);
        }

        // The request runs asynchronously on the shared queue: handleRegistrationResponse runs on
        // success, and errors are reported.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, buildTokenUrl(), postData,
                this::handleRegistrationResponse,
                CrashReporter::report);
        RequestQueueManager.getInstance(this).add(jsonObjectRequest);
    }

    public static void sendDeviceId(final Context context) {
        final String userId = AppHelper.getUserId(context);

        // Nothing is sent until a user id has been stored, for example by
        // handleRegistrationResponse; getUserId is assumed to return non-null here.
        if (!userId.isEmpty()) {
            final JSONObject postData = new JSONObject();
            try {
                postData.putOpt("id", userId);

                if (AppHelper.isPremium(context)) {
                    postData.putOpt("premium", 1);
                }

                final int appVersionCode = AppHelper.getVersionCode(context);
                if (appVersionCode > 0) {
                    postData.putOpt("version", appVersionCode);
                }

                // The success response is discarded; only errors are acted on.
                final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, buildTokenUrl(), postData,
                        response -> response.toString(),
                        CrashReporter::report);
                RequestQueueManager.getInstance(context).add(jsonObjectRequest);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Calling method to generate notification
        if (remoteMessage.getNotification() != null) {
            String url = remoteMessage.getData().get("url");
            NotificationHelper.showNotification(this,
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    url);
        } else {
            final Map<String, String> data = remoteMessage.getData();
            // Data messages without a "type" key are ignored.
            if (!data.isEmpty() && data.containsKey("type")) {
                ActionRouter.getInstance().route(this, data.get("type"), remoteMessage.getData());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        try {
            // A JSONException from building the body is reported and not rethrown, so no request
            // is sent for that token.
            sendTokenToServer(token);
        } catch (JSONException e) {
            CrashReporter.report(e);
        }
    }
}
