/*
 * Stand-in for the AppBrain ad SDK (com.appbrain), which is not rebuilt: an ad network that can't
 * be reached. Every interstitial preload is logged under "AppBrain" and answers later on the main
 * thread with onAdFailedToLoad; the banner stays empty.
 */
package com.appbrain;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Lacks the AttributeSet constructor needed for XML layouts.
 */
public class AppBrainBanner extends FrameLayout {

    public AppBrainBanner(Context context) {
        super(context);
    }
}
