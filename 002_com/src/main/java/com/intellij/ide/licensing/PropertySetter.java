/*
 * Implements Handler by keeping a default value and a Context, with other state read and written
 * through ReflectionBridge lookups keyed by a long. trySetProperty asks a bridged method whether a
 * property name matches, and stores the value only on a match with no Environment value.
 */
package com.intellij.ide.licensing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.intellij.licensing.core.errors.LicensingException;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

// Fields and methods are looked up by numeric key through ReflectionBridge.
class PropertySetter implements Handler {
    final String defValue;
    private String value;
    final Context propNameMatcher;

    PropertySetter(int keyPart1, int keyPart2, byte keyPart3, String defValue, Context propNameMatcher) {
        try {
            // Packs the parts into one long: keyPart1 fills the high 32 bits, the low 24 bits of
            // keyPart2 fill bits 8 to 31, and keyPart3 fills the low byte unsigned; parts 1, 2 and
            // 3 give 0x100000203.
            long key = (long) keyPart1 << 32 | (long) keyPart2 << 40 >>> 32 | (long) keyPart3 << 56 >>> 56;
            this.defValue = defValue;
            this.propNameMatcher = propNameMatcher;
            // Copies one bridged field of this object into another, both resolved with the same
            // key.
            Object copied = ReflectionBridge.field(-8947998852231148140L, key).get(this);
            ReflectionBridge.field(-8946689141509344594L, key).set(this, copied);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean trySetProperty(long key, String propertyName, String propertyValue) {
        try {
            String environmentValue = Environment.currentValue();
            boolean matches;
            try {
                Object result = propertyName;
                // Only a positive key runs the bridged match, and a null name then returns true
                // without calling it.
                if (key > 0L) {
                    if (result == null) {
                        return true;
                    }
                    Object target = ReflectionBridge.field(-2392814155603609777L, key).get(this);
                    Object[] arguments = ReflectionBridge.args(propertyName);
                    Method method = ReflectionBridge.method(-2369929114222996800L, key);
                    try {
                        result = method.invoke(target, arguments);
                    } catch (InvocationTargetException invocationTargetException) {
                        // Rethrows the invoked method's own exception instead of the reflection
                        // wrapper.
                        throw invocationTargetException.getTargetException();
                    }
                }
                matches = (Boolean) result;
                // With an Environment value present, the match result is returned and nothing is
                // stored.
                if (environmentValue != null) {
                    return matches;
                }
            } catch (LicensingException e) {
                throw passThrough(e);
            }
            try {
                // True means no match; false comes only after propertyValue is stored.
                if (!matches) {
                    return true;
                }
                ReflectionBridge.field(-2391480138216312905L, key).set(this, propertyValue);
                return false;
            } catch (LicensingException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isSupported(String propertyName, long key) {
        // Reports false for every name and key.
        return false;
    }

    @Override
    public boolean isNull(int keyPart1, String value, int keyPart2, byte keyPart3) {
        long key = (long) keyPart1 << 32 | (long) keyPart2 << 40 >>> 32 | (long) keyPart3 << 56 >>> 56;
        return value == null;
    }

    private static LicensingException passThrough(LicensingException exception) {
        return exception;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
