package unnamed;

/**
 * An app that receives media button events: its package name and the class name of its receiver.
 */
public class AppEntry {

    private String packageName;
    private String receiverName;

    public AppEntry(String packageName, String receiverName) {
        this.packageName = packageName;
        this.receiverName = receiverName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getReceiverName() {
        return receiverName;
    }
}
