package unnamed;

import android.content.Context;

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
            2131230874,
            2131230860,
            2131230856,
            2131230857,
            2131230975,
    };

    /**
     * Gets the single instance of Controller.
     *
     * @return single instance of Controller
     */
    public static ControlItemStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new ControlItemStore();
            prefs = new PreferenceStore(ctx);
        }
        return instance;
    }

    /**
     * Saved as a comma list with a trailing comma, e.g. {"Clock","Camera"} becomes
     * "Clock,Camera,".
     */
    public void setSelectedNames(String[] selectedNames) {
        ControlItemStore.selectedNames = selectedNames;
        String keys = "";
        for (int i = 0; i < ControlItemStore.selectedNames.length; i++) {
            keys += ControlItemStore.selectedNames[i] + ",";
        }
        prefs.putString("control_customize_save_notification_clone", keys);
    }

    public String[] getSelectedNames(){
        if(selectedNames == null){
            String keys = prefs.getString("control_customize_save_notification_clone");
            // An empty stored value means first use: the four defaults are saved and returned.
            if(keys.equals("")){
                String defaultKeyCodeKeys = "Flash light,Clock,Calculator,Camera,";
                String[] array = defaultKeyCodeKeys.split(",");
                prefs.putString("control_customize_save_notification_clone", defaultKeyCodeKeys);
                selectedNames = new String[]{"Flash light", "Clock", "Calculator", "Camera"};
            }else {
                // split drops trailing empty strings, so the trailing comma adds no empty name.
                String[] array = keys.split(",");
                selectedNames = array;
            }
        }
        return selectedNames;
    }
}
