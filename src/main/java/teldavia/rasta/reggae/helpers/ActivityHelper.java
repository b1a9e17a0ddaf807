/*
 * Base Activity that plays a slide transition when it opens and shows a banner ad controlled by
 * the remote Config. A subclass sets mConfig and calls loadBannerAd once its layout is in place.
 * That layout must hold a LinearLayout with id bannerAd. The Facebook banner is tried first, and
 * on error an AppBrain banner replaces it in the same container. Ad views are released in
 * onDestroy.
 */
package teldavia.rasta.reggae.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.appbrain.AppBrainBanner;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import teldavia.rasta.reggae.R;

public class ActivityHelper extends Activity {
    protected AdView mAdView;
    protected InterstitialAd mInterstitialAd;

    /**
     * Left null here; while it is null, loadBannerAd hides the banner container instead of
     * requesting an ad.
     */
    protected Config mConfig;

    public ProgressDialogHelper mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideTransition();
    }

    protected void overrideTransition() {
        this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    protected void loadBannerAd() {
        final LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.bannerAd);

        if (mConfig != null && mConfig.isShowBannerAd()) {

            mAdView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

            // Add the ad view to your activity layout
            bannerLayout.addView(mAdView);

            // Set an ad listener to print error messages to the LogCat
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    // Ad error callback: fall back to an AppBrain banner
                    Log.e("onErrorBanner", "facebook errorCODE: " + error.getErrorCode() + " - message:" + error.getErrorMessage());
                    // Clears the failed Facebook view so the AppBrain banner is the only child of
                    // the container.
                    bannerLayout.removeAllViews();
                    loadAppbrainBanner();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    Log.e("adLoaded", "facebook banner loaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            // Request an ad
            mAdView.loadAd();

        } else {
            // Hidden rather than left empty, so the layout gives the space back when banners are
            // off or no config has been set.
            bannerLayout.setVisibility(View.GONE);
        }

    }

    protected void loadAppbrainBanner() {
        LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.bannerAd);

        if (bannerLayout != null) {
            AppBrainBanner banner = new AppBrainBanner(this);
            bannerLayout.addView(banner);
        }
    }

    @Override
    protected void onDestroy() {
        // Both ad objects are destroyed before super.onDestroy; mInterstitialAd is non-null only
        // if a subclass created one.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
    }
}
