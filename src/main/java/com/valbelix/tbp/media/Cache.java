package com.valbelix.tbp.media;

/**
 * Stores specific caching information for media manager.
 * 
 */
public class Cache {

    private String prefix;
    private String suffix;

    /**
     * Base constructor.
     * 
     * @param prefix the prefix to be used.
     * @param suffix the suffix to be used.
     */
    public Cache(String prefix, String suffix) {
        // Keys are prefixed with prefix + suffix, so ("a", "bc") and ("ab", "c") share the same
        // keys.
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Add a string with the specific key to the cache.
     * 
     * @param key the key.
     * @param value the value to be stored.
     */
    public void putString(String key, String value) {
        // All writes go through the shared CacheManager preferences, which CacheManager.getCache
        // must have opened first.
        CacheManager.getInstance().putString(this.prefix + this.suffix + key, value);
    }
    
    /**
     * Add a long with the specific key to the cache.
     * 
     * @param key the key.
     * @param value the value to be stored.
     */
    public void putLong(String key, long value) {
        CacheManager.getInstance().putLong(this.prefix + this.suffix + key, value);
    }

    /**
     * @param key the key to be searched for.
     * @return the string associated with given key.
     */
    public String getString(String key) {
        return CacheManager.getInstance().getString(this.prefix + this.suffix + key);
	}

    /**
     * @param key the key to be searched for.
     * @return the long associated with given key.
     */
    public long getLong(String key) {
        // A missing key yields -1 here and an empty string from getString, as CacheManager
        // returns.
        return CacheManager.getInstance().getLong(this.prefix + this.suffix + key);
    }

}
