/*
 * Operations a blurring view forwards: measuring, live or snapshot drawing, pre-draw listening,
 * and teardown.
 */
package unnamed;

import android.graphics.Canvas;

public interface BlurViewDelegate {
    void measure();
    void draw(Canvas canvas);
    void setPreDrawListening(boolean enable);
    void destroy();
    void drawPost(Canvas canvas);
    void drawSnapshot(Canvas canvas);
}
