package com.valbelix.tbp.media;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides Caching facilities for media managers.
 * 
 */
public class CacheManager {

    public static final String TAG = CacheManager.class.getSimpleName();

    private static final CacheManager INSTANCE = new CacheManager();

    /**
     * Static and keyed by prefix + suffix, so every caller asking for the same combination gets
     * the same Cache.
     */
    private static Map<String, Cache> caches;

    private SharedPreferences preferences;

    private Context context;

    static {
        caches = new HashMap<String, Cache>();
    }

    /**
     * @return the cache manager instance.
     */
    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param context the context object.
     * @param prefix the prefix to be searched for.
     * @param suffix the suffix to be searched for.
     * @return the cache object associated with given prefix and suffix.
     */
    public Cache getCache(Context context, String prefix, String suffix) {
        // The latest context is stored on every call, but preferences are opened only on the
        // first; later contexts do not change the store.
        this.context = context;
        if (preferences == null) {
            preferences = this.context.getSharedPreferences("cache_manager", Context.MODE_PRIVATE);
        }

        if (!caches.containsKey(prefix + suffix)) {
            caches.put(prefix + suffix, new Cache(prefix, suffix));
        }
        return caches.get(prefix + suffix);
    }

    /**
     * Add a string to the cache by key, value.
     * 
     * @param key the key.
     * @param value the corresponding value to be stored.
     */
    public void putString(String key, String value) {
        // Requires getCache to have run, since preferences is null until then. commit() writes
        // synchronously before returning.
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Add a long to the cache by key, value.
     * 
     * @param key the key.
     * @param value the corresponding value to be stored.
     */
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * @param key the key to be searched.
     * @return the string associated with given key.
     */
    public String getString(String key) {
        // An empty string marks a missing key.
        return preferences.getString(key, "");
    }

    /**
     * @param key the key to be searched.
     * @return the long associated with given key.
     */
    public long getLong(String key) {
        // -1 marks a missing key.
        return preferences.getLong(key, -1);
    }

}
