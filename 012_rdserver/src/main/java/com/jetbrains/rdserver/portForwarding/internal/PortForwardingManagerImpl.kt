/*
 * Keeps the service's list of forwarded ports and controls what may be added to it. createPort
 * runs on the EDT and requires forwarding to be enabled. It builds a ForwardedPortImpl, validates
 * it through checkPort (a range check, then a per-configuration rule that may call
 * validatePortNumber and validatePortNotForwarded), logs it and appends it to the viewable list.
 * removePort marks a port invalid before dropping it, and the getPorts overloads return copies
 * filtered by label or host port number. A companion decodes the text pieces used in log and
 * exception messages from a packed table on first use and caches them.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl

/**
 * Abstract base; whether the concrete subclass is also a PerClientPortForwardingManager decides
 * which configuration kinds checkPort accepts.
 */
internal abstract class PortForwardingManagerImpl : LifetimedService(), PortForwardingManager {

  companion object {
    // Per-character XOR keys used when splitting the packed string table
    private val CHUNK_XOR_TABLE = intArrayOf(32, 122, 84, 113, 21, 67, 12)

    // Key offsets selected by the first character of an encoded entry
    private val SHIFT_TABLE = intArrayOf(
      42, 172, 241, 205, 238, 216, 232, 95, 173, 119, 113, 249, 114, 10, 128, 24,
      254, 206, 93, 193, 98, 44, 101, 94, 46, 100, 71, 56, 199, 202, 253, 149,
      41, 34, 88, 18, 109, 103, 169, 152, 175, 201, 167, 76, 160, 118, 217, 204,
      158, 154, 63, 140, 203, 212, 116, 194, 85, 240, 99, 200, 227, 35, 123, 1,
      72, 9, 104, 86, 155, 189, 214, 52, 218, 246, 165, 115, 97, 6, 162, 38,
      190, 77, 49, 220, 64, 192, 142, 242, 31, 122, 178, 48, 11, 219, 210, 184,
      124, 251, 185, 252, 70, 180, 74, 135, 130, 161, 27, 145, 195, 78, 30, 32,
      0, 245, 117, 153, 39, 151, 209, 131, 198, 176, 102, 143, 51, 222, 225, 90,
      108, 213, 163, 55, 25, 29, 81, 7, 82, 164, 139, 83, 243, 126, 247, 89,
      21, 168, 17, 96, 105, 57, 4, 146, 47, 148, 134, 141, 138, 80, 133, 244,
      132, 233, 68, 5, 43, 3, 150, 112, 111, 159, 50, 235, 84, 182, 183, 181,
      221, 174, 191, 208, 54, 157, 14, 147, 121, 248, 223, 231, 2, 36, 236, 110,
      166, 53, 234, 15, 33, 20, 228, 69, 179, 8, 26, 12, 207, 239, 177, 170,
      28, 224, 125, 66, 171, 187, 62, 79, 73, 58, 188, 67, 226, 129, 136, 19,
      156, 230, 127, 40, 37, 137, 229, 211, 92, 59, 13, 197, 91, 215, 45, 186,
      60, 255, 87, 65, 23, 75, 120, 106, 22, 61, 250, 196, 107, 237, 144, 16
    )

    /**
     * Holds the 21 unpacked but still encoded entries that decryptString reads by slot.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Cache parallel to encryptedStrings; a slot stays null until its entry is first decoded.
     */
    private val decryptedStrings: Array<String?>
    private val logger: Logger

    init {
      // Unpacks the length-prefixed string table from two encoded chunks
      val strings = arrayOfNulls<String>(21)
      // Each part after the first is preceded by one character whose code gives that part's
      // length. Each character is XORed with partKey and a CHUNK_XOR_TABLE entry chosen by its
      // position modulo 7.
      var count = 0
      var data = ""
      var dataLength = data.length
      var partLength = 6
      var position = -1
      var partKey = 124
      var lastChunk = false
      while (true) {
        position++
        val part = data.substring(position, position + partLength).toCharArray()
        for (j in part.indices) {
          part[j] = (part[j].code xor (partKey xor CHUNK_XOR_TABLE[j % 7])).toChar()
        }
        strings[count++] = String(part).intern()
        position += partLength
        if (position < dataLength) {
          partLength = data[position].code
          continue
        }
        // The second chunk is unpacked the same way, with its own first length and key, and the
        // loop ends after it.
        if (lastChunk) break
        data = ""
        dataLength = data.length
        partLength = 22
        position = -1
        partKey = 111
        lastChunk = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(21)
      logger = Logger.getInstance(PortForwardingManagerImpl::class.java)
    }

    // Decodes an entry of the string table and caches the result
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // The slot comes from XORing index, key and a fixed constant, keeping the low 16 bits. The
      // result must land in 0..20, or the array access throws.
      val slot = (index xor key xor 0xffffe776.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The entry's first character selects a shift. The low byte and the second byte of seed
        // xor key each have the shift subtracted and are wrapped into 0..255. For example, a low
        // byte of 10 with shift 42 gives -32, then 224.
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each XOR, that key is rotated right by 3
        // within a byte and mixed with the character just produced. So decoding must run front to
        // back.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Storing the interned result lets later calls with the same slot skip decoding.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }

  /**
   * createPort refuses new ports while this is false. It is a reactive Property, so its value can
   * be changed and observed elsewhere.
   */
  val portForwardingEnabled = Property(false)

  /**
   * Only this class mutates the list; forwardedPorts hands out the same list typed as a viewable,
   * read-only view.
   */
  private val mutableForwardedPortsList = ViewableList<ForwardedPortImpl>()

  internal val forwardedPorts: IViewableList<ForwardedPortImpl>
    get() = mutableForwardedPortsList

  protected fun createPort(portNumber: Int,
                           labels: Set<String>,
                           configuration: PortConfiguration,
                           presentation: PortPresentation): ForwardedPort {
    val stringKey = 62567442534485L
    // List mutation is tied to the EDT, matching the @RequiresEdt on removePort and the getPorts
    // overloads.
    ThreadingAssertions.assertEventDispatchThread()
    // This throws IllegalArgumentException via require when forwarding is disabled, before any
    // port object is built.
    assertPortForwardingEnabled()

    val port = ForwardedPortImpl.create(portNumber, labels, configuration, presentation)

    val isPerClient = this is PerClientPortForwardingManager
    // Validation and getMoniker both run before the add, so a rejected port or an unsupported
    // configuration never reaches the list.
    checkPort(port, isPerClient)

    val moniker = getMoniker(configuration)
    logger.info(decryptString(1641035552, -1641024323, stringKey.toInt()) + portNumber +
                decryptString(1641035559, 1641039359, stringKey.toInt()) + moniker +
                decryptString(1641035558, 1641047629, stringKey.toInt()) + labels +
                decryptString(1641035557, 1641025838, stringKey.toInt()) + configuration.isPerClientReversedForwardedPort())

    mutableForwardedPortsList.add(port)
    return port
  }

  private fun assertPortForwardingEnabled() {
    val stringKey = 96065449064963L
    require(isPortForwardingEnabled()) { decryptString(84450674, 84465866, stringKey.toInt()) }
  }

  fun isPortForwardingEnabled(): Boolean {
    return portForwardingEnabled.value
  }

  @RequiresEdt
  fun removePort(port: ForwardedPort): Boolean {
    val stringKey = 73106947101282L
    logger.info(decryptString(1986213149, -1986218818, stringKey.toInt()) + port.portNumber)
    // A port not in the list is left untouched and false is returned. The cast holds because the
    // list only holds ForwardedPortImpl.
    if (mutableForwardedPortsList.contains(port)) {
      (port as ForwardedPortImpl).valid = false
      return mutableForwardedPortsList.remove(port)
    }
    else {
      logger.debug { decryptString(1986213150, -1986207275, stringKey.toInt()) + port.portNumber + decryptString(1986213151, 1986220279, stringKey.toInt()) }
      return false
    }
  }

  @RequiresEdt
  fun getPorts(label: String): List<ForwardedPort> {
    // toList takes a copy, so the returned list does not change with later adds or removes.
    return mutableForwardedPortsList.toList().filter { it.labels.contains(label) }
  }

  @RequiresEdt
  fun getPorts(): List<ForwardedPort> = mutableForwardedPortsList.toList()

  /**
   * This can return several ports; validatePortNotForwarded uses it to detect clashes on a host
   * port number.
   */
  @RequiresEdt
  fun getPorts(hostPortNumber: Int): List<ForwardedPort> = mutableForwardedPortsList.toList().filter { it.portNumber == hostPortNumber }

  private fun checkPort(port: ForwardedPort, isPerClient: Boolean) {
    val stringKey = 52217295866072L
    // The range check applies to every configuration, exposed ports included.
    if (port.portNumber !in PortForwardingConfiguration.getValidPortsRange()) {
      throw IllegalStateException(decryptString(916516771, 916499595, stringKey.toInt()) + port.portNumber + decryptString(916516768, 916494861, stringKey.toInt()))
    }

    val configuration = port.configuration
    // The first matching branch wins. Exposed ports pass in either kind of manager, but only if no
    // earlier branch matched. Any other mismatch, such as a per-client configuration in a manager
    // that is not per-client and not exposed, reaches the throwing else branch.
    when {
      //currently no more checks for for the global forwarded ports
      configuration.isGlobalForwardedPort() && !isPerClient -> validatePortNotForwarded(port.portNumber)
      configuration is PerClientTcpForwardingConfigurationImpl && isPerClient -> {
        // Both the preferred port and the actual host port are checked, the latter for duplicates.
        validatePortNumber(configuration.attributes.preferredPortNumber)
        validatePortNotForwarded(port.portNumber)
      }

      configuration is PerClientTcpReversedForwardingConfigurationImpl && isPerClient -> {
        validatePortNumber(configuration.attributes.preferredPortNumber)
        validatePortNotForwarded(port.portNumber)
      }
      configuration.isExposedPort() -> {
        // exposed ports need no further validation
      }
      else -> {
        throw IllegalStateException(decryptString(916516769, -916498792, stringKey.toInt()) + configuration::class.java.name)
      }
    }
  }

  /**
   * Gives the text logged by createPort: the exposed URL, or the TCP forwarding type. Other
   * configuration kinds throw IllegalStateException.
   */
  private fun getMoniker(configuration: PortConfiguration): String {
    val stringKey = 68251666192558L
    return when (configuration) {
      is PortConfiguration.UrlExposure -> configuration.exposedUrl
      is PortConfiguration.TcpForwarding -> configuration.type.toString()
      else -> throw IllegalStateException(decryptString(-340885560, 340914263, stringKey.toInt()) + configuration::class.java)
    }
  }

  private fun validatePortNumber(portNumber: Int) {
    val stringKey = 64278924886183L
    // This uses the same range source as checkPort, applied here to a preferred port number.
    if (portNumber !in PortForwardingConfiguration.getValidPortsRange()) {
      throw IllegalStateException(decryptString(-444340288, 444349894, stringKey.toInt()) + portNumber)
    }
  }

  private fun validatePortNotForwarded(portNumber: Int) {
    val stringKey = 22736782518603L
    // The new port is not yet in the list, so only an earlier port with the same host number can
    // match. That first match is attached to the thrown PortAlreadyForwardedException.
    getPorts(portNumber).firstOrNull()?.run {
      throw PortAlreadyForwardedException(decryptString(774344239, -774372333, stringKey.toInt()) + portNumber + decryptString(774344238, -774368481, stringKey.toInt()), this)
    }
  }
}
