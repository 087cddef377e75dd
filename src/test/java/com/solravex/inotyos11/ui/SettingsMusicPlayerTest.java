/*
 * Robolectric test for ChooseMusicPlayerActivity: addPlayer installs a package and makes its
 * receiver resolve ACTION_MEDIA_BUTTON, the activity lists one row for each such player, and
 * tapping a row stores that player's package and receiver names in default preferences and moves
 * the check box. The back button then finishes the activity.
 */
package com.solravex.inotyos11.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsMusicPlayerTest {

    /**
     * Installs pkg with a label and icon, then registers receiver in pkg as a resolver for
     * ACTION_MEDIA_BUTTON; the activity's rows come from the results of this query.
     */
    private static void addPlayer(String pkg, String label, String receiver) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new ColorDrawable(0xFF336699));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = receiver;
        ri.activityInfo.applicationInfo = app;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MEDIA_BUTTON), ri);
    }

    @Test
    public void tappingAPlayerStoresItsPackageAndReceiverForTheMusicTile() {
        addPlayer("com.example.one", "Player One", "com.example.one.MediaReceiver");
        addPlayer("com.example.two", "Player Two", "com.example.two.ButtonReceiver");

        ChooseMusicPlayerActivity activity = Robolectric.buildActivity(ChooseMusicPlayerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Idling lays out the list so the row holders exist.
        shadowOf(Looper.getMainLooper()).idle();
        // Two registered players give two rows, in registration order, so row 1 is Player Two.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Player Two", ((TextView) second.itemView.findViewById(R.id.app_name)).getText().toString());

        second.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("com.example.two", prefs.getString("music_player_selected_packagename_notification_clone", ""));
        // The receiver name stored is the ResolveInfo's activityInfo.name, the class given to
        // addPlayer.
        assertEquals("com.example.two.ButtonReceiver", prefs.getString("music_player_selected_receivername_notification_clone", ""));
        // Only the tapped row is checked afterwards, and row 0 is cleared.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_box)).isChecked());
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box)).isChecked());

        activity.findViewById(R.id.back_button).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
