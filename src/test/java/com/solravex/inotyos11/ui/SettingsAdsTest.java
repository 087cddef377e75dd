package com.solravex.inotyos11.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdLoader;

@RunWith(RobolectricTestRunner.class)
public class SettingsAdsTest {

    private static AdLoader.AdLoadListener recorder(final List<String> events) {
        return new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                events.add("failed");
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }
        };
    }

    @Test
    public void bannerAndInterstitialReportTheStandInsNoAdToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> banner = new ArrayList<>();
        List<String> interstitial = new ArrayList<>();
        AdView adView = new AdView(activity);

        AdLoader.loadBanner(activity, adView, "app-id", recorder(banner));
        AdLoader.loadInterstitial(activity, "app-id", "unit-id", recorder(interstitial));
        // Listeners may be null, as the launcher passes them.
        AdLoader.loadBanner(activity, new AdView(activity), "app-id", null);
        AdLoader.loadInterstitial(activity, "app-id", "unit-id", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, banner.size());
        assertEquals("failed", banner.get(0));
        assertEquals(1, interstitial.size());
        assertEquals("failed", interstitial.get(0));
        assertEquals(0, adView.getChildCount());
    }
}
