package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The licence validator's keyed look-up of the members it calls reflectively. The packed member
 * table behind the keys is empty in this project and is not rebuilt: every look-up throws; the
 * argument packers work.
 */
public final class Invocations {
    private Invocations() {
    }

    public static Object[] args(Object... values) {
        return values;
    }

    public static Object[] noArgs() {
        return new Object[0];
    }

    public static Method method(long id, long key) {
        throw missing(id);
    }

    public static Field field(long id, long key) {
        throw missing(id);
    }

    private static IllegalStateException missing(long id) {
        return new IllegalStateException("packed member table is empty, member " + id + " not resolved");
    }
}
