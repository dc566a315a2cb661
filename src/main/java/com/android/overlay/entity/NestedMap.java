/*
 * Two-level map where an outer HashMap sends the first key to an inner HashMap of second key to
 * value; every method locks the instance.
 */
package com.android.overlay.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of values keyed by two strings (e.g. account and type).
 */
public class NestedMap<T> {
    private final Map<String, Map<String, T>> map = new HashMap<String, Map<String, T>>();

    public synchronized T get(String first, String second) {
        Map<String, T> inner = map.get(first);
        // A missing first key gives null, just as a missing second key or a stored null value
        // does.
        return inner == null ? null : inner.get(second);
    }

    public synchronized void put(String first, String second, T value) {
        Map<String, T> inner = map.get(first);
        // An inner map is created on the first put under its first key and is dropped only by
        // clear.
        if (inner == null) {
            inner = new HashMap<String, T>();
            map.put(first, inner);
        }
        inner.put(second, value);
    }

    /** Removes every value under the first key. */
    public synchronized void clear(String first) {
        map.remove(first);
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized void addAll(NestedMap<T> other) {
        Map<String, Map<String, T>> copy;
        // Copies other's entries, with fresh inner maps, while holding other's lock, so the puts
        // below work from a snapshot; values under equal keys replace this map's.
        synchronized (other) {
            copy = new HashMap<String, Map<String, T>>();
            for (Map.Entry<String, Map<String, T>> entry : other.map.entrySet()) {
                copy.put(entry.getKey(), new HashMap<String, T>(entry.getValue()));
            }
        }
        for (Map.Entry<String, Map<String, T>> entry : copy.entrySet()) {
            for (Map.Entry<String, T> inner : entry.getValue().entrySet()) {
                put(entry.getKey(), inner.getKey(), inner.getValue());
            }
        }
    }
}
