/*
 * Serves CEF resource requests by replaying each one through a java.net URLConnection and
 * streaming the reply back to the browser. processRequest opens the connection and copies headers,
 * method and any post body, then getResponseHeaders reads status, mime type and length from that
 * same connection, and readResponse pulls body chunks until no more bytes arrive. The connection
 * field is the state these calls share, so processRequest has to run first. Debug log messages
 * come from a companion string table that is decoded on first use and cached.
 */
package com.jetbrains.rdserver.cef

import com.jetbrains.rd.platform.codeWithMe.cef.asByteArray
import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

internal class BackendDefaultCefResourceHandler : CefResourceHandler {
  /**
   * Assigned only in processRequest; getResponseHeaders and readResponse use it unchecked, while
   * cancel alone checks that it is set.
   */
  private lateinit var connection: URLConnection

  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    try {
      // openConnection does not connect yet, so request properties can still be set below.
      connection = URL(request.url).openConnection()

      val headerMap = HashMap<String, String>()
      // The CEF call fills the passed map, and a key in it can hold only one value.
      request.getHeaderMap(headerMap)
      for ((key, value) in headerMap) {
        connection.setRequestProperty(key, value)
      }

      (connection as? HttpURLConnection)?.let {
        it.requestMethod = request.method
        // A null result means the request has no body, so nothing is written.
        val postData = request.postData.asByteArray()
        if (postData != null) {
          // doOutput must be set before outputStream is requested; writing the body opens the
          // connection and sends the request.
          it.doOutput = true
          it.outputStream.buffered().use {
            it.write(postData)
          }
        }
      }
    }
    catch (e: IOException) {
      LOG.debug(decodeString(-1854476122, -1854481831, 1854498927) + request.url, e)
      // Returning false without calling the callback leaves the request unhandled.
      return false
    }
    callback.Continue()
    return true
  }

  override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {
    // For HTTP connections the status line is listed under a null key, which is skipped.
    for ((key, value) in connection.headerFields) {
      if (key != null) {
        // Multi-valued headers are joined with ", ", replacing any value already set.
        response.setHeaderByName(key, value.joinToString(), true)
      }
    }
    // A failed HTTP status read gives -1, and non-HTTP connections such as file URLs report 200.
    val responseCode = (connection as? HttpURLConnection)?.let {
      try {
        it.responseCode
      }
      catch (e: IOException) {
        LOG.debug(decodeString(1897929091, 1897933448, -1897955001), e)
        -1
      }
    } ?: 200
    response.status = responseCode
    // Drops parameters, so "text/html; charset=UTF-8" becomes "text/html".
    response.mimeType = connection.contentType?.substringBefore(';')
    // contentLength is -1 when the length is unknown.
    responseLength.set(connection.contentLength)
  }

  override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
    val bytesReadNow = try {
      connection.getInputStream().read(dataOut, 0, bytesToRead)
    }
    catch (e: IOException) {
      LOG.debug(decodeString(-639207821, -639224416, 639233708), e)
      -1
    }

    // Both -1 (end of stream or read failure) and 0 end the response by returning false.
    if (bytesReadNow > 0) {
      bytesRead.set(bytesReadNow)
      return true
    }
    return false
  }

  override fun cancel() {
    if (!::connection.isInitialized) {
      return
    }
    try {
      connection.getInputStream().close()
    }
    catch (e: IOException) {
      // ignore
    }
  }

  private companion object {
    /**
     * Indexed by position modulo 7, so the mask cycles through these values every seven chars.
     */
    private val SEGMENT_KEYS = intArrayOf(67, 108, 35, 43, 32, 75, 4)

    /**
     * Holds 256 entries, looked up by the low byte of an entry's first char.
     */
    private val SUBSTITUTION = intArrayOf(
      152, 37, 255, 198, 56, 109, 187, 119, 26, 126,
      128, 88, 33, 159, 208, 248, 157, 236, 199, 123,
      132, 221, 192, 228, 130, 40, 169, 156, 38, 176,
      36, 161, 234, 206, 3, 20, 183, 95, 147, 61,
      55, 240, 31, 102, 4, 46, 41, 21, 148, 124,
      166, 43, 67, 116, 211, 222, 27, 108, 73, 86,
      69, 129, 110, 70, 120, 15, 74, 200, 92, 182,
      163, 204, 7, 89, 226, 158, 239, 218, 28, 217,
      85, 14, 225, 62, 180, 201, 245, 30, 251, 144,
      174, 83, 233, 65, 58, 16, 173, 94, 249, 117,
      2, 11, 54, 216, 115, 175, 23, 209, 71, 164,
      134, 165, 42, 231, 125, 39, 219, 98, 52, 195,
      114, 78, 81, 50, 170, 196, 213, 44, 229, 8,
      172, 141, 51, 254, 79, 227, 190, 111, 184, 197,
      1, 150, 29, 64, 250, 168, 160, 246, 137, 93,
      139, 59, 34, 22, 57, 186, 105, 230, 243, 32,
      133, 214, 247, 171, 151, 100, 104, 127, 145, 193,
      99, 237, 178, 167, 189, 235, 12, 106, 49, 118,
      84, 53, 140, 232, 9, 185, 18, 6, 207, 241,
      24, 60, 19, 107, 153, 68, 17, 45, 103, 244,
      238, 5, 47, 76, 80, 224, 48, 191, 149, 77,
      215, 188, 154, 177, 131, 101, 138, 212, 181, 146,
      162, 121, 82, 96, 194, 223, 205, 113, 135, 91,
      210, 97, 136, 87, 10, 75, 253, 63, 220, 90,
      122, 242, 0, 179, 25, 143, 155, 72, 66, 13,
      252, 35, 142, 112, 203, 202
    )

    private val encodedStrings: Array<String?> = run {
      // Has 17 slots, matching decodedStrings; the first call's return value tells the second call
      // where to continue.
      val result = arrayOfNulls<String>(17)
      val count = unpackSegments("", 7, 126, result, 0)
      unpackSegments("", 8, 80, result, count)
      result
    }

    private val decodedStrings = arrayOfNulls<String>(17)

    // Splits a blob of length-prefixed segments, unmasks each one and stores it starting at the given slot.
    private fun unpackSegments(blob: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var pos = 0
      var length = firstLength
      while (true) {
        // The first segment's length is given by the caller, and each later length comes from the
        // char just before that segment.
        val chars = blob.substring(pos, pos + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (mask xor SEGMENT_KEYS[j % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        pos += length
        if (pos >= blob.length) {
          return count
        }
        length = blob[pos].code
        pos++
      }
    }

    // Decodes a string table entry on first use and caches the result.
    private fun decodeString(id: Int, seed: Int, salt: Int): String {
      // The low 16 bits of the mix select the slot, so they must land in 0..16 for both arrays.
      val index = (id xor salt xor 0xffff98cf.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      val shift = SUBSTITUTION[chars[0].code and 0xff]
      val mixed = seed xor salt
      // Key values wrap into 0..255, for example 10 - 30 = -20 becomes 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // Rotates the 8-bit key right by 3 (1 becomes 32) and folds in the decoded char, so each
          // key depends on the previous char of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
