/*
 * Runs the app's start screen and photo grid: it fetches a remote Config with Retrofit, falls back
 * to a default Config on failure, preloads an interstitial and then parses the bundled pictures
 * XML in a background task. When parsing yields photos, the list is stored on the application, and
 * two seconds later a handler message dismisses the loading dialog and reveals the enter button,
 * after a one-time notice on first open. Pressing enter either builds the grid at once or first
 * shows a splash interstitial from the Facebook or AppBrain SDK, whose callbacks then build it.
 * Taps open PhotoActivity by index, and each return counts toward a rating prompt or a list
 * interstitial.
 */
package teldavia.rasta.reggae.list;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import teldavia.rasta.reggae.FotoLibraryApplication;
import teldavia.rasta.reggae.R;
import teldavia.rasta.reggae.helpers.ActivityHelper;
import teldavia.rasta.reggae.helpers.AppiraterHelper;
import teldavia.rasta.reggae.helpers.Config;
import teldavia.rasta.reggae.helpers.ConfigClient;
import teldavia.rasta.reggae.helpers.PhotoHelper;
import teldavia.rasta.reggae.helpers.PreferencesHelper;
import teldavia.rasta.reggae.helpers.ProgressDialogHelper;
import teldavia.rasta.reggae.image.PhotoActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements its own item-click, click and Handler callbacks, so the grid, the enter button and
 * mLoadingHandler all report back to this instance; mConfig, mLoadingDialog and mInterstitialAd
 * are used here but inherited through ActivityHelper.
 */
public class GridActivity extends ActivityHelper implements AdapterView.OnItemClickListener,
        View.OnClickListener, Handler.Callback {

    private GridView mGridView;
    /**
     * Set only when addPromotedItem finds cross-promotion enabled with a link; while set, it
     * occupies grid position 0 and moves every photo one position later.
     */
    private PhotoHelper mPromotedPhoto;
    protected Button mEnterButton;
    protected Animation mEnterAnimation;
    protected List<PhotoHelper> mPhotoList;
    protected Handler mLoadingHandler;
    /**
     * Counts returns through onActivityResult and is never reset, so the rating prompt can match
     * only once while list ads recur on every multiple of the configured count.
     */
    private int mViews = 0;
    /**
     * Held in a field so each AppBrain listener's onAdLoaded can show the builder it belongs to;
     * every showSplashAdAppbrain or showAdAppbrain call replaces it.
     */
    private InterstitialBuilder interstitialBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // The open-from-rate flag is consumed here: when set, it is cleared and the activity
        // finishes at once, skipping config, parsing and ads.
        if (PreferencesHelper.getInstance(this).isOpenFromRate()) {
            PreferencesHelper.getInstance(this).setOpenFromRate(false);
            finish();
        } else {
            mEnterButton = (Button) findViewById(R.id.enter_button);
            mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            mLoadingHandler = new Handler(this);
            // Both callbacks run the same sequence, so a failed request still continues with a
            // default Config; mConfig is set before loadInterstitialAd because that method reads
            // it for the ad id.
            ConfigClient.getConfigService().getConfig(new Callback<Config>() {
                @Override
                public void success(Config config, Response response) {
                    mConfig = config;
                    FotoLibraryApplication.setConfig(mConfig);
                    loadInterstitialAd();
                    new ParseTask().execute();
                }

                @Override
                public void failure(RetrofitError error) {
                    mConfig = new Config();
                    FotoLibraryApplication.setConfig(mConfig);
                    loadInterstitialAd();
                    new ParseTask().execute();
                }
            });
        }
    }

    //region Click events
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the promoted entry only while mPromotedPhoto is set; its promo URL goes to
        // any app handling ACTION_VIEW, and if none exists the exception is only logged.
        if (mPromotedPhoto != null && position == 0) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mPromotedPhoto.getPromoUrl())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Shift by one past the promoted entry so the index matches mPhotoList. For example,
            // grid position 3 opens photo 2.
            if (mPromotedPhoto != null) {
                startActivityForResult(getPhotoIntent(position - 1), 200);
            } else {
                startActivityForResult(getPhotoIntent(position), 200);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mEnterButton) {
            // With no config or splash ads turned off, the grid is built immediately; otherwise
            // building waits for the splash ad callbacks to call setPostSplashView.
            if (mConfig != null && mConfig.isShowSplashAd()) {
                showSplashAd();
            } else {
                setPostSplashView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly instead of leaving it to the default handling, and
        // applies overrideTransition after finish.
        finish();
        overrideTransition();
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result counts, whatever its request code or result code.
        mViews++;
        // The rating prompt and the list ad exclude each other for one return. Example: with
        // appirater views 6 and list-ad views 3, the third return shows an ad, the sixth shows the
        // rating prompt instead of an ad, and the ninth shows an ad again.
        if (mConfig != null && mConfig.isShowAppirater() && mViews == mConfig.getAppiraterViews()) {
            AppiraterHelper.rateApp(this);
        } else {
            if (mConfig != null && mConfig.isShowListAd() && mViews % mConfig.getListAdViews() == 0) {
                showAd();
            }
        }
    }

    //region Setup views methods

    protected void setUpView() {
        // addPromotedItem runs first because the adapter choice below depends on whether
        // mPromotedPhoto was set.
        addPromotedItem();
        findViewById(R.id.splash_screen).setVisibility(View.GONE);
        findViewById(R.id.post_splash_view).setVisibility(View.VISIBLE);
        mEnterButton.setVisibility(View.GONE);
        mGridView = (GridView) findViewById(R.id.video_list);
        // A separate list carries the promoted entry, so mPhotoList itself never holds it and
        // stays aligned with the indices passed to PhotoActivity.
        if (mPromotedPhoto != null) {
            List<PhotoHelper> list = new ArrayList<>();
            list.addAll(mPhotoList);
            list.add(0, mPromotedPhoto);
            GridAdapter adapter = new GridAdapter(this, list);
            mGridView.setAdapter(adapter);
        } else {
            GridAdapter adapter = new GridAdapter(this, mPhotoList);
            mGridView.setAdapter(adapter);
        }
        mGridView.setOnItemClickListener(this);
    }

    /**
     * The index is a position in mPhotoList, the same list ParseTask.onPostExecute stored on the
     * application; only the index travels in the intent.
     */
    protected Intent getPhotoIntent(int index) {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("index", index);
        return intent;
    }

    //endregion

    //region Helpers methods

    protected InputStream getInputStream() {
        // Overridable source for parseXML, read on the worker thread; parseXML closes the stream
        // when it is done.
        return getResources().openRawResource(R.raw.pictures);
    }

    /**
     * Every picture element becomes one PhotoHelper, filled from its path and preview children;
     * other children are ignored, and a picture with neither is still added without either setter
     * called. Example: path " a.jpg " and preview "thumb_a" give link "a.jpg" and preview
     * "thumb_a", the latter later looked up as a drawable name by GridAdapter.
     */
    private void parseXML(InputStream inputStream) {
        // Each run starts from a new, empty list.
        mPhotoList = new ArrayList<>();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(inputStream));
            // normalize merges adjacent text nodes, so getFirstChild below returns the whole text
            // of a path or preview element.
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("picture");
            for (int i = 0; i < nList.getLength(); i++) {
                NodeList nChild = nList.item(i).getChildNodes();
                PhotoHelper photo = new PhotoHelper();
                for (int j = 0; j < nChild.getLength(); j++) {
                    Node nValue = nChild.item(j);
                    if (nValue.getNodeName().equals("path")) {
                        photo.setLink(nValue.getFirstChild().getNodeValue().trim());
                    }
                    if (nValue.getNodeName().equals("preview")) {
                        photo.setPreview(nValue.getFirstChild().getNodeValue().trim());
                    }
                }
                mPhotoList.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any parse failure the list is emptied, so onPostExecute shows the error dialog.
            mPhotoList.clear();
        } finally {
            try {
                // The stream is closed whether parsing succeeded or failed.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The loading dialog has been up since ParseTask.onPreExecute, and any message dismisses
        // it.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
        // What 200 closes the activity; ParseTask posts what 0, which leads on toward the enter
        // button.
        if (msg.what == 200) {
            finish();
            overrideTransition();
        } else {
            // On first open, a non-cancelable notice with clickable links must be acknowledged
            // before the enter button appears, and acknowledging clears the first-open flag so it
            // shows only once.
            if (PreferencesHelper.getInstance(GridActivity.this).isFirstOpen()) {
                final TextView textView = new TextView(GridActivity.this);
                textView.setPadding(30, 30, 30, 30);
                textView.setText(R.string.cookies_mensaje);
                textView.setTextSize(17.0f);
                textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        getResources().getDisplayMetrics()), 1.0f);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog alertDialog = new AlertDialog.Builder(GridActivity.this)
                        .setCancelable(false)
                        .setView(textView)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton(R.string.cookies_mensaje_cerrar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PreferencesHelper.getInstance(GridActivity.this).setIsFirstOpen(false);
                                showEnterButton();
                            }
                        })
                        .create();
                alertDialog.show();
                // The button is restyled after show because AlertDialog creates its buttons only
                // then; before show, getButton returns null.
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setTextColor(Color.parseColor("#ffffff"));
                btnPositive.setBackgroundResource(R.color.green_vine);
                btnPositive.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                btnPositive.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                showEnterButton();
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    private void showEnterButton() {
        // The click listener is attached only here, so onClick can react to the button only once
        // loading and the notice have finished.
        mEnterButton.setOnClickListener(GridActivity.this);
        mEnterButton.startAnimation(mEnterAnimation);
        mEnterButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shared end point of the splash paths: builds the grid, then loads the banner.
     */
    protected void setPostSplashView() {
        setUpView();
        loadBannerAd();
    }

    private void addPromotedItem() {
        // The promoted entry needs both the cross-promotion flag and a non-null link.
        if (mConfig != null && mConfig.isShowRefCruzada() && mConfig.getPromotedAppLink() != null) {
            mPromotedPhoto = new PhotoHelper();
            mPromotedPhoto.setPromoThumbnail(mConfig.getPromotedAppThumb());
            mPromotedPhoto.setPromoUrl(mConfig.getPromotedAppLink());
        }
    }
    //endregion

    //region Tasks
    protected class ParseTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty list, from no picture elements or a parse failure, ends in an error dialog
            // whose OK button closes the activity; otherwise the loading dialog stays up two more
            // seconds until handleMessage takes over.
            if (mPhotoList.size() != 0) {
                FotoLibraryApplication.getInstance().setPhotoList(mPhotoList);
                mLoadingHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                mLoadingDialog.dismiss();
                AlertDialog alertDialog = new AlertDialog.Builder(GridActivity.this)
                        .setCancelable(true)
                        .setMessage(getString(R.string.text_generic_error))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                                overrideTransition();
                            }
                        })
                        .create();
                // Taps outside are ignored, while back still cancels the dialog because it is
                // cancelable.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created before doInBackground and stays up until the parse result is
            // handled.
            mLoadingDialog = ProgressDialogHelper.show(GridActivity.this, "", "");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            parseXML(getInputStream());
            return null;
        }
    }
    //endregion

    //region Facebook methods
    protected void showSplashAd() {
        // A loaded ad is reused with splashListener, so its dismissal builds the grid; otherwise a
        // new ad is requested with the list-ad id for later list ads and the AppBrain interstitial
        // serves as this splash.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.setAdListener(splashListener);
            mInterstitialAd.show();
        } else {
            // A non-empty list-ad id from the config wins, otherwise the bundled resource id is
            // used; splashListener repeats the same rule.
            String key = (mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals(
                    "")) ?
                    mConfig.getListAdId()
                    : getResources().getString(R.string.facebook_interstitial_list);
            mInterstitialAd = new InterstitialAd(GridActivity.this, key);
            mInterstitialAd.loadAd();
            showSplashAdAppbrain();
        }
    }

    /**
     * Attached only by showSplashAd, and only to an ad that had already loaded.
     */
    protected InterstitialAdListener splashListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            // showSplashAd is called first and, with the failed ad not loaded, takes its else
            // branch and starts the AppBrain splash; the lines after it then replace
            // mInterstitialAd once more.
            showSplashAd();
            String key = (mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals(
                    "")) ?
                    mConfig.getListAdId()
                    : getResources().getString(R.string.facebook_interstitial_list);
            mInterstitialAd = new InterstitialAd(GridActivity.this, key);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Dismissal builds the grid and swaps the shown ad for a newly loading one with the
            // list-ad id.
            setPostSplashView();
            String key = (mConfig != null && mConfig.getListAdId() != null && !mConfig.getListAdId().equals(
                    "")) ?
                    mConfig.getListAdId()
                    : getResources().getString(R.string.facebook_interstitial_list);
            mInterstitialAd = new InterstitialAd(GridActivity.this, key);
            mInterstitialAd.loadAd();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    /**
     * The AppBrain interstitial is shown as soon as it preloads, and either its dismissal or a
     * load failure builds the grid, so the splash is left in both cases.
     */
    protected void showSplashAdAppbrain() {
        interstitialBuilder =
                InterstitialBuilder.create().setListener(new InterstitialListener() {
                    @Override
                    public void onDismissed(boolean completedDisplay) {
                        setPostSplashView();
                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onAdLoaded() {
                        interstitialBuilder.show(GridActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialError interstitialError) {
                        setPostSplashView();
                    }

                    @Override
                    public void onPresented() {

                    }
                }).preload(GridActivity.this);
    }

    /**
     * List ads use the loaded ad with onBackListener; otherwise AppBrain, whose callbacks in
     * showAdAppbrain do nothing beyond showing it once loaded.
     */
    protected void showAd() {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.setAdListener(onBackListener);
            mInterstitialAd.show();
        } else {
            showAdAppbrain();
        }
    }

    protected void showAdAppbrain() {
        interstitialBuilder =
                InterstitialBuilder.create().setListener(new InterstitialListener() {
                    @Override
                    public void onDismissed(boolean completedDisplay) {

                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onAdLoaded() {
                        interstitialBuilder.show(GridActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialError interstitialError) {

                    }

                    @Override
                    public void onPresented() {

                    }
                }).preload(GridActivity.this);
    }

    /**
     * The first ad uses the splash-ad id, while the reloads elsewhere use the list-ad id;
     * previousListener stays attached until showSplashAd or showAd swaps in its own listener.
     */
    protected void loadInterstitialAd() {
        String key = (mConfig != null && mConfig.getSplashAdId() != null &&
                !mConfig.getSplashAdId().equals("")) ? mConfig.getSplashAdId()
                : getResources().getString(R.string.facebook_interstitial_splash);
        mInterstitialAd = new InterstitialAd(GridActivity.this, key);
        mInterstitialAd.setAdListener(previousListener);
        mInterstitialAd.loadAd();
    }

    /**
     * Set by showAd on a loaded ad; after dismissal the same ad object is reloaded for the next
     * list ad.
     */
    protected InterstitialAdListener onBackListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("ERROR", "CODE:" + adError.getErrorCode() + " - " + "MESSAGE: " + adError.getErrorMessage());
            if (mInterstitialAd != null) {
                // The listener is removed before reloading, so a failed reload does not run this
                // handler again.
                mInterstitialAd.setAdListener(null);
                mInterstitialAd.loadAd();
            }
            showAdAppbrain();
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            mInterstitialAd.loadAd();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    protected InterstitialAdListener previousListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("ERROR", "CODE:" + adError.getErrorCode() + " - " + "MESSAGE: " + adError.getErrorMessage());
            // Clearing mInterstitialAd makes both showSplashAd and showAd skip the loaded-ad
            // branch.
            mInterstitialAd = null;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i("facebook", "onAdLoaded");
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };
    //endregion
}
