/*
 * Robolectric tests for RateDialog shown over a plain activity. A star rating set on its RatingBar
 * chooses the icon. The OK button then opens the store listing, only closes, or only shows a
 * toast, depending on the rating. A dialog built with finishOnClose true finishes the activity
 * when it closes, and a new RateDialog reads back whether a rating was recorded. When nothing
 * handles the market URI, the listing opens as a web page.
 */
package com.solravex.inotyos11.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.solravex.inotyos11.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.RateDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsRateDialogTest {

    /**
     * Market URI for this app's package; OK with a high rating starts an ACTION_VIEW intent on it.
     */
    private static final String MARKET = "market://details?id=com.solravex.inotyos11";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private RateDialog showDialog(boolean finishOnClose) {
        // Every test here passes an empty string as the second argument.
        RateDialog dialog = new RateDialog(activity, "", finishOnClose);
        dialog.show();
        return dialog;
    }

    /**
     * setRating fires the bar's change listener, which is how the dialog learns the rating and
     * swaps its icon.
     */
    private static void rate(RateDialog dialog, float stars) {
        ((RatingBar) dialog.findViewById(R.id.simpleRatingBar)).setRating(stars);
    }

    /**
     * getCreatedFromResId gives the resource id the ImageView's drawable was loaded from, so icons
     * are compared by id.
     */
    private static int iconRes(RateDialog dialog) {
        return shadowOf(((ImageView) dialog.findViewById(R.id.img_icon_app)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fourStarsAndOkOpenTheStoreListingKeepTheRatedFlagAndFinish() {
        RateDialog dialog = showDialog(true);
        assertFalse(dialog.isRated());
        rate(dialog, 4);
        // Four stars show favorite; two stars show favorite2 in the next test.
        assertEquals(R.drawable.favorite, iconRes(dialog));

        dialog.findViewById(R.id.btn_ok).performClick();

        // Without checkActivities, Robolectric records the market intent as started even though
        // nothing resolves it.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(MARKET), store.getData());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // A fresh dialog on the same activity reports rated, so the flag outlives the dialog that
        // set it.
        assertTrue(new RateDialog(activity, "", true).isRated());
    }

    @Test
    public void twoStarsAndOkOnlyCloseWithTheLowRatingIcon() {
        RateDialog low = showDialog(false);
        rate(low, 2);
        assertEquals(R.drawable.favorite2, iconRes(low));
        low.findViewById(R.id.btn_ok).performClick();
        // Two stars start no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(low.isShowing());
        assertFalse(activity.isFinishing());
        // The flag is kept only by a dialog that finishes its activity.
        assertFalse(low.isRated());
    }

    @Test
    public void okWithoutRatingOnlyToastsAndNotNowClosesFinishingWhenAsked() {
        RateDialog dialog = showDialog(false);
        dialog.findViewById(R.id.btn_ok).performClick();
        // OK with zero stars keeps the dialog open and only shows this toast.
        assertEquals("please rate 5 stars", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_not_now).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Same activity as before, which the not-now click above left unfinished.
        RateDialog finishing = showDialog(true);
        finishing.findViewById(R.id.btn_not_now).performClick();
        assertFalse(finishing.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(finishing.isRated());
    }

    @Test
    public void withoutAStoreAppTheWebListingOpens() {
        // With checkActivities on, starting an intent that nothing resolves throws, so the market
        // intent fails here and the dialog has to fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.solravex.inotyos11"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Only the web listing resolves, to a browser activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

        RateDialog dialog = showDialog(true);
        rate(dialog, 5);
        dialog.findViewById(R.id.btn_ok).performClick();

        // The web listing is the next started activity, so the failed market attempt left no
        // recorded start.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(activity.isFinishing());
    }
}
