/*
 * Shares one Db4oHelper per database name and counts how many callers currently hold it. acquire
 * increments the count and creates the helper on first use. release decrements the count, never
 * below zero, and drops the helper from the map when the count reaches zero, so the next acquire
 * creates a new one. The pool only tracks helpers and calls neither open nor close on them;
 * isInUse, acquire and release are synchronized on the instance.
 */
package com.sina.sina973.request.process;

import com.sina.engine.base.db4o.Db4oHelper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Db4oConnectionPool {

    private static ConcurrentHashMap<String, Db4oHelper> databases = new ConcurrentHashMap<String, Db4oHelper>();

    private static ConcurrentHashMap<String, AtomicInteger> accessCounts = new ConcurrentHashMap<String, AtomicInteger>();

    private static Db4oConnectionPool instance = null;
    private Db4oConnectionPool() {

    }
    public static Db4oConnectionPool getInstance() {

        if (instance == null) {
            synchronized (Db4oConnectionPool.class) {
                if (instance == null) {
                    instance = new Db4oConnectionPool();
                }
            }
        }

        return instance;
    }

    public synchronized boolean isInUse(String dbName) {

        if (accessCounts.get(dbName) != null) {
            return accessCounts.get(dbName).get() > 0 ? true : false;
        }

        return false;
    }

    public synchronized Db4oHelper acquire(String dbName) {
        AtomicInteger access = accessCounts.get(dbName);
        if (access == null) {
            access = new AtomicInteger(0);
        }

        access.getAndIncrement();
        accessCounts.put(dbName, access);

        Db4oHelper obj = databases.get(dbName);
        if (obj == null) {
            obj = new Db4oHelper(dbName);
            databases.put(dbName, obj);
        }

        return obj;
    }

    /**
     * Releasing a name that was never acquired, or whose count is already zero, changes nothing.
     */
    public synchronized void release(String dbName) {
        AtomicInteger access = accessCounts.get(dbName);
        if (access == null || access.get() <= 0) {
            return;
        }

        access.getAndDecrement();
        accessCounts.put(dbName, access);

        Db4oHelper db = databases.get(dbName);
        if (db != null && access.get() <= 0) {
            databases.remove(dbName);
        }

    }
}
