/*
 * Builds a new Typeface on every call from a font file under the app's assets.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    public static Typeface loadTypeface(String pathToAsset, Context context) {
        return Typeface.createFromAsset(context.getAssets(), pathToAsset);
    }
}
