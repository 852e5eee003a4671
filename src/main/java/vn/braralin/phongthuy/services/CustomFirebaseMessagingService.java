/*
 * Turns incoming Firebase notification messages into local notifications through
 * NotificationHelper, passing along the optional "url" data entry. New registration tokens are
 * received but not sent anywhere.
 */
package vn.braralin.phongthuy.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import vn.braralin.phongthuy.utility.NotificationHelper;

/**
 * When remoteMessage.getNotification() is null, the message is dropped with no other handling.
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Calling method to generate notification
        if (remoteMessage.getNotification() != null) {
            // This is null when the data payload has no "url" key, and it is passed on as is.
            String url = remoteMessage.getData().get("url");
            NotificationHelper.showNotification(this,
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    url);
        }
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // No-op
    }
}
