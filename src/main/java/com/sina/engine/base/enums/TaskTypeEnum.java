package com.sina.engine.base.enums;

/**
 * One step of a task: the network, the local object store (through the caller's cache
 * callback), or the in-memory cache of earlier network results.
 */
public enum TaskTypeEnum {
    getNet, getDb, getMemory
}
