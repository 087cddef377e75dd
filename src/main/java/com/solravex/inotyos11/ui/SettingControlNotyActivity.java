/*
 * Runs the settings screen for the notification and control center overlays, sending taps on its
 * rows through one click listener that tells them apart by view id. initViews reads the on/off
 * states of the two overlays and of vibration from PreferenceStore, and each change writes them
 * back. Live changes reach NotyControlCenterService in two ways: calls on its static instance, or
 * startService intents whose "extra_action" is 111, 112 or 113. Dialogs and the request codes 15
 * and 8, which return to onActivityResult, drive a permission chain: notification listener access,
 * then overlay, then accessibility. The service switch shows whether the service is running and is
 * refreshed on every resume.
 */
package com.solravex.inotyos11.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.solravex.inotyos11.R;
import com.solravex.inotyos11.service.NotyControlCenterService;

import unnamed.AdLoader;
import unnamed.FeedbackHelper;
import unnamed.PreferenceStore;
import unnamed.RateDialog;
import unnamed.ThemeColorAdapter;

public class SettingControlNotyActivity extends AppCompatActivity {

    private TextView titleText;
    private LinearLayout controlToggleRow;
    private LinearLayout notyToggleRow;
    private LinearLayout musicPlayerRow;
    private LinearLayout backPressDialogRow, storagePermissionRow;
    private LinearLayout touchSettingsRow, touchSettingsRowAlt, touchSettingsRowSecondary;
    private Switch controlCloneSwitch, notyCloneSwitch;
    private Switch notificationAccessSwitch;
    /**
     * Result of the last isServiceRunning check made by refreshServiceSwitch.
     */
    private boolean serviceRunning;
    private RateDialog backPressDialog;
    private LinearLayout shareRow, customizeControlRow, feedbackRow;
    /**
     * Current overlay states. They load with a default of true and change only through
     * toggleControlClone and toggleNotyClone, which also store and show them.
     */
    private boolean controlCloneEnabled, notyCloneEnabled;
    private PreferenceStore preferences;
    private boolean vibratorEnabled;

    private LinearLayout vibratorRow;
    private Switch vibratorSwitch;

    /**
     * Set in onCreate only on API 21 and above, and null otherwise; the capture request that uses
     * it is likewise made only on API 21 and above.
     */
    private MediaProjectionManager mediaProjectionManager;
    private ThemeColorAdapter backgroundAdapter;
    private Dialog backgroundSelectDialog;
    /**
     * Background index picked in the dialog, kept until the screen capture result for request 51
     * arrives.
     */
    private int selectedBackgroundIndex;
    private AdView adView;
    private LinearLayout linkRow;

    /**
     * One handler for every row registered in initViews; a view id with no case here does nothing.
     */
    private View.OnClickListener onRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.music_player_row:
                    openMusicPlayer();
                    break;
                case R.id.storage_permission_row:
                    // Below API 23 permissions are granted at install,
                    // so the dialog opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(SettingControlNotyActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SettingControlNotyActivity.this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
                    } else {
                        showBackgroundDialog();
                        AdLoader.loadInterstitial(SettingControlNotyActivity.this, getString(R.string.ADM_WELCOME), getString(R.string.AM_WELCOME), null);
                    }
                    break;
                case R.id.back_press_dialog_row:
                    backPressDialog.show();
                    break;
                case R.id.touch_settings_row:
                    openTouchSettings();
                    break;
                case R.id.link_row:
                    openUrl(getResources().getString(R.string.another_onapp_link));
                    break;
                case R.id.vibrator_row:
                    // Flips the setting, stores it under "vibrator" and updates the switch. A
                    // vibration of the default duration plays only when the setting is turned on.
                    vibratorEnabled = !vibratorEnabled;
                    preferences.putBoolean("vibrator", vibratorEnabled);
                    vibratorSwitch.setChecked(vibratorEnabled);
                    if (vibratorEnabled) {
                        FeedbackHelper
                                .getInstance(SettingControlNotyActivity.this)
                                .vibrate(FeedbackHelper.defaultDuration);
                    }
                    break;
                case R.id.touch_settings_row_alt:
                case R.id.touch_settings_row_secondary:
                    openTouchSettings();
                    break;
                case R.id.share_row:
                    shareApp();
                    break;
                case R.id.feedback_row:
                    sendFeedbackEmail();
                    break;
                case R.id.customize_control_row:
                    openCustomizeControl();
                    AdLoader.loadInterstitial(SettingControlNotyActivity.this, getString(R.string.ADM_WELCOME), getString(R.string.AM_WELCOME), null);
                    break;
                case R.id.control_toggle_row:
                    // Turning an overlay off goes through a confirmation dialog. Turning it on
                    // happens at once, but only when the service instance exists; with no instance
                    // the tap changes neither the stored value nor the switch.
                    if (controlCloneEnabled) {
                        buildDisableControlDialog().show();
                    } else {
                        if (NotyControlCenterService.getInstance() != null) {
                            toggleControlClone();
                            // The toggle runs first, so the stored value already reads true when
                            // the view is added.
                            NotyControlCenterService.getInstance().addControlView();
                        }
                    }
                    break;
                case R.id.noty_toggle_row:
                    // Same flow as the control row, applied to the notification overlay.
                    if (notyCloneEnabled) {
                        buildDisableNotyDialog().show();
                    } else {
                        if (NotyControlCenterService.getInstance() != null) {
                            toggleNotyClone();
                            NotyControlCenterService.getInstance().addNotyView();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Receives choices from the background list. Type 3 stores the index and may ask for screen
     * capture; any other type tells the service to apply the change with action 112.
     */
    private ThemeColorAdapter.OnSelectionChangedListener backgroundSelectListener = new ThemeColorAdapter.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int type, int index) {
            if (type == 3) {
                selectedBackgroundIndex = index;
                // Screen capture is only requested when the service is alive and holds no
                // capture grant yet. Otherwise no request is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        NotyControlCenterService.getInstance() != null &&
                        NotyControlCenterService.getInstance().getResultIntent() == null)
                    startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 51);
            } else {
                Intent intent = new Intent(SettingControlNotyActivity.this, NotyControlCenterService.class).putExtra("extra_action", 112);
                startService(intent);
            }
        }
    };

    private void initViews() {
        preferences = new PreferenceStore(this);
        vibratorEnabled = preferences.getBoolean("vibrator", true);
        // Shared by the back-press row and onBackPressed.
        backPressDialog = new RateDialog(this, "", true);
        notificationAccessSwitch = findViewById(R.id.noty_access_switch);
        // Needs notificationAccessSwitch to be found first, since it sets that switch from the
        // running-service check and binds its listener.
        refreshServiceSwitch();
        touchSettingsRowSecondary = findViewById(R.id.touch_settings_row_secondary);
        storagePermissionRow = findViewById(R.id.storage_permission_row);
        touchSettingsRow = findViewById(R.id.touch_settings_row);
        shareRow = findViewById(R.id.share_row);
        touchSettingsRowAlt = findViewById(R.id.touch_settings_row_alt);
        linkRow = findViewById(R.id.link_row);
        backPressDialogRow = findViewById(R.id.back_press_dialog_row);
        vibratorRow = findViewById(R.id.vibrator_row);
        vibratorSwitch = findViewById(R.id.vibrator_switch);
        vibratorSwitch.setChecked(vibratorEnabled);

        musicPlayerRow = findViewById(R.id.music_player_row);
        customizeControlRow = findViewById(R.id.customize_control_row);
        feedbackRow = findViewById(R.id.feedback_row);

        titleText = findViewById(R.id.title_text);

        // Both overlays count as enabled when nothing has been stored yet.
        controlCloneEnabled = preferences.getBoolean("enable_control_notification_clone", true);
        notyCloneEnabled = preferences.getBoolean("enable_noty_notification_clone", true);
        controlToggleRow = findViewById(R.id.control_toggle_row);
        notyToggleRow = findViewById(R.id.noty_toggle_row);
        controlCloneSwitch = findViewById(R.id.control_switch);
        notyCloneSwitch = findViewById(R.id.noty_switch);
        notyCloneSwitch.setChecked(notyCloneEnabled);
        controlCloneSwitch.setChecked(controlCloneEnabled);

        adView = findViewById(R.id.adView);
        AdLoader.loadBanner(this, adView, getString(R.string.ADM_WELCOME), null);

        // Every row shares onRowClickListener.
        musicPlayerRow.setOnClickListener(onRowClickListener);
        storagePermissionRow.setOnClickListener(onRowClickListener);
        customizeControlRow.setOnClickListener(onRowClickListener);
        backPressDialogRow.setOnClickListener(onRowClickListener);
        feedbackRow.setOnClickListener(onRowClickListener);
        shareRow.setOnClickListener(onRowClickListener);
        linkRow.setOnClickListener(onRowClickListener);
        touchSettingsRowSecondary.setOnClickListener(onRowClickListener);
        touchSettingsRow.setOnClickListener(onRowClickListener);
        touchSettingsRowAlt.setOnClickListener(onRowClickListener);
        vibratorRow.setOnClickListener(onRowClickListener);
        controlToggleRow.setOnClickListener(onRowClickListener);
        notyToggleRow.setOnClickListener(onRowClickListener);
    }

    /**
     * Each toggle inverts the field, writes it under its key and updates the switch, which keeps
     * the field, the stored value and the switch in step. Two calls in a row restore the starting
     * state.
     */
    private void toggleNotyClone() {
        notyCloneEnabled = !notyCloneEnabled;
        preferences.putBoolean("enable_noty_notification_clone", notyCloneEnabled);
        notyCloneSwitch.setChecked(notyCloneEnabled);
    }

    private void toggleControlClone() {
        controlCloneEnabled = !controlCloneEnabled;
        preferences.putBoolean("enable_control_notification_clone", controlCloneEnabled);
        controlCloneSwitch.setChecked(controlCloneEnabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 51:
                // Screen capture permission for the selected background
                if (resultCode == RESULT_OK) {
                    // On success the grant goes to the service with action 111, together with the
                    // result code and the data intent.
                    startService(new Intent(this, NotyControlCenterService.class).putExtra("extra_action", 111).putExtra("resultCode", resultCode).putExtra("resultIntent", data));
                } else {
                    // When capture is refused or cancelled, the chosen index is still stored and
                    // marked as selected in the list.
                    preferences.putInt("background_selected_notification", selectedBackgroundIndex);
                    backgroundAdapter.setSelectedIndex(selectedBackgroundIndex);
                }
                break;
            case 171:
                // Only a successful result is forwarded, with action 113; any other result is
                // ignored.
                if (resultCode == RESULT_OK) {
                    startService(new Intent(this, NotyControlCenterService.class).putExtra("extra_action", 113).putExtra("resultCode", resultCode).putExtra("resultIntent", data));
                }
                break;
            // Permission chain: the notification listener settings return with 15 and lead to the
            // overlay prompt, or straight to the accessibility prompt when the overlay is already
            // allowed. The overlay settings return with 8 and lead to the accessibility prompt.
            case 8:
                requestAccessibilityPermission();
                break;
            case 15:
                if (canDrawOverlays()) {
                    requestAccessibilityPermission();
                } else {
                    requestOverlayPermission();
                }
                break;
        }
    }

    private void openTouchSettings() {
        startActivity(new Intent(this, SettingTouchActivity.class));
    }

    private void openMusicPlayer() {
        startActivity(new Intent(this, ChooseMusicPlayerActivity.class));
    }

    private void openCustomizeControl() {
        startActivity(new Intent(this, CustomizeControlActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back shows the rate dialog until it reports rated; after that, back leaves the screen
        // normally.
        if (!backPressDialog.isRated()) {
            backPressDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        // Intent.setData clears the type set on the line before, so the intent carries only the
        // mailto address built from the support_email string.
        emailIntent.setData(Uri.parse("mailto:" + getResources().getString(R.string.support_email)));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(emailIntent);
    }

    private void shareApp() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        // The shared text is the share_text string followed directly by the package name; no
        // separator is added here.
        String shareBodyText = getResources().getString(R.string.share_text) + getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
        startActivity(intent);
    }

    /**
     * Confirming first turns the notification overlay off in the stored value and the switch, then
     * removes its view if the service instance exists. Choosing no leaves everything as it was.
     */
    private AlertDialog buildDisableNotyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Disable Notification Center");
        builder.setMessage("Are you sure you want to disable Notification Center?");
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                toggleNotyClone();
                if (NotyControlCenterService.getInstance() != null) {
                    NotyControlCenterService.getInstance().removeNotyView();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        return builder.create();
    }

    /**
     * Same as buildDisableNotyDialog, for the control overlay and removeControlView.
     */
    private AlertDialog buildDisableControlDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Disable Control Center");
        builder.setMessage("Are you sure you want to disable Control Center?");
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                toggleControlClone();
                if (NotyControlCenterService.getInstance() != null) {
                    NotyControlCenterService.getInstance().removeControlView();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        return builder.create();
    }

    private void showBackgroundDialog() {
        // Does nothing if setupBackgroundDialog has not run; onCreate runs it before any row can
        // be tapped.
        if (backgroundSelectDialog != null) {
            backgroundSelectDialog.show();
        }
    }

    private boolean canDrawOverlays() {
        // Below API 23 overlay permission is granted at install, so the result there is always
        // true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private void setupBackgroundDialog() {
        backgroundSelectDialog = new Dialog(this);
        backgroundSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backgroundSelectDialog.setContentView(R.layout.dialog_background_select);
        // Makes the dialog 95 percent of the screen width and lets its height wrap the content; a
        // 1080 px wide screen gives (int)(1080 * 0.95) = 1026 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95f);
        backgroundSelectDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = backgroundSelectDialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports choices to backgroundSelectListener, and onActivityResult later sets
        // its selection for request 51.
        backgroundAdapter = new ThemeColorAdapter(this, backgroundSelectListener);
        recyclerView.setAdapter(backgroundAdapter);
    }

    private void requestOverlayPermission() {
        // Prompts only while overlays are not allowed, and setCancelable(false) forces a choice of
        // ALLOW or DENY.
        if (!canDrawOverlays()) {
            android.support.v7.app.AlertDialog.Builder dl = new android.support.v7.app.AlertDialog.Builder(this);
            dl.setMessage("Allow " + "this app" + " to display on top of other apps you're using\n(Allows the app to work)");
            dl.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    openOverlaySettings();
                }
            });
            dl.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // DENY sets the access switch back to the real service state, undoing the flip
                    // that started the chain.
                    refreshServiceSwitch();
                    dialogInterface.cancel();
                }
            });
            dl.setCancelable(false);
            dl.show();
        }
    }

    private void openOverlaySettings() {
        // Settings opens only on API 23+ and only while the grant is still missing. Its return
        // arrives as request 8, which continues to the accessibility prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), 8);
        }
    }

    private void requestNotificationAccess() {
        // Prompts only while listener access is off; onCreate calls this, so the chain can start
        // as soon as the screen opens.
        if (!isNotificationListenerEnabled()) {
            android.support.v7.app.AlertDialog.Builder dl = new android.support.v7.app.AlertDialog.Builder(this);
            dl.setMessage("Allow notification access for " + getString(R.string.app_name) + "?\n(Allows the app to work)");
            dl.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                    openNotificationListenerSettings();
                }
            });
            dl.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    refreshServiceSwitch();
                    dialogInterface.cancel();
                }
            });
            dl.setCancelable(false);
            dl.show();
        }
    }

    private void openNotificationListenerSettings() {
        // The result arrives as request 15 whatever the user chose there, and onActivityResult
        // then continues the chain.
        startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 15);
    }

    private void requestAccessibilityPermission() {
        // Shown only once notification listener access is on, so a return through request 8 or 15
        // without that access shows nothing.
        if (isNotificationListenerEnabled()) {
            android.support.v7.app.AlertDialog.Builder dl = new android.support.v7.app.AlertDialog.Builder(this);
            dl.setMessage("This app need this permission to detect home screen\n(Allows the app to work)");
            dl.setPositiveButton("ALLOW", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openAccessibilitySettings();
                    dialogInterface.cancel();
                }
            });
            dl.setNegativeButton("DENY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    refreshServiceSwitch();
                    dialogInterface.cancel();
                }
            });
            dl.setCancelable(false);
            dl.show();
        }
    }

    private void openAccessibilitySettings() {
        // Started without a request code, so no result comes back and the chain ends here.
        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        // Reads the secure setting that lists enabled listeners and checks whether it contains
        // this package name; a null value counts as not enabled.
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }

    private void bindSwitchListener() {
        // Fires on every change, on or off, and picks one prompt: accessibility when both
        // notification access and overlay are granted, otherwise notification access when it is
        // missing, otherwise overlay. When both are missing, notification access comes first.
        notificationAccessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (canDrawOverlays() && isNotificationListenerEnabled()) {
                    requestAccessibilityPermission();
                } else if (!isNotificationListenerEnabled()) {
                    requestNotificationAccess();
                } else if (!canDrawOverlays()) {
                    requestOverlayPermission();
                }
            }
        });
    }

    private void refreshServiceSwitch() {
        // This name matches the service class only while the package name equals the Java package
        // com.solravex.inotyos11.
        serviceRunning = isServiceRunning(getPackageName() + ".service.NotyControlCenterService");
        if (serviceRunning) {
            // The listener is removed before setChecked so that this programmatic change does not
            // start the prompts, and is bound again afterwards. The two branches differ only in
            // the checked value.
            notificationAccessSwitch.setOnCheckedChangeListener(null);
            notificationAccessSwitch.setChecked(true);
            bindSwitchListener();
        } else {
            notificationAccessSwitch.setOnCheckedChangeListener(null);
            notificationAccessSwitch.setChecked(false);
            bindSwitchListener();
        }
    }

    private boolean isServiceRunning(String service) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Class names are compared ignoring
        // case; the first match returns true, and no match or an empty list returns false.
        for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
            String name = runningService.service.getClassName();
            if (name.toUpperCase().equals(service.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_control_noty);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        // initViews creates the preferences and views, setupBackgroundDialog builds the dialog
        // before any row can show it, and requestNotificationAccess then starts the permission
        // chain if listener access is off.
        initViews();
        setupBackgroundDialog();
        requestNotificationAccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return from a settings screen, so the switch follows whether the service is
        // now running.
        refreshServiceSwitch();
    }
}
