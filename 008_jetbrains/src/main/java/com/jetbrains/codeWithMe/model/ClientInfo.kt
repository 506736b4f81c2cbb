/*
 * Holds client details (a required name, plus optional email, avatar URL, IP, host name and token)
 * and gives them value semantics through hand-written equals and hashCode. toString mixes each
 * field with label text produced at run time by the companion object. The companion's initializer
 * unpacks stored entries into a slot table once. decodeString turns a slot into plain text on
 * first request and caches it, so every label depends on that initializer having run first.
 */
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable

@Serializable
public data class ClientInfo(val name: String, val email: String? = null, val avatarUrl: String? = null, val ip: String? = null, val hostName: String? = null, val token: String? = null) {

    /**
     * A null optional field is appended as the text "null", because StringBuilder.append writes
     * that for a null String.
     */
    override fun toString(): String =   buildString {

        // toInt keeps only the low 32 bits of the Long literal. The same key goes to every
        // decodeString call below.
        val key = 86261765527979L.toInt()

        // Each label uses a fixed pair of numbers: the id selects a table slot, and the seed sets
        // the starting byte keys for that slot.
        append(decodeString(-1642307100 - 56833, -1642307100 - 48596, key))

        append(name)

        append(decodeString(-1642307100 - 56834, -1642307100 - 52823, key))

        append(email)

        append(decodeString(-1642307100 - 56831, -1642307100 - 45731, key))

        append(avatarUrl)

        append(decodeString(-1642307100 - 56832, -1642307100 - 49556, key))

        append(ip)

        append(decodeString(-1642307100 - 56829, 1642307100 + 36594, key))

        append(hostName)

        append(decodeString(-1642307100 - 56830, 1642307100 + 53504, key))

        append(token)

        append("")

    }

    /**
     * Fields are combined in declaration order with multiplier 31, and nulls count as 0, so
     * objects that equals accepts hash alike. Example: name "a" with all else null gives 97*31^5 =
     * 2777027647, which wraps to -1517939649.
     */
    override fun hashCode(): Int {

        var hashCode = name.hashCode()


        hashCode = hashCode * 31 + (email?.hashCode() ?: 0)


        hashCode = hashCode * 31 + (avatarUrl?.hashCode() ?: 0)


        hashCode = hashCode * 31 + (ip?.hashCode() ?: 0)


        hashCode = hashCode * 31 + (hostName?.hashCode() ?: 0)


        hashCode = hashCode * 31 + (token?.hashCode() ?: 0)

        return hashCode

    }

    /**
     * Optional fields compare equal when both are null, because == on nullable Strings handles
     * null.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true

        if (other !is ClientInfo) return false

        return name == other.name &&

               email == other.email &&

               avatarUrl == other.avatarUrl &&

               ip == other.ip &&

               hostName == other.hostName &&

               token == other.token

    }

    companion object {

        // Per-position masks for the first unpacking pass of the string table
        private val CHAR_MASKS = intArrayOf(73, 83, 15, 4, 71, 104, 116)

        // Shift chosen by the first character of an entry for the second decoding pass
        private val SEED_SHIFTS = intArrayOf(
            30, 154, 52, 120, 104, 37, 183, 141, 117, 220, 63, 158, 20, 176, 44, 58,
            83, 118, 8, 238, 99, 111, 255, 245, 124, 84, 25, 224, 54, 38, 228, 177,
            6, 146, 213, 206, 234, 121, 160, 180, 210, 95, 250, 26, 188, 167, 201, 159,
            126, 3, 122, 107, 223, 73, 14, 168, 135, 78, 142, 253, 193, 94, 163, 181,
            76, 116, 157, 53, 112, 33, 232, 242, 209, 203, 251, 50, 7, 86, 233, 66,
            185, 236, 61, 217, 235, 219, 77, 5, 51, 249, 127, 114, 162, 115, 0, 109,
            207, 202, 60, 119, 196, 4, 155, 134, 241, 19, 101, 178, 27, 153, 49, 186,
            175, 12, 96, 22, 244, 221, 243, 139, 128, 165, 108, 125, 172, 1, 113, 97,
            240, 29, 199, 42, 65, 222, 192, 18, 100, 197, 41, 15, 89, 173, 174, 56,
            36, 211, 156, 70, 9, 110, 80, 182, 179, 129, 170, 123, 39, 131, 31, 149,
            138, 225, 48, 214, 87, 248, 47, 105, 136, 64, 62, 132, 98, 190, 216, 200,
            79, 148, 204, 171, 144, 229, 106, 195, 169, 74, 16, 90, 226, 17, 103, 252,
            198, 187, 143, 43, 161, 92, 237, 59, 23, 208, 72, 184, 247, 246, 145, 24,
            45, 28, 57, 254, 2, 205, 85, 69, 151, 189, 164, 166, 40, 212, 68, 191,
            140, 102, 130, 230, 75, 218, 194, 133, 34, 35, 81, 67, 71, 11, 13, 88,
            152, 32, 91, 55, 227, 215, 46, 93, 231, 21, 150, 147, 82, 137, 10, 239
        )

        /**
         * Holds the unpacked entries, one per slot, in the order the initializer reads them.
         */
        private val encodedStrings = arrayOfNulls<String>(11)

        /**
         * Caches decoded text under the same slot index; a slot stays null until decodeString
         * first asks for it.
         */
        private val decodedStrings = arrayOfNulls<String>(11)

        // Unpacks the length-prefixed entries of both packed chunks, each with its own key
        init {

            var count = 0

            var packed = ""

            // Is combined with a per-position mask; with key 123, position 0 uses 123 xor 73 = 50.
            var key = 123

            // The first entry's length is the tab character's code, 9. Later lengths are read from
            // the character just before each entry.
            var length = '\t'.code

            var pos = 0

            var lastChunk = false

            while (true) {

                val chars = packed.substring(pos, pos + length).toCharArray()

                for (j in chars.indices) {

                    chars[j] = (chars[j].code xor (key xor CHAR_MASKS[j % 7])).toChar()

                }

                encodedStrings[count++] = String(chars).intern()

                pos += length

                // If characters remain, the next one is the length prefix of the following entry,
                // and it is skipped before slicing.
                if (pos < packed.length) {

                    length = packed[pos].code

                    pos++

                    continue

                }

                // The second chunk ends the loop. After the first chunk, the position resets and
                // the second chunk gets its own key, 87, and a first length of 6.
                if (lastChunk) break

                lastChunk = true

                packed = ""

                key = 87

                length = 6

                pos = 0

            }

        }

        private fun decodeString(id: Int, seed: Int, key: Int): String {

            // The id is mixed with key and a constant and masked to 16 bits. The result must fall
            // in 0..10, or the array access throws.
            val index = (id xor key xor 0xffffda4a.toInt()) and 0xffff

            if (decodedStrings[index] == null) {

                val chars = encodedStrings[index]!!.toCharArray()

                // The low byte of the entry's first character picks the shift that both start keys
                // subtract.
                val shift = SEED_SHIFTS[chars[0].code and 0xff]

                val mixed = seed xor key

                // Example: a low byte of 10 with shift 30 gives -20, which wraps to 236.
                var evenKey = (mixed and 0xff) - shift

                if (evenKey < 0) evenKey += 256

                var oddKey = ((mixed and 0xffff) ushr 8) - shift

                if (oddKey < 0) oddKey += 256

                for (j in chars.indices) {

                    if (j % 2 == 0) {

                        chars[j] = (chars[j].code xor evenKey).toChar()

                        // Rotates the key right by 3 within a byte and then XORs it with the
                        // decoded character. Each output therefore depends on all earlier
                        // characters of the same parity. For example, 236 rotates to 157.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff

                    } else {

                        chars[j] = (chars[j].code xor oddKey).toChar()

                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff

                    }

                }

                decodedStrings[index] = String(chars).intern()

            }

            return decodedStrings[index]!!

        }

    }

}
