/*
 * Keeps values under a pair of keys by nesting one HashMap per first-level key. Every method is
 * synchronized on the instance, so all reads and writes are serialized.
 */
package com.brivezo.net.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 两级键的Map：第一级键对应一个Map，第二级键对应值。线程安全。
 */
public class DoubleKeyHashMap<K1, K2, V> {

    private final Map<K1, Map<K2, V>> map = new HashMap<K1, Map<K2, V>>();

    public synchronized V get(K1 key1, K2 key2) {
        Map<K2, V> inner = map.get(key1);
        return inner == null ? null : inner.get(key2);
    }

    /**
     * 第一级键下所有的值（副本），没有时为空Map
     */
    public synchronized Map<K2, V> get(K1 key1) {
        Map<K2, V> inner = map.get(key1);
        // Returns a new map, so callers can iterate over it or change it without holding the lock
        // and without touching stored entries.
        return inner == null ? new HashMap<K2, V>() : new HashMap<K2, V>(inner);
    }

    public synchronized void put(K1 key1, K2 key2, V value) {
        Map<K2, V> inner = map.get(key1);
        if (inner == null) {
            inner = new HashMap<K2, V>();
            map.put(key1, inner);
        }
        inner.put(key2, value);
    }

    public synchronized void remove(K1 key1, K2 key2) {
        Map<K2, V> inner = map.get(key1);
        if (inner != null) {
            inner.remove(key2);
            // Dropping the emptied inner map means removing pairs leaves no empty inner maps
            // behind.
            if (inner.isEmpty()) {
                map.remove(key1);
            }
        }
    }

    public synchronized void remove(K1 key1) {
        map.remove(key1);
    }
}
