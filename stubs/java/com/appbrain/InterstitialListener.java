/*
 * Stand-in for the AppBrain ad SDK (com.appbrain), which is not rebuilt: an ad network that can't
 * be reached. Every interstitial preload is logged under "AppBrain" and answers later on the main
 * thread with onAdFailedToLoad; the banner stays empty.
 */
package com.appbrain;

public interface InterstitialListener {

    enum InterstitialError {
        NO_FILL
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onPresented();

    void onClick();

    void onDismissed(boolean completedDisplay);
}
