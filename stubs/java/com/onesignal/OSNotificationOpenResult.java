/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which is not rebuilt. It keeps the
 * device's tags in the app's SharedPreferences ("onesignal_tags"), so they outlive a launch,
 * and hands a notification that the device opens (openNotification, the host's part) to the
 * handler that init() registered.
 */
package com.onesignal;

/**
 * Unlike the SDK's, it has no notification field.
 */
public class OSNotificationOpenResult {
    public OSNotificationAction action;
}
