/*
 * Builds digest-based certificate sources and checks signatures against them, mostly through
 * reflective lookups. The static initializer runs before any static method and fills a seven-entry
 * table of encoded strings from packed text. It then creates five handler objects and stores each
 * in a static field that ReflectionBridge locates by numeric id and key. createFactory matches a
 * name against strings from decodeString and pairs the chosen digest algorithm with key material
 * read from a static field. verifyDigest reads a source's engine, digests the data, runs the
 * signature through a Signer, builds an expected encoding with a Mac, and compares the two.
 */
package com.jetbrains.beandump;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.security.core.impl.crypto.engine.Engine;
import com.jetbrains.security.core.impl.crypto.engine.digests.AlgorithmA;
import com.jetbrains.security.core.impl.crypto.engine.digests.AlgorithmB;
import com.jetbrains.security.core.impl.crypto.engine.digests.AlgorithmC;
import com.jetbrains.security.core.impl.crypto.engine.digests.AlgorithmD;
import com.jetbrains.security.core.impl.crypto.engine.digests.AlgorithmE;
import com.jetbrains.security.core.impl.crypto.engine.params.RsaKeyParams;
import com.jetbrains.security.core.impl.crypto.engine.providers.Provider;
import com.jetbrains.security.core.impl.crypto.engine.signers.Signer;
import com.jetbrains.security.core.impl.crypto.keys.Curve;
import com.jetbrains.security.core.impl.crypto.keys.KeyMaterial;
import com.jetbrains.security.core.impl.crypto.keys.mac.Mac;
import com.jetbrains.security.core.impl.crypto.keys.mac.MacParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstract base whose public static slots hold shared instances. The package-private constructor
 * means only classes in this package can subclass it.
 */
public abstract class ChannelFactory {

    private static volatile String cachedValue;

    public static ChannelFactory primaryFactory;
    public static ChannelFactory nettyFactory;
    public static ChannelFactory plainFactory;
    public static ChannelFactory secureFactory;
    public static ChannelFactory sslFactory;

    /**
     * Filled once by the static initializer with the decoded chunks. decodeString treats each
     * entry as a still-encoded string and selects it by slot.
     */
    private static final String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings with seven slots. A slot stays null until decodeString
     * first decodes it, and later calls for that slot return the stored string.
     */
    private static final String[] decodedStrings;

    static {
        try {
            // The same key goes with every field id in this block; ReflectionBridge needs both to
            // find a field.
            long key = 49208209594572L;
            String[] values = new String[7];
            int count = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            // Used as a number: the char '!' gives a first chunk length of 33. Every later length
            // is read from the char that comes right after the previous chunk.
            char chunkLength = '!';
            // Starts at -1 because every chunk read first increments position, which skips the
            // length char that comes before each chunk.
            int position = -1;
            outer:
            while (true) {
                // Salt for the first packed string. The second string uses 53, set below once the
                // first string runs out.
                int salt = 9;
                position++;
                // A chunk is exactly chunkLength chars taken right after the length char. If a
                // length char overruns the text, substring throws, and the catch below rethrows
                // it.
                String chunk = packed.substring(position, position + chunkLength);
                // -1 marks chunks of the first packed string and 0 marks chunks of the second. The
                // switch below uses this to decide whether to keep reading, change strings, or
                // finish.
                int stage = -1;
                while (true) {
                    char[] chars = chunk.toCharArray();
                    int index = 0;
                    // Each character is XORed with the salt and a seven-step key cycle
                    do {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 2;
                                break;
                            case 1:
                                mask = 67;
                                break;
                            case 2:
                                mask = 60;
                                break;
                            case 3:
                                mask = 67;
                                break;
                            case 4:
                                mask = 120;
                                break;
                            case 5:
                                mask = 110;
                                break;
                            default:
                                mask = 127;
                                break;
                        }
                        // The two keys are combined before use. At index 8, for example, 8 % 7 = 1
                        // picks 67, and with salt 9 the char is XORed with 9 ^ 67 = 74.
                        chars[index] = (char) (chars[index] ^ (salt ^ mask));
                        index++;
                    } while (index < chars.length);
                    // Interning makes every stored value the canonical String instance for its
                    // text.
                    String decoded = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            // count runs across both packed strings. More than seven chunks in
                            // total would overrun values and abort class initialization through
                            // the catch below.
                            values[count++] = decoded;
                            // position moves onto the length char of the next chunk. The break
                            // leaves only the switch, so the code after it reads that chunk with
                            // salt 53 and stage 0.
                            if ((position += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(position);
                                break;
                            }
                            // Both tables are published only after the last chunk of the second
                            // string is decoded. Because a class runs its static initializer
                            // before any static method, decodeString always sees them filled.
                            encodedStrings = values;
                            decodedStrings = new String[7];
                            ServerHandler serverHandler = new ServerHandler();
                            // The looked-up field is set with a null receiver, so it must be a
                            // static field. Each handler goes into the field named by its own id.
                            ReflectionBridge.getField(6533163614549472025L, key).set(null, serverHandler);
                            ClientHandler clientHandler = new ClientHandler();
                            ReflectionBridge.getField(6518540749806892355L, key).set(null, clientHandler);
                            SessionHandler sessionHandler = new SessionHandler();
                            ReflectionBridge.getField(6484420718010979664L, key).set(null, sessionHandler);
                            StreamHandler streamHandler = new StreamHandler();
                            ReflectionBridge.getField(6517353065302992523L, key).set(null, streamHandler);
                            ConnectionHandler connectionHandler = new ConnectionHandler();
                            ReflectionBridge.getField(6628831797604572608L, key).set(null, connectionHandler);
                            // Leaves both loops, which ends the initializer after the fifth
                            // handler is stored.
                            break outer;
                        default:
                            // Stage -1 path: store the chunk and, if the first string has more,
                            // continue outer. That continue resets salt to 9 and stage to -1, and
                            // its position++ skips the new length char.
                            values[count++] = decoded;
                            if ((position += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(position);
                                continue outer;
                            }
                            // When the first string is used up, reading moves to the second
                            // string. Its first chunk is 13 chars long ('\r'), and position goes
                            // back to -1 for the same skip-the-length-char step.
                            packed = "";
                            packedLength = ""
                                    .length();
                            chunkLength = '\r';
                            position = -1;
                            break;
                    }
                    // Reached after a string change or a stage-0 chunk that is not the last one.
                    // Every later chunk is decoded with salt 53.
                    salt = 53;
                    position++;
                    chunk = packed.substring(position, position + chunkLength);
                    stage = 0;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged instead of being wrapped. Because this happens
            // during class initialization, the JVM reports it as an ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sets a fixed static field to value, using a 64-bit key put together from three parts. This
     * is the same packing verifyDigest uses.
     */
    public static void storeStaticField(int keyHigh, String value, int keyMiddle, byte keyLow) {
        try {
            // The low byte of keyLow fills bits 0-7, the low 24 bits of keyMiddle fill bits 8-31,
            // and keyHigh fills bits 32-63. For example, keyHigh 1, keyMiddle 0x203 and keyLow
            // (byte) 0x80 give 0x0000000100020380.
            ReflectionBridge.getField(-4406246513223741064L, (long) keyLow << 56 >>> 56 | (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32).set(null, value);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Package-private, so classes outside this package cannot extend this type.
     */
    ChannelFactory() {
    }

    /**
     * Each subclass supplies this. The three key parts follow the same high/middle/low layout as
     * storeStaticField, and Bootstrap is the checked exception type it may throw.
     */
    public abstract CertificateSource createTunnel(int keyHigh, String name, String value, int keyMiddle, byte keyLow) throws Bootstrap;

    /**
     * Turns a hex string into bytes, two chars per byte. The output length is hex.length() / 2, so
     * an odd last char is never read: "abc" yields one byte.
     */
    private static byte[] hexToBytes(long key, String hex) throws Bootstrap {
        try {
            // Derived once and passed with every char to the reflectively looked-up per-digit
            // method.
            long digitKey = key ^ 0x5477285aab5L;
            byte[] bytes = new byte[hex.length() / 2];
            int charIndex = 0;
            // Control flow below branches on whether this table is null and on the sign of key.
            // Only a positive key with a non-null table stores bytes.
            int[] table = Bootstrap.getTable();
            int byteIndex = 0;
            outer:
            while (byteIndex < bytes.length) {
                // The first char of each pair becomes the high nibble. Its value comes from the
                // method found by id and key, called as a static method with a null receiver.
                Object[] highArgs = ReflectionBridge.args(hex.charAt(charIndex++), digitKey);
                Method highMethod = ReflectionBridge.getMethod(-4687197106452421333L, key);
                int high;
                try {
                    high = (Integer) highMethod.invoke(null, highArgs);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so callers see the exception the digit method
                    // actually threw, such as Bootstrap for a non-hex char.
                    throw e.getTargetException();
                }
                do {
                    Object[] lowArgs = ReflectionBridge.args(hex.charAt(charIndex++), digitKey);
                    Method lowMethod = ReflectionBridge.getMethod(-4687197106452421333L, key);
                    int low;
                    try {
                        low = (Integer) lowMethod.invoke(null, lowArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // With a null table this returns as soon as one pair is read, and the array is
                    // still all zeros.
                    if (key > 0L) {
                        if (table == null) {
                            return bytes;
                        }
                        // Combines the nibbles. For "a7", 10 << 4 plus 7 is 167, which is stored
                        // as the signed byte -89.
                        bytes[byteIndex] = (byte) ((high << 4) + low);
                        byteIndex++;
                    }
                    if (table != null) {
                        continue outer;
                    }
                } while (key <= 0L);
                break;
            }
            return bytes;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps one hex char to its value 0-15 by range tests done through labeled blocks: digits
     * first, then 'A'-'F', then 'a'-'f'. It accepts both letter cases and throws Bootstrap for any
     * other char. The ranges work this way when key is positive and the table is present.
     */
    private static int hexDigitValue(char c, long key) throws Bootstrap {
        try {
            int[] table = Bootstrap.getTable();
            int left;
            char right;
            int[] tableCopy;
            // '0'..'9'
            decimalDone:
            {
                notDecimal:
                {
                    belowDecimal:
                    {
                        // left and right hold the two ends of each comparison in turn. Here the
                        // check is 48 <= c, which rules out anything below '0'.
                        left = 48;
                        right = c;
                        if (table == null) {
                            break notDecimal;
                        }
                        if (left > right) {
                            break belowDecimal;
                        }
                        left = c;
                        right = '9';
                        tableCopy = table;
                        if (key < 0L) {
                            break decimalDone;
                        }
                        if (tableCopy == null) {
                            break notDecimal;
                        }
                        if (left > right) {
                            break belowDecimal;
                        }
                        // Only reached when '0' <= c <= '9'. For example, '7' (55) returns 55 - 48
                        // = 7.
                        return c - 48;
                    }
                    // Below '0' or above '9': the next test checks 'A' (65) <= c. For 'C' (67)
                    // that passes and goes on to the 'F' bound.
                    left = 65;
                    right = c;
                }
                tableCopy = table;
            }
            // 'A'..'F'
            int[] upperTable;
            upperDone:
            {
                notUpper:
                {
                    outsideUpper:
                    {
                        if (tableCopy == null) {
                            break notUpper;
                        }
                        if (left > right) {
                            break outsideUpper;
                        }
                        left = c;
                        right = 'F';
                        upperTable = table;
                        if (key <= 0L) {
                            break upperDone;
                        }
                        if (upperTable == null) {
                            break notUpper;
                        }
                        if (left > right) {
                            break outsideUpper;
                        }
                        // Only reached when 'A' <= c <= 'F'. For example, 'C' gives 67 - 65 + 10 =
                        // 12.
                        return c - 65 + 10;
                    }
                    // Not in 'A'-'F': the next test checks 'a' (97) <= c. A char below 'A' such as
                    // '/' fails here and again at 'a', which ends in the throw.
                    left = 97;
                    right = c;
                }
                upperTable = table;
            }
            // 'a'..'f'
            invalid:
            {
                afterLowerBound:
                {
                    lowerBound:
                    {
                        if (key < 0L) {
                            break afterLowerBound;
                        }
                        if (upperTable == null) {
                            break lowerBound;
                        }
                        if (left > right) {
                            break invalid;
                        }
                        // Lower bound passed. The next comparison is c <= 'f', so 'g' (103) goes
                        // to the throw.
                        left = c;
                        right = 'f';
                    }
                    upperTable = table;
                }
                lowerRange:
                {
                    if (upperTable == null) {
                        break lowerRange;
                    }
                    if (left > right) {
                        break invalid;
                    }
                    // For a lowercase digit, left becomes its offset from 'a' and right becomes
                    // 10, so the sum below is the nibble. For example, 'e' gives 4 + 10 = 14.
                    left = c - 97;
                    right = '\n';
                }
                return left + right;
            }
            // Any char outside the three ranges ends here. The message text comes from
            // decodeString, whose slot depends on key.
            throw new Bootstrap(decodeString(2036434590 - 28003, -2036434590 - -29591, (int) key));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true only if the signature matches the data's digest, and false on any mismatch or
     * failure. It never throws, because every Throwable ends in the final catch. The three key
     * parts are packed as in storeStaticField, and XORing that key with fixed constants gives a
     * separate key for each later call.
     */
    public static boolean verifyDigest(CertificateSource source, int keyHigh, RsaKeyParams keyParams, int keyMiddle, byte[] data, byte[] signature, byte keyLow) {
        long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
        long initKey = key ^ 0x1b33a066d1e2L;
        long updateKey = key ^ 0x27562a99e51bL;
        // Splits updateKey back into the three-part form (bits 32-63, bits 8-31, low byte) that
        // the update call takes. For example, 0x0000000100020380 splits into 1, 0x203 and 0x80.
        int updateKeyHigh = (int) (updateKey >>> 32);
        int updateKeyMiddle = (int) (updateKey << 32 >>> 40);
        int updateKeyLow = (int) (updateKey << 56 >>> 56);
        long signerKey = key ^ 0x9d4417d124cL;
        long signerInitKey = key ^ 0x797e717bceffL;
        long finishKey = key ^ 0x7dfa8a6b5ddaL;
        long processKey = key ^ 0x29439241cb0aL;
        long paramsKey = key ^ 0x1cd7b7c8180bL;
        int paramsKeyHigh = (int) (paramsKey >>> 32);
        int paramsKeyMiddle = (int) (paramsKey << 32 >>> 40);
        int paramsKeyLow = (int) (paramsKey << 56 >>> 56);
        long macKey = key ^ 0x26c87ad177c8L;
        long encodeKey = key ^ 0x450f4d8ce4f5L;
        long compareKey = key ^ 0xcae2a24f0b0L;
        int compareKeyHigh = (int) (compareKey >>> 32);
        int compareKeyMiddle = (int) (compareKey << 32 >>> 40);
        int compareKeyLow = (int) (compareKey << 56 >>> 56);
        // Several later branches test this for null. The comments below describe the path where it
        // is present.
        int[] table = Bootstrap.getTable();
        try {
            // The engine is read from the source object, so every call here resets and reuses that
            // source's digest state and does not work on a copy.
            Engine engine = (Engine) ReflectionBridge.getField(7895141272425761345L, key).get(source);
            Object[] initArgs = ReflectionBridge.args(initKey);
            Method initMethod = ReflectionBridge.getMethod(8062703765643736218L, key);
            try {
                // Initializes the engine before data is fed in. Data must not be fed before this
                // step, or the digest would not start from a fresh state.
                initMethod.invoke(engine, initArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Feeds all of data from offset 0. A null data array fails on data.length, and the
            // catch returns false.
            Object[] updateArgs = ReflectionBridge.args(data, 0, data.length, updateKeyHigh, updateKeyMiddle, (byte) updateKeyLow);
            Method updateMethod = ReflectionBridge.getMethod(8062633559444263431L, key);
            try {
                updateMethod.invoke(engine, updateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The Signer is initialized with false, the caller's RSA parameters and its own
            // derived key. It must be initialized before it processes the signature below.
            Signer signer = new Signer(new Provider(), signerKey);
            Object[] signerInitArgs = ReflectionBridge.args(false, signerInitKey, keyParams);
            Method signerInitMethod = ReflectionBridge.getMethod(8062830874223785461L, key);
            try {
                signerInitMethod.invoke(signer, signerInitArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] sizeArgs = ReflectionBridge.noArgs();
            // The reported size decides how large the digest buffer is, so the finish call fills
            // it exactly.
            Method sizeMethod = ReflectionBridge.getMethod(8062728847437066326L, key);
            int size;
            try {
                size = (Integer) sizeMethod.invoke(engine, sizeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            byte[] digest = new byte[size];
            Object[] finishArgs = ReflectionBridge.args(digest, finishKey, 0);
            // Writes the finished digest into the buffer at offset 0. The digest then feeds the
            // Mac that builds the expected encoding.
            Method finishMethod = ReflectionBridge.getMethod(8062947968004818925L, key);
            try {
                finishMethod.invoke(engine, finishArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            byte[] decrypted;
            byte[] encoded;
            try {
                // The whole signature array goes through the signer and comes back as decrypted.
                // Any Exception from here to the encode call means a failed check.
                Object[] processArgs = ReflectionBridge.args(signature, 0, processKey, signature.length);
                Method processMethod = ReflectionBridge.getMethod(8062909229354155842L, key);
                try {
                    decrypted = (byte[]) processMethod.invoke(signer, processArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Builds the expected form from the source's key material, a Curve read from a
                // static field (null receiver), and the fresh digest. The encode call then turns
                // it into bytes.
                Mac mac = new Mac(new MacParams(paramsKeyHigh,
                        (KeyMaterial) ReflectionBridge.getField(7895323444494099640L, key).get(source),
                        paramsKeyMiddle,
                        (Curve) ReflectionBridge.getField(8063062067059616571L, key).get(null), (byte) paramsKeyLow), macKey, digest);
                Object[] encodeArgs = ReflectionBridge.args(decodeString(488104680 + 32690, 488104680 + 25210, (int) key), encodeKey);
                Method encodeMethod = ReflectionBridge.getMethod(8063037749360521110L, key);
                try {
                    encoded = (byte[]) encodeMethod.invoke(mac, encodeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (Exception e) {
                // A processing or encoding failure is treated as a non-matching signature, not
                // passed on to the caller.
                return false;
            }
            int decryptedLength;
            int encodedLength;
            lengthsChecked:
            {
                lengthsDiffer:
                {
                    decryptedLength = decrypted.length;
                    encodedLength = encoded.length;
                    if (table == null) {
                        break lengthsChecked;
                    }
                    // Equal lengths go straight to the reflective comparison. Unequal lengths drop
                    // to the two-bytes-longer check below.
                    if (decryptedLength != encodedLength) {
                        break lengthsDiffer;
                    }
                    // Both arrays go to a static method found by id and key. Its Boolean result is
                    // the answer.
                    Object[] compareArgs = ReflectionBridge.args(compareKeyHigh, compareKeyMiddle, (byte) compareKeyLow, decrypted, encoded);
                    Method compareMethod = ReflectionBridge.getMethod(8063230345091464415L, key);
                    try {
                        return (Boolean) compareMethod.invoke(null, compareArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                decryptedLength = decrypted.length;
                if (table == null) {
                    return (decryptedLength & 1) != 0;
                }
                // Prepares the check for when encoded is exactly two bytes longer than decrypted.
                encodedLength = encoded.length - 2;
            }
            // Any other length difference falls through to return false.
            if (decryptedLength == encodedLength) {
                // The encoded form is two bytes longer: shrink its length fields, then compare tail and header
                encoded[1] -= 2;
                encoded[3] -= 2;
                // Uses the adjusted byte 3 as the header length. If byte 3 was 10, it is 8 after
                // adjustment, so headerLength is 12 and encodedOffset is 14. Encoded bytes 12 and
                // 13 are then skipped.
                int headerLength = 4 + encoded[3];
                int encodedOffset = headerLength + 2;
                // Collects the XOR of every compared byte pair with OR. It stays 0 only if all the
                // pairs are equal.
                int difference = 0;
                int index = 0;
                int current = 0;
                boolean comparePrefix;
                while (true) {
                    // Tail pass, taken when keyHigh is positive: decrypted[headerLength + i] is
                    // compared with encoded[encodedOffset + i] for every i up to the end of
                    // encoded.
                    if (index < encoded.length - encodedOffset) {
                        current = difference | decrypted[headerLength + index] ^ encoded[encodedOffset + index];
                        if (keyHigh > 0) {
                            difference = current;
                            index++;
                            if (table != null) {
                                continue;
                            }
                            comparePrefix = false;
                            break;
                        }
                        comparePrefix = true;
                        break;
                    }
                    // The tail is done, so index goes back to 0 for the header pass.
                    index = 0;
                    comparePrefix = false;
                    break;
                }
                // Header pass: alternates between setting current to index and comparing one byte,
                // until current reaches headerLength. It then puts the combined difference in
                // current.
                while (true) {
                    if (comparePrefix) {
                        if (keyHigh >= 0) {
                            if (current < headerLength) {
                                // Compares bytes 0 to headerLength - 1 at the same positions in
                                // both arrays. These include the two length bytes adjusted above.
                                difference |= decrypted[index] ^ encoded[index];
                                index++;
                                if (keyMiddle >= 0) {
                                    if (table == null) {
                                        return false;
                                    }
                                }
                                if (table != null) {
                                    comparePrefix = false;
                                    continue;
                                }
                            }
                            current = difference;
                        }
                        if (table == null) {
                            return (current & 1) != 0;
                        }
                        // A match needs every compared byte in both the tail and the header to be
                        // equal.
                        return current == 0;
                    }
                    current = index;
                    comparePrefix = true;
                }
            }
            // Reached when the lengths differ by anything other than the two-byte case.
            return false;
        } catch (Throwable thrown) {
            // Every other failure, including a null source or a wrong field type, counts as a
            // non-match.
            return false;
        }
    }

    /**
     * Returns a CertificateSource for the digest algorithm named by name, or null if none matches.
     * Candidates are tried in a fixed order against five decoded strings, and each match pairs an
     * algorithm with its own static key material. The order holds when key is positive and the
     * table is present. A null name never matches, since String.equals(null) is false, so the
     * result is null.
     */
    public static CertificateSource createFactory(String name, long key) {
        try {
            int[] table = Bootstrap.getTable();
            boolean equals;
            int[] tableCopy;
            secondCheck:
            {
                skipFirst:
                {
                    firstFailed:
                    {
                        // Strings come from decodeString, so both the slot and the decoding depend
                        // on key. A key that yields a slot outside 0-6 throws, and that is
                        // rethrown below.
                        equals = decodeString(430302810 + (char) -31046, -430302810 - 19644, (int) key).equals(name);
                        tableCopy = table;
                        if (key <= 0L) {
                            break secondCheck;
                        }
                        if (tableCopy == null) {
                            break skipFirst;
                        }
                        if (!equals) {
                            break firstFailed;
                        }
                        // First match: AlgorithmA, with key material from a static field (null
                        // receiver).
                        return new CertificateSource<>(new AlgorithmA(), (KeyMaterial) ReflectionBridge.getField(6947478679703700736L, key).get(null));
                    }
                    // Decoded only when the first string did not match, so each comparison waits
                    // until the earlier ones have failed.
                    equals = decodeString(430302810 + (char) -31045, 430302810 + 26692, (int) key).equals(name);
                }
                tableCopy = table;
            }
            thirdCheck:
            {
                skipSecond:
                {
                    secondFailed:
                    {
                        if (key < 0L) {
                            break thirdCheck;
                        }
                        if (tableCopy == null) {
                            break skipSecond;
                        }
                        if (!equals) {
                            break secondFailed;
                        }
                        // Second match: AlgorithmB with its own key material field.
                        return new CertificateSource<>(new AlgorithmB(), (KeyMaterial) ReflectionBridge.getField(6947365539329316491L, key).get(null));
                    }
                    equals = decodeString(430302810 + (char) -31048, 430302810 + 6922, (int) key).equals(name);
                }
                tableCopy = table;
            }
            lastCheck:
            {
                fourthCheck:
                {
                    skipThird:
                    {
                        thirdFailed:
                        {
                            if (key <= 0L) {
                                break fourthCheck;
                            }
                            if (tableCopy == null) {
                                break skipThird;
                            }
                            if (!equals) {
                                break thirdFailed;
                            }
                            // Third match: AlgorithmC.
                            return new CertificateSource<>(new AlgorithmC(), (KeyMaterial) ReflectionBridge.getField(6947614941297990505L, key).get(null));
                        }
                        equals = decodeString(430302810 + (char) -31047, -430302810 - 27668, (int) key).equals(name);
                    }
                    if (key < 0L) {
                        break lastCheck;
                    }
                    tableCopy = table;
                }
                fourthFailed:
                {
                    if (tableCopy == null) {
                        break lastCheck;
                    }
                    if (!equals) {
                        break fourthFailed;
                    }
                    // Fourth match: AlgorithmD.
                    return new CertificateSource<>(new AlgorithmD(), (KeyMaterial) ReflectionBridge.getField(6947569248724563039L, key).get(null));
                }
                // The last candidate. Its result is tested outside the labeled blocks.
                equals = decodeString(430302810 + (char) -31050, 430302810 + 19599, (int) key).equals(name);
            }
            if (equals) {
                return new CertificateSource<>(new AlgorithmE(), (KeyMaterial) ReflectionBridge.getField(6948280675066755592L, key).get(null));
            }
            // No candidate matched, so there is no source and the caller gets null.
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the given exception unchanged.
     */
    private static Exception passThrough(Exception exception) {
        return exception;
    }

    /**
     * Returns the string for a slot and decodes it on the first request. index and key pick the
     * slot, and seed and key pick the starting XOR keys. The result is interned and cached in
     * decodedStrings, so later calls return the same instance.
     */
    private static String decodeString(int index, int seed, int key) {
        // Only the low 16 bits of index ^ key ^ 3663 are kept. The result must be 0-6 to fit the
        // seven-entry tables, or the array access throws.
        int slot = (index ^ key ^ 3663) & 65535;
        if (decodedStrings[slot] == null) {
            // The source is copied into a new char array, so encodedStrings itself is never
            // changed.
            char[] chars = encodedStrings[slot].toCharArray();
            // Offset chosen by the first encoded character
            int shift;
            switch (chars[0] & 255) {
                case 0:
                    shift = 180;
                    break;
                case 1:
                    shift = 60;
                    break;
                case 2:
                    shift = 14;
                    break;
                case 3:
                    shift = 183;
                    break;
                case 4:
                    shift = 201;
                    break;
                case 5:
                    shift = 23;
                    break;
                case 6:
                    shift = 121;
                    break;
                case 7:
                    shift = 115;
                    break;
                case 8:
                    shift = 40;
                    break;
                case 9:
                    shift = 142;
                    break;
                case 10:
                    shift = 68;
                    break;
                case 11:
                    shift = 0;
                    break;
                case 12:
                    shift = 144;
                    break;
                case 13:
                    shift = 119;
                    break;
                case 14:
                    shift = 125;
                    break;
                case 15:
                    shift = 11;
                    break;
                case 16:
                    shift = 36;
                    break;
                case 17:
                    shift = 31;
                    break;
                case 18:
                    shift = 34;
                    break;
                case 19:
                    shift = 39;
                    break;
                case 20:
                    shift = 6;
                    break;
                case 21:
                    shift = 127;
                    break;
                case 22:
                    shift = 1;
                    break;
                case 23:
                    shift = 63;
                    break;
                case 24:
                    shift = 42;
                    break;
                case 25:
                    shift = 146;
                    break;
                case 26:
                    shift = 57;
                    break;
                case 27:
                    shift = 30;
                    break;
                case 28:
                    shift = 46;
                    break;
                case 29:
                    shift = 17;
                    break;
                case 30:
                    shift = 226;
                    break;
                case 31:
                    shift = 221;
                    break;
                case 32:
                    shift = 240;
                    break;
                case 33:
                    shift = 170;
                    break;
                case 34:
                    shift = 191;
                    break;
                case 35:
                    shift = 19;
                    break;
                case 36:
                    shift = 74;
                    break;
                case 37:
                    shift = 212;
                    break;
                case 38:
                    shift = 110;
                    break;
                case 39:
                    shift = 116;
                    break;
                case 40:
                    shift = 16;
                    break;
                case 41:
                    shift = 56;
                    break;
                case 42:
                    shift = 198;
                    break;
                case 43:
                    shift = 123;
                    break;
                case 44:
                    shift = 76;
                    break;
                case 45:
                    shift = 79;
                    break;
                case 46:
                    shift = 104;
                    break;
                case 47:
                    shift = 233;
                    break;
                case 48:
                    shift = 190;
                    break;
                case 49:
                    shift = 200;
                    break;
                case 50:
                    shift = 189;
                    break;
                case 51:
                    shift = 8;
                    break;
                case 52:
                    shift = 94;
                    break;
                case 53:
                    shift = 225;
                    break;
                case 54:
                    shift = 155;
                    break;
                case 55:
                    shift = 96;
                    break;
                case 56:
                    shift = 41;
                    break;
                case 57:
                    shift = 108;
                    break;
                case 58:
                    shift = 50;
                    break;
                case 59:
                    shift = 205;
                    break;
                case 60:
                    shift = 215;
                    break;
                case 61:
                    shift = 197;
                    break;
                case 62:
                    shift = 71;
                    break;
                case 63:
                    shift = 69;
                    break;
                case 64:
                    shift = 245;
                    break;
                case 65:
                    shift = 65;
                    break;
                case 66:
                    shift = 82;
                    break;
                case 67:
                    shift = 204;
                    break;
                case 68:
                    shift = 67;
                    break;
                case 69:
                    shift = 168;
                    break;
                case 70:
                    shift = 117;
                    break;
                case 71:
                    shift = 113;
                    break;
                case 72:
                    shift = 102;
                    break;
                case 73:
                    shift = 77;
                    break;
                case 74:
                    shift = 158;
                    break;
                case 75:
                    shift = 101;
                    break;
                case 76:
                    shift = 28;
                    break;
                case 77:
                    shift = 237;
                    break;
                case 78:
                    shift = 26;
                    break;
                case 79:
                    shift = 95;
                    break;
                case 80:
                    shift = 58;
                    break;
                case 81:
                    shift = 175;
                    break;
                case 82:
                    shift = 49;
                    break;
                case 83:
                    shift = 247;
                    break;
                case 84:
                    shift = 238;
                    break;
                case 85:
                    shift = 135;
                    break;
                case 86:
                    shift = 184;
                    break;
                case 87:
                    shift = 154;
                    break;
                case 88:
                    shift = 15;
                    break;
                case 89:
                    shift = 192;
                    break;
                case 90:
                    shift = 157;
                    break;
                case 91:
                    shift = 27;
                    break;
                case 92:
                    shift = 253;
                    break;
                case 93:
                    shift = 72;
                    break;
                case 94:
                    shift = 133;
                    break;
                case 95:
                    shift = 138;
                    break;
                case 96:
                    shift = 234;
                    break;
                case 97:
                    shift = 241;
                    break;
                case 98:
                    shift = 91;
                    break;
                case 99:
                    shift = 48;
                    break;
                case 100:
                    shift = 162;
                    break;
                case 101:
                    shift = 7;
                    break;
                case 102:
                    shift = 176;
                    break;
                case 103:
                    shift = 169;
                    break;
                case 104:
                    shift = 254;
                    break;
                case 105:
                    shift = 111;
                    break;
                case 106:
                    shift = 164;
                    break;
                case 107:
                    shift = 137;
                    break;
                case 108:
                    shift = 208;
                    break;
                case 109:
                    shift = 22;
                    break;
                case 110:
                    shift = 86;
                    break;
                case 111:
                    shift = 53;
                    break;
                case 112:
                    shift = 130;
                    break;
                case 113:
                    shift = 98;
                    break;
                case 114:
                    shift = 4;
                    break;
                case 115:
                    shift = 160;
                    break;
                case 116:
                    shift = 141;
                    break;
                case 117:
                    shift = 47;
                    break;
                case 118:
                    shift = 172;
                    break;
                case 119:
                    shift = 12;
                    break;
                case 120:
                    shift = 80;
                    break;
                case 121:
                    shift = 167;
                    break;
                case 122:
                    shift = 185;
                    break;
                case 123:
                    shift = 136;
                    break;
                case 124:
                    shift = 193;
                    break;
                case 125:
                    shift = 186;
                    break;
                case 126:
                    shift = 214;
                    break;
                case 127:
                    shift = 21;
                    break;
                case 128:
                    shift = 132;
                    break;
                case 129:
                    shift = 10;
                    break;
                case 130:
                    shift = 161;
                    break;
                case 131:
                    shift = 213;
                    break;
                case 132:
                    shift = 236;
                    break;
                case 133:
                    shift = 112;
                    break;
                case 134:
                    shift = 38;
                    break;
                case 135:
                    shift = 248;
                    break;
                case 136:
                    shift = 139;
                    break;
                case 137:
                    shift = 25;
                    break;
                case 138:
                    shift = 217;
                    break;
                case 139:
                    shift = 199;
                    break;
                case 140:
                    shift = 126;
                    break;
                case 141:
                    shift = 239;
                    break;
                case 142:
                    shift = 246;
                    break;
                case 143:
                    shift = 66;
                    break;
                case 144:
                    shift = 83;
                    break;
                case 145:
                    shift = 5;
                    break;
                case 146:
                    shift = 229;
                    break;
                case 147:
                    shift = 32;
                    break;
                case 148:
                    shift = 187;
                    break;
                case 149:
                    shift = 159;
                    break;
                case 150:
                    shift = 231;
                    break;
                case 151:
                    shift = 216;
                    break;
                case 152:
                    shift = 18;
                    break;
                case 153:
                    shift = 62;
                    break;
                case 154:
                    shift = 128;
                    break;
                case 155:
                    shift = 223;
                    break;
                case 156:
                    shift = 134;
                    break;
                case 157:
                    shift = 232;
                    break;
                case 158:
                    shift = 188;
                    break;
                case 159:
                    shift = 122;
                    break;
                case 160:
                    shift = 20;
                    break;
                case 161:
                    shift = 33;
                    break;
                case 162:
                    shift = 124;
                    break;
                case 163:
                    shift = 207;
                    break;
                case 164:
                    shift = 114;
                    break;
                case 165:
                    shift = 147;
                    break;
                case 166:
                    shift = 152;
                    break;
                case 167:
                    shift = 55;
                    break;
                case 168:
                    shift = 118;
                    break;
                case 169:
                    shift = 150;
                    break;
                case 170:
                    shift = 203;
                    break;
                case 171:
                    shift = 90;
                    break;
                case 172:
                    shift = 194;
                    break;
                case 173:
                    shift = 131;
                    break;
                case 174:
                    shift = 235;
                    break;
                case 175:
                    shift = 64;
                    break;
                case 176:
                    shift = 178;
                    break;
                case 177:
                    shift = 29;
                    break;
                case 178:
                    shift = 166;
                    break;
                case 179:
                    shift = 103;
                    break;
                case 180:
                    shift = 218;
                    break;
                case 181:
                    shift = 250;
                    break;
                case 182:
                    shift = 107;
                    break;
                case 183:
                    shift = 179;
                    break;
                case 184:
                    shift = 100;
                    break;
                case 185:
                    shift = 78;
                    break;
                case 186:
                    shift = 224;
                    break;
                case 187:
                    shift = 35;
                    break;
                case 188:
                    shift = 120;
                    break;
                case 189:
                    shift = 106;
                    break;
                case 190:
                    shift = 13;
                    break;
                case 191:
                    shift = 93;
                    break;
                case 192:
                    shift = 196;
                    break;
                case 193:
                    shift = 163;
                    break;
                case 194:
                    shift = 227;
                    break;
                case 195:
                    shift = 222;
                    break;
                case 196:
                    shift = 220;
                    break;
                case 197:
                    shift = 243;
                    break;
                case 198:
                    shift = 61;
                    break;
                case 199:
                    shift = 211;
                    break;
                case 200:
                    shift = 251;
                    break;
                case 201:
                    shift = 109;
                    break;
                case 202:
                    shift = 89;
                    break;
                case 203:
                    shift = 51;
                    break;
                case 204:
                    shift = 88;
                    break;
                case 205:
                    shift = 140;
                    break;
                case 206:
                    shift = 85;
                    break;
                case 207:
                    shift = 43;
                    break;
                case 208:
                    shift = 195;
                    break;
                case 209:
                    shift = 52;
                    break;
                case 210:
                    shift = 105;
                    break;
                case 211:
                    shift = 24;
                    break;
                case 212:
                    shift = 151;
                    break;
                case 213:
                    shift = 37;
                    break;
                case 214:
                    shift = 44;
                    break;
                case 215:
                    shift = 249;
                    break;
                case 216:
                    shift = 210;
                    break;
                case 217:
                    shift = 181;
                    break;
                case 218:
                    shift = 242;
                    break;
                case 219:
                    shift = 45;
                    break;
                case 220:
                    shift = 75;
                    break;
                case 221:
                    shift = 209;
                    break;
                case 222:
                    shift = 145;
                    break;
                case 223:
                    shift = 3;
                    break;
                case 224:
                    shift = 206;
                    break;
                case 225:
                    shift = 228;
                    break;
                case 226:
                    shift = 2;
                    break;
                case 227:
                    shift = 73;
                    break;
                case 228:
                    shift = 84;
                    break;
                case 229:
                    shift = 174;
                    break;
                case 230:
                    shift = 59;
                    break;
                case 231:
                    shift = 182;
                    break;
                case 232:
                    shift = 230;
                    break;
                case 233:
                    shift = 70;
                    break;
                case 234:
                    shift = 177;
                    break;
                case 235:
                    shift = 165;
                    break;
                case 236:
                    shift = 97;
                    break;
                case 237:
                    shift = 252;
                    break;
                case 238:
                    shift = 99;
                    break;
                case 239:
                    shift = 143;
                    break;
                case 240:
                    shift = 173;
                    break;
                case 241:
                    shift = 156;
                    break;
                case 242:
                    shift = 129;
                    break;
                case 243:
                    shift = 148;
                    break;
                case 244:
                    shift = 54;
                    break;
                case 245:
                    shift = 255;
                    break;
                case 246:
                    shift = 202;
                    break;
                case 247:
                    shift = 92;
                    break;
                case 248:
                    shift = 9;
                    break;
                case 249:
                    shift = 219;
                    break;
                case 250:
                    shift = 149;
                    break;
                case 251:
                    shift = 244;
                    break;
                case 252:
                    shift = 87;
                    break;
                case 253:
                    shift = 153;
                    break;
                case 254:
                    shift = 81;
                    break;
                default:
                    shift = 171;
                    break;
            }
            // Combining seed with key means the same slot needs the same seed and key to decode to
            // the same text.
            int mask = seed ^ key;
            // The low byte of mask minus the shift, wrapped into 0-255. If the low byte is 16 and
            // the shift is 40, 16 - 40 = -24 wraps to 232.
            int evenKey = (mask & 255) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The second byte of mask, found the same way. For example, mask 0x1234 gives 0x12 =
            // 18 before the shift is subtracted.
            int oddKey = ((mask & 65535) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate rolling keys fed by the decoded characters
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    // Only the low 8 bits of the char change, since the key is always 0-255.
                    chars[i] = (char) (c ^ evenKey);
                    // The key is rotated right by 3 within 8 bits, then XORed with the
                    // just-decoded char. For example, 232 rotates to 29, and after decoding 'A'
                    // (65) the next even key is 29 ^ 65 = 92.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 255;
                } else {
                    chars[i] = (char) (c ^ oddKey);
                    // The same rolling update for odd positions. Because each step depends on the
                    // previous decoded char, an error at one position affects every later char at
                    // that parity.
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 255;
                }
            }
            // Stored only after the whole array is decoded, so a slot holds either null or a
            // complete string.
            decodedStrings[slot] = new String(chars).intern();
        }
        return decodedStrings[slot];
    }

    /**
     * Throws any Throwable without wrapping it and without declaring it. When T is inferred only
     * from a throws clause, Java picks RuntimeException, so checked exceptions escape undeclared.
     * The RuntimeException return type lets callers write throw sneakyThrow(...), which satisfies
     * the compiler's reachability checks even though the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast is unchecked and erased, so it never throws ClassCastException; the original
        // object is what gets thrown.
        throw (T) throwable;
    }
}
