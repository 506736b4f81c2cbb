/*
 * Fills an int table indexed by JBAccountInfoService.LoginMode ordinals at class load, mapping
 * AUTO to 1 and MANUAL to 2. Writes go through a static field obtained from e.c with a key.
 */
package com.intellij.licensing;

import com.intellij.ui.JBAccountInfoService;
import com.jetbrains.codeWithMe.model.e;

class LoginModeMapping {
    static final int[] loginModeMap;

    static {
        try {
            long key = 108439745217305L;
            // The table is sized by the enum's value count, so every ordinal has a slot.
            loginModeMap = new int[JBAccountInfoService.LoginMode.values().length];
            // The ordinal table is reached through a keyed reflective field lookup
            try {
                ((int[]) e.c(4628484748274942501L, key).get(null))[JBAccountInfoService.LoginMode.AUTO.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
            }
            // Each write has its own NoSuchFieldError catch, so a missing constant leaves its slot
            // at 0 without skipping the other write.
            try {
                ((int[]) e.c(4628484748274942501L, key).get(null))[JBAccountInfoService.LoginMode.MANUAL.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, including checked ones, escape the static block
     * without being wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
