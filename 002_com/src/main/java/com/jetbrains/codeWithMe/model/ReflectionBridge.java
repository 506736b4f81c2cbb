package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Resolves the methods and fields that the obfuscated code calls through a packed member table,
 * keyed by a member id and a key. The packed table is empty in this project and is not rebuilt,
 * so every lookup fails with {@link IllegalStateException}; the argument packers work.
 */
public final class ReflectionBridge {
    private ReflectionBridge() {
    }

    public static Object[] args(Object... values) {
        return values;
    }

    public static Object[] arguments(Object... values) {
        return values;
    }

    public static Object[] packArgs(Object... values) {
        return values;
    }

    public static Object[] packArguments(Object... values) {
        return values;
    }

    public static Object[] emptyArgs() {
        return new Object[0];
    }

    public static Object[] noArgs() {
        return new Object[0];
    }

    public static Method method(long id, long key) {
        throw missing(id);
    }

    public static Method findMethod(long id, long key) {
        return method(id, key);
    }

    public static Method getMethod(long id, long key) {
        return method(id, key);
    }

    public static Method resolveMethod(long id, long key) {
        return method(id, key);
    }

    public static Field field(long id, long key) {
        throw missing(id);
    }

    public static Field findField(long id, long key) {
        return field(id, key);
    }

    public static Field getField(long id, long key) {
        return field(id, key);
    }

    public static Field resolveField(long id, long key) {
        return field(id, key);
    }

    private static IllegalStateException missing(long id) {
        return new IllegalStateException("packed member table is empty, member " + id + " not resolved");
    }
}
