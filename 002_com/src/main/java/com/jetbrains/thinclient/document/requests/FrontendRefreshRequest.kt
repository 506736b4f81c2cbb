/*
 * Builds a refresh request for the frontend executor. createModel returns a new RdRefreshRequest
 * on each call, while the debug description is computed once when the companion object is
 * initialized.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdRefreshRequest
import com.jetbrains.rd.ide.model.RdRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

class FrontendRefreshRequest : FrontendSimpleRequest() {
    override fun createModel(): RdRequest = RdRefreshRequest()
    override fun debugDescription() = DEBUG_DESCRIPTION

    private companion object {
        private val DEBUG_DESCRIPTION = decode("", 118, intArrayOf(72, 18, 28, 49, 90, 120, 29))

        // XOR-decodes a string stored in encrypted form
        private fun decode(encoded: String, key: Int, mask: IntArray): String {
            val chars = encoded.toCharArray()
            for (index in chars.indices) {
                // Each character is XORed with key combined with the mask entry at index %
                // mask.size, so a mask shorter than the input repeats.
                chars[index] = (chars[index].code xor (key xor mask[index % mask.size])).toChar()
            }
            return String(chars).intern()
        }
    }
}
