/*
 * Groups one package's notifications under a key, with a display state that starts as NONE. The
 * item list is the one passed in, and getItems hands out that same list, so callers add, remove
 * and sort entries in place.
 */
package unnamed;

import java.util.ArrayList;

public class NotificationGroup {
    private String packageName;
    private ArrayList<NotyModel> items;
    private String key;
    private GroupState state;

    public NotificationGroup(String packageName, String key, ArrayList<NotyModel> items) {
        this.packageName = packageName;
        this.key = key;
        this.items = items;
        this.state = GroupState.NONE;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setState(GroupState state) {
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<NotyModel> getItems() {
        return items;
    }

    public GroupState getState() {
        return state;
    }

    @Override
    public String toString() {
        // Package name followed by each item's toString, separated by tabs.
        String result = packageName;
        for (int i = 0; i < items.size(); i++) {
            result += "\t" + items.get(i).toString();
        }
        return result;
    }

    public enum GroupState {
        EXPAND,
        EXPANDED,
        COLLAPSE,
        NONE;
    }
}
