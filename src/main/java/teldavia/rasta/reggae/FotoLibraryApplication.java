/*
 * Holds app-wide state and sets up push notifications at startup. The constructor stores the
 * instance in a static field, so any code can reach it through getInstance. The shared photo list
 * and the static Config stay null until their setters run. onCreate starts OneSignal with a
 * handler for opened notifications. When the tag query returns, a device with no tags gets a
 * broadcast tag. Tapping the handled button on a notification sets the rate flag in
 * PreferencesHelper and opens the market URL built from the package name.
 */
package teldavia.rasta.reggae;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.util.List;

import org.json.JSONObject;

import teldavia.rasta.reggae.helpers.Config;
import teldavia.rasta.reggae.helpers.PhotoHelper;
import teldavia.rasta.reggae.helpers.PreferencesHelper;

public class FotoLibraryApplication extends Application {

    protected static FotoLibraryApplication instancia;
    private List<PhotoHelper> photoList;
    private static Config mConfig;

    public FotoLibraryApplication() {
        // Set during construction, before onCreate, so getInstance returns null only if it is
        // called before Android creates the Application.
        instancia = this;

    }

    public static FotoLibraryApplication getInstance() {
        return instancia;
    }

    public List<PhotoHelper> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoHelper> photoList) {
        this.photoList = photoList;
    }

    //region onesignal
    @Override
    public void onCreate() {
        super.onCreate();


        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler(this))
                .init();

        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                if (tags == null || tags.length() == 0) {
                    // Runs only when the device has no tags yet, so later starts leave the tags it
                    // already has alone.
                    OneSignal.sendTag("broadcast", "yes");
                }
            }
        });

    }

    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        private final Application application;

        public NotificationHandler(Application app) {
            this.application = app;
        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            try {
                // Only the button with ID "id0" is handled; other buttons do nothing. A missing
                // action or ID throws the NullPointerException caught below, and a store link that
                // no app opens the ActivityNotFoundException.
                if (result.action.actionID.equals("id0")) {
                    PreferencesHelper.getInstance(application).setOpenFromRate(true);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                            application.getString(R.string.appirator_market_url),
                            application.getPackageName())));
                    // Needed because the intent is started from an Application context, not from
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(intent);

                }
            } catch (NullPointerException | ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    public static Config getConfig() {
        return mConfig;
    }

    public static void setConfig(Config config) {
        mConfig = config;
    }
}
