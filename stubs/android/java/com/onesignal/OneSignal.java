/*
 * Stand-in for the OneSignal push SDK, which needs Google Play services and cannot run here.
 * It hands out a generated push id, keeps the handlers given to startInit(..).init(), and
 * delivers a notification to the received-handler when deliver() is called for that id (the
 * backend stand-in calls it when a message is sent to the client registered with the id).
 */
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class OneSignal {

    private static final String PUSH_ID = UUID.randomUUID().toString();
    private static NotificationReceivedHandler receivedHandler;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.idsAvailable(PUSH_ID, PUSH_ID));
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /**
     * A push for this device's id reaches the received-handler on the main thread.
     */
    public static void deliver(String pushId, JSONObject additionalData) {
        if (!PUSH_ID.equals(pushId)) {
            return;
        }
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.additionalData = additionalData;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (receivedHandler != null) {
                receivedHandler.notificationReceived(notification);
            }
        });
    }

    public static class Builder {
        private NotificationReceivedHandler received;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public void init() {
            receivedHandler = received;
        }
    }
}
