package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Keyed look-up of the members that the obfuscated code reaches reflectively. The packed member
 * table behind the keys is empty in this project and is not rebuilt: every look-up throws.
 */
public final class e {
    private e() {
    }

    public static Field c(long id, long key) {
        throw missing(id);
    }

    public static Method d(long id, long key) {
        throw missing(id);
    }

    public static Object[] a(Object... values) {
        return values;
    }

    public static Object[] c() {
        return new Object[0];
    }

    private static IllegalStateException missing(long id) {
        return new IllegalStateException("packed member table is empty, member " + id + " not resolved");
    }
}
