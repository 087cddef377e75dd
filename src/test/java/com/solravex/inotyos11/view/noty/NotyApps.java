/*
 * Sets up Robolectric's shadow package manager, app-ops and usage-stats services so the panel
 * under test sees apps that can be launched and their recent use. install registers a package and
 * a launcher activity for it, usageAccess grants or withholds the usage-stats app op for this app,
 * and used adds a daily usage record. The helpers keep no state of their own, and they work on the
 * shadows of the given context's system services. Call them before the code under test queries
 * those services.
 */
package com.solravex.inotyos11.view.noty;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import org.robolectric.shadows.ShadowUsageStatsManager;

/** Installed apps and their usage, as the system would report them. */
final class NotyApps {
    private NotyApps() {
    }

    /** A launchable, non-system app with this label. */
    static void install(Context context, String pkg, CharSequence label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        // With no flags, and so no FLAG_SYSTEM, the package counts as a non-system app.
        info.flags = 0;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        shadowOf(context.getPackageManager()).installPackage(packageInfo);

        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pkg;
        // The activity name is derived from the package: "com.example.maps" gets
        // "com.example.maps.Main".
        resolve.activityInfo.name = pkg + ".Main";
        resolve.activityInfo.applicationInfo = info;
        // The resolve info is registered against a MAIN/LAUNCHER intent scoped to this package, so
        // a launcher lookup for the package finds it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
    }

    /**
     * Sets the usage-stats op for this process's uid and the context's own package; when allowed
     * is false the mode is MODE_IGNORED, not MODE_ERRORED.
     */
    static void usageAccess(Context context, boolean allowed) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Today's usage of an app, last used at lastUsed. */
    static void used(Context context, String pkg, long lastUsed) {
        // The record's window starts one hour before lastUsed and ends a second after now, so it
        // covers lastUsed and reaches the present: lastUsed = now-5000 gives the window
        // [now-3605000, now+1000].
        shadowOf(context.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(lastUsed - 3600000).setLastTimeStamp(System.currentTimeMillis() + 1000)
                        .setLastTimeUsed(lastUsed).build());
    }
}
