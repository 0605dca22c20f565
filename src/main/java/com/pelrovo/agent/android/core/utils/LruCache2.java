/*
 * Wraps an access-ordered LinkedHashMap whose removeEldestEntry drops the least recently used
 * entry once the size passes capacity. Every method locks the cache instance, so gets, which
 * reorder entries, are serialized as well.
 */
package com.pelrovo.agent.android.core.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A map holding at most capacity entries; adding past that drops the least recently used one.
 * Thread-safe.
 */
public class LruCache2<K, V> {

    private final LinkedHashMap<K, V> map;

    public LruCache2(final int capacity) {
        // The third argument, true, orders entries by access, so a get moves an entry to the end
        // just as a put does.
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each insert: with capacity 2, putting a third key makes the size
                // 3, so the head entry, the least recently used one, is removed.
                return size() > capacity;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }

    /**
     * A copy of the entries, least recently used first.
     */
    public synchronized List<Map.Entry<K, V>> getAll() {
        List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            entries.add(new java.util.AbstractMap.SimpleImmutableEntry<K, V>(entry.getKey(), entry.getValue()));
        }
        return entries;
    }

    public synchronized void clear() {
        map.clear();
    }
}
