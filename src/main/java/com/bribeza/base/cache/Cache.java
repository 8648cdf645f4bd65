/*
 * Key-value cache contract: put stores a value and reports success, get returns it typed by the
 * given Class, optionally with a fallback default, and delete and contains manage entries by key.
 */
package com.bribeza.base.cache;

/**
 * What put's sync flag does and what get returns for a missing key are left to each
 * implementation.
 */
public  interface Cache {

    /**
     * default cache.
     * @param key unique identity
     * @param value
     * @param <T> support nested types
     * @return successful or failure
     */
    <T> boolean put(String key, T value,boolean sync);

    /**
     * Get the cached data
     * @param key
     * @param clazz need to serialization object value Go through this method
     * @param <T>
     * @return
     */
    <T> T get(String key, Class clazz);

    /**
     * Get the cached data
     * @param key
     * @param clazz need to serialization object value Go through this method
     * @return
     */
    <T> T get(String key, T defaultValue, Class clazz);
    /**
     * delete cache
     * @param key
     * @return
     */
    boolean delete(String key);

    /**
     * Whether the cache exists
     * @param key
     * @return
     */
    boolean contains(String key);
}
