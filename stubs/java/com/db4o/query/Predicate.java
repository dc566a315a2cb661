package com.db4o.query;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Stand-in for db4o's native-query predicate (db4o is not served by the registry). Only what the
 * app and the engine's object store call: subclasses implement {@code match}, and the store asks
 * {@link #extentType()} which stored objects a predicate applies to.
 */
public abstract class Predicate<ExtentType> implements Serializable {

    public abstract boolean match(ExtentType candidate);

    /**
     * The class of objects this predicate matches: the parameter type of the {@code match} that a
     * subclass declares (Object when none is more specific).
     */
    public Class<?> extentType() {
        for (Class<?> c = getClass(); c != null && c != Predicate.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals("match") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0] != Object.class && !m.isBridge()) {
                    return m.getParameterTypes()[0];
                }
            }
        }
        return Object.class;
    }
}
