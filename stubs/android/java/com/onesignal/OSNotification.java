/* Stand-in for the OneSignal push SDK's notification (see OneSignal). */
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
