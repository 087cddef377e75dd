/*
 * Keeps a rotation-lock tile in step with the system auto-rotate setting. init inflates the
 * layout, registers a ContentObserver on ACCELEROMETER_ROTATION and draws the first state without
 * notifying. Each later change, whether from a tap here or from elsewhere, goes through
 * updateState(true), which redraws the icon and background and tells the OnRotateChangeListener.
 * On Android M and later, a tap toggles the setting only when the write-settings grant is held.
 * release must be called to unregister the observer that init registered.
 */
package com.solravex.inotyos11.view.control.group3;

import android.Manifest;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.RelativeLayoutBase;

import unnamed.ActionLauncher;
import unnamed.ClickSettingListener;

/**
 * Rotation lock tile. A tap switches ACCELEROMETER_ROTATION; without the write-settings grant it
 * collapses the panel and asks for it instead. The icon follows the setting, also when it is
 * changed elsewhere.
 */
public class RotateView extends RelativeLayoutBase {

    private Context context;
    private ImageView icon;
    private ClickSettingListener clickSettingListener;
    private OnRotateChangeListener rotateChangeListener;
    /**
     * Kept so that release can unregister this exact observer. It is set to null once released, so
     * a second release does nothing.
     */
    private ContentObserver rotateObserver;

    public interface OnRotateChangeListener {
        void onRotateChange();
    }

    public RotateView(Context context) {
        super(context);
        init(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_rotate, this, true);
        icon = (ImageView) findViewById(R.id.rotate_icon);

        rotateObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Runs on the Handler created with it, which is bound to the thread that built the
                // view. The icon is therefore updated on that thread.
                updateState(true);
            }
        };
        context.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, rotateObserver);

        // The first draw passes false, so the listener is not called while the view is still being
        // built.
        updateState(false);
    }

    @Override
    protected void onPress() {
        animatePressDown();
    }

    @Override
    protected void onRelease() {
        animatePressUp();
    }

    @Override
    protected void onClick() {
        // Settings.System.canWrite exists only from M on. On older versions the toggle is
        // attempted directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            if (clickSettingListener != null) {
                clickSettingListener.onClickSetting();
            }
            // This branch leaves the setting unchanged. The tile keeps its state until a later tap
            // once the grant is held.
            ActionLauncher.requestPermissions(context, new String[]{Manifest.permission.WRITE_SETTINGS});
        } else {
            ActionLauncher.toggleAutoRotate(context);
            // Redrawn at once rather than waiting for the observer's callback, which will also
            // reread the setting.
            updateState(true);
        }
    }

    /**
     * Shows the lock as on while auto-rotate is off. With notify set, the listener is told so the
     * status row can follow.
     */
    public void updateState(boolean notify) {
        if (ActionLauncher.isAutoRotateDisabled(context)) {
            icon.setImageResource(R.drawable.ic_rotate_lock_on);
            setBackgroundResource(R.drawable.bk_half_dikal);
        } else {
            icon.setImageResource(R.drawable.ic_rotate_lock_off);
            setBackgroundResource(R.drawable.bk_dikal);
        }
        if (notify && rotateChangeListener != null) {
            rotateChangeListener.onRotateChange();
        }
    }

    /**
     * Stops following the setting; call once when the panel is discarded.
     */
    public void release() {
        if (rotateObserver != null) {
            context.getContentResolver().unregisterContentObserver(rotateObserver);
            rotateObserver = null;
        }
    }

    public void setOnClickSettingListener(ClickSettingListener listener) {
        this.clickSettingListener = listener;
    }

    public void setOnRotateChangeListener(OnRotateChangeListener listener) {
        this.rotateChangeListener = listener;
    }
}
