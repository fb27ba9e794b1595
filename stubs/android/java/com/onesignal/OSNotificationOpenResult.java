/* Stand-in for the OneSignal push SDK's opened-notification result (see OneSignal). */
package com.onesignal;

public class OSNotificationOpenResult {
}
