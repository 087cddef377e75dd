/*
 * Wraps AudioManager to read and set music, system and ring volume, and sends media key presses to
 * a player. getInstance keeps the latest context for broadcasts but builds the AudioManager and
 * PreferenceStore only once, from the first context. dispatchMediaKey sends a key down and then a
 * key up event. It uses the active MediaController, or before Lollipop sends ordered broadcasts to
 * the player package and receiver saved in preferences.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

public class VolumeController {
    private static VolumeController instance;

    private static AudioManager audioManager;
    private static Context appContext;
    private static PreferenceStore prefs;

    /**
     * Gets the single instance of Controller.
     *
     * @return single instance of Controller
     */
    public static VolumeController getInstance(Context ctx) {
        // Replaced on every call, so broadcasts use whichever context was passed last.
        appContext = ctx;
        if (instance == null) {
            instance = new VolumeController();
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            prefs = new PreferenceStore(appContext);
        }
        return instance;
    }

    public int getMusicVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setMusicVolume(int volume) {
        // Flag 0 changes the level silently, without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public int getMusicMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setSystemVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
    }

    public int getSystemVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    public int getSystemMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    public int getRingVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    public int getRingMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    public void setRingVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
    }

    public boolean isMusicActive() {
        return audioManager.isMusicActive();
    }

    /**
     * send media key down and up events to the music player
     *
     * @param activeMediaController
     * @param keyCode
     */
    @SuppressWarnings("deprecation")
    public void dispatchMediaKey(MediaController activeMediaController, int keyCode) {
        // Both values are read on every call, but only the pre-Lollipop branch uses them.
        final String pkg = prefs.getString("music_player_selected_packagename_notification_clone");
        final String rcvr = prefs.getString("music_player_selected_receivername_notification_clone");

        long eventtime = 0;
        Intent downIntent;
        Intent upIntent;

        // On Lollipop or later with no controller neither branch runs, so the key press is
        // dropped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && activeMediaController != null) {
            // Down event starts from here
            eventtime = SystemClock.uptimeMillis();
            // Each event gets its own uptime stamp taken just before it is sent, with down time
            // equal to event time.
            activeMediaController.dispatchMediaButtonEvent(new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 0));

            // Up event starts from here
            eventtime = SystemClock.uptimeMillis();
            activeMediaController.dispatchMediaButtonEvent(new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, keyCode, 0));
        } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The receiver is addressed explicitly, so only the saved player's component gets the
            // broadcast.
            final ComponentName receiver = new ComponentName(pkg, rcvr);

            // Down event starts from here
            eventtime = SystemClock.uptimeMillis();
            downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_DOWN, keyCode, 0));
            downIntent.setComponent(receiver);
            // Ordered broadcast with no required permission; the up event is sent right after this
            // one without waiting for it to finish.
            appContext.sendOrderedBroadcast(downIntent, null);

            eventtime = SystemClock.uptimeMillis();
            upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP, keyCode, 0));
            upIntent.setComponent(receiver);
            appContext.sendOrderedBroadcast(upIntent, null);
        }
    }
}
