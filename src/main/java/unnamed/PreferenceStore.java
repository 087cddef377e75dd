/*
 * Thin wrapper over the app's default SharedPreferences. Getters pass the caller's default
 * through, except getString, which defaults to an empty string. Setters reject a null key, and for
 * strings a null value, with NullPointerException before writing. Writes use apply(), so the new
 * value is visible in memory at once and saved to disk asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private SharedPreferences prefs;
    private String defaultString = "";

    public PreferenceStore(final Context context){
        prefs = PreferenceManager.getDefaultSharedPreferences(
                context
        );
    }

    public int getInt(String key, int defaultValue){
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key){
        return prefs.getString(key, defaultString);
    }

    public void putString(String key, String value) {
        this.requireNonNullKey(key);
        this.requireNonNullValue(value);
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Throws an unmessaged NullPointerException for a null key. Each put method calls it before
     * opening an editor, so nothing is written on failure.
     */
    public void requireNonNullKey(String key) {
        if(key == null) {
            throw new NullPointerException();
        }
    }

    public void putInt(String key, int value) {
        this.requireNonNullKey(key);
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        this.requireNonNullKey(key);
        prefs.edit().putBoolean(key, value).apply();
    }

    public void requireNonNullValue(String value) {
        if(value == null) {
            throw new NullPointerException();
        }
    }
}
