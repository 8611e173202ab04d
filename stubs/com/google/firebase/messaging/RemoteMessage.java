/* Stand-in for Firebase's push message: an id, an optional notification and data. */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    public final String messageId;
    public final Notification notification;
    public final Map<String, String> data;

    public RemoteMessage(String messageId, Notification notification, Map<String, String> data) {
        this.messageId = messageId;
        this.notification = notification;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Null if built with null; Firebase's getData gives an empty map instead.
     */
    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        public final String title;
        public final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
