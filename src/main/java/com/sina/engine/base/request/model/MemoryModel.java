package com.sina.engine.base.request.model;

/**
 * A network result kept in the memory cache, with the time it expires (0 = never).
 */
public class MemoryModel {
    private final Object memoryModel;
    private final long expireAt;

    public MemoryModel(Object memoryModel, long expireAt) {
        this.memoryModel = memoryModel;
        this.expireAt = expireAt;
    }

    public Object getMemoryModel() {
        return memoryModel;
    }

    /** Whether it is kept for a time of its own. */
    public boolean isTimed() {
        return expireAt > 0;
    }

    public boolean isExpired() {
        return expireAt > 0 && System.currentTimeMillis() > expireAt;
    }
}
