package vn.braralin.phongthuy.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import vn.braralin.phongthuy.utility.NotificationHelper;

/**
 * When remoteMessage.b() is null, the message is dropped with no other handling.
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Calling method to generate notification
        if (remoteMessage.b() != null) {
            // The "url" entry may be absent, and then null is passed on to showNotification.
            String url = remoteMessage.getData().get("url");
            NotificationHelper.showNotification(this,
                    remoteMessage.b().c(),
                    remoteMessage.b().a(),
                    url);
        }
    }

    @Override
    public void q(String s) {
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {
        // No-op
    }
}
