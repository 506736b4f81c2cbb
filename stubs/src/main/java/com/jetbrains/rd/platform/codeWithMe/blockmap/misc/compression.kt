// Stand-in for the host IDE platform: block-map compression helpers (zlib, as java.util.zip does it).
package com.jetbrains.rd.platform.codeWithMe.blockmap.misc

import java.util.zip.Inflater

/** Inflates [compressed] into [output]; returns the number of bytes written. */
fun decompress(compressed: ByteArray, output: ByteArray): Int {
  val inflater = Inflater()
  try {
    inflater.setInput(compressed)
    var written = 0
    while (written < output.size && !inflater.finished()) {
      val n = inflater.inflate(output, written, output.size - written)
      if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
      written += n
    }
    return written
  }
  finally {
    inflater.end()
  }
}
