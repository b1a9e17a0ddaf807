/*
 * Checks what the application class does at start-up and when a notification is opened. It reads
 * the outcome through the OneSignal tags, the preferences singleton and the activities the
 * application starts. Each test begins after the start-up that Robolectric ran before the test.
 */
package teldavia.rasta.reggae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;

import teldavia.rasta.reggae.helpers.PreferencesHelper;

public class FotoLibraryApplicationTest extends AppTest {

    private static JSONObject tags() {
        // The one-element array lets the callback store the answer. The answer is read right after
        // getTags returns, which works only if the callback runs before getTags returns.
        JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(answer -> tags[0] = answer);
        return tags[0];
    }

    private static OSNotificationOpenResult tapped(String actionID) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.actionID = actionID;
        return result;
    }

    @Test
    public void firstLaunchTagsTheDeviceForBroadcasts() throws Exception {
        assertEquals("yes", tags().getString("broadcast"));
        // Exactly one tag, so start-up sends nothing besides broadcast.
        assertEquals(1, tags().length());
    }

    @Test
    public void launchOnATaggedDeviceSendsNoTag() throws Exception {
        // Clearing the stored tags and adding an unrelated one makes a device that is tagged but
        // lacks broadcast. Running onCreate again must then add nothing.
        app().getSharedPreferences("onesignal_tags", 0).edit().clear().commit();
        OneSignal.sendTag("lang", "es");
        ((Application) app()).onCreate();
        assertFalse(tags().has("broadcast"));
    }

    @Test
    public void rateButtonOpensTheMarketAndClosesTheNextLaunch() throws Exception {
        // A tap on the action with ID id0 must set the rate flag and start the store page in a new
        // task.
        OneSignal.openNotification(tapped("id0"));

        assertTrue(PreferencesHelper.getInstance(app()).isOpenFromRate());
        Intent market = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=teldavia.rasta.reggae", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The flag makes the next launch close, and that launch clears it, so the launch after it
        // stays open.
        assertTrue(launch().isFinishing());
        assertFalse(PreferencesHelper.getInstance(app()).isOpenFromRate());
        assertFalse(launch().isFinishing());
    }

    @Test
    public void otherButtonsAndPlainOpensChangeNothing() {
        OneSignal.openNotification(tapped("id1"));
        // A result with no action stands for a plain open of the notification.
        OneSignal.openNotification(new OSNotificationOpenResult());

        assertFalse(PreferencesHelper.getInstance(app()).isOpenFromRate());
        assertNull(shadowOf((Application) app()).getNextStartedActivity());
    }
}
