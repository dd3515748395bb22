// Stand-in for the Facebook Audience Network error (not served here): a code and a message, with NO_FILL.
package com.facebook.ads;

/**
 * Unlike Audience Network's AdError, this has no getErrorCode or getErrorMessage.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
