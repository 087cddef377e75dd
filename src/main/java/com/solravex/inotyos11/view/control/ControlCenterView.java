/*
 * Builds a pull-down control panel inside a ConstraintLayout. Construction inflates one of two
 * layouts, chosen by a stored style index, then binds the child tiles and wires their callbacks.
 * It also registers a broadcast receiver that re-inflates and rebinds on demand, applies a stored
 * background choice, and fills eight slot containers with the selected controls. The five expanded
 * panels (music, setting, volume, brightness, screen timeout) each pair a boolean flag with a
 * show/hide animation and a fade of the shared dim layer. A tap on the touch layer closes the open
 * panel, or collapses everything through collapseAll, which notifies the host listener. The host
 * drives showAll, onResume and onPause.
 */
package com.solravex.inotyos11.view.control;

import android.Manifest;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.RelativeLayoutAnimation;
import com.solravex.inotyos11.view.control.group1.SettingExpandView;
import com.solravex.inotyos11.view.control.group1.SettingView;
import com.solravex.inotyos11.view.control.group2.MusicExpandView;
import com.solravex.inotyos11.view.control.group2.MusicView;
import com.solravex.inotyos11.view.control.group3.RotateView;
import com.solravex.inotyos11.view.control.group3.ScreenTimeoutView;
import com.solravex.inotyos11.view.control.group3.SilientView;
import com.solravex.inotyos11.view.control.group4.BrightnessExpandView;
import com.solravex.inotyos11.view.control.group4.SettingBrightnessView;
import com.solravex.inotyos11.view.control.group4.SettingVolumeView;
import com.solravex.inotyos11.view.control.group4.VolumeExpandView;
import com.solravex.inotyos11.view.control.group5.CalculatorActionView;
import com.solravex.inotyos11.view.control.group5.CameraAcitonView;
import com.solravex.inotyos11.view.control.group5.CustomControlImageView;
import com.solravex.inotyos11.view.control.group5.FlashLightView;
import com.solravex.inotyos11.view.control.group5.ScreenRecordActionView;
import com.solravex.inotyos11.view.control.group5.TimeActionView;
import com.solravex.inotyos11.view.control.status.StatusControlView;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;
import unnamed.ControlItemStore;
import unnamed.FeedbackHelper;
import unnamed.LongPressSeekbarListener;
import unnamed.IconUtils;
import unnamed.PreferenceStore;

/**
 * Every constructor funnels into initialize, so the view is fully built and bound by the time any
 * constructor returns.
 */
public class ControlCenterView extends ConstraintLayout {

    private Handler handler;

    private StatusControlView statusView;
    private SettingView settingView;
    private RotateView rotateView;
    private SilientView silentView;
    private MusicView musicView;
    /**
     * Kept so bindViews can push the status row down by twice the status bar height.
     */
    private ConstraintLayout.LayoutParams statusLayoutParams;

    /**
     * Starts INVISIBLE in bindViews and is faded by showDim and hideDim; every show method for an
     * expanded panel hides it, and every hide method brings it back.
     */
    private ConstraintLayout dimLayer;
    /**
     * Full-area layer whose touches go to touchListener, which is how a tap outside an expanded
     * panel closes it.
     */
    private RelativeLayout touchLayout;

    private SettingExpandView settingExpandView;
    private MusicExpandView musicExpandView;

    /**
     * The eight containers that buildControls fills in order, one control per selected name;
     * unused ones stay INVISIBLE.
     */
    private RelativeLayoutAnimation slot1Animation, slot2Animation, slot3Animation, slot4Animation
            , slot5Animation, slot6Animation, slot7Animation, slot8Animation;

    private SettingBrightnessView brightnessSetting;
    private SettingVolumeView volumeSetting;
    private BrightnessExpandView brightnessExpandView;
    private VolumeExpandView volumeExpand;

    private ScreenTimeoutView screenTimeoutView;
    private ConstraintLayout screenTimeoutLayout;

    private Context context;
    private FlashLightView flashLightView;
    /**
     * Each flag is set true by its show method and false by its hide method; touchListener reads
     * them to choose what a tap closes.
     */
    private boolean settingExpanded, musicExpanded, brightnessShown, volumeExpanded, screenTimeoutExpanded;

    /**
     * Registered in bindViews and unregistered in onPause; bindViews also unregisters any earlier
     * instance before registering a new one.
     */
    private ControlCenterReceiver changeReceiver;
    private PreferenceStore preferences;
    private ConstraintLayout panelLayout;
    private ImageView backgroundImage;
    /**
     * Read again at click time by the app-launch listeners built in buildControls, through the
     * captured slot index.
     */
    private String[] controlNames;
    private RelativeLayoutAnimation[] slotAnimations;

    private ControlCenterListener controlCenterListener;

    /**
     * Indexed by the stored style value, so only 0 or 1 are valid; any other stored value throws
     * ArrayIndexOutOfBoundsException during inflation.
     */
    private int[] styleLayouts = {R.layout.control_simple, R.layout.control_dynamic_fullscreen};
    /**
     * -1 means no background applied yet, which makes the first updateBackground call apply style
     * 0 or 1 even though neither value matches.
     */
    private int backgroundStyle = -1;
    /**
     * Shared length in milliseconds for every show, hide and dim animation, and also the delay
     * before collapsing after a setting is opened from the expanded setting view.
     */
    final private long animationDuration = 300L;
    /**
     * Last bitmap handed to setBackgroundWhenChange; it is compared by reference so the same
     * object is not blurred twice.
     */
    private Bitmap backgroundBitmap = null;

    /**
     * Host callback fired at the start of collapseAll, before any tile animates out.
     */
    public interface ControlCenterListener {
        void onClose();
    }

    public ControlCenterView(Context context) {
        super(context);
        initialize(context);
    }

    public ControlCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ControlCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * The context is stored before inflation because bindViews and every listener it installs use
     * this field.
     */
    private void initialize(Context context) {
        this.context = context;
        this.handler = new Handler();
        preferences = new PreferenceStore(context);
        // A missing preference falls back to 0, the first layout in styleLayouts.
        int selectedStyle = preferences.getInt("style_control_notification_clone", 0);
        // Inflation attaches the layout to this view, so the findViewById calls in bindViews
        // resolve against it.
        LayoutInflater.from(context).inflate(styleLayouts[selectedStyle], this, true);
        bindViews();
    }

    /**
     * Runs once from initialize and again from ControlCenterReceiver after re-inflation, so every
     * view field is reassigned to the new children each time. Listeners are installed before the
     * slots are built, and the background is applied before the controls.
     */
    private void bindViews() {
        touchLayout = (RelativeLayout) findViewById(R.id.center_touch_layout);
        panelLayout = (ConstraintLayout) findViewById(R.id.center_panel_layout);
        backgroundImage = (ImageView) findViewById(R.id.background_imagveview);

        statusView = (StatusControlView) findViewById(R.id.center_status_view);
        statusLayoutParams = (LayoutParams) statusView.getLayoutParams();
        // Changing the margin on the existing params object has no visible effect until
        // requestLayout runs on the next line.
        statusLayoutParams.topMargin = IconUtils.getStatusBarHeight(context) * 2;
        statusView.requestLayout();

        settingView = (SettingView) findViewById(R.id.center_setting_view);
        rotateView = (RotateView) findViewById(R.id.center_screen_rotate_view);
        silentView = (SilientView) findViewById(R.id.center_do_not_disturb_view);
        settingExpandView = (SettingExpandView) findViewById(R.id.center_setting_expand_view);
        musicView = (MusicView) findViewById(R.id.center_music_view);
        musicExpandView = (MusicExpandView) findViewById(R.id.center_music_expand_view);

        dimLayer = (ConstraintLayout) findViewById(R.id.layout_dim_background);
        // Hidden at first; showAll makes it visible without a fade.
        dimLayer.setVisibility(View.INVISIBLE);

        screenTimeoutLayout = (ConstraintLayout) findViewById(R.id.layout_screen_timeout);
        screenTimeoutView = (ScreenTimeoutView) findViewById(R.id.screen_timeout_view);

        brightnessExpandView = (BrightnessExpandView) findViewById(R.id.brightness_expand);
        brightnessSetting = (SettingBrightnessView) findViewById(R.id.setting_brightness);

        volumeSetting = (SettingVolumeView) findViewById(R.id.setting_volume);
        volumeExpand = (VolumeExpandView) findViewById(R.id.volume_expand);

        screenTimeoutView.setOnScreenTimeoutListener(new ScreenTimeoutView.OnScreenTimeoutListener() {
            @Override
            public void onLongPress() {
                // without write-settings permission, collapse and ask for it; otherwise show the timeout panel
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                    // Collapsing the panel before the permission request gets the panel out of the
                    // way of whatever the request opens.
                    if (clickListener != null) {
                        clickListener.onClickSetting();
                    }
                    ActionLauncher.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS});
                } else {
                    // The haptic pulse comes first so feedback arrives even while the panel
                    // animation is still starting.
                    FeedbackHelper.getInstance(context).vibrate(FeedbackHelper.defaultDuration);
                    showScreenTimeout();
                }
            }

            @Override
            public void onShortClick() {

            }
        });

        // A long press on the brightness bar opens the large brightness panel;
        // hideBrightnessExpand later syncs the small bar back.
        brightnessSetting.setOnLongClickSeekbarListener(new LongPressSeekbarListener() {
            @Override
            public void onLongClickSeekbar() {
                FeedbackHelper.getInstance(context).vibrate(FeedbackHelper.defaultDuration);
                showBrightnessExpand();
            }
        });

        // clickListener is already assigned here, because Java runs field initializers after
        // super() returns and before initialize is called from the constructor body.
        brightnessSetting.setOnClickSettingListener(clickListener);


        volumeSetting.setOnLongClickSeekbarListener(new LongPressSeekbarListener() {
            @Override
            public void onLongClickSeekbar() {
                FeedbackHelper.getInstance(context).vibrate(FeedbackHelper.defaultDuration);
                showVolumeExpand();
            }
        });

        // The compact setting tile drives the status row (bluetooth and wifi icons), opens its
        // expanded view on long press, and collapses the whole panel when it opens a system
        // setting.
        settingView.setOnSettingListener(new SettingView.SettingListener() {
            @Override
            public void onTileLongPressed() {
                FeedbackHelper.getInstance(context).vibrate(FeedbackHelper.defaultDuration);
                showSettingExpand();
            }

            @Override
            public void onBluetoothChanged(boolean on) {
                statusView.updateBluetoothIcon(on);
            }

            @Override
            public void onSettingOpened() {
                collapseAll();
            }

            @Override
            public void onWifiToggled() {
                statusView.refreshIcons();
            }
        });


        rotateView.setOnClickSettingListener(clickListener);
        // Rotation changes are mirrored into the status row's rotate icon.
        rotateView.setOnRotateChangeListener(new RotateView.OnRotateChangeListener() {
            @Override
            public void onRotateChange() {
                statusView.refreshRotateIcon();
            }
        });


        musicView.setOnClickSettingListener(clickListener);
        musicView.setOnMusicViewListener(new MusicView.MusicViewListener() {
            @Override
            public void onLongPressed() {
                // The expanded music view only opens once a player package name has been stored;
                // while the stored name is empty, a long press does nothing.
                if (!preferences.getString("music_player_selected_packagename_notification_clone").equals("")) {
                    FeedbackHelper.getInstance(context).vibrate(FeedbackHelper.defaultDuration);
                    showMusicExpand();
                }
            }
        });

        settingExpandView.setOnSettingExpandListener(new SettingExpandView.SettingExpandListener() {
            @Override
            public void onSettingOpened() {
                // The expanded view is hidden first, and the collapse is posted after
                // animationDuration so the shrink animation can finish before everything slides
                // out.
                hideSettingExpand();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        collapseAll();
                    }
                }, animationDuration);
            }
        });

        touchLayout.setOnTouchListener(touchListener);

        slot1Animation = (RelativeLayoutAnimation) findViewById(R.id.slot1_ani);
        slot2Animation = (RelativeLayoutAnimation) findViewById(R.id.slot2_ani);
        slot3Animation = (RelativeLayoutAnimation) findViewById(R.id.slot3_ani);
        slot4Animation = (RelativeLayoutAnimation) findViewById(R.id.slot4_ani);
        slot5Animation = (RelativeLayoutAnimation) findViewById(R.id.slot5_ani);
        slot6Animation = (RelativeLayoutAnimation) findViewById(R.id.slot6_ani);
        slot7Animation = (RelativeLayoutAnimation) findViewById(R.id.slot7_ani);
        slot8Animation = (RelativeLayoutAnimation) findViewById(R.id.slot8_ani);

        slotAnimations = new RelativeLayoutAnimation[]{slot1Animation, slot2Animation
                , slot3Animation, slot4Animation, slot5Animation, slot6Animation, slot7Animation, slot8Animation};

        // bindViews runs again for every broadcast, so the previous receiver is dropped here to
        // keep a single registration.
        if (changeReceiver != null) {
            context.unregisterReceiver(changeReceiver);
        }
        changeReceiver = new ControlCenterReceiver();
        // Any broadcast with this action re-inflates and rebuilds the whole panel through
        // ControlCenterReceiver.
        IntentFilter filter = new IntentFilter("broadcast_change_control_custom_notification_clone");
        context.registerReceiver(changeReceiver, filter);
        // The background goes first so the blurred image is in place before the slots are filled.
        updateBackground();
        buildControls();
    }

    /**
     * Rebuilds the panel from scratch: it re-reads the layout style, resets the background cache,
     * drops all children and inflates again.
     */
    class ControlCenterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int style = preferences.getInt("style_control_notification_clone", 0);
            backgroundBitmap = null;
            // The new layout's image view starts empty, so both caches are cleared; otherwise
            // updateBackground would see an unchanged style 0 or 1 and apply nothing.
            backgroundStyle = -1;

            // removeAllViewsInLayout removes the children without requesting a layout pass; the
            // inflate that follows adds the new ones.
            removeAllViewsInLayout();
            LayoutInflater.from(context).inflate(styleLayouts[style], ControlCenterView.this, true);
            bindViews();
        }
    }

    /**
     * Names map to slots by position, so the selected list must hold at most eight entries; a
     * ninth would index past slotAnimations. With five names, slots 0 to 4 become visible and 5 to
     * 7 stay hidden from clearControls.
     */
    private void buildControls() {
        clearControls();
        controlNames = ControlItemStore.getInstance(context).getSelectedNames();

        // One MATCH_PARENT params object is shared by every child added below, so each control
        // fills its slot.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        for (int i = 0; i < controlNames.length; i++) {
            slotAnimations[i].setVisibility(View.VISIBLE);

            // The loop counter is copied into a local so the anonymous listener in the default
            // case can capture it.
            int index = i;
            switch (controlNames[i]) {
                case "Flash light":
                    // Held in a field so onResume can refresh its icon; it is the only control
                    // kept after building.
                    flashLightView = new FlashLightView(context);
                    flashLightView.setOnClickSettingListener(clickListener);
                    slotAnimations[i].addView(flashLightView, layoutParams);
                    // Only the flash light slot has its background cleared to transparent; the
                    // other slots keep their own.
                    slotAnimations[i].setBackgroundColor(Color.TRANSPARENT);
                    break;

                case "Screen Record":
                    ScreenRecordActionView screenRecordActionView = new ScreenRecordActionView(context);
                    screenRecordActionView.setOnClickSettingListener(clickListener);
                    screenRecordActionView.setPadding(45);
                    slotAnimations[i].addView(screenRecordActionView, layoutParams);
                    break;

                case "Camera":
                    CameraAcitonView cameraAcitonView = new CameraAcitonView(context);
                    cameraAcitonView.setOnClickSettingListener(clickListener);
                    slotAnimations[i].addView(cameraAcitonView, layoutParams);
                    break;


                case "Clock":
                    TimeActionView timeActionView = new TimeActionView(context);
                    timeActionView.setOnClickSettingListener(clickListener);
                    slotAnimations[i].addView(timeActionView, layoutParams);
                    break;

                case "Calculator":
                    CalculatorActionView calculatorActionView = new CalculatorActionView(context);
                    calculatorActionView.setOnClickSettingListener(clickListener);
                    slotAnimations[i].addView(calculatorActionView, layoutParams);
                    break;

                default:
                    // any other entry is treated as an app to launch
                    CustomControlImageView imageView = new CustomControlImageView(context);
                    imageView.setPadding(45, 45, 45, 45);
                    // When no icon is found the image view stays empty, but the tile still
                    // launches the app on action.
                    Drawable icon = IconUtils.getAppIcon(context, controlNames[i]);
                    if (icon != null) {
                        imageView.setImageDrawable(icon);
                    }

                    imageView.setOnCustomControlImageViewListener(new CustomControlImageView.OnCustomControlImageViewListener() {
                        @Override
                        public void onAction() {
                            // The panel collapses before the launch, so it is already animating
                            // out when the app opens.
                            collapseAll();
                            ActionLauncher.launchApp(context, controlNames[index]);
                        }
                    });

                    slotAnimations[i].addView(imageView, layoutParams);
                    break;
            }

        }
    }

    /**
     * Drops the flash light reference and empties and hides all eight slots. It must run after
     * slotAnimations is assigned in bindViews.
     */
    private void clearControls() {
        flashLightView = null;
        for (int i = 0; i < slotAnimations.length; i++) {
            slotAnimations[i].removeAllViews();
            slotAnimations[i].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Like the other show methods, it sets the flag, refreshes the panel's content, fades the dim
     * layer out, then grows the panel from half size and transparent to full.
     */
    private void showMusicExpand() {
        musicExpanded = true;
        musicExpandView.reloadVolume();
        hideDim();
        musicExpandView.clearAnimation();
        musicExpandView.setAlpha(0);
        musicExpandView.setAlpha(0f);
        musicExpandView.setScaleX(.5f);
        musicExpandView.setScaleY(.5f);
        musicExpandView.setVisibility(View.VISIBLE);
        musicExpandView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1)
                .setDuration(animationDuration)
                .setListener(null)
                .start();
    }

    private void hideMusicExpand() {
        musicExpanded = false;
        // The expanded music view can change volume, so the compact volume bar is resynced as it
        // closes.
        volumeSetting.updateVolume();
        showDim();
        musicExpandView.clearAnimation();
        musicExpandView.animate()
                .alpha(0f)
                .scaleX(.5f)
                .scaleY(.5f)
                .setDuration(animationDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The compact music tile is refreshed only once the shrink animation has
                        // ended, just before the expanded view is set GONE.
                        musicView.refreshView();
                        musicExpandView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                })
                .start();
    }

    private void showSettingExpand() {
        settingExpanded = true;
        // Refreshes the expanded tiles from current system state before they become visible.
        settingExpandView.refreshAll();
        hideDim();
        settingExpandView.clearAnimation();
        settingExpandView.setAlpha(0);
        settingExpandView.setAlpha(0f);
        settingExpandView.setScaleX(.5f);
        settingExpandView.setScaleY(.5f);
        settingExpandView.setVisibility(View.VISIBLE);
        settingExpandView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1)
                .setDuration(animationDuration)
                .setListener(null)
                .start();
    }

    private void hideSettingExpand() {
        settingExpanded = false;
        // The compact tile is refreshed because changes made in the expanded view are not
        // otherwise reflected there.
        settingView.refreshAll();
        showDim();
        settingExpandView.clearAnimation();
        settingExpandView.animate()
                .alpha(0)
                .scaleX(.5f)
                .scaleY(.5f)
                .setDuration(animationDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        settingExpandView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void showVolumeExpand() {
        volumeExpanded = true;
        // All three volume streams are read before the panel appears, so the sliders open at the
        // current levels.
        volumeExpand.updateMusicVolume();
        volumeExpand.updateSystemVolume();
        volumeExpand.updateRingVolume();

        hideDim();
        volumeExpand.clearAnimation();
        volumeExpand.setVisibility(View.VISIBLE);
        volumeExpand.setAlpha(0f);
        volumeExpand.setScaleX(.7f);
        volumeExpand.setScaleY(.7f);
        volumeExpand.animate().alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(animationDuration)
                .setListener(null)
                .start();
    }

    private void hideVolumeExpand() {
        volumeExpanded = false;
        // Resyncs the compact volume bar with any change made in the expanded panel.
        volumeSetting.updateVolume();
        showDim();
        volumeExpand.clearAnimation();
        volumeExpand.animate().alpha(0f)
                .scaleX(.7f)
                .scaleY(.7f)
                .setListener(null)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        volumeExpand.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void showBrightnessExpand() {
        brightnessShown = true;
        brightnessExpandView.updateBrightness();
        hideDim();
        brightnessExpandView.clearAnimation();
        brightnessExpandView.setVisibility(View.VISIBLE);
        brightnessExpandView.setAlpha(0f);
        brightnessExpandView.setScaleX(.7f);
        brightnessExpandView.setScaleY(.7f);
        brightnessExpandView.animate().alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(animationDuration)
                .setListener(null)
                .start();
    }

    private void hideBrightnessExpand() {
        brightnessShown = false;
        // Resyncs the compact brightness bar with the value set in the expanded panel.
        brightnessSetting.updateBrightness();
        showDim();

        brightnessExpandView.clearAnimation();
        brightnessExpandView.animate().alpha(0f)
                .scaleX(.7f)
                .scaleY(.7f)
                .setListener(null)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        brightnessExpandView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Follows the same pattern as the other show methods, except the dim layer is faded after the
     * panel's animation starts rather than before; both run for animationDuration.
     */
    private void showScreenTimeout() {
        screenTimeoutExpanded = true;
        screenTimeoutLayout.clearAnimation();
        screenTimeoutLayout.setAlpha(0f);
        screenTimeoutLayout.setScaleX(.7f);
        screenTimeoutLayout.setScaleY(.7f);
        screenTimeoutLayout.setVisibility(View.VISIBLE);
        screenTimeoutLayout.animate().alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(animationDuration)
                .setListener(null)
                .start();
        hideDim();
    }

    private void hideScreenTimeout() {
        screenTimeoutExpanded = false;
        showDim();

        screenTimeoutLayout.clearAnimation();
        screenTimeoutLayout.animate().alpha(0f)
                .scaleX(.7f)
                .scaleY(.7f)
                .setDuration(animationDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        screenTimeoutLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                })
                .start();
    }

    /**
     * The dim layer restarts from alpha 0 even if it was already visible; the null listener stops
     * a pending hideDim end callback from making it INVISIBLE again.
     */
    private void showDim() {
        dimLayer.clearAnimation();
        dimLayer.setAlpha(0f);
        dimLayer.setVisibility(View.VISIBLE);
        dimLayer.animate().alpha(1f)
                .setDuration(animationDuration)
                .setListener(null)
                .start();
    }

    /**
     * The blur only runs for a different bitmap object, so calling this repeatedly with the same
     * wallpaper object costs nothing.
     */
    private void setBackgroundWhenChange(Bitmap bitmap) {
        if (backgroundBitmap != bitmap) {
            backgroundBitmap = bitmap;
            backgroundImage.setImageBitmap(IconUtils.blurBitmap(context, bitmap, 20, 8));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the dim layer's space in the layout while it is hidden.
     */
    private void hideDim() {
        dimLayer.clearAnimation();
        dimLayer.animate().alpha(0f)
                .setDuration(animationDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dimLayer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    /**
     * Stored values are 0 default image, 1 solid color, 2 wallpaper and 3 no change here; any
     * other value does nothing. Styles 0 and 1 apply only when they differ from backgroundStyle.
     * For example, the first call with 0 sees -1 and loads the default image, and a later onResume
     * with 0 skips it. Style 2 fetches the wallpaper on every call and falls back to the default
     * when it is null.
     */
    private void updateBackground() {
        int selectedStyle = preferences.getInt("background_selected_notification", 0);

        if (selectedStyle == 0 && selectedStyle != backgroundStyle) {
            backgroundStyle = selectedStyle;
            setDefaultBackground();
        } else if (selectedStyle == 1 && selectedStyle != backgroundStyle) {
            backgroundStyle = selectedStyle;
            setSolidBackground();
        } else if (selectedStyle == 2) {
            backgroundStyle = selectedStyle;
            Bitmap bg = IconUtils.getWallpaperBitmap(context);
            if (bg != null) {
                setBackgroundWhenChange(bg);
            } else {
                setDefaultBackground();
            }
        } else if (selectedStyle == 3) {
            this.backgroundStyle = selectedStyle;
            // Style 3 clears the cache without touching the image, so the next wallpaper or
            // default bitmap will always pass the reference check.
            backgroundBitmap = null;
        }

    }

    private void setSolidBackground() {
        // The bitmap is removed so the background color set on the view shows through.
        backgroundImage.setImageBitmap(null);
        backgroundImage.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackgroundControlLight));
        backgroundBitmap = null;
    }

    private void setDefaultBackground() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of the pixels,
        // before the blur step.
        options.inSampleSize = 4;
        // Each decode yields a new object, so the reference check in setBackgroundWhenChange
        // passes and the blur runs again.
        setBackgroundWhenChange(BitmapFactory.decodeResource(getResources(), R.drawable.background_rectangle_blur, options));
    }

    /**
     * The alpha jumps to the given value and then fades to 0 over animationDuration.
     */
    public void fadeBackground(float value) {
        backgroundImage.setAlpha(value);
        backgroundImage.animate().alpha(0f)
                .setDuration(animationDuration)
                .start();
    }

    public void showAll() {
        statusView.animateIn();

        settingView.animateIn();
        musicView.animateIn();
        rotateView.animateIn();
        silentView.animateIn();
        screenTimeoutView.animateIn();
        brightnessSetting.showAnimated();
        volumeSetting.showAnimated();

        // Made visible at whatever alpha it last had, without a fade.
        dimLayer.setVisibility(View.VISIBLE);

        for (int i = 0; i < slotAnimations.length; i++) {
            slotAnimations[i].animateIn();
        }
    }

    /**
     * The listener is told first. Every tile and slot then animates out, but the expanded-panel
     * flags are left unchanged.
     */
    public void collapseAll() {
        if (controlCenterListener != null) {
            controlCenterListener.onClose();
        }
        statusView.animateOut();
        settingView.animateOut();
        musicView.animateOut();
        rotateView.animateOut();
        silentView.animateOut();
        screenTimeoutView.animateOut();
        brightnessSetting.hideAnimated();
        volumeSetting.hideAnimated();
        for (int i = 0; i < slotAnimations.length; i++) {
            slotAnimations[i].animateOut();
        }
    }

    public void onResume() {
        // Each tile re-reads its state because settings may have changed while paused;
        // updateBackground also picks up a newly chosen background style.
        settingView.refreshAll();
        rotateView.updateState(false);
        silentView.refreshIcon();
        musicView.refreshView();
        statusView.resume();
        if (flashLightView != null) {
            flashLightView.refreshIcon();
        }
        updateBackground();
    }

    /**
     * Releases what each tile holds and unregisters the change receiver; the receiver field keeps
     * its reference afterwards.
     */
    public void onPause() {
        settingView.unregisterAll();
        musicView.release();
        rotateView.release();
        statusView.pause();
        if (changeReceiver != null) {
            context.unregisterReceiver(changeReceiver);
        }
    }

    /**
     * Below 0.3 the image is GONE, and the alpha is capped at 1. For example, 0.2 hides the image
     * at alpha 0.2, and 1.5 shows it at alpha 1.
     */
    public void setAlphaBackground(float alpha) {
        if (alpha >= .3) {
            backgroundImage.setVisibility(View.VISIBLE);
        } else {
            backgroundImage.setVisibility(View.GONE);
        }
        if (alpha <= 1) {
            backgroundImage.setAlpha(alpha);
        } else {
            backgroundImage.setAlpha(1f);
        }
    }

    /**
     * Unlike setAlphaBackground, this sets the alpha as given, with no visibility change and no
     * cap.
     */
    public void setBackgroundAlPha(float alpha) {
        backgroundImage.setAlpha(alpha);
    }

    public void setOnControlCenterListener(ControlCenterListener listener) {
        this.controlCenterListener = listener;
    }

    /**
     * Shared by the child tiles and slot controls, so any of them that opens a setting or action
     * collapses the whole panel.
     */
    private ClickSettingListener clickListener = new ClickSettingListener() {
        @Override
        public void onClickSetting() {
            collapseAll();
        }
    };

    // a touch outside closes the open expanded panel, or collapses everything when none is open
    private View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN acts, and it closes one panel per tap in a fixed order: music,
            // setting, screen timeout, brightness, volume.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!brightnessShown && !screenTimeoutExpanded && !volumeExpanded
                        && !settingExpanded && !musicExpanded) {
                    collapseAll();
                } else if (musicExpanded) {
                    hideMusicExpand();
                } else if (settingExpanded) {
                    hideSettingExpand();
                } else if (screenTimeoutExpanded) {
                    hideScreenTimeout();
                } else if (brightnessShown) {
                    hideBrightnessExpand();
                } else if (volumeExpanded) {
                    hideVolumeExpand();
                }
            }
            // Returning true consumes every event, including moves and ups, so touches never pass
            // through to the views below this layer.
            return true;
        }
    };

    /**
     * The given bitmap is blurred on every call and backgroundBitmap is not updated, so this
     * bypasses the cache used by setBackgroundWhenChange.
     */
    public void setRealTimeBackground(Bitmap bitmap) {
        backgroundImage.setImageBitmap(IconUtils.blurBitmap(context, bitmap, 20, 1));
    }
}
