package com.jetbrains.beandump;

/** Failure of a channel or bean-dump step; its statics are flow markers of the obfuscated code. */
public class Bootstrap extends Exception {
    public Bootstrap(String message) {
        super(message);
    }

    public static int[] getTable() {
        return null;
    }

    public static int[] flags() {
        return null;
    }
}
