/*
 * Null-safe emptiness checks for collections, lists, maps and object arrays: each method returns
 * true when its argument is null or holds no elements.
 */
package com.sina.sina973.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Map, List, Collection, 数组的判空工具类
 */
public class CollectionUtils {

    public static boolean isCollectionEmpty(Collection<?> c) {
        return null == c || c.isEmpty();
    }

    public static boolean isListEmpty(List<?> l) {
        return null == l || l.size() == 0;
    }

    public static boolean isMapEmpty(Map<?, ?> m) {
        return null == m || m.isEmpty();
    }

    public static boolean isArrayEmpty(Object[] o) {
        return null == o || o.length == 0;
    }
}
