package com.sina.engine.base.db4o;

/**
 * A stored object that takes over the values of a newer copy of itself when the store updates
 * it (Db4oHelper.saveOrUpdate and update).
 */
public interface ObjectUpdatable<T> {
    void objectUpdate(T t);
}
