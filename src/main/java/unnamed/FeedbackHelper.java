/*
 * Lazily built singleton that vibrates for a given duration unless the "vibrator" preference is
 * false, which it is not by default. The first getInstance call fixes the context, Vibrator and
 * PreferenceStore in static fields, and later calls ignore their argument. defaultDuration holds
 * 80 ms.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class FeedbackHelper {

    public static long defaultDuration = 80;
    private static FeedbackHelper instance;
    private static Vibrator vibrator;
    private static Context context;
    private static PreferenceStore prefs;

    public static FeedbackHelper getInstance(Context context){
        if (instance == null){
            FeedbackHelper.context = context;
            instance = new FeedbackHelper();
            vibrator = (Vibrator) FeedbackHelper.context.getSystemService(Context.VIBRATOR_SERVICE);
            prefs = new PreferenceStore(FeedbackHelper.context);
        }

        return instance;
    }

    /**
     * @param duration vibration duration
     */
    public void vibrate(long duration){

        if (prefs.getBoolean("vibrator",true)){
            // API 26+ takes a one-shot VibrationEffect at the default amplitude, while older
            // versions take the duration alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
            }else {
                vibrator.vibrate(duration);
            }
        }
    }
}
