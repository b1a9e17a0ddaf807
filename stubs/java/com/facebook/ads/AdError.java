/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which is not rebuilt: an ad
 * network that can't be reached. Every load is logged under "FacebookAds" and answers later on
 * the main thread with onError; no ad is ever loaded or shown.
 */
package com.facebook.ads;

/**
 * Has none of the SDK's predefined error constants.
 */
public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
