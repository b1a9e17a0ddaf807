/*
 * Drives GridActivity from the splash to the grid and back from the viewer. It checks the config
 * from the local server, the parsing of the bundled picture list, the first-open notice, the
 * promoted cell and which ads are requested. Ad requests are counted from log lines under the
 * FacebookAds and AppBrain tags, and dialogs are found as the latest one shown, so each step runs
 * the looper before looking. ListActivity replaces the bundled list through getInputStream, so the
 * error and missing-drawable cases need no extra resources.
 */
package teldavia.rasta.reggae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import teldavia.rasta.reggae.helpers.AppiraterHelper;
import teldavia.rasta.reggae.helpers.Config;
import teldavia.rasta.reggae.helpers.PhotoHelper;
import teldavia.rasta.reggae.helpers.PreferencesHelper;
import teldavia.rasta.reggae.helpers.ProgressDialogHelper;
import teldavia.rasta.reggae.helpers.SquaredImageView;
import teldavia.rasta.reggae.image.PhotoActivity;
import teldavia.rasta.reggae.list.GridActivity;

public class GridActivityTest extends AppTest {

    /** The splash with another bundled picture list. */
    public static class ListActivity extends GridActivity {
        /**
         * Static because Robolectric builds the activity itself; launchList sets it before each
         * build.
         */
        static String pictures;

        @Override
        protected InputStream getInputStream() {
            return new ByteArrayInputStream(pictures.getBytes());
        }
    }

    private static GridActivity launchList(String pictures) {
        // Wraps the entries in the root element, so launchList("") gives a list with no entries.
        ListActivity.pictures = "<pictures>" + pictures + "</pictures>";
        return Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    private static int requests(String tag, String what) {
        // Counts lines that contain the text rather than equal it.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(what)).count();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void configComesFromTheServer() throws Exception {
        // Only appiraterViews changes; listAdViews and showRefCruzada still come from the stub
        // file.
        serveConfig("appiraterViews", 7);
        launch();
        Config config = FotoLibraryApplication.getConfig();
        assertEquals(7, config.getAppiraterViews());
        assertEquals(2, config.getListAdViews());
        assertTrue(config.isShowRefCruzada());
        // The splash interstitial uses the placement from config and is requested once per launch.
        assertEquals(1, requests("FacebookAds", "interstitial requested: config_splash_placement"));
    }

    @Test
    public void missingConfigOrAdIdsFallBackToDefaults() throws Exception {
        // An empty ad id falls back to the built-in interstitial_splash_placement.
        serveConfig("splashAdId", "");
        launch();
        assertEquals(1, requests("FacebookAds", "interstitial requested: interstitial_splash_placement"));

        // This is AppTest's static field, since the local config below is declared only later.
        // null makes the server answer 500, so the whole config falls back to defaults.
        config = null;
        GridActivity grid = enterGrid();
        Config config = FotoLibraryApplication.getConfig();
        assertEquals(1, config.getListAdViews());
        assertFalse(config.isShowRefCruzada());
        // Two, because the launch inside enterGrid preloads the splash ad again with the default
        // id.
        assertEquals(2, requests("FacebookAds", "interstitial requested: interstitial_splash_placement"));
        // Three cells: with showRefCruzada at its default false there is no promoted cell, just
        // the three bundled pictures.
        assertEquals(3, ((GridView) grid.findViewById(R.id.video_list)).getAdapter().getCount());
    }

    @Test
    public void splashShowsSpinnerParsesPicturesAndGoesOnAfterTwoSeconds() throws Exception {
        GridActivity grid = Robolectric.buildActivity(GridActivity.class).setup().get();
        // The list is parsed while the spinner still shows.
        run(() -> FotoLibraryApplication.getInstance().getPhotoList() != null);
        assertTrue(grid.mLoadingDialog.isShowing());

        List<PhotoHelper> pictures = FotoLibraryApplication.getInstance().getPhotoList();
        assertEquals(3, pictures.size());
        assertEquals("reggae_gold", pictures.get(1).getLink());
        assertEquals("reggae_gold_preview", pictures.get(1).getPreview());

        // After 1900 ms more the spinner is still up, and 100 ms more closes it, which bounds the
        // splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(grid.mLoadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(grid.mLoadingDialog.isShowing());
        assertTrue(visible(grid.findViewById(R.id.splash_screen)));
    }

    @Test
    public void emptyOrBrokenPictureListShowsAnErrorWhoseOkClosesTheScreen() throws Exception {
        String red = "<picture><path>reggae_red</path><preview>reggae_red_preview</preview></picture>";
        // Two broken lists: one with no entries, and one valid picture followed by one with an
        // empty path, so a single bad entry fails the whole list.
        for (String pictures : new String[] {"", red + "<picture><path/></picture>"}) {
            GridActivity grid = launchList(pictures);
            run(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(grid.getString(R.string.text_generic_error), text(error, android.R.id.message));
            // The spinner is dismissed before the error is shown.
            assertFalse(grid.mLoadingDialog.isShowing());

            error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs any work the click posted before checking that the screen closes.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(grid.isFinishing());
        }
    }

    @Test
    public void pictureWithoutItsDrawablesLeavesItsCellAndTheViewerEmpty() throws Exception {
        // Without the promoted cell, positions 0 and 1 are the two listed entries.
        serveConfig("showRefCruzada", false);
        // One entry names drawables that don't exist and one has no child elements. Unlike an
        // empty path element, neither breaks the list.
        GridActivity grid = launchList("<picture><path>missing</path><preview>missing_preview</preview></picture><picture/>");
        run(() -> grid.mLoadingDialog != null && !grid.mLoadingDialog.isShowing());
        acceptNotice(grid);
        enter(grid);
        GridView cells = grid.findViewById(R.id.video_list);
        for (int position = 0; position < 2; position++) {
            assertNull(((ImageView) cells.getChildAt(position)).getDrawable());
            assertNull(((ImageView) openPhoto(grid, position).findViewById(R.id.category_image_view)).getDrawable());
        }
    }

    @Test
    public void firstOpenNoticeRevealsEnterAndLaterOpensRevealItAtOnce() throws Exception {
        GridActivity grid = launch();
        // On the first launch the latest dialog is the notice, shown while Enter is still hidden.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertFalse(visible(grid.findViewById(R.id.enter_button)));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(grid.findViewById(R.id.enter_button)));
        assertFalse(PreferencesHelper.getInstance(app()).isFirstOpen());

        // The preference stored by accepting makes the second launch skip the notice, so the
        // latest dialog stays the loading spinner and Enter shows at once.
        GridActivity later = launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialogHelper);
        assertTrue(visible(later.findViewById(R.id.enter_button)));
    }

    @Test
    public void enterRunsTheSplashAdThenShowsThePreviewsAndTheBanner() throws Exception {
        // A JSON null for the promoted link leaves only the three pictures in the grid.
        serveConfig("promotedAppLink", JSONObject.NULL);
        GridActivity grid = enterGrid();
        assertEquals(1, requests("AppBrain", "interstitial requested"));
        assertFalse(visible(grid.findViewById(R.id.splash_screen)));

        GridView cells = grid.findViewById(R.id.video_list);
        assertEquals(3, cells.getAdapter().getCount());
        ImageView cell = (ImageView) cells.getChildAt(2);
        // Previews load asynchronously, so the cell is read only after a drawable arrives.
        run(() -> cell.getDrawable() != null);
        assertTrue(cell instanceof SquaredImageView);
        // The cell shows the preview drawable, not the full picture.
        assertEquals(R.drawable.reggae_green_preview, shadowOf(((BitmapDrawable) cell.getDrawable()).getBitmap()).getCreatedFromResId());

        ViewGroup banner = grid.findViewById(R.id.bannerAd);
        // The Facebook banner is requested, yet the banner container ends up holding one AppBrain
        // banner.
        assertEquals(1, requests("FacebookAds", "banner requested: banner_placement"));
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AppBrainBanner);
    }

    @Test
    public void promotedCellShowsItsThumbnailOpensItsLinkAndShiftsThePhotos() throws Exception {
        GridActivity grid = enterGrid();
        GridView cells = grid.findViewById(R.id.video_list);
        // The stub config keeps the promoted cell, so there are four cells: the promoted one
        // first, then the three pictures.
        assertEquals(4, cells.getAdapter().getCount());
        ImageView promoted = (ImageView) cells.getChildAt(0);
        run(() -> promoted.getDrawable() != null);
        assertEquals(40, ((BitmapDrawable) promoted.getDrawable()).getBitmap().getWidth());

        // Tapping the promoted cell starts its link as a view intent instead of the viewer.
        cells.performItemClick(promoted, 0, 0);
        Intent link = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=teldavia.rasta.radio", link.getDataString());

        // Cell 2 holds the second picture, so the viewer gets index 1: every picture sits one
        // position after its index.
        assertEquals(1, openPhoto(grid, 2).getIntent().getIntExtra("index", -1));
    }

    @Test
    public void tapOnACellOpensThatPicture() throws Exception {
        serveConfig("showRefCruzada", false);
        GridActivity grid = enterGrid();
        // Without the promoted cell, position 1 is reggae_gold, the second listed picture.
        PhotoActivity photo = openPhoto(grid, 1);
        assertEquals(R.drawable.reggae_gold, shown(photo));
    }

    @Test
    public void returnsCountViewsForTheRateDialogOnItsCountAndTheListAdOtherwise() throws Exception {
        // With appiraterViews 2 and listAdViews 1, the first return gets a list ad, the second
        // shows the rate dialog and no ad, and the third gets a list ad again.
        serveConfig("appiraterViews", 2, "listAdViews", 1);
        GridActivity grid = enterGrid();
        // Baseline count, since enterGrid has already logged AppBrain requests.
        int listAds = requests("AppBrain", "interstitial requested");

        PhotoActivity photo = openPhoto(grid, 1);
        photo.findViewById(R.id.category_middle_button).performClick();
        assertTrue(photo.isFinishing());
        // The shadow doesn't deliver a result when the viewer finishes, so it is handed to the
        // grid by hand with the viewer's intent.
        shadowOf(grid).receiveResult(photo.getIntent(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listAds + 1, requests("AppBrain", "interstitial requested"));
        assertTrue(grid.findViewById(R.id.video_list).isShown());

        photo = openPhoto(grid, 1);
        photo.onBackPressed();
        assertTrue(photo.isFinishing());
        shadowOf(grid).receiveResult(photo.getIntent(), Activity.RESULT_OK, null);
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rate dialog is recognised by its message.
        assertEquals(grid.getString(R.string.rate_message), text(rate, R.id.message));
        assertEquals(listAds + 1, requests("AppBrain", "interstitial requested"));

        rate.dismiss();
        shadowOf(grid).receiveResult(openPhoto(grid, 1).getIntent(), Activity.RESULT_CANCELED, null);
        // assertSame shows that the third return opened no new dialog, only the list ad.
        assertSame(rate, ShadowDialog.getLatestDialog());
        assertEquals(listAds + 2, requests("AppBrain", "interstitial requested"));
    }

    @Test
    public void rateDialogOpensTheMarketOrCloses() throws Exception {
        GridActivity grid = launch();
        // Each button must close the dialog. Across all three, exactly one activity starts, the
        // store page.
        for (int button : new int[] {R.id.rateLater, R.id.cancel, R.id.rate}) {
            AppiraterHelper.rateApp(grid);
            Dialog rate = ShadowDialog.getLatestDialog();
            rate.findViewById(button).performClick();
            assertFalse(rate.isShowing());
        }
        Intent market = shadowOf(grid).getNextStartedActivity();
        assertEquals("market://details?id=teldavia.rasta.reggae", market.getDataString());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void adsSwitchedOffAreNotRequestedAndTheBannerIsHidden() throws Exception {
        serveConfig("showBannerAd", false, "showSplashAd", false, "showListAd", false, "showPhotoAd", false);
        GridActivity grid = enterGrid();
        assertFalse(visible(grid.findViewById(R.id.bannerAd)));

        PhotoActivity photo = openPhoto(grid, 1);
        // Two picture changes, the count at which an enabled photo ad would run.
        photo.findViewById(R.id.category_right_button).performClick();
        photo.findViewById(R.id.category_right_button).performClick();
        assertFalse(visible(photo.findViewById(R.id.loading_layout)));
        assertFalse(visible(photo.findViewById(R.id.bannerAd)));
        shadowOf(grid).receiveResult(photo.getIntent(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // No AppBrain line at all, so neither the splash nor the list interstitial ran.
        assertEquals(0, ShadowLog.getLogsForTag("AppBrain").size());
        // Only the splash interstitial that every launch preloads.
        assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
    }
}
