/*
 * A media control tile that shows the title, artist and artwork of a selected music player and
 * sends previous, play/pause and next keys to it. The selected player's package is read from
 * preferences. On Lollipop and later, the view binds the active MediaController whose package
 * matches that choice and follows its metadata through a controller callback. Below Lollipop, it
 * listens for player broadcasts instead. Clicks either send a media key through VolumeController
 * after a delay, launch the player, or open a chooser when nothing is selected. refreshView
 * reconciles icons and text with the stored choice, and registrations made in init stay until
 * release is called.
 */
package com.solravex.inotyos11.view.control.group2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.service.NotificationListener;
import com.solravex.inotyos11.ui.ChooseMusicPlayerActivity;
import com.solravex.inotyos11.view.control.base.ConstraintLayoutBase;
import com.solravex.inotyos11.view.control.base.ImageBase;

import java.util.List;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;
import unnamed.IconUtils;
import unnamed.PreferenceStore;
import unnamed.VolumeController;

/**
 * Holds a source button, an art button, three transport buttons and two text views inflated from
 * one layout, and keeps them in step with the selected player.
 */
public class MusicView extends ConstraintLayoutBase  {

    /**
     * Kept from construction and used for preferences, system services, receiver registration and
     * starting activities.
     */
    private Context context;
    private PreferenceStore preferences;

    /**
     * Each Handler is created without a looper argument, so it posts to the thread that constructs
     * the view; all delayed clicks and launches run there.
     */
    private Handler mainHandler;
    private Handler rewindHandler;
    private Handler playPauseHandler;
    private Handler nextHandler;

    private MusicControlView sourceButton;
    private MusicControlView artButton;
    private MusicControlView rewindButton;
    private MusicControlView playPauseButton;
    private MusicControlView nextButton;

    private TextView titleText;
    private TextView artistText;

    private ClickSettingListener settingClickListener;
    private MusicViewListener musicViewListener;
    private MusicBroadcastReceiver musicReceiver;
    /**
     * Artwork taken from session metadata; null means none is known, which lets refreshView fall
     * back to the player's app icon.
     */
    private Bitmap albumArt;

    /**
     * Package of the player whose data the view currently shows. refreshView compares it with the
     * stored preference to detect that the user picked another player.
     */
    private String musicPackageName = "";
    private String receiverName;
    /**
     * artist and track start empty but can become null when a broadcast extra or metadata key is
     * missing, so readers check for null.
     */
    private String artist = "";
    private String track = "";

    /**
     * sessionManager is set only on Lollipop and later. sessionsListener stays null when
     * getActiveSessions throws, so release skips its removal.
     */
    private MediaSessionManager sessionManager;
    private MediaController mediaController;
    private MediaController.Callback controllerCallback;
    private MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;

    /**
     * All three constructors defer to init, so the view behaves the same whether built in code or
     * inflated from XML.
     */
    public MusicView(Context context) {
        super(context);
        init(context);
    }

    public MusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflation attaches the layout to this view, and it must come before the findViewById
        // lookups below or they would return null.
        LayoutInflater.from(this.context).inflate(R.layout.control_group2_music_view, this, true);

        mainHandler = new Handler();
        rewindHandler = new Handler();
        playPauseHandler = new Handler();
        nextHandler = new Handler();

        preferences = new PreferenceStore(this.context);
        // The initial package is read here. bindController rereads it, so a player chosen later is
        // still matched.
        musicPackageName = preferences.getString("music_player_selected_packagename_notification_clone");
        receiverName = preferences.getString("music_player_selected_receivername_notification_clone");

        sourceButton = findViewById(R.id.music_view_source_button);
        artButton = findViewById(R.id.music_view_art_button);
        rewindButton = findViewById(R.id.music_view_rewind_button);
        playPauseButton = findViewById(R.id.music_view_play_pause_button);
        nextButton = findViewById(R.id.music_view_next_button);

        titleText = findViewById(R.id.music_view_title);
        artistText = findViewById(R.id.music_view_artist);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            sessionManager = (MediaSessionManager) this.context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            ComponentName componentName = new ComponentName(this.context, NotificationListener.class);
            // The platform only returns sessions when this notification listener component has
            // notification access. If access is missing, the call throws and the view is set up
            // without a session.
            try {
                bindController(sessionManager.getActiveSessions(componentName));
                // The listener is added after the first bind, so sessions that appear or change
                // later rebind the controller against the current preference.
                sessionManager.addOnActiveSessionsChangedListener(sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                    @Override
                    public void onActiveSessionsChanged(List<MediaController> controllers) {
                        // An empty list drops the controller and clears musicPackageName. The next
                        // refreshView then sees the stored package differ from "" and wipes track,
                        // artist and art before redrawing.
                        if (controllers.size() <= 0) {
                            mediaController = null;
                            musicPackageName = "";
                        } else {
                            bindController(controllers);
                        }
                    }
                }, componentName);
            } catch (SecurityException e) {
            }
        }

        // The source button only acts when no player is stored, opening the chooser. With a player
        // selected, a click does nothing beyond the press animation.
        sourceButton.setOnAnimationListener(new ImageBase.TouchListener() {
            @Override
            public void onPressDown() {
                animatePressDown();
            }

            @Override
            public void onPressUp() {
                animatePressUp();
            }

            @Override
            public void onClicked() {
                // The preference is read at click time rather than cached, so a choice made in the
                // chooser takes effect without rebuilding the view.
                String packageName = preferences.getString("music_player_selected_packagename_notification_clone");
                if (packageName.equals("")){
                    openPlayerChooser();
                }
            }

            // A long press on any of the five buttons is forwarded to the same MusicViewListener,
            // if one is set.
            @Override
            public void onLongPressed() {
                if (null != musicViewListener) {
                    musicViewListener.onLongPressed();
                }
            }
        });

        rewindButton.setOnAnimationListener(new ImageBase.TouchListener() {
            @Override
            public void onPressDown() {
                animatePressDown();
            }

            @Override
            public void onPressUp() {
                animatePressUp();
            }

            @Override
            public void onClicked() {
                String packageName = preferences.getString("music_player_selected_packagename_notification_clone");
                // An empty stored package means no player was chosen, so the click opens the
                // chooser instead of sending a key.
                if (!packageName.equals("")){
                    // The previous-track key is sent 300 ms after the click, through the rewind
                    // handler.
                    rewindHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendKeyCode(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        }
                    }, 300);
                } else {
                    openPlayerChooser();
                }
            }

            @Override
            public void onLongPressed() {
                if (null != musicViewListener) {
                    musicViewListener.onLongPressed();
                }
            }
        });

        playPauseButton.setOnAnimationListener(new ImageBase.TouchListener() {
            @Override
            public void onPressDown() {
                animatePressDown();
            }

            @Override
            public void onPressUp() {
                animatePressUp();
            }

            @Override
            public void onClicked() {
                // Play/pause follows the same rule as rewind: send the key when a player is
                // stored, otherwise open the chooser.
                String packageName = preferences.getString("music_player_selected_packagename_notification_clone");
                if (!packageName.equals("")){
                    playPauseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both branches update the icon on Lollipop and later whether or not a
                            // controller is bound. Below Lollipop, the icon is left to the refresh
                            // that sendKeyCode schedules.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mediaController != null) {
                                updatePlayPauseIcon();
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                updatePlayPauseIcon();
                            }
                            // KEYCODE_HEADSETHOOK is sent instead of a dedicated play or pause
                            // key, so one key toggles the player either way.
                            sendKeyCode(KeyEvent.KEYCODE_HEADSETHOOK);
                        }
                    }, 300);
                } else {
                    openPlayerChooser();
                }
            }

            @Override
            public void onLongPressed() {
                if (null != musicViewListener) {
                    musicViewListener.onLongPressed();
                }
            }
        });

        nextButton.setOnAnimationListener(new ImageBase.TouchListener() {
            @Override
            public void onPressDown() {
                animatePressDown();
            }

            @Override
            public void onPressUp() {
                animatePressUp();
            }

            @Override
            public void onClicked() {
                String packageName = preferences.getString("music_player_selected_packagename_notification_clone");
                if (!packageName.equals("")){
                    nextHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The next-track key goes out 300 ms after the click, just as rewind
                            // does with the previous key.
                            sendKeyCode(KeyEvent.KEYCODE_MEDIA_NEXT);
                        }
                    }, 300);
                } else {
                    openPlayerChooser();
                }
            }

            @Override
            public void onLongPressed() {
                if (null != musicViewListener) {
                    musicViewListener.onLongPressed();
                }
            }
        });

        artButton.setOnAnimationListener(new ImageBase.TouchListener() {
            @Override
            public void onPressDown() {
                animatePressDown();
            }

            @Override
            public void onPressUp() {
                animatePressUp();
            }

            @Override
            public void onClicked() {
                String packageName = preferences.getString("music_player_selected_packagename_notification_clone");
                // With a player stored, the art button opens that player's app. Otherwise it opens
                // the chooser, like the other buttons.
                if (!packageName.equals("")){
                    launchPlayer(packageName);
                } else {
                    openPlayerChooser();
                }
            }

            @Override
            public void onLongPressed() {
                if (null != musicViewListener) {
                    musicViewListener.onLongPressed();
                }
            }
        });

        // Receivers are registered first, then refreshView sets the initial icon, title and art
        // from the stored choice.
        registerMusicReceivers();
        refreshView();
    }

    /**
     * Binds the first session whose package equals the stored player. For sessions from packages A
     * and B with B stored, B's controller is bound and A is ignored. If none match,
     * mediaController ends null.
     */
    private void bindController(List<MediaController> controllers) {
        musicPackageName = preferences.getString("music_player_selected_packagename_notification_clone");
        receiverName = preferences.getString("music_player_selected_receivername_notification_clone");
        // The callback on the old controller is removed before another is bound, so only one
        // controller feeds the fields at a time.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
        for (int i = 0; i < controllers.size(); i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && controllers.get(i).getPackageName().equals(musicPackageName)) {
                mediaController = controllers.get(i);
                mediaController.registerCallback(controllerCallback = new MediaController.Callback() {
                    @Override
                    public void onMetadataChanged(MediaMetadata metadata) {
                        // Track, artist and art are reset before applying new metadata, so values
                        // from the previous song do not survive when the new metadata lacks them.
                        track = "";
                        artist = "";
                        albumArt = null;
                        if (metadata != null) {
                            setInfoMusicWhenMetadataChanged(metadata);
                        } else {
                            // Null metadata leaves the reset empty strings, so both text views are
                            // cleared.
                            updateInfoText();
                        }
                        super.onMetadataChanged(metadata);
                    }

                    @Override
                    public void onSessionDestroyed() {
                        track = "";
                        artist = "";
                        albumArt = null;
                        refreshView();
                        super.onSessionDestroyed();
                    }
                });
                return;
            }
        }
        mediaController = null;
    }

    private void sendKeyCode(int keyCode){
        // mediaController may be null when no session matches the stored player; the key is still
        // handed to VolumeController together with it.
        VolumeController.getInstance(context).dispatchMediaKey(mediaController, keyCode);
        // The view is refreshed one second after the key is sent, so the play/pause icon is read
        // again once the player has had time to react.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        }, 1000);
    }

    /**
     * After 300 ms, the settings listener is notified first, then the player app is launched
     * through ActionLauncher.
     */
    private void launchPlayer(final String packageName){
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (settingClickListener != null) {
                    settingClickListener.onClickSetting();
                }
                ActionLauncher.launchApp(context, packageName);
            }
        }, 300);
    }

    /**
     * Opens the player chooser after 300 ms, notifying the settings listener first in the same way
     * as launchPlayer.
     */
    private void openPlayerChooser(){
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (settingClickListener != null) {
                    settingClickListener.onClickSetting();
                }
                try {
                    Intent intent = new Intent(context, ChooseMusicPlayerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                    // view's context, which is not required to be an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // A failed start is printed and swallowed, so a click never crashes the view.
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    private void updatePlayPauseIcon(){
        // The icon is chosen before the toggle key is sent. When music is currently active it
        // shows play, and when idle it shows pause, matching the state the toggle moves to.
        if (VolumeController.getInstance(context).isMusicActive()) {
            playPauseButton.setImageResource(R.drawable.ic_play);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_pause);
        }
    }

    private void updateInfoText(){
        // A null artist, such as a broadcast without that extra, clears the artist text.
        if (artist != null) {
            artistText.setText(artist);
        } else {
            artistText.setText("");
        }
        // A null track leaves the title unchanged, so the app label set by refreshView stays.
        if (track != null){
            titleText.setText(track);
        }
    }

    private void registerMusicReceivers() {
        // Broadcast listening is used only below Lollipop; newer versions get metadata from the
        // media session instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter mediaFilter = new IntentFilter();

            mediaFilter.addAction("com.android.music.metachanged");
            mediaFilter.addAction("com.android.music.playstatechanged");
            mediaFilter.addAction("com.android.music.playbackcomplete");
            mediaFilter.addAction("com.android.music.queuechanged");

            // HTC
            mediaFilter.addAction("com.htc.music.playstatechanged");
            mediaFilter.addAction("com.htc.music.playbackcomplete");
            mediaFilter.addAction("com.htc.music.metachanged");

            // MIUI
            mediaFilter.addAction("com.miui.player.playstatechanged");
            mediaFilter.addAction("com.miui.player.playbackcomplete");
            mediaFilter.addAction("com.miui.player.metachanged");

            // Others
            mediaFilter.addAction("com.rdio.android.metachanged");
            mediaFilter.addAction("com.rdio.android.playstatechanged");
            mediaFilter.addAction("com.rhapsody.playstatechanged");
            mediaFilter.addAction("com.rhapsody.metachanged");
            mediaFilter.addAction("com.tbig.playerpro.metachanged");
            mediaFilter.addAction("com.tbig.playerpro.playstatechanged");
            mediaFilter.addAction("com.tbig.playerprotrial.metachanged");
            mediaFilter.addAction("com.tbig.playerprotrial.playstatechanged");
            mediaFilter.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
            mediaFilter.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
            mediaFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            mediaFilter.addAction("com.sec.android.app.music.playstatechanged");
            mediaFilter.addAction("com.sec.android.app.music.playbackcomplete");
            mediaFilter.addAction("com.sec.android.app.music.metachanged");
            mediaFilter.addAction("com.samsung.music.metachanged");
            mediaFilter.addAction("com.samsung.music.playbackcomplete");
            mediaFilter.addAction("com.samsung.music.playstatechanged");
            mediaFilter.addAction("com.samsung.sec.metachanged");
            mediaFilter.addAction("com.samsung.sec.playbackcomplete");
            mediaFilter.addAction("com.samsung.sec.playstatechanged");
            mediaFilter.addAction("com.samsung.sec.android.metachanged");
            mediaFilter.addAction("com.samsung.sec.android.playbackcomplete");
            mediaFilter.addAction("com.samsung.sec.android.playstatechanged");
            mediaFilter.addAction("com.samsung.MusicPlayer.metachanged");
            mediaFilter.addAction("com.samsung.MusicPlayer.playstatechanged");
            mediaFilter.addAction("com.samsung.MusicPlayer.playbackcomplete");
            mediaFilter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
            mediaFilter.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
            mediaFilter.addAction("com.jrtstudio.music.metachanged");
            mediaFilter.addAction("com.jrtstudio.music.playstatechanged");
            mediaFilter.addAction("com.doubleTwist.androidPlayer.metachanged");
            mediaFilter.addAction("com.doubleTwist.androidPlayer.playstatechanged");

            // Pandora
            mediaFilter.addAction("com.pandora.android.metachanged");
            mediaFilter.addAction("com.pandora.android.playstatechanged");

            // Winamp
            mediaFilter.addAction("com.nullsoft.winamp.playstatechanged");
            mediaFilter.addAction("com.nullsoft.winamp.metachanged");

            // e8tracks
            mediaFilter.addAction("com.e8tracks.playstatechanged");
            mediaFilter.addAction("com.e8tracks.metachanged");

            // jetAudio
            mediaFilter.addAction("com.jetappfactory.jetaudio.playstatechanged");
            mediaFilter.addAction("com.jetappfactory.jetaudio.metachanged");
            mediaFilter.addAction("com.jetappfactory.jetaudioplus.playstatechanged");
            mediaFilter.addAction("com.jetappfactory.jetaudioplus.metachanged");

            // soundcloud
            mediaFilter.addAction("com.soundcloud.android.playstatechanged");
            mediaFilter.addAction("com.soundcloud.android.metachanged");

            // Apple Music
            mediaFilter.addAction("com.apple.android.music.playstatechanged");
            mediaFilter.addAction("com.apple.android.music.metachanged");

            // Spotify
            mediaFilter.addAction("com.spotify.music.playbackstatechanged");
            mediaFilter.addAction("com.spotify.music.metachanged");

            // last.fm
            mediaFilter.addAction("fm.last.android.metachanged");

            mediaFilter.addAction("com.amazon.mp3.metachanged");

            mediaFilter.addAction("com.andrew.apollo.metachanged");

            // Realplayer
            mediaFilter.addAction("com.real.IMP.playstatechanged");
            mediaFilter.addAction("com.real.IMP.playbackcomplete");
            mediaFilter.addAction("com.real.IMP.metachanged");

            // Sony Ericsson
            mediaFilter.addAction("com.sonyericsson.music.metachanged");
            mediaFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
            mediaFilter.addAction("com.sonyericsson.music.TRACK_COMPLETED");
            mediaFilter.addAction("com.sonyericsson.music.playbackcomplete");
            mediaFilter.addAction("com.sonyericsson.music.playstatechanged");
            mediaFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
            mediaFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");

            // Amazon Cloud Player
            mediaFilter.addAction("com.amazon.mp3.playstatechanged");

            mediaFilter.addAction("com.maxmpz.audioplayer.playstatechanged");

            mediaFilter.addAction("fm.last.android.metachanged");
            mediaFilter.addAction("fm.last.android.playbackpaused");
            mediaFilter.addAction("fm.last.android.playbackcomplete");

            // Scrobbler intents
            mediaFilter.addAction("com.adam.aslfms.notify.playstatechanged");
            mediaFilter.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");

            // The receiver is registered on the view's context and kept in musicReceiver so
            // release can unregister it. On Lollipop and later, musicReceiver stays null.
            musicReceiver = new MusicBroadcastReceiver();
            context.registerReceiver(musicReceiver, mediaFilter);
        }
    }

    class MusicBroadcastReceiver extends BroadcastReceiver {

        private MusicBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            artist = intent.getStringExtra("artist");
            track = intent.getStringExtra("track");
            updateInfoText();
        }

    }

    /**
     * On Lollipop and later, title and artist come from the metadata. Artwork is read only on
     * Android O and later.
     */
    private void setInfoMusicWhenMetadataChanged(MediaMetadata metadata) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            track = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // METADATA_KEY_ART is tried first and METADATA_KEY_ALBUM_ART second. If both are
                // missing, albumArt stays null and the art button keeps its previous drawable.
                final Bitmap artworkBitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                if (artworkBitmap != null) {
                    albumArt = artworkBitmap;
                    artButton.setImageDrawable(IconUtils.createRoundedDrawable(context, albumArt));
                } else {
                    final Bitmap albumArtBitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                    if (albumArtBitmap != null) {
                        albumArt = albumArtBitmap;
                        artButton.setImageDrawable(IconUtils.createRoundedDrawable(context, albumArt));
                    }
                }
            }
            updateInfoText();
        }
    }

    /**
     * Recomputes the play/pause icon from VolumeController, detects a changed player choice, then
     * fills the title and art from the player's app when the session gives none.
     */
    public void refreshView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the pause icon needs both active music and a bound
            // controller. If music is active but no controller is bound, the icon is left as it
            // was.
            if (VolumeController.getInstance(context).isMusicActive() && mediaController != null) {
                playPauseButton.setImageResource(R.drawable.ic_pause);
            } else if (!VolumeController.getInstance(context).isMusicActive()) {
                playPauseButton.setImageResource(R.drawable.ic_play);
            }
        } else {
            if (VolumeController.getInstance(context).isMusicActive()) {
                playPauseButton.setImageResource(R.drawable.ic_pause);
            } else if (!VolumeController.getInstance(context).isMusicActive()) {
                playPauseButton.setImageResource(R.drawable.ic_play);
            }
        }

        String currentPackageName = preferences.getString("music_player_selected_packagename_notification_clone");
        // A different stored package means the user picked another player, so the cached info
        // belongs to the old one and is dropped.
        if (!currentPackageName.equals(musicPackageName)) {
            track = "";
            artist = "";
            albumArt = null;
            musicPackageName = currentPackageName;
        }

        if (!currentPackageName.equals("")) {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(currentPackageName, 0);
                // The app label stands in as the title only while no track is known. A known track
                // is shown through updateInfoText instead.
                if (track == null || track.equals("")){
                    String label = info != null ? packageManager.getApplicationLabel(info).toString() : "(unknown)";
                    titleText.setText(label);
                }
                // The app icon is shown only when metadata supplied no artwork, so real album art
                // is never replaced by it.
                if (albumArt == null) {
                    Drawable icon = IconUtils.getAppIcon(context, currentPackageName);
                    if (icon != null) {
                        artButton.setImageDrawable(icon);
                    }
                }
            } catch (final PackageManager.NameNotFoundException e) {
            }
            artistText.setText(artist);
        } else {
            // With no player stored, the artwork is cleared and a fixed placeholder title is
            // shown.
            artButton.setImageDrawable(null);
            titleText.setText("Music Control");
        }
    }

    /**
     * Call this when the view is discarded. The media session listener and controller callback
     * are removed here too.
     */
    public void release() {
        // The receiver exists only below Lollipop, where registerMusicReceivers created it.
        if (musicReceiver != null) {
            context.unregisterReceiver(musicReceiver);
        }
        if (sessionsListener != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
        }
        // A bound controller always has the callback registered by bindController, so the two are
        // removed together.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
    }

    /**
     * Only one settings listener is kept; a later call replaces the earlier one. It is told just
     * before the player or the chooser is opened.
     */
    public void setOnClickSettingListener(ClickSettingListener settingClickListener) {
        this.settingClickListener = settingClickListener;
    }

    /**
     * Only one listener is kept, and it receives long presses from every button.
     */
    public void setOnMusicViewListener(MusicViewListener musicViewListener) {
        this.musicViewListener = musicViewListener;
    }

    /**
     * A single callback, shared by all buttons, for long presses on the tile.
     */
    public interface MusicViewListener {
        void onLongPressed();
    }
}
