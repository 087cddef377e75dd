/*
 * Plain mutable holder filled through setters. Besides the fields named in the class comment it
 * carries the title, content text, group key and a PendingIntent, and toString prints every field
 * including remoteViews.
 */
package unnamed;

import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * A posted notification; id decides whether an add replaces an entry, key decides which entries
 * are removed, and time orders them.
 */
public class NotyModel {
    private String key;
    private String packageName;
    private String content, title;
    /**
     * Compared numerically by the group manager, where larger values sort first; the unit is
     * whatever the caller of setTime supplies.
     */
    private long time;
    private int id;
    private PendingIntent intent;
    private RemoteViews remoteViews;
    /**
     * Stored and printed only; the group manager groups by package name, not by this field.
     */
    private String groupKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setIntent(PendingIntent intent) {
        this.intent = intent;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public PendingIntent getIntent() {
        return intent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The labels differ from the field names: id prints as idNoty and packageName as pakage, so
     * log searches must use these labels.
     */
    @Override
    public String toString() {
        return "NotyModel{" +
                "time=" + time +
                ",idNoty=" + id +
                ", keyNoty='" + key + '\'' +
                ", content='" + content + '\'' +
                ", pakage='" + packageName + '\'' +
                ", title='" + title + '\'' +
                ", groupKey='" + groupKey + '\'' +
                ", remoteView=" + remoteViews +
                '}';
    }
}
