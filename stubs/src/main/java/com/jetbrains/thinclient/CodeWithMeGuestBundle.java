// Stands in for the host IDE platform: the guest message bundle, whose statics the obfuscated code
// also calls as flow markers. Messages return their key; the markers hold no state.
package com.jetbrains.thinclient;

public class CodeWithMeGuestBundle {
    public static String message(String key, Object... params) {
        return key;
    }

    public static int[] o() {
        return null;
    }

    public static void o(int[] state) {
    }

    public static int[] getCachedInts() {
        return null;
    }

    public static void consume(int[] state) {
    }

    public static int[] getFlowMarker() {
        return null;
    }

    public static void storeSnapshot(int[] state) {
    }
}
