/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not rebuilt: an ad
 * network that can't be reached. Every load is logged under "FacebookAds" and answers later on
 * the main thread with onError; no ad is ever loaded or shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private AdListener listener;

    /**
     * adSize is ignored, so unlike the SDK's AdView this view gets no banner height of its own.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i("FacebookAds", "banner requested: " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError(1000, "Network Error"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
