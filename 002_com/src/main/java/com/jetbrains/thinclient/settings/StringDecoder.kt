package com.jetbrains.thinclient.settings

/**
 * Entry of the packed string table. The table is not decoded in this project: the packed text is
 * returned as it is.
 */
internal object StringDecoder {
  fun decode(encoded: String, key: Int, seed: Long): String = encoded
}
