package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK is not served by the registries
 * here): an empty request, made by its Builder. No ad is ever loaded with it.
 */
public class AdRequest {

    /** Error code the stand-in reports to every ad listener: no ad is available. */
    static final int ERROR_NO_AD = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
