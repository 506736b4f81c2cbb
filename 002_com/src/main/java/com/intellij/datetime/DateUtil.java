/*
 * Builds a date pattern once at class load and uses it to turn a Date into an int. The static
 * block XOR-decodes a character buffer into the interned pattern. formatDate formats with that
 * pattern and parses the text as an integer. All methods share one static counter, which
 * formatDate raises by one whenever CodeWithMeGuestBundle.o() is non-null.
 */
package com.intellij.datetime;

import com.intellij.licensing.core.errors.RegisterException;
import com.jetbrains.thinclient.CodeWithMeGuestBundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Read and written only through getCounter and setCounter.
     */
    private static int counter;
    /**
     * Assigned once, at the end of the decoding loop in the static block.
     */
    private static final String pattern;

    static {
        // At class load the counter is still 0, so counterSeed returns 57 and the seed of 47 is
        // not applied here.
        if (counterSeed() == 0) {
            setCounter(47);
        }
        // Decodes the date pattern in place
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int key = 26;
        int phase;
        // Phase 1 checks whether decoding is finished, and phase 0 decodes one character; a buffer
        // of length 0 or 1 starts in phase 0.
        if (length <= 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        while (true) {
            if (phase == 0) {
                int keyCopy = key;
                char[] source = buffer;
                int position = index;
                while (true) {
                    char[] target = source;
                    int targetPosition = position;
                    int currentKey = keyCopy;
                    char c = source[position];
                    int mask;
                    // The mask cycles with index mod 7, so each character is XORed with key ^
                    // mask; for index 8, mask is 122 and 26 ^ 122 = 96.
                    switch (index % 7) {
                        case 0:
                            mask = 99;
                            break;
                        case 1:
                            mask = 122;
                            break;
                        case 2:
                            mask = 28;
                            break;
                        case 3:
                            mask = 104;
                            break;
                        case 4:
                            mask = 112;
                            break;
                        case 5:
                            mask = 1;
                            break;
                        default:
                            mask = 48;
                            break;
                    }
                    target[targetPosition] = (char) (c ^ (currentKey ^ mask));
                    index++;
                    // The key stays 26, so this break always runs and each pass through phase 0
                    // decodes exactly one character.
                    if (key != 0) {
                        break;
                    }
                    keyCopy = key;
                    source = buffer;
                    position = key;
                }
                phase = 1;
                continue;
            }
            int remaining = limit;
            char[] bufferCopy = buffer;
            int keyValue = key;
            limit = remaining;
            // Decoding ends once index reaches the buffer length; until then control returns to
            // phase 0.
            if (remaining <= index) {
                String decoded = new String(buffer).intern();
                int limitCopy = limit;
                pattern = decoded;
                break;
            }
            phase = 0;
        }
    }

    public static int formatDate(final int startDate, final Date endDate, final int startTime, final byte endTime) {
        long packed = (long) startDate << 32 | (long) startTime << 40 >>> 32 | (long) endTime << 56 >>> 56;
        int current = getCounter();
        try {
            // Locale.US keeps the digits in ASCII so that Integer.valueOf can parse them; text
            // that is not an integer throws NumberFormatException.
            int intValue = Integer.valueOf(new SimpleDateFormat(pattern, Locale.US).format(endDate));
            if (CodeWithMeGuestBundle.o() != null) {
                current++;
                setCounter(current);
            }
            return intValue;
        } catch (RegisterException e) {
            throw forward(e);
        }
    }

    public static void setCounter(int value) {
        DateUtil.counter = value;
    }

    public static int getCounter() {
        return counter;
    }

    /**
     * Returns 57 when the counter is 0 and 0 otherwise.
     */
    public static int counterSeed() {
        int current = getCounter();
        try {
            if (current == 0) {
                return 57;
            }
            return 0;
        } catch (RegisterException e) {
            throw forward(e);
        }
    }

    /**
     * Returns the exception unchanged, so that callers can write throw forward(e).
     */
    private static RegisterException forward(RegisterException e) {
        return e;
    }
}
