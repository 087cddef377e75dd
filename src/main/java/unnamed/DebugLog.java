/*
 * Sends non-null messages to Log.d only while enabled is true, and it starts false.
 */
package unnamed;

import android.util.Log;

public class DebugLog {

	private static String tag = "datdb";
	private static boolean enabled = false;

    public static void log(String s) {
        if (enabled && s != null) {
            Log.d(tag, s);
        }
    }

}
