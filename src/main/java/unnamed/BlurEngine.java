/*
 * Contract for a bitmap blur backend: blurring with a radius, reporting bitmap config, releasing
 * resources.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BlurEngine {
    Bitmap blur(Bitmap input, float blurRadius);
    void release();
    Bitmap.Config getBitmapConfig();
}
