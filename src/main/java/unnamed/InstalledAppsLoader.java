/*
 * Loads the launchable user-installed apps on a background thread and hands them to a callback on
 * the main thread. doInBackground fills the apps field through loadApps, and onPostExecute passes
 * that same list to AppsLoadedCallback through deliverResult, so the list is only written before
 * it is delivered. If the callback is null, the result is dropped.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsLoader extends AsyncTask<Void, Void, Void> {
    private Context context;
    private AppsLoadedCallback callback;
    /**
     * Created anew on each load and stays null until the background step runs.
     */
    private ArrayList<AppInstallModel> apps;

    public InstalledAppsLoader(Context context, AppsLoadedCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected  Void loadApps(Void ... params) {
        apps = new ArrayList<>();
        PackageManager pckManager = context.getPackageManager();
        List<ApplicationInfo> packageList = pckManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : packageList) {
            //only put apps which we can launch in their app drawer
            if ((pckManager.getLaunchIntentForPackage(app.packageName) != null) && ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) && ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                // Both system flags must be clear as well, so preinstalled apps and updated system
                // apps are skipped even when they have a launch intent.
                AppInstallModel model = new AppInstallModel();
                model.setName(app.loadLabel(context.getPackageManager()).toString());
                model.setPackageName(app.packageName);
                model.setIcon(IconUtils.getAppIcon(context, app.packageName));
                apps.add(model);
            }
        }
        return null;
    }

    protected void deliverResult(Void data) {
        // Runs on the main thread once loadApps has returned, so the list is complete when the
        // callback gets it.
        super.onPostExecute(data);
        if (callback != null) {
            callback.onAppsLoaded(apps);
        }
    }

    public interface AppsLoadedCallback {
        void onAppsLoaded(ArrayList<AppInstallModel> apps);
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return loadApps(params);
    }

    @Override
    protected void onPostExecute(Void data) {
        deliverResult(data);
    }
}
