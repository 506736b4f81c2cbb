/*
 * Sets up logging state at class load. The block creates a SimpleFactory, stores it in a static
 * field obtained from e.c with a key, and then sets the label. Any failure is rethrown unwrapped.
 */
package com.intellij.o.B;

import com.jetbrains.codeWithMe.model.e;

public final class Log {
    public static LogFactory FACTORY;
    private static String label;

    public static void setLabel(String theValue) {
        label = theValue;
    }

    public static String getLabel() {
        return label;
    }

    static {
        try {
            long key = 81094787877678L;
            SimpleFactory factory = new SimpleFactory();
            // The factory is stored through a keyed reflective field lookup
            e.c(5367759425935754476L, key).set(null, factory);
            setLabel("");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
