/*
 * Builds a list of recently used apps, newest first, limited to packages found in the supplied
 * installed-app list, and hands it to a callback on the main thread. On API 21 and up,
 * loadSuggestions queries usage stats for a short window ending now, sorts them with
 * usageComparator and turns each entry into an AppInstallModel with a label and icon. Below API
 * 21, or when no stats come back, the callback receives the empty list the field starts with. If
 * the callback is null, nothing is delivered.
 */
package unnamed;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class SuggestionLoader extends AsyncTask<Void, Void, Void> {
    private Context context;
    private SuggestionLoadedCallback callback;
    private ArrayList<AppInstallModel> installedApps;
    /**
     * Starts empty so that deliverResult never passes null.
     */
    private ArrayList<AppInstallModel> suggestions = new ArrayList<>();
    private List<UsageStats> usageStats;

    public SuggestionLoader(Context context, ArrayList<AppInstallModel> installedApps, SuggestionLoadedCallback callback) {
        this.context = context;
        this.installedApps = installedApps;
        this.callback = callback;
    }

    /**
     * Linear scan of installedApps by package name; installedApps must not be null.
     */
    private boolean isInstalled(String pkg) {
        boolean isInstalled = false;
        for (int i = 0; i < installedApps.size(); i++) {
            if (pkg.equals(installedApps.get(i).getPackageName())) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    protected Void loadSuggestions(Void... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);

            // Set the start time to 10 seconds before now
            final long end = System.currentTimeMillis();
            // 10 × 1000 × 1 = 10 000 ms, so the queried window is from now minus 10 000 ms up to
            // now.
            long start = end - 10L * 1000L * 1L;
            usageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    start, end);

            // Nothing is added when the stats list is null or empty.
            if (usageStats != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStat : usageStats) {
                    mySortedMap.put(usageStat.getLastTimeUsed(), usageStat);
                }
                if (usageStats.size() > 0) {
                    // Sorts in descending order of last use, so the most recently used apps come
                    // first.
                    Collections.sort(usageStats, usageComparator);

                    // Each entry's package is looked up for its label and icon and then dropped
                    // unless installedApps contains it, so apps missing from that list are never
                    // suggested.
                    for (int i = 0; i < usageStats.size(); i++) {
                        AppInstallModel suggestion = new AppInstallModel();
                        try {

                            PackageManager mPackageManager = context.getPackageManager();
                            ApplicationInfo appInformation;
                            appInformation = mPackageManager.getApplicationInfo(usageStats.get(i).getPackageName(), 0);
                            // Fallback label used when no application info comes back.
                            String appLabel = "???";
                            if (appInformation != null) {
                                appLabel = mPackageManager.getApplicationLabel(appInformation).toString();
                            }

                            suggestion.setPackageName(usageStats.get(i).getPackageName());
                            suggestion.setIcon(IconUtils.getAppIcon(context, usageStats.get(i).getPackageName()));
                            suggestion.setName(appLabel);
                            if (isInstalled(suggestion.getPackageName())) {
                                suggestions.add(suggestion);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // A package that cannot be found is logged and skipped, and the loop
                            // moves on to the next entry.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    protected void deliverResult(Void data) {
        // Runs on the main thread after the background step, so the list is complete when it is
        // handed over.
        super.onPostExecute(data);
        if (callback != null) {
            callback.onSuggestionsLoaded(suggestions);
        }
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return loadSuggestions(params);
    }

    @Override
    protected void onPostExecute(Void data) {
        deliverResult(data);
    }

    public interface SuggestionLoadedCallback {
        void onSuggestionsLoaded(ArrayList<AppInstallModel> suggestions);
    }

    /**
     * Newest last use first; equal times compare as equal.
     */
    private Comparator<UsageStats> usageComparator = new Comparator<UsageStats>() {

        @Override
        public int compare(UsageStats lhs, UsageStats rhs) {
            // Example: lhs last used at 100 and rhs at 200 gives compare(200, 100) > 0, so lhs
            // sorts after rhs.
            return Long.compare(rhs.getLastTimeUsed(), lhs.getLastTimeUsed());
        }
    };
}
