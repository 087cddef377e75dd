/*
 * Answers two permission questions: whether the app holds the usage-stats app op, and whether a
 * runtime permission is granted.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class UsageAccessHelper {
    private static UsageAccessHelper instance;

    public static UsageAccessHelper getInstance() {
        if (instance == null) {
            instance = new UsageAccessHelper();
        }
        return instance;
    }

    public boolean hasUsageAccess(Context context) {
        boolean granted = false;

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                android.os.Process.myUid(), context.getPackageName());

        // MODE_DEFAULT defers to the PACKAGE_USAGE_STATS permission; any other mode counts as
        // granted only when it is MODE_ALLOWED, so ignored or errored both give false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }

        return granted;
    }

    public boolean hasPermission(Context context, String permission) {
        // Before Marshmallow permissions are granted at install time, so every permission is
        // reported as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
