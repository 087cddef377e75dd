/*
 * Thin facade over a SessionStore: each method forwards to the same delegate. create builds the
 * store from the given context, owner, group, name and options, then returns the wrapper that
 * store supplies. The wrapper holds no state besides the delegate, so every read and write lands
 * in that one store.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class SessionWrapper {
    private final SessionStore delegate;

    public SessionWrapper(SessionStore delegate) {
        this.delegate = delegate;
    }

    public static SessionWrapper create(Context context, String owner, String group,
                                        String name, Bundle options) {
        return SessionStore.obtain(context, owner, group, name, options).getWrapper();
    }

    public String getId() {
        return this.delegate.getId();
    }

    public List<Bundle> query(String container, String query) {
        return this.delegate.query(container, query);
    }

    public Map<String, Object> queryValues(String container, String query, boolean full) {
        return this.delegate.queryValues(container, query, full);
    }

    public void bind(Activity activity, String path, String key) {
        this.delegate.bind(activity, path, key);
    }

    public void save(Bundle context) {
        this.delegate.save(context);
    }

    public void remove(String key) {
        this.delegate.remove(key);
    }

    public void store(String container, String query, Bundle context) {
        this.delegate.store(container, query, context);
    }

    /**
     * Always passes true as the store's fourth argument, so callers of this wrapper cannot choose
     * the other value.
     */
    public void putValue(String container, String key, Object value) {
        this.delegate.putValue(container, key, value, true);
    }

    /**
     * Forwards with true as the second argument and returns the store's Bundle.
     */
    public Bundle load(Bundle context) {
        return this.delegate.load(context, true);
    }

    public String getLabel() {
        return this.delegate.getLabel();
    }

    public void removeGroup(String group) {
        this.delegate.removeGroup(group);
    }

    public void update(String path, String key, Bundle context) {
        this.delegate.update(path, key, context);
    }

    public int count(String query) {
        return this.delegate.count(query);
    }

    public String getType() {
        return this.delegate.getType();
    }

    public void saveQuietly(Bundle context) {
        this.delegate.load(context, false);
    }

    public String getPath() {
        return this.delegate.getPath();
    }

    public long getTimestamp() {
        return this.delegate.getTimestamp();
    }

    public String getOwner() {
        return this.delegate.getOwner();
    }
}
