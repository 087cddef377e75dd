/*
 * Robolectric tests of the rules beneath the Control Center tiles. They cover default slot
 * selection, background choice and alpha limits, scaling of stream and brightness values to 0–255,
 * long press against click, cancelled gestures, square image measuring, and fallbacks when grants,
 * flash, a player or vibration are missing. They reuse the static helpers and shared state of
 * ControlCenterJobsTest, so each test runs its prepare() first and then its startService(). The
 * NoListenerAccess shadow is applied only to the test that names it.
 */
package com.solravex.inotyos11.view.control;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.service.NotyControlCenterService;
import com.solravex.inotyos11.ui.ChooseMusicPlayerActivity;
import com.solravex.inotyos11.ui.RequestPermissionActivity;
import com.solravex.inotyos11.view.SquareImageView;
import com.solravex.inotyos11.view.control.group5.FlashLightView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.app;
import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.find;
import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.iconOf;
import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.idle;
import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.longPress;
import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.prefs;
import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.startedActivities;
import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.tap;
import static com.solravex.inotyos11.view.control.ControlCenterJobsTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the Control Center tiles rest on: slots from the saved selection, background choice,
 * slider scaling, long press against click, and the branches without a grant or a player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ControlCenterRulesTest {

    /**
     * Set by start(). A second start() in a test replaces it with the new service's panel.
     */
    private ControlCenterView panel;

    /** The platform without notification access for the app's listener: session queries throw. */
    @Implements(MediaSessionManager.class)
    public static class NoListenerAccess extends ShadowMediaSessionManager {
        @Implementation
        protected List<MediaController> getActiveSessions(ComponentName listener) {
            throw new SecurityException("Missing permission to control media.");
        }
    }

    @Before
    public void setUp() {
        // Sets app and prefs in ControlCenterJobsTest, which every imported helper here depends
        // on.
        ControlCenterJobsTest.prepare();
    }

    private void start() {
        NotyControlCenterService service = ControlCenterJobsTest.startService();
        panel = ReflectionHelpers.getField(service, "controlCenterView");
    }

    /**
     * Index 0 to 7 maps to slot 1 to slot 8. An index of 8 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private ViewGroup slot(int index) {
        int[] ids = {R.id.slot1_ani, R.id.slot2_ani, R.id.slot3_ani, R.id.slot4_ani,
                R.id.slot5_ani, R.id.slot6_ani, R.id.slot7_ani, R.id.slot8_ani};
        return (ViewGroup) find(panel, ids[index]);
    }

    @Test
    public void slots_firstUseSavesAndBuildsTheFourDefaults() {
        // first use: the four defaults are saved and built
        start();
        // The saved form is each name followed by a comma, the last one included.
        assertEquals("Flash light,Clock,Calculator,Camera,", prefs.getString("control_customize_save_notification_clone"));
        assertTrue(slot(0).getChildAt(0) instanceof FlashLightView);
        // A filled slot gets a transparent background. The fifth slot, index 4, stays invisible
        // because only four defaults exist.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) slot(0).getBackground()).getColor());
        assertEquals(View.INVISIBLE, slot(4).getVisibility());
    }

    @Test
    public void background_choiceAndAlpha() {
        start();
        ImageView background = (ImageView) find(panel, R.id.background_imagveview);

        // 3 keeps the last image until the service hands a frame; back to 0 applies it again
        prefs.putInt("background_selected_notification", 3);
        panel.onResume();
        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());
        prefs.putInt("background_selected_notification", 1);
        panel.onResume();
        prefs.putInt("background_selected_notification", 0);
        panel.onResume();
        assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());

        // An alpha of 0.2 hides the background view, while 1.4 shows it with its alpha held at 1.
        panel.setAlphaBackground(0.2f);
        assertEquals(View.GONE, background.getVisibility());
        panel.setAlphaBackground(1.4f);
        assertEquals(View.VISIBLE, background.getVisibility());
        assertEquals(1f, background.getAlpha(), 0f);
    }

    @Test
    public void sliders_scaleStreamStepsTo255() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        start();
        // Integer math in this order: with a maximum of 15, for example, 15 / 2 = 7, and 7 × 255 /
        // 15 = 119. Brightness shows 200 as is, since the setting already uses 0–255.
        assertEquals(max / 2 * 255 / max, progressOf(R.id.sb_volume));
        assertEquals(R.drawable.ic_volume_2, iconOf(find(panel, R.id.icon_volume)));
        assertEquals(200, progressOf(R.id.sb_brightness));
        assertEquals(R.drawable.ic_bright_mode, iconOf(find(panel, R.id.icon_brightness)));

        // silence shows the mute icon once the panel rereads the volume
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Long press and then a tap on empty space close the expansion, after which the panel is
        // expected to reread the stream as 0.
        longPress(find(panel, R.id.sb_volume));
        idle(300);
        tap(find(panel, R.id.center_touch_layout));
        assertEquals(0, progressOf(R.id.sb_volume));
        assertEquals(R.drawable.ic_volume_mute, iconOf(find(panel, R.id.icon_volume)));

        // in automatic mode the expanded brightness slider takes no drag
        longPress(find(panel, R.id.sb_brightness));
        // After switching to automatic mode, a drag on the expanded slider must leave the stored
        // 200 in place.
        find(panel, R.id.mode_btn).performClick();
        View expanded = find(panel, R.id.sb);
        touch(expanded, MotionEvent.ACTION_DOWN, 10, expanded.getHeight() * 0.9f);
        touch(expanded, MotionEvent.ACTION_MOVE, 10, 0);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    private int progressOf(int id) {
        // getProgress is called by reflection, so any slider view with that method works here. The
        // Integer result is unboxed.
        return ReflectionHelpers.<Integer>callInstanceMethod(find(panel, id), "getProgress");
    }

    @Test
    public void longPressIsNotAClick_andEmptySpaceClosesOneLayerAtATime() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        start();
        // idle(1000) gives any late click time to fire. Wi-Fi staying off shows the long press
        // consumed the gesture.
        longPress(find(panel, R.id.view_setting_wifi));
        idle(1000);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(View.VISIBLE, find(panel, R.id.center_setting_expand_view).getVisibility());

        // the first tap on empty space closes the expanded grid only, the next one the panel
        tap(find(panel, R.id.center_touch_layout));
        idle(1000);
        assertEquals(View.GONE, find(panel, R.id.center_setting_expand_view).getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        tap(find(panel, R.id.center_touch_layout));
        idle(1000);
        assertEquals(View.GONE, panel.getVisibility());

        // a release outside the tile is no click
        start();
        View tile = find(panel, R.id.view_setting_wifi);
        touch(tile, MotionEvent.ACTION_DOWN, tile.getWidth() / 2f, tile.getHeight() / 2f);
        // The release lands at twice the tile's width, outside its bounds.
        touch(tile, MotionEvent.ACTION_UP, tile.getWidth() * 2f, tile.getHeight() / 2f);
        idle(1000);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void cancelledGesture_firesNothingAndLeavesTheTilesAtRest() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        start();
        View wifiTile = find(panel, R.id.view_setting_wifi);
        // a parent takes each gesture after its DOWN; the grid's own corner goes last
        View[] views = {wifiTile, find(panel, R.id.screen_timeout_view), find(panel, R.id.center_screen_rotate_view), find(panel, R.id.center_setting_view)};
        for (View v : views) {
            // DOWN at (1, 1) followed by CANCEL must fire no action and leave each view's press
            // scale back at 1.
            touch(v, MotionEvent.ACTION_DOWN, 1, 1);
            touch(v, MotionEvent.ACTION_CANCEL, 1, 1);
        }
        idle(1000);
        assertEquals(View.GONE, find(panel, R.id.center_setting_expand_view).getVisibility());
        assertEquals(View.GONE, find(panel, R.id.layout_screen_timeout).getVisibility());
        for (View v : views) {
            assertEquals(1f, v.getScaleX(), 0f);
        }

        // a long press that a parent then takes leaves the next tap a click
        touch(wifiTile, MotionEvent.ACTION_DOWN, 1, 1);
        // The long press fires during the wait. The cancel must then clear its state, so the
        // following tap toggles Wi-Fi on.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(wifiTile, MotionEvent.ACTION_CANCEL, 1, 1);
        tap(wifiTile);
        idle(300);
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void squareImageViews_takeTheHeightTheyGetAsWidth() {
        // The drawable's own size is 40 by 40.
        GradientDrawable image = new GradientDrawable();
        image.setSize(40, 40);
        // Both SquareImageView classes, from two packages, are held to the same measuring rules.
        for (ImageView square : new ImageView[]{new SquareImageView(app), new com.solravex.inotyos11.view.control.base.SquareImageView(app)}) {
            square.setImageDrawable(image);
            square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            // the size alone, without the spec's mode bits as measured state
            assertEquals(120, square.getMeasuredWidthAndState());
            assertEquals(120, square.getMeasuredHeightAndState());
            // an open height (a scrolling parent) keeps the image's own size
            square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            assertEquals(40, square.getMeasuredWidth());
            assertEquals(40, square.getMeasuredHeight());
        }
    }

    @Test
    @Config(shadows = NoListenerAccess.class)
    public void withoutGrants_tilesAskThroughRequestPermissionActivity() {
        // With the WRITE_SETTINGS app-op set to errored, the app cannot write system settings.
        // SET_ALARM is denied as well.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(app).denyPermissions("com.android.alarm.permission.SET_ALARM");
        // no notification access either (NoListenerAccess): the panel still builds
        start();

        // The brightness drag must write nothing, so the stored value stays 128 from prepare(),
        // and rotation stays 1.
        View brightness = find(panel, R.id.sb_brightness);
        touch(brightness, MotionEvent.ACTION_DOWN, 10, brightness.getHeight() * 0.9f);
        touch(brightness, MotionEvent.ACTION_MOVE, 10, 0);
        touch(brightness, MotionEvent.ACTION_UP, 10, 0);
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        tap(find(panel, R.id.center_screen_rotate_view));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        longPress(find(panel, R.id.screen_timeout_view));
        // Slot index 1 holds Clock among the defaults, so its tap needs SET_ALARM.
        tap(slot(1).getChildAt(0));
        idle(700);

        // Most recent first: the clock's SET_ALARM, then WRITE_SETTINGS for the timeout, the
        // rotation and the brightness. The timeout chooser never opens, and the panel hides.
        List<Intent> started = startedActivities();
        assertEquals(4, started.size());
        String[] asked = {"com.android.alarm.permission.SET_ALARM", Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS};
        for (int i = 0; i < 4; i++) {
            assertEquals(RequestPermissionActivity.class.getName(), started.get(i).getComponent().getClassName());
            assertArrayEquals(new String[]{asked[i]}, started.get(i).getStringArrayExtra(RequestPermissionActivity.EXTRA_PERMISSIONS));
        }
        assertEquals(View.GONE, find(panel, R.id.layout_screen_timeout).getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void withoutFlashOrPlayerOrVibration_theTilesFallBack() {
        // The flash feature is reported absent and vibration is turned off in preferences, both
        // before start().
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        prefs.putBoolean("vibrator", false);
        start();
        tap(slot(0).getChildAt(0));
        idle(700);
        // Slot 0 holds the flashlight default, which falls back to this toast.
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());

        tap(find(panel, R.id.music_view_play_pause_button));
        idle(700);
        // With no player saved and no session registered, play/pause opens the player chooser
        // instead.
        assertEquals(ChooseMusicPlayerActivity.class.getName(), startedActivities().get(0).getComponent().getClassName());

        longPress(find(panel, R.id.music_view_next_button));
        idle(300);
        // Without a player the music view does not expand, and the Wi-Fi long press records no
        // vibration.
        assertEquals(View.GONE, find(panel, R.id.center_music_expand_view).getVisibility());
        longPress(find(panel, R.id.view_setting_wifi));
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
