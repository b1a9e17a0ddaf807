/*
 * Opens the viewer on the first picture, with no promoted cell so that positions match the list,
 * and checks browsing, the photo interstitial schedule, sharing and setting the wallpaper. swipe
 * sends a bare down and up pair straight to a view, so only the two end points that SwipeDetector
 * compares matter.
 */
package teldavia.rasta.reggae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import teldavia.rasta.reggae.image.PhotoActivity;

public class PhotoActivityTest extends AppTest {

    private static PhotoActivity firstPhoto(boolean photoAds) throws Exception {
        serveConfig("showRefCruzada", false, "showPhotoAd", photoAds);
        return openPhoto(enterGrid(), 0);
    }

    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Both events share the downTime, and the up comes 100 ms later with no move events in
        // between.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void buttonsAndSwipesBrowseWithWrapAround() throws Exception {
        PhotoActivity photo = firstPhoto(false);
        View parent = photo.findViewById(R.id.category_parent_layout);

        photo.findViewById(R.id.category_left_button).performClick();
        // Left from the first picture wraps to the last of the three, and right comes back to the
        // first.
        assertEquals(R.drawable.reggae_green, shown(photo));
        photo.findViewById(R.id.category_right_button).performClick();
        assertEquals(R.drawable.reggae_red, shown(photo));

        // 200 px to the right and 10 px down is a horizontal swipe past 100, and it shows the next
        // picture, gold.
        swipe(parent, 50, 200, 250, 210);
        assertEquals(R.drawable.reggae_gold, shown(photo));
        // Right to left steps back: 200 px on the header returns to red, and 215 px on the bottom
        // layout wraps back to green.
        swipe(photo.findViewById(R.id.layoutHeader), 250, 20, 50, 20);
        assertEquals(R.drawable.reggae_red, shown(photo));
        // Beside the buttons, which take their own touches.
        swipe(photo.findViewById(R.id.category_bottom_layout), 315, 3, 100, 3);
        assertEquals(R.drawable.reggae_green, shown(photo));
        // A short move is no swipe, and a vertical one changes nothing.
        swipe(parent, 50, 200, 110, 230);
        swipe(parent, 100, 50, 110, 350);
        assertEquals(R.drawable.reggae_green, shown(photo));
        photo.findViewById(R.id.category_right_button).performClick();
        assertEquals(R.drawable.reggae_red, shown(photo));
    }

    @Test
    public void photoAdRunsOnTheSecondChangeThenOnEveryNinthCount() throws Exception {
        PhotoActivity photo = firstPhoto(true);
        View loading = photo.findViewById(R.id.loading_layout);
        int[] pictures = {R.drawable.reggae_red, R.drawable.reggae_gold, R.drawable.reggae_green};
        // Starting from red, change n shows pictures[n % 3]. The ad covers changes 2 and 8 only,
        // and while it shows, the new picture is not set yet. Idling the looper ends the ad and
        // sets the picture.
        for (int change = 1; change <= 8; change++) {
            photo.findViewById(R.id.category_right_button).performClick();
            boolean ad = change == 2 || change == 8;
            assertEquals("change " + change, ad, visible(loading));
            assertEquals(ad, shown(photo) != pictures[change % 3]);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(visible(loading));
            assertEquals(pictures[change % 3], shown(photo));
        }
        // One request per ad shown, using the placement from config.
        assertEquals(2, ShadowLog.getLogsForTag("FacebookAds").stream()
                .filter(log -> log.msg.equals("interstitial requested: config_photo_placement")).count());
    }

    @Test
    public void shareButtonAndItsLayoutOpenAChooserWithTheShareText() throws Exception {
        PhotoActivity photo = firstPhoto(true);
        // The button and the layout around it must both start the same chooser.
        for (int id : new int[] {R.id.category_share_button, R.id.category_share_layout}) {
            photo.findViewById(id).performClick();
            Intent chooser = shadowOf(photo).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(photo.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void confirmedWallpaperIsSetBehindAProgressDialog() throws Exception {
        PhotoActivity photo = firstPhoto(true);
        // One step right, so the wallpaper is gold and not the first picture.
        photo.findViewById(R.id.category_right_button).performClick();
        photo.findViewById(R.id.category_wallpaper_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // run's real pauses give the save time to finish, and the toast marks its end.
        run(() -> ShadowToast.getTextOfLatestToast() != null);

        ProgressDialog saving = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(photo.getString(R.string.text_guardando), shadowOf(saving).getMessage());
        // The save's progress dialog is no longer showing once the toast has appeared.
        assertFalse(saving.isShowing());
        // The resource set as wallpaper is the picture on screen, reggae_gold.
        assertTrue(WallpaperManager.getInstance(photo).hasResourceWallpaper(R.drawable.reggae_gold));
        assertEquals(photo.getString(R.string.toast_cambiado_fondo), ShadowToast.getTextOfLatestToast());
    }
}
