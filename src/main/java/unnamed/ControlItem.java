package unnamed;

/**
 * One control offered on the customize screen. Type 1 is a built-in control with a bundled icon
 * resource; type 0 is an installed app, whose key is its package name.
 */
public class ControlItem {

    private int type;
    private String label;
    private int iconResId;
    private String key;

    public ControlItem(int type, String label, int iconResId, String key) {
        this.type = type;
        this.label = label;
        this.iconResId = iconResId;
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getKey() {
        return key;
    }

    /**
     * For an app entry the key is the package name.
     */
    public String getPackageName() {
        return key;
    }
}
