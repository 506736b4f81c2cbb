package com.jetbrains.guest.keys;

/** A key made by {@link KeyGenerator}; its statics are flow flags of the obfuscated code and stay off. */
public class GeneratedKey {
    public static boolean isBypassed() {
        return false;
    }

    public static boolean isValidating() {
        return false;
    }
}
