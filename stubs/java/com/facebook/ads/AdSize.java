/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not rebuilt: an ad
 * network that can't be reached. Every load is logged under "FacebookAds" and answers later on
 * the main thread with onError; no ad is ever loaded or shown.
 */
package com.facebook.ads;

public enum AdSize {
    /**
     * The SDK also has BANNER_HEIGHT_90 and others.
     */
    BANNER_HEIGHT_50
}
