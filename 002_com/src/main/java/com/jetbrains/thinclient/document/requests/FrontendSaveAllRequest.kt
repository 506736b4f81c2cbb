/*
 * Builds a save-all request for the frontend executor. createModel returns a new RdSaveAllRequest
 * on each call, and the debug description is fixed when the companion object is initialized.
 */
package com.jetbrains.thinclient.document.requests

import com.jetbrains.rd.ide.model.RdSaveAllRequest
import com.jetbrains.rdclient.requests.FrontendSimpleRequest

class FrontendSaveAllRequest : FrontendSimpleRequest() {
    override fun createModel() = RdSaveAllRequest()
    override fun debugDescription() = DEBUG_DESCRIPTION

    private companion object {
        private val DEBUG_DESCRIPTION = decode("", 58, intArrayOf(88, 100, 124, 75, 46, 62, 92))

        // XOR-decodes a string stored in encrypted form
        private fun decode(encoded: String, key: Int, mask: IntArray): String {
            val chars = encoded.toCharArray()
            for (index in chars.indices) {
                chars[index] = (chars[index].code xor (key xor mask[index % mask.size])).toChar()
            }
            // intern returns the JVM's canonical instance, so equal decoded strings share one
            // object.
            return String(chars).intern()
        }
    }
}
