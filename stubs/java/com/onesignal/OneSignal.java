/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which is not rebuilt. It keeps the
 * device's tags in the app's SharedPreferences ("onesignal_tags"), so they outlive a launch,
 * and hands a notification that the device opens (openNotification, the host's part) to the
 * handler that init() registered.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }

    private static SharedPreferences tags;
    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        tags = context.getSharedPreferences("onesignal_tags", Context.MODE_PRIVATE);
        return new Builder();
    }

    /** Answers null while the device has no tags. */
    public static void getTags(GetTagsHandler handler) {
        // Answers at once on the caller's thread, unlike the SDK's asynchronous callback; before
        // startInit, tags is null and this throws.
        handler.tagsAvailable(tags.getAll().isEmpty() ? null : new JSONObject(tags.getAll()));
    }

    public static void sendTag(String key, String value) {
        // Stored only on the device, where the SDK also sends the tag to its server.
        tags.edit().putString(key, value).apply();
    }

    /** The device's part: the user opened a notification or tapped one of its buttons. */
    public static void openNotification(OSNotificationOpenResult result) {
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }
}
