package com.sina.engine.base.net.cache;

import com.sina.engine.base.request.model.MemoryModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Network results of this process by map key (the request's full GET URL). An expired entry
 * reads as absent.
 */
public class MemoryCache {
    private final ConcurrentHashMap<String, MemoryModel> entries = new ConcurrentHashMap<String, MemoryModel>();

    public MemoryModel get(String key) {
        if (key == null) {
            return null;
        }
        MemoryModel model = entries.get(key);
        if (model != null && model.isExpired()) {
            entries.remove(key, model);
            return null;
        }
        return model;
    }

    public void put(String key, Object value, long expireSeconds) {
        if (key == null || value == null) {
            return;
        }
        long expireAt = expireSeconds > 0 ? System.currentTimeMillis() + expireSeconds * 1000 : 0;
        entries.put(key, new MemoryModel(value, expireAt));
    }

    /** Forgets the results of reads with parameters (a query) that are kept without a time of their own. */
    public void removeUntimedQueries() {
        entries.entrySet().removeIf(e -> e.getKey().contains("?") && !e.getValue().isTimed());
    }

    public void clear() {
        entries.clear();
    }
}
