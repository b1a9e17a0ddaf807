/*
 * Stand-in for the AppBrain ad SDK (com.appbrain), which is not rebuilt: an ad network that can't
 * be reached. Every interstitial preload is logged under "AppBrain" and answers later on the main
 * thread with onAdFailedToLoad; the banner stays empty.
 */
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialBuilder {

    private InterstitialListener listener;

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        Log.i("AppBrain", "interstitial requested");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(InterstitialListener.InterstitialError.NO_FILL);
            }
        });
        return this;
    }

    /**
     * Always false, where the SDK returns true once it shows a loaded interstitial.
     */
    public boolean show(Context context) {
        return false;
    }
}
