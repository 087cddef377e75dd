/*
 * Shows mobile signal bars and the carrier name, or an airplane-mode icon instead. Setup inflates
 * the layout, writes the SIM operator name from ActionLauncher and calls updateSignal(), which
 * StatusBarView also calls on each airplane-mode change. updateSignal() first stops any earlier
 * listener. It then either shows the airplane icon and hides the carrier text, or registers a
 * fresh signal-strength listener with the telephony service. The listener picks one of four bar
 * icons from the GSM signal strength, and it hides the bars when no SIM is present.
 */
package com.solravex.inotyos11.view.status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solravex.inotyos11.R;

import unnamed.ActionLauncher;

@SuppressLint("AppCompatCustomView")
public class WaveView extends LinearLayout {

    private Context context;

    private SignalStrengthListener signalListener;
    private TelephonyManager telephonyManager;

    private ImageView signalIcon;
    private TextView carrierText;
    private LinearLayout.LayoutParams textParams;


    public WaveView(Context context) {
        super(context);
        initView(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context ctx) {
        context = ctx;

        LayoutInflater.from(context).inflate(R.layout.view_signal, this, true);
        signalIcon = findViewById(R.id.signal_image);
        carrierText = findViewById(R.id.signal_text);
        textParams = (LinearLayout.LayoutParams) carrierText.getLayoutParams();

        // The carrier name is read once at setup. Later updates only change its visibility, not
        // its text.
        carrierText.setText(ActionLauncher.getSimOperatorName(context));

        updateSignal();
    }

    public void updateSignal() {
        // The listener of an earlier call stops, so only one follows the signal at a time.
        release();
        // In airplane mode the carrier text is hidden and the bars stop following the signal.
        if (ActionLauncher.isAirplaneModeOn(context)) {
            signalIcon.setImageResource(R.drawable.airplainmode_ios);
            carrierText.setVisibility(GONE);
            return;
        }

        signalListener = new SignalStrengthListener();

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        assert telephonyManager != null;
        // From here the listener's callback runs on each signal-strength change until release()
        // passes LISTEN_NONE.
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // Makes the carrier text visible again if an earlier airplane-mode call had hidden it.
        carrierText.setVisibility(VISIBLE);
    }

    public void release() {
        // LISTEN_NONE detaches the listener. The field keeps pointing at it, and the next
        // updateSignal() replaces it.
        if (signalListener != null)
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }


    class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // The SIM state is checked on every update, so pulling the SIM hides the bars on the
            // next signal change. The carrier text is left as it is.
            TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            assert telManager != null;
            if (telManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
                signalIcon.setVisibility(VISIBLE);

                // getGsmSignalStrength gives an ASU value of 0 to 31, or 99 when unknown. Tracing
                // the branches: 0 and 3 give fair, 8 gives good, 12 gives fantastic, and 20 or 99
                // fall through to great.
                if (signalStrength.getGsmSignalStrength() == 0) {
                    signalIcon.setImageResource(R.drawable.signal_fair_ios);
                } else if (signalStrength.getGsmSignalStrength() > 0 && signalStrength.getGsmSignalStrength() <= 5) {
                    signalIcon.setImageResource(R.drawable.signal_fair_ios);
                } else if (signalStrength.getGsmSignalStrength() > 5 && signalStrength.getGsmSignalStrength() <= 10) {
                    signalIcon.setImageResource(R.drawable.signal_good_ios);
                } else if (signalStrength.getGsmSignalStrength() > 10 && signalStrength.getGsmSignalStrength() <= 15) {
                    signalIcon.setImageResource(R.drawable.signal_fantastic_ios);
                } else {
                    signalIcon.setImageResource(R.drawable.signal_great_ios);
                }
            } else {
                signalIcon.setVisibility(GONE);
            }
        }
    }

}
