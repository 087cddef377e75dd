/*
 * Holds one app's display name, icon and package name; AppSuggestManager compares entries only by
 * package name, and toString leaves out the icon.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class AppInstallModel {
    private String name;
    private Drawable icon;
    /**
     * Serves as the identity of an entry when suggestions are merged and deduplicated.
     */
    private String packageName;

    public String getName() {
        return name;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "AppInstallModel{" +
                "name='" + name + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
