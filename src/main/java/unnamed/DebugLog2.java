package unnamed;

import android.util.Log;

public class DebugLog2 {
    private static boolean enabled = false;

    /**
     * Matches the MeasureSpec mode constants EXACTLY (1 << 30), AT_MOST (1 << 31), and UNSPECIFIED
     * (0). A spec carrying size bits falls through and logs the raw int. enabled is never set to
     * true here, so nothing logs.
     */
    public static void logMeasureSpec(final int spec) {
        if(enabled) {
            switch(spec) {
                case 1073741824:
                    Log.i("ColorSeekBarLib", "EXACTLY");
                    return;
                case -2147483648:
                    Log.i("ColorSeekBarLib", "AT_MOST");
                    return;
                case 0:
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
