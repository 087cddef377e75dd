/*
 * Shows a do-not-disturb toggle tile whose icon and background follow the notification
 * interruption filter. A click is dropped while a toggle is pending. Otherwise it calls
 * ActionLauncher.toggleDndMode, and half a second later it clears the pending flag and refreshes
 * the icon. Press and release only drive the press animations from the base class.
 */
package com.solravex.inotyos11.view.control.group3;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.RelativeLayoutBase;

import unnamed.ActionLauncher;

public class SilientView extends RelativeLayoutBase
{
    private Context context;

    private ImageView icon;

    private Handler handler;
    /**
     * True from a click until resetRunnable runs, which limits toggles to one per 500 ms.
     */
    private boolean pending;

    public SilientView(Context context)
    {
        super(context);
        init(context);
    }

    public SilientView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SilientView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_silient, this, true);

        icon = (ImageView) findViewById(R.id.siliciant_icon);

        handler = new Handler();

        refreshIcon();
    }



    @Override
    protected void onClick()
    {
        if (pending)
            return;

        pending = true;
        // Removing any earlier reset keeps at most one reset queued, so the 500 ms window is
        // measured from this click.
        handler.removeCallbacks(resetRunnable);
        ActionLauncher.toggleDndMode(context);
        handler.postDelayed(resetRunnable, 500); // ignore further clicks until the icon is refreshed
    }

    @Override
    protected void onPress() { this.animatePressDown(); }
    @Override
    protected void onRelease() { this.animatePressUp(); }



    /**
     * On API 23 and later, the filter value ALL, meaning interruptions are not filtered, shows the
     * silent-off icon with the full background, and any other filter shows the sound icon with the
     * half background. On older versions nothing is set, so the layout's own image stays.
     */
    public void refreshIcon()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL) {
                icon.setImageResource(R.drawable.ic_device_silient_no);
                this.setBackgroundResource(R.drawable.bk_dikal);
            } else {
                icon.setImageResource(R.drawable.ic_device_sound);
                this.setBackgroundResource(R.drawable.bk_half_dikal);
            }
        }
    }

    private Runnable resetRunnable = new Runnable()
    {
        public void run()
        {
            // Runs on the handler's looper 500 ms after the click it was posted for; clearing
            // pending here lets clicks through again.
            pending = false;
            refreshIcon();
        }
    };
}
