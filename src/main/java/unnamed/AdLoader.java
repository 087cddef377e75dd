/*
 * Requests Google Mobile Ads banner and interstitial ads and passes their loaded, failed and
 * opened events to an optional AdLoadListener. Each load initializes MobileAds with the app id,
 * builds a default AdRequest with no targeting and starts the load. It then attaches an AdListener
 * whose overrides call super and forward to the listener when one is given. The interstitial
 * variant creates its own InterstitialAd and shows it from the loaded callback, so callers never
 * get a handle to it.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdLoader {

    /**
     * The AdView is loaded as given; its ad unit id and size are not set here.
     */
    public static void loadBanner(Context context, final AdView adView, String admobId, final AdLoadListener listener) {
        AdRequest adRequest;
        MobileAds.initialize(context, admobId);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    /**
     * adId becomes the interstitial's ad unit id; admobId only goes to MobileAds.initialize.
     */
    public static void loadInterstitial(Context context, String admobId, String adId, final AdLoadListener listener) {

        MobileAds.initialize(context, admobId);
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // Shown as soon as it loads, after the listener has been told, so the caller does
                // not decide when it appears.
                interstitialAd.show();
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    /**
     * Events forwarded from both ad types; errorCode is passed on unchanged from the SDK callback.
     */
    public interface AdLoadListener {

        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);

        void onAdOpened();
    }
}
