/*
 * Keeps one shared list of suggested apps and the last installed-app list, both refreshed in the
 * background. loadSuggestions first loads installed apps, then, on Lollipop or later with usage
 * access, runs a SuggestionLoader and merges its result into the front of the suggestions.
 * scheduleRefresh also sets a one-shot alarm that fires the receiver thirty minutes later. The
 * loading flag keeps two merges from overlapping, and getSuggestions turns the stored state into
 * at most eight apps.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solravex.inotyos11.receiver.LoadAppSuggestReceiver;

import java.util.ArrayList;

public class AppSuggestManager {
    private static AppSuggestManager instance;
    private ArrayList<AppInstallModel> suggestions = new ArrayList<>();
    private ArrayList<AppInstallModel> installedApps = new ArrayList<>();
    /**
     * Becomes true after any merge finishes; only setLoaded turns it back off.
     */
    private boolean loaded;
    /**
     * True while a SuggestionLoader run is pending; a second loadSuggestions call during that time
     * still updates installedApps but skips the merge.
     */
    private boolean loading;

    public static AppSuggestManager getInstance() {
        if (instance == null) {
            instance = new AppSuggestManager();
        }
        return instance;
    }

    public interface SuggestionCallback {
        void onFinished();
    }

    private void removeSuggestion(String packageName) {
        for (int i = 0; i < suggestions.size(); i++) {
            if (suggestions.get(i).getPackageName().equals(packageName)) {
                suggestions.remove(suggestions.get(i));
                return;
            }
        }
    }

    private boolean containsPackage(AppInstallModel model) {
        for (int i = 0; i < suggestions.size(); i++) {
            if (suggestions.get(i).getPackageName().equals(model.getPackageName()))
                return true;
        }
        return false;
    }

    public void scheduleRefresh(Context context) {
        Intent intent = new Intent(context, LoadAppSuggestReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 17, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One-shot wake-up alarm 30 * 60 * 1000 = 1,800,000 ms, thirty minutes, from now; an equal
        // PendingIntent replaces any alarm already set with it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 60 * 1000, pendingIntent);

        loadSuggestions(context, null);
    }

    public void loadSuggestions(final Context context, final SuggestionCallback callback) {
        new InstalledAppsLoader(context, new InstalledAppsLoader.AppsLoadedCallback() {
            @Override
            public void onAppsLoaded(final ArrayList<AppInstallModel> models) {
                installedApps = models;

                // Below Lollipop or without usage access the method ends here, and the callback is
                // never called.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
                if (!UsageAccessHelper.getInstance().hasUsageAccess(context)) return;

                if (loading)
                    return;
                loading = true;

                installedApps = models;
                new SuggestionLoader(context, models, new SuggestionLoader.SuggestionLoadedCallback() {
                    @Override
                    public void onSuggestionsLoaded(ArrayList<AppInstallModel> list) {
                        // Walking the result backwards and inserting each entry at index 0 keeps
                        // the result's own order at the front, with any older copy of a package
                        // removed first. Example: suggestions [C, A] and result [A, B] become [B,
                        // C, A], then [A, B, C].
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (containsPackage(list.get(i))) {
                                removeSuggestion(list.get(i).getPackageName());
                                suggestions.add(0, list.get(i));
                            } else {
                                suggestions.add(0, list.get(i));
                            }
                        }
                        loading = false;
                        loaded = true;
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }
                }).execute();
            }
        }).execute();
    }


    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public ArrayList<AppInstallModel> getInstalledApps() {
        return installedApps;
    }

    /**
     * Returns a new list of eight apps when there are enough. More than eight suggestions are cut
     * to the first eight. Fewer are padded with installed apps whose packages are not already
     * suggested, and exactly eight are copied as they are. Example: five suggestions and ten
     * installed apps give the five plus the first three unsuggested installed apps.
     */
    public ArrayList<AppInstallModel> getSuggestions() {
        ArrayList<AppInstallModel> list = new ArrayList<>(suggestions);
        if (suggestions.size() < 8) {
            for (int i = 0; i < installedApps.size(); i++) {
                if (!containsPackage(installedApps.get(i))) {
                    list.add(installedApps.get(i));
                    if (list.size() == 8)
                        return list;
                }
            }
        } else if (suggestions.size() > 8) {
            // keep only the first 8 suggestions
            list.clear();
            for (int i = 0; i < 8; i++) {
                list.add(suggestions.get(i));
            }
        }
        return list;
    }
}
