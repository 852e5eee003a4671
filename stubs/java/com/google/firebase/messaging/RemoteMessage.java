// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data map and an optional notification.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** A data-only message. */
    public RemoteMessage(Map<String, String> data) {
        this(data, null);
    }

    /** A message with a notification carrying the given title and body. */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        this(data, new Notification(title, body));
    }

    private RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** The body. */
        public String getBody() {
            return body;
        }

        /** The title. */
        public String getTitle() {
            return title;
        }
    }
}
