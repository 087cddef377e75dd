/*
 * Lets the user pick the system screen-off timeout from six fixed choices, from fifteen seconds to
 * ten minutes. At construction it inflates the layout, binds one shared click listener to all six
 * buttons, reads the current timeout from system settings into currentTimeout and tints the
 * matching button. A click maps the pressed button to its millisecond value, writes that value
 * back to Settings.System and repaints the buttons. currentTimeout is the one piece of state that
 * the startup read and the click path share.
 */
package com.solravex.inotyos11.view.control.group3;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solravex.inotyos11.R;
import com.solravex.inotyos11.view.control.base.ConstraintLayoutBase;

import android.support.v4.content.ContextCompat;

public class ScreenTimeoutSettingView extends ConstraintLayoutBase
{
    /**
     * Kept from init because the click listener and updateButtonColors need it later, for the
     * content resolver and for color lookups.
     */
    private Context context;

    private Button button15s;
    private Button button30s;
    private Button button1m;
    private Button button2m;
    private Button button5m;
    private Button button10m;

    /**
     * This is the timeout in milliseconds that decides the highlight. It stays 0 when the system
     * value cannot be read, and 0 matches none of the six choices, so no button gets the accent.
     */
    private int currentTimeout = 0;

    /**
     * Choice values are in milliseconds, the unit SCREEN_OFF_TIMEOUT uses; for example, two
     * minutes is 2 × 60 × 1000 = 120000.
     */
    private int timeout15s = 15000;
    private int timeout30s =  30000;
    private int timeout1m =  60000;
    private int timeout2m =  120000;
    private int timeout5m =  300000;
    private int timeout10m = 600000;

    public ScreenTimeoutSettingView(Context context)
    {
        super(context);
        init(context);
    }

    public ScreenTimeoutSettingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ScreenTimeoutSettingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context)
    {
        this.context = context;
        // The layout is attached to this view before the findViewById calls below, because those
        // calls look the buttons up among its inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_timeout_setting, this, true);

        button15s = (Button)findViewById(R.id.button_timeout_15s);
        button30s = (Button)findViewById(R.id.button_timeout_30s);
        button1m = (Button)findViewById(R.id.button_timeout_1m);
        button2m = (Button)findViewById(R.id.button_timeout_2m);
        button5m = (Button)findViewById(R.id.button_timeout_5m);
        button10m = (Button)findViewById(R.id.button_timeout_10m);

        button15s.setOnClickListener(clickListener);
        button30s.setOnClickListener(clickListener);
        button1m.setOnClickListener(clickListener);
        button2m.setOnClickListener(clickListener);
        button5m.setOnClickListener(clickListener);
        button10m.setOnClickListener(clickListener);

        try
        {
            // A system value that is not exactly one of the six choices, such as 45000, is kept as
            // it is, and every button keeps the layout's own text color.
            currentTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        updateButtonColors();
    }

    /**
     * One listener serves all six buttons and tells them apart by comparing the clicked view
     * against the bound fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A view that matches none of the buttons leaves currentTimeout unchanged, so the
            // value written below is the last one read or chosen.
            if (v == button15s)
                currentTimeout = timeout15s;
            else if (v == button30s)
                currentTimeout = timeout30s;
            else if (v == button1m)
                currentTimeout = timeout1m;
            else if (v == button2m)
                currentTimeout = timeout2m;
            else if (v == button5m)
                currentTimeout = timeout5m;
            else if (v == button10m)
                currentTimeout = timeout10m;

            // The system setting is written before the repaint, so the highlight shows the value
            // that was just stored.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, currentTimeout);
            updateButtonColors();

            try
            {
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            }
            catch (Settings.SettingNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Gives the button whose value equals currentTimeout the colorAccent text color and turns the
     * other five white. When currentTimeout matches none of the choices, no branch runs and every
     * button keeps its current color. For example, after a click on the one-minute button,
     * currentTimeout is 60000, the third branch runs, and only button1m is accented.
     */
    private void updateButtonColors()
    {
        if (currentTimeout == timeout15s)
        {
            button15s.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            button30s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
        }
        else if (currentTimeout == timeout30s)
        {
            button30s.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            button15s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
        }
        else if (currentTimeout == timeout1m)
        {
            button1m.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            button15s.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
        }
        else if (currentTimeout == timeout2m)
        {
            button2m.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            button15s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
        }
        else if (currentTimeout == timeout5m)
        {
            button5m.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            button15s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
            button10m.setTextColor(Color.WHITE);
        }
        else if (currentTimeout == timeout10m)
        {
            button10m.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

            button15s.setTextColor(Color.WHITE);
            button1m.setTextColor(Color.WHITE);
            button2m.setTextColor(Color.WHITE);
            button5m.setTextColor(Color.WHITE);
            button30s.setTextColor(Color.WHITE);
        }
    }
}
