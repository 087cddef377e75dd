/*
 * Robolectric tests that open the Control Center panel the way the accessibility service does,
 * drive it with synthesized touch events and check what each tile changes. The checks cover system
 * settings, Wi-Fi, Bluetooth, audio streams, the interruption filter, the flash and the activities
 * started. Its static helpers and shared state are reused by the rules test. prepare() must run
 * before startService(), because the service builds its panel from the preferences, settings and
 * grants that prepare() writes. Tests that need other state change it between those two calls.
 * Time only moves when idle() advances the paused main looper.
 */
package com.solravex.inotyos11.view.control;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.service.NotyControlCenterService;
import com.solravex.inotyos11.ui.RequestPermissionActivity;
import com.solravex.inotyos11.view.control.group5.ScreenRecordActionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ControlItemStore;
import unnamed.FeedbackHelper;
import unnamed.FlashlightController;
import unnamed.PreferenceStore;
import unnamed.VolumeController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test per job of the Control Center panel, driven through the panel the accessibility
 * service inflates, opened the way the service opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi", shadows = ControlCenterJobsTest.Wallpaper.class)
public class ControlCenterJobsTest {

    /**
     * The device wallpaper. Robolectric's own WallpaperManager shadow can't load on sdk 35 (it
     * names a later SDK's class), so this one stands in for it.
     */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * One shared bitmap, 90 by 160, so a test can use assertSame to check that the panel took
         * this exact wallpaper image.
         */
        static final Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);

        /**
         * Returns a fresh shadow-backed instance for any context, bypassing the platform
         * constructor.
         */
        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        /**
         * Wraps the same bitmap on each call, using the resources of the current test's
         * Application. This means prepare() must have set app before the panel asks for the
         * wallpaper.
         */
        @Implementation
        protected Drawable getDrawable() {
            return new BitmapDrawable(app.getResources(), bitmap);
        }
    }

    /**
     * Static so the rules test can import it. It is reassigned in every prepare().
     */
    static Application app;
    /**
     * The tests write the preference keys the panel reads through this store, before start() or
     * before onResume().
     */
    static PreferenceStore prefs;
    /**
     * Both fields are set by start(), not by setUp().
     */
    NotyControlCenterService service;
    ControlCenterView panel;

    /**
     * State shared by every test of the area: the singletons are reset (a new Application comes
     * with each test), the system settings the tiles read exist, the permissions are held.
     */
    static void prepare() {
        // Robolectric gives each test a new Application, so app is read again here each time.
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceStore(app);
        ReflectionHelpers.setStaticField(VolumeController.class, "instance", null);
        ReflectionHelpers.setStaticField(FeedbackHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ControlItemStore.class, "instance", null);
        // selectedNames is a second static cache beside the instance. Clearing it lets a test
        // without a saved selection get the first-use defaults again.
        ReflectionHelpers.setStaticField(ControlItemStore.class, "selectedNames", null);
        ReflectionHelpers.setStaticField(FlashlightController.class, "instance", null);
        ReflectionHelpers.setStaticField(FlashlightController.class, "camera", null);
        // These public statics are asserted on by the slot tests, so they start from flash off and
        // recording stopped.
        FlashlightController.flashOn = false;
        ScreenRecordActionView.recordState = ScreenRecordActionView.RecordState.STOP;
        // Rotation starts on (1), so a rotate tap is expected to write 0. Brightness 128 is the
        // value the no-grant test expects to stay untouched. Manual mode gives the mode button
        // something to switch to automatic, and the 30000 ms timeout makes the 2-minute choice a
        // visible change.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // With CAMERA and SET_ALARM held, the camera and clock slots start their activities
        // directly. Tests that need a permission prompt deny one of them after this call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "com.android.alarm.permission.SET_ALARM");
        // The flash feature is reported present here. The fallback test turns it off before
        // start().
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // This operator name is what the status row is expected to show.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Carrier");
    }

    /** Creates and connects the service as the system does, and opens its panel as a pull does. */
    static NotyControlCenterService startService() {
        // create() runs only onCreate. The connection callback is then called by reflection,
        // because nothing binds the service here, and the panel field is read only after it.
        NotyControlCenterService service = Robolectric.buildService(NotyControlCenterService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        ControlCenterView panel = ReflectionHelpers.getField(service, "controlCenterView");
        // The panel is made visible and its alphas are set to full before showAll() and
        // onResume(), following the order of a pull. idle(0) then runs the work those calls
        // posted.
        panel.setVisibility(View.VISIBLE);
        panel.setAlphaBackground(1f);
        panel.showAll();
        panel.setBackgroundAlPha(1f);
        panel.onResume();
        idle(0);
        return service;
    }

    /**
     * The main looper is paused, so posted and delayed work runs only when the clock is advanced.
     * idleFor moves the clock by ms and runs everything due by then. idle(0) runs only what is
     * already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The event has equal down and event times and no meta state, and it enters through
     * dispatchTouchEvent, so the view's children and listeners see it. It is recycled right after
     * dispatch, so nothing may keep a reference to it.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * DOWN and UP land at the centre with no clock advance between them, so a long-press callback
     * posted on DOWN cannot fire first.
     */
    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /**
     * The clock moves 50 ms past the long-press timeout while the finger is down, so the
     * long-press callback posted on DOWN runs before the UP arrives.
     */
    static void longPress(View v) {
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** A drag on a slider from 90% to 10% of its height. */
    static void dragUp(View v) {
        // No time passes between the events, so this is never a long press. The single MOVE covers
        // 80% of the height, which the 204-of-255 assertions rest on.
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() * 0.9f);
        touch(v, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, v.getHeight() * 0.1f);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() * 0.1f);
    }

    /** The activities started so far, the most recent first. */
    static List<Intent> startedActivities() {
        // Each call removes one intent from the recorded starts, so the queue is drained. A second
        // call returns only activities started later.
        List<Intent> list = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            list.add(i);
        }
        return list;
    }

    static int iconOf(View v) {
        // The icon is compared by the resource id the drawable was loaded from. The cast fails if
        // the view is not an ImageView.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static View find(View root, int id) {
        return root.findViewById(id);
    }

    @Before
    public void setUp() {
        // Every test starts from the reset state. start() is left to each test, so state can be
        // changed before the panel is built.
        prepare();
    }

    private void start() {
        service = startService();
        // The field is read again after each start(), so a second start() in a test replaces the
        // panel under test.
        panel = ReflectionHelpers.getField(service, "controlCenterView");
    }

    @Test
    public void layoutStyle_isRebuiltLiveOnTheChangeBroadcast() {
        start();
        // The panel opens in the simple style, and its height is kept to compare after the
        // rebuild.
        assertEquals(View.VISIBLE, find(panel, R.id.center_setting_view).getVisibility());
        int simpleHeight = find(panel, R.id.center_panel_layout).getLayoutParams().height;

        // The style is written before the broadcast, because the rebuild is expected to take the
        // stored value. idle(0) delivers the broadcast on the main looper.
        prefs.putInt("style_control_notification_clone", 1);
        app.sendBroadcast(new Intent("broadcast_change_control_custom_notification_clone"));
        idle(0);

        assertEquals(View.VISIBLE, find(panel, R.id.center_panel_layout).getVisibility());
        assertTrue(simpleHeight != find(panel, R.id.center_panel_layout).getLayoutParams().height);
        // the rebuilt panel holds one set of views, with the saved controls in its slots
        assertEquals(1, panel.getChildCount());
        assertEquals(1, ((android.view.ViewGroup) find(panel, R.id.slot1_ani)).getChildCount());
    }

    @Test
    public void background_followsTheChosenStyle() {
        // Values 1, 2 and 3 each pick a background source: 1 gives no bitmap and the light colour
        // as background, 2 the shadow's wallpaper bitmap, and 3 a frame handed in by the service.
        // Each choice is applied by onResume().
        start();
        ImageView background = (ImageView) find(panel, R.id.background_imagveview);
        assertNotNull(background.getDrawable());

        prefs.putInt("background_selected_notification", 1);
        panel.onResume();
        assertNull(((BitmapDrawable) background.getDrawable()).getBitmap());
        assertEquals(app.getResources().getColor(R.color.colorBackgroundControlLight),
                ((ColorDrawable) background.getBackground()).getColor());

        prefs.putInt("background_selected_notification", 2);
        panel.onResume();
        assertSame(Wallpaper.bitmap, ReflectionHelpers.getField(panel, "backgroundBitmap"));

        prefs.putInt("background_selected_notification", 3);
        panel.onResume();
        // A frame of 200 by 400 is handed over the way the service would.
        panel.setRealTimeBackground(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888));
        assertNotNull(background.getDrawable());
    }

    @Test
    public void connectivityTiles_switchTheRealStateAndExpandOnLongPress() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off before start(), so the panel reads it as off and one tap must switch
        // the radio on.
        wifi.setWifiEnabled(false);
        start();
        View wifiTile = find(panel, R.id.view_setting_wifi);
        tap(wifiTile);
        // idle(300) lets the posted state refresh update the icon and the status-row indicator.
        idle(300);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_toggle_wifi_on, iconOf(wifiTile));
        assertEquals(View.VISIBLE, find(panel, R.id.control_status_wifi).getVisibility());

        tap(find(panel, R.id.view_setting_bluetooth));
        idle(300);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // A long press on the data tile opens the expanded grid, which is expected to mirror the
        // Wi-Fi and Bluetooth states just switched on.
        longPress(find(panel, R.id.view_setting_data));
        idle(300);
        assertEquals(View.VISIBLE, find(panel, R.id.center_setting_expand_view).getVisibility());
        assertEquals(R.drawable.ic_toggle_wifi_on, iconOf(find(panel, R.id.view_settingexpand_image_wifi)));
        assertEquals(R.drawable.ic_toggle_bluetooth_on, iconOf(find(panel, R.id.view_settingexpand_image_bluetooth)));

        // hotspot and NFC: apps cannot switch them on sdk 35, so their settings open
        find(panel, R.id.view_settingexpand_image_hotspot).performClick();
        find(panel, R.id.view_settingexpand_image_nfc).performClick();
        idle(1000);
        // Opening a settings page hides the panel. idle(1000) lets the hide finish, and the
        // airplane tap still reaches the tile because events are dispatched to it directly.
        assertEquals(View.GONE, panel.getVisibility());
        tap(find(panel, R.id.view_setting_airplane));
        idle(1000);
        // The list holds the most recent first: the airplane tap at 0, then NFC at 1, then hotspot
        // (tether settings) at 2.
        List<Intent> started = startedActivities();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started.get(0).getAction());
        assertEquals(Settings.ACTION_NFC_SETTINGS, started.get(1).getAction());
        assertEquals("com.android.settings.TetherSettings", started.get(2).getComponent().getClassName());
    }

    @Test
    public void music_controlsTheChosenPlayersSession() {
        // The player's package is saved before start(), so the panel can match it to the session
        // registered below.
        prefs.putString("music_player_selected_packagename_notification_clone", "com.example.player");
        final List<Integer> keys = new ArrayList<>();
        // the player's session, as its controller reaches it
        ISessionController player = new ISessionController.Default() {
            @Override
            public boolean sendMediaButton(String packageName, KeyEvent event) {
                // Only key-down events are recorded, so each button counts once if it sends both
                // down and up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) keys.add(event.getKeyCode());
                return true;
            }
        };
        // The token wraps the fake binder, so calls from this controller's transport reach player.
        MediaController controller = new MediaController(app, new MediaSession.Token(1, player));
        shadowOf(controller).setPackageName("com.example.player");
        // Adding the controller makes it an active session that the panel finds by its package
        // name.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        start();

        // Fires the metadata callbacks registered on this controller, which the panel must have
        // registered during start().
        shadowOf(controller).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer")
                .putBitmap(MediaMetadata.METADATA_KEY_ART, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
                .build());
        idle(0);
        assertEquals("Song", ((TextView) find(panel, R.id.music_view_title)).getText().toString());
        assertEquals("Singer", ((TextView) find(panel, R.id.music_view_artist)).getText().toString());
        // the player clears its metadata: the song's text goes
        shadowOf(controller).executeOnMetadataChanged(null);
        idle(0);
        assertEquals("", ((TextView) find(panel, R.id.music_view_artist)).getText().toString());

        // Rewind, play/pause and next are expected to send PREVIOUS, HEADSETHOOK and NEXT, in that
        // order. idle(1500) runs any delayed sends.
        tap(find(panel, R.id.music_view_rewind_button));
        tap(find(panel, R.id.music_view_play_pause_button));
        tap(find(panel, R.id.music_view_next_button));
        idle(1500);
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_NEXT), keys);

        // A long press on a music button opens the expanded music view, whose slider drag from 0
        // must raise the music volume.
        longPress(find(panel, R.id.music_view_next_button));
        idle(300);
        assertEquals(View.VISIBLE, find(panel, R.id.center_music_expand_view).getVisibility());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        dragUp(find(panel, R.id.music_expand_sb));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
    }

    @Test
    public void rotationSilentAndTimeout_writeTheSystemState() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Policy access is granted so setInterruptionFilter is allowed. Starting from ALL, a
        // silent tap is expected to move to ALARMS.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
        start();

        // Rotation goes from 1 to 0, which locks it, and both the icon and the status-row
        // indicator follow.
        tap(find(panel, R.id.center_screen_rotate_view));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.ic_rotate_lock_on, iconOf(find(panel, R.id.rotate_icon)));
        assertEquals(View.VISIBLE, find(panel, R.id.control_status_rotate).getVisibility());

        tap(find(panel, R.id.center_do_not_disturb_view));
        idle(500);
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALARMS, nm.getCurrentInterruptionFilter());
        assertEquals(R.drawable.ic_device_sound, iconOf(find(panel, R.id.siliciant_icon)));

        // A long press opens the timeout chooser. The 2-minute button writes 2 × 60 × 1000 =
        // 120000 ms.
        longPress(find(panel, R.id.screen_timeout_view));
        idle(300);
        assertEquals(View.VISIBLE, find(panel, R.id.layout_screen_timeout).getVisibility());
        find(panel, R.id.button_timeout_2m).performClick();
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void sliders_setBrightnessAndVolumeAndExpandOnHold() {
        start();
        // Dragging from 90% to 10% takes brightness from 128 to the top value, 255.
        dragUp(find(panel, R.id.sb_brightness));
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        // A long press opens the expanded brightness view. Its mode button flips manual to
        // automatic, and a tap on the empty touch layout closes the expansion.
        longPress(find(panel, R.id.sb_brightness));
        idle(300);
        assertEquals(View.VISIBLE, find(panel, R.id.brightness_expand).getVisibility());
        find(panel, R.id.mode_btn).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        tap(find(panel, R.id.center_touch_layout));
        idle(300);
        assertEquals(View.GONE, find(panel, R.id.brightness_expand).getVisibility());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        dragUp(find(panel, R.id.sb_volume));
        // a drag over 80% of the height from 0 gives 204 of 255
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 204 / 255, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        longPress(find(panel, R.id.sb_volume));
        idle(300);
        assertEquals(View.VISIBLE, find(panel, R.id.volume_expand).getVisibility());
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        dragUp(find(panel, R.id.third_sb));
        // The ring stream, driven through the third slider of the expanded volume view, uses the
        // same scaling as music.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING) * 204 / 255, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void slots_runTheSavedControls() {
        // The six names fill slots 1 to 6 in order. The last one is a package name, launched
        // through the launcher activity registered on the next line.
        ControlItemStore.getInstance(app).setSelectedNames(new String[]{"Flash light", "Clock", "Calculator", "Camera", "Screen Record", "com.example.app"});
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.app"),
                new android.content.pm.ResolveInfo() {{ activityInfo = new android.content.pm.ActivityInfo(); activityInfo.packageName = "com.example.app"; activityInfo.name = "com.example.app.Main"; }});
        start();

        // Child 0 of a slot is the control view built for it. idle(700) lets its delayed action
        // run.
        tap(((android.view.ViewGroup) find(panel, R.id.slot1_ani)).getChildAt(0));
        idle(700);
        assertTrue(FlashlightController.flashOn);
        // The torch is checked on the camera that FlashlightController keeps in its static field.
        Camera.Parameters parameters = ReflectionHelpers.<Camera>getStaticField(FlashlightController.class, "camera").getParameters();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());

        // Slots 2 to 6 are tapped in order: Clock, Calculator, Camera, Screen Record, then the
        // app.
        for (int slot : new int[]{R.id.slot2_ani, R.id.slot3_ani, R.id.slot4_ani, R.id.slot5_ani, R.id.slot6_ani}) {
            tap(((android.view.ViewGroup) find(panel, slot)).getChildAt(0));
            idle(700);
        }
        // Most recent first: the app at 0, the screen-record permission request at 1, the camera
        // at 2, the calculator selector at 3, and the alarm at 4.
        List<Intent> started = startedActivities();
        assertEquals(AlarmClock.ACTION_SET_ALARM, started.get(4).getAction());
        assertTrue(started.get(3).getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.get(2).getAction());
        assertArrayEquals(new String[]{RequestPermissionActivity.REQUEST_RECORD},
                started.get(1).getStringArrayExtra(RequestPermissionActivity.EXTRA_PERMISSIONS));
        assertEquals("com.example.app", started.get(0).getComponent().getPackageName());
        assertEquals(ScreenRecordActionView.RecordState.RECORD, ScreenRecordActionView.recordState);
    }

    @Test
    public void statusRowAndLongPressVibration() {
        start();
        // A sticky battery broadcast with level 42 and scale 100 is expected to show as 42 / 100 =
        // "42%".
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100);
        app.sendStickyBroadcast(battery);
        idle(0);
        assertEquals("42%", ((TextView) find(panel, R.id.control_status_battery)).getText().toString());
        assertEquals("Carrier", ((TextView) find(panel, R.id.control_status_carrier)).getText().toString());

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Nothing has vibrated before the long press, so the duration read afterwards comes from
        // that press alone.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        longPress(find(panel, R.id.view_setting_wifi));
        assertEquals(FeedbackHelper.defaultDuration, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void permissionPrompts_goThroughRequestPermissionActivity() {
        // CAMERA is denied after prepare() granted it. With no saved selection, slot 4 holds
        // Camera, the fourth default.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        start();
        tap(((android.view.ViewGroup) find(panel, R.id.slot4_ani)).getChildAt(0));
        idle(700);
        Intent request = startedActivities().get(0);
        assertEquals(RequestPermissionActivity.class.getName(), request.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.getStringArrayExtra(RequestPermissionActivity.EXTRA_PERMISSIONS));
        // Sending the user to the permission screen also hides the panel.
        assertEquals(View.GONE, panel.getVisibility());
    }
}
