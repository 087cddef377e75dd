/*
 * Stores and caches the selected item names as one comma-joined string under a single preference
 * key. The five default names and their drawables are kept in two arrays that match by index.
 */
package unnamed;

import android.content.Context;

import com.solravex.inotyos11.R;

public class ControlItemStore {
    private static ControlItemStore instance;

    private static PreferenceStore prefs;
    public static String[] selectedNames;

    public static String[] defaultNames = new String[]{
            "Flash light",
            "Clock",
            "Calculator",
            "Camera",
            "Screen Record"
    };

    public static int[] defaultIcons = new int[]{
            R.drawable.flashlight_off,
            R.drawable.clock,
            R.drawable.calculator,
            R.drawable.camera,
            R.drawable.screen_record,
    };

    /**
     * Gets the single instance of Controller.
     *
     * @return single instance of Controller
     */
    public static ControlItemStore getInstance(Context ctx) {
        // The first call's context creates the shared PreferenceStore, so getInstance must run
        // before the other methods.
        if (instance == null) {
            instance = new ControlItemStore();
            prefs = new PreferenceStore(ctx);
        }
        return instance;
    }

    public void setSelectedNames(String[] selectedNames) {
        ControlItemStore.selectedNames = selectedNames;
        // Each name gets a trailing comma, so {Clock, Camera} is stored as Clock,Camera, with the
        // comma at the end.
        String keys = "";
        for (int i = 0; i < ControlItemStore.selectedNames.length; i++) {
            keys += ControlItemStore.selectedNames[i] + ",";
        }
        prefs.putString("control_customize_save_notification_clone", keys);
    }

    public String[] getSelectedNames(){
        if(selectedNames == null){
            String keys = prefs.getString("control_customize_save_notification_clone");
            // An empty stored value seeds both the preference and the cache with four of the five
            // default names; Screen Record is left out.
            if(keys.equals("")){
                String defaultKeyCodeKeys = "Flash light,Clock,Calculator,Camera,";
                String[] array = defaultKeyCodeKeys.split(",");
                prefs.putString("control_customize_save_notification_clone", defaultKeyCodeKeys);
                selectedNames = new String[]{"Flash light", "Clock", "Calculator", "Camera"};
            }else {
                // split drops the trailing empty element, so Clock,Camera, yields two names; the
                // array stays cached until setSelectedNames replaces it.
                selectedNames = keys.split(",");
            }
        }
        return selectedNames;
    }
}
