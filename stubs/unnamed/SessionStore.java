package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for SessionStore, the session store that SessionWrapper wraps. A plain in-memory store
 * with only the members SessionWrapper calls: one store per owner, group and name, Bundles kept
 * per container and key, values per container, and a saved state. Nothing is persisted.
 */
public class SessionStore {
    private static final Map<String, SessionStore> STORES = new HashMap<>();

    private final String id = UUID.randomUUID().toString();
    private final long timestamp = System.currentTimeMillis();
    private final String owner;
    private final String group;
    private final String name;
    private final Map<String, Map<String, Bundle>> records = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> values = new LinkedHashMap<>();
    private final Bundle saved = new Bundle();
    private SessionWrapper wrapper;

    private SessionStore(String owner, String group, String name, Bundle options) {
        this.owner = owner;
        this.group = group;
        this.name = name;
        if (options != null) {
            saved.putAll(options);
        }
    }

    /** The store for this owner, group and name: made on first use, then the same one. */
    public static synchronized SessionStore obtain(Context context, String owner, String group,
                                                   String name, Bundle options) {
        String key = owner + "/" + group + "/" + name;
        SessionStore store = STORES.get(key);
        if (store == null) {
            store = new SessionStore(owner, group, name, options);
            STORES.put(key, store);
        }
        return store;
    }

    public synchronized SessionWrapper getWrapper() {
        if (wrapper == null) {
            wrapper = new SessionWrapper(this);
        }
        return wrapper;
    }

    public String getId() {
        return id;
    }

    /** The Bundles of the container whose keys start with query (all of them for null). */
    public synchronized List<Bundle> query(String container, String query) {
        List<Bundle> result = new ArrayList<>();
        Map<String, Bundle> map = records.get(container);
        if (map != null) {
            for (Map.Entry<String, Bundle> e : map.entrySet()) {
                if (query == null || e.getKey().startsWith(query)) {
                    result.add(new Bundle(e.getValue()));
                }
            }
        }
        return result;
    }

    /** The values of the container whose keys start with query; all of them when full. */
    public synchronized Map<String, Object> queryValues(String container, String query, boolean full) {
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> map = values.get(container);
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) {
                if (full || query == null || e.getKey().startsWith(query)) {
                    result.put(e.getKey(), e.getValue());
                }
            }
        }
        return result;
    }

    /** Nothing here reads a binding, so none is kept. */
    public synchronized void bind(Activity activity, String path, String key) {
    }

    public synchronized void save(Bundle context) {
        saved.putAll(context);
    }

    public synchronized void remove(String key) {
        saved.remove(key);
    }

    public synchronized void store(String container, String query, Bundle context) {
        container(container).put(query, new Bundle(context));
    }

    /** Puts the value under the key; an existing value is kept unless replace is true. */
    public synchronized void putValue(String container, String key, Object value, boolean replace) {
        Map<String, Object> map = values.get(container);
        if (map == null) {
            map = new LinkedHashMap<>();
            values.put(container, map);
        }
        if (replace || !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * With restore, copies the saved state into the given Bundle and returns it; without, keeps
     * the given Bundle's entries as the saved state and returns that.
     */
    public synchronized Bundle load(Bundle context, boolean restore) {
        if (restore) {
            context.putAll(saved);
            return context;
        }
        saved.putAll(context);
        return new Bundle(saved);
    }

    public String getLabel() {
        return name;
    }

    public synchronized void removeGroup(String group) {
        records.remove(group);
        values.remove(group);
    }

    /** Adds the Bundle's entries to the one kept under the key in the path's container. */
    public synchronized void update(String path, String key, Bundle context) {
        Map<String, Bundle> map = container(path);
        Bundle current = map.get(key);
        if (current == null) {
            map.put(key, new Bundle(context));
        } else {
            current.putAll(context);
        }
    }

    /** The number of Bundles, over all containers, whose keys start with query. */
    public synchronized int count(String query) {
        int count = 0;
        for (Map<String, Bundle> map : records.values()) {
            for (String key : map.keySet()) {
                if (query == null || key.startsWith(query)) {
                    count++;
                }
            }
        }
        return count;
    }

    public String getType() {
        return group;
    }

    public String getPath() {
        return owner + "/" + group + "/" + name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getOwner() {
        return owner;
    }

    private Map<String, Bundle> container(String container) {
        Map<String, Bundle> map = records.get(container);
        if (map == null) {
            map = new LinkedHashMap<>();
            records.put(container, map);
        }
        return map;
    }
}
