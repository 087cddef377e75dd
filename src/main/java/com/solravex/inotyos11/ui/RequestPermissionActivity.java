package com.solravex.inotyos11.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.solravex.inotyos11.service.NotyControlCenterService;
import com.solravex.inotyos11.view.control.group5.ScreenRecordActionView;

import unnamed.ActionLauncher;

/**
 * Asks for what ActionLauncher.requestPermissions lists in EXTRA_PERMISSIONS, with no UI of its
 * own, and finishes. REQUEST_CAPTURE and REQUEST_RECORD ask for the screen capture grant and hand
 * it to NotyControlCenterService as "extra_action" 111 (live background) or 113 (recording). A
 * refused recording grant puts the Screen Record tile back to idle unless a recording is running.
 */
public class RequestPermissionActivity extends AppCompatActivity {

    public static final String EXTRA_PERMISSIONS = "extra_permissions";
    public static final String REQUEST_CAPTURE = "request_capture";
    public static final String REQUEST_RECORD = "request_record";

    // The same request codes SettingControlNotyActivity uses for these grants.
    private static final int CODE_CAPTURE = 51;
    private static final int CODE_RECORD = 171;
    private static final int CODE_PERMISSIONS = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        if (REQUEST_CAPTURE.equals(permissions[0]) || REQUEST_RECORD.equals(permissions[0])) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE.equals(permissions[0]) ? CODE_CAPTURE : CODE_RECORD);
        } else if (Manifest.permission.WRITE_SETTINGS.equals(permissions[0])) {
            // WRITE_SETTINGS is not a runtime permission: the user allows it on its settings page.
            ActionLauncher.openWriteSettings(this);
            finish();
        } else {
            ActivityCompat.requestPermissions(this, permissions, CODE_PERMISSIONS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == CODE_CAPTURE || requestCode == CODE_RECORD)) {
            startService(new Intent(this, NotyControlCenterService.class)
                    .putExtra("extra_action", requestCode == CODE_CAPTURE ? 111 : 113)
                    .putExtra("resultCode", resultCode)
                    .putExtra("resultIntent", data));
        } else if (requestCode == CODE_RECORD && !recording() && ScreenRecordActionView.getInstance() != null) {
            ScreenRecordActionView.getInstance().setIconStopRecord();
        }
        finish();
    }

    /**
     * A recording shows its stop notification from its start until it stops.
     */
    private boolean recording() {
        for (StatusBarNotification n : ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).getActiveNotifications()) {
            if (n.getId() == NotyControlCenterService.notificationId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
