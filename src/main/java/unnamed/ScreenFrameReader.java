/*
 * Receives screen frames at one eighth of the given width and height through an ImageReader
 * surface and hands each one as PNG bytes to NotyControlCenterService.onFrame. Callers pass
 * getSurface to whatever produces the frames. Each frame is copied into a reusable bitmap whose
 * width includes row padding, then the image is released and a cropped copy is compressed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import com.solravex.inotyos11.service.NotyControlCenterService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ScreenFrameReader implements ImageReader.OnImageAvailableListener {
    private final NotyControlCenterService service;
    private final ImageReader imageReader;
    private final int scaledWidth;
    private final int scaledHeight;
    private Bitmap previewBitmap = null;

    public ScreenFrameReader(NotyControlCenterService service, Handler handler, int width, int height) {
        this.service = service;
        // Integer division, so 1080 by 1920 becomes 135 by 240.
        scaledWidth = width / 8;
        scaledHeight = height / 8;
        // Changing this will require changing bitmap format or bytesPerPixel below
        int imageFormat = PixelFormat.RGBA_8888;

        imageReader = ImageReader.newInstance(
                scaledWidth,
                scaledHeight,
                imageFormat,
                /* maxImages */ 2);
        imageReader.setOnImageAvailableListener(this, handler);
    }

    public Surface getSurface() {
        return imageReader.getSurface();
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        final Image image = imageReader.acquireLatestImage();
        if (image != null) {
            // The bitmap's width will have some extra pixels which we have to
            // crop out.

            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int bytesPerPixel = planes[0].getPixelStride();
            // Rows can be padded: with pixel stride 4, row stride 544 and scaledWidth 135,
            // deadBytesRight is 4 and bitmapWidth is 136, so the whole buffer copies in one pass.
            int deadBytesRight = planes[0].getRowStride() - scaledWidth * bytesPerPixel;
            int bitmapWidth = scaledWidth + deadBytesRight / bytesPerPixel;
            if (previewBitmap == null
                    || previewBitmap.getWidth() != bitmapWidth
                    || previewBitmap.getHeight() != scaledHeight) {
                if (previewBitmap != null) {
                    previewBitmap.recycle();
                }

                previewBitmap = Bitmap.createBitmap(bitmapWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            }

            previewBitmap.copyPixelsFromBuffer(buffer);

            if (image != null) {
                // Closed before compressing, so the reader, which holds at most two images, can
                // take the next frame.
                image.close();
            }
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            // Cuts the padding columns off before PNG compression.
            Bitmap bmp = Bitmap.createBitmap(previewBitmap, 0, 0, scaledWidth, scaledHeight);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outstr);
            service.onFrame(outstr.toByteArray());
        }
    }
}
