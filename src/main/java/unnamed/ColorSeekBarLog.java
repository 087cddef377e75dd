package unnamed;

import android.util.Log;
import android.view.View.MeasureSpec;

public class ColorSeekBarLog {
    private static boolean enabled = false;

    /**
     * Logs the name of a MeasureSpec mode. A spec carrying size bits falls through and logs the raw
     * int. enabled is never set to true here, so nothing logs.
     */
    public static void logMeasureSpec(final int spec) {
        if(enabled) {
            switch(spec) {
                case MeasureSpec.EXACTLY:
                    Log.i("ColorSeekBarLib", "EXACTLY");
                    return;
                case MeasureSpec.AT_MOST:
                    Log.i("ColorSeekBarLib", "AT_MOST");
                    return;
                case MeasureSpec.UNSPECIFIED:
                    Log.i("ColorSeekBarLib", "UNSPECIFIED");
                    return;
                default:
                    Log.i("ColorSeekBarLib", String.valueOf(spec));
            }
        }
    }

    public static void log(final String msg) {
        if(enabled) {
            Log.i("ColorSeekBarLib", msg);
        }
    }
}
