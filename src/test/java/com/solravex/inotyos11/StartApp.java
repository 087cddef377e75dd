package com.solravex.inotyos11;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.solravex.inotyos11.service.NotificationListener;
import com.solravex.inotyos11.service.NotyControlCenterService;
import com.solravex.inotyos11.ui.SettingControlNotyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app under Robolectric the way the system does and saves what it shows as PNGs
 * (default folder target/screens, or -Dscreens=DIR). Not a test: surefire's default patterns skip
 * it; run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        // The App (the manifest's application class) is created by Robolectric.
        Application app = RuntimeEnvironment.getApplication();
        // The device's SIM operator, which the status rows show (none: empty, as on a phone without one).
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperatorName("");
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();

        // The launcher, as the home screen starts it.
        SettingControlNotyActivity launcher = Robolectric.buildActivity(SettingControlNotyActivity.class).setup().get();
        idle(100);
        save(launcher.getWindow().getDecorView(), new File(dir, "launcher.png"));

        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        int launcherWindows = windowManager.getViews().size();
        // The accessibility service, once the user has enabled it: onCreate, then onServiceConnected.
        NotyControlCenterService service = Robolectric.buildService(NotyControlCenterService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        // The notification listener, bound by the system once notification access is granted.
        Robolectric.buildService(NotificationListener.class).create().bind();
        idle(100);

        // The service's overlay windows, in the order it adds them.
        List<View> windows = windowManager.getViews();
        windows = windows.subList(launcherWindows, windows.size());
        String[] names = {"overlay-noty-handle.png", "overlay-control-handle.png", "overlay-panels.png"};
        for (int i = 0; i < windows.size() && i < names.length; i++) {
            save(windows.get(i), new File(dir, names[i]));
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void save(View view, File file) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // A window the shadow window manager has not laid out: lay it out at its window size.
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            int w = lp != null && lp.width > 0 ? lp.width : dm.widthPixels;
            int h = lp != null && lp.height > 0 ? lp.height : dm.heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
