package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdView;

public class AdLoader {

    /**
     * Initialises the ads SDK with the app id, then loads a banner and forwards load, failure and
     * open events to the optional listener.
     */
    public static void loadBanner(Context context, final AdView adView, String admobId, final AdLoadListener listener) {
        xn adRequest;
        xr.a(context, admobId);

        adRequest = new xn.a().a();
        adView.a(adRequest);

        adView.setAdListener(new xl() {

            @Override
            public void a() {
                super.a();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void a(int errorCode) {
                super.a(errorCode);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void b() {
                super.b();
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    /**
     * Loads an interstitial and shows it as soon as it has loaded, after the listener is told.
     */
    public static void loadInterstitial(Context context, String admobId, String adId, final AdLoadListener listener) {

        xr.a(context, admobId);
        final xq interstitialAd = new xq(context);
        interstitialAd.a(adId);

        xn adRequest = new xn.a().a();
        interstitialAd.a(adRequest);

        interstitialAd.a(new xl() {

            @Override
            public void a() {
                super.a();
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // Showing from the load callback means the ad appears without any further call by
                // the caller.
                interstitialAd.a();
            }


            @Override
            public void a(int errorCode) {
                super.a(errorCode);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void b() {
                super.b();
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
    }

    public interface AdLoadListener {

        void onAdLoaded();

        void onAdFailedToLoad(int i);

        void onAdOpened();
    }
}
