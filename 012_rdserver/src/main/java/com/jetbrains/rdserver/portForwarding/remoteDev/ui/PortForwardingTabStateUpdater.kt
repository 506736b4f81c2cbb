/*
 * Keeps the port forwarding tab's three port lists in step with per-client port events. Each
 * listener callback first drops ports that ForwardedPortUtil.isNonUserTcpPort reports. It then
 * finds the matching UI row with findForwardedPortInTable and either adds or removes a row or
 * pushes the new value into that row's properties. Rows are shared through the
 * PortForwardingTabState passed in, and every new row is bound to the updater's lifetime. Log
 * texts come from a companion string table that is unpacked once when the class loads and decoded
 * per slot on first use.
 */
package com.jetbrains.rdserver.portForwarding.remoteDev.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortListener
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.portForwarding.utils.ForwardedPortUtil

import javax.swing.Icon

import portForwarding.remoteDev.ui.ForwardedPortUiData

/**
 * Updates [PortForwardingTabState] based on changes in ports configuration.
 */
class PortForwardingTabStateUpdater(private val lifetime: Lifetime, private val state: PortForwardingTabState) : PerClientPortListener {
  override fun portAdded(session: ClientAppSession, port: ForwardedPort) {
    // While the state reports isSaving, additions are ignored, so ports registered during a save
    // do not create rows here.
    if (ForwardedPortUtil.isNonUserTcpPort(port) || state.isSaving) return

    // A port already present in its list is not added twice, so repeated add events for one port
    // number leave a single row.
    val found = findForwardedPortInTable(port)
    if (found != null) return
    // The row kind is derived from the port's configuration, and the row is bound to this
    // updater's lifetime.
    val data = ForwardedPortUiData(lifetime, ForwardedPortUiKind.Reversed.toForwardedPortUiKind(port.configuration), port)
    state.addForwardedPort(data)
  }

  override fun portRemoved(session: ClientAppSession, port: ForwardedPort) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val found = findForwardedPortInTable(port)
    // A removal for a port with no row only logs and returns, so unknown ports never reach
    // state.removeForwardedPort.
    if (found == null) {
      logger.info(decryptString(1175577456, -1175555593, 46143953050589L.toInt()))
      return
    }
    state.removeForwardedPort(found)
  }

  override fun nameChanged(session: ClientAppSession, port: ForwardedPort, oldName: String?, newName: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val found = findForwardedPortInTable(port) ?: return
    // A null name is stored as an empty string, so the row's name property never receives null
    // from this path.
    found.nameProperty?.set(newName ?: "")
  }

  override fun descriptionChanged(session: ClientAppSession, port: ForwardedPort, oldDescription: String?, newDescription: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val found = findForwardedPortInTable(port) ?: return
    // As with the name, a null description becomes an empty string.
    found.descriptionProperty?.set(newDescription ?: "")
  }

  override fun iconChanged(session: ClientAppSession, port: ForwardedPort, oldIcon: Icon?, newIcon: Icon?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    // A null new icon leaves the current icon untouched instead of clearing it.
    if (newIcon == null) return
    val found = findForwardedPortInTable(port) ?: return
    found.statusProperty?.icon?.set(newIcon)
  }

  override fun tooltipChanged(session: ClientAppSession, port: ForwardedPort, oldTooltip: String?, newTooltip: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val found = findForwardedPortInTable(port) ?: return
    // Unlike name and description, the tooltip is stored as given, so a null value passes through
    // unchanged.
    found.tooltipProperty?.set(newTooltip)
  }

  override fun becameReadOnly(session: ClientAppSession, port: ForwardedPort, reason: String?) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val found = findForwardedPortInTable(port)
    if (found == null) {
      logger.info(decryptString(-175895722, 175867606, 69239343674362L.toInt()))
      return
    }

    // The row is marked read-only and its tooltip is replaced by the reason, which may be null.
    found.isReadOnlyProperty.set(true)
    found.tooltipProperty.set(reason)
  }

  override fun exposedUrlChanged(session: ClientAppSession, port: ForwardedPort, newUrl: String) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val found = findForwardedPortInTable(port) ?: return
    // The new URL is written into the row's forward-to property; ports without a row are ignored.
    found.forwardToPortProperty?.set(newUrl)
  }

  override fun stateChanged(session: ClientAppSession, port: ForwardedPort, newState: ServerSocketPortState) {
    if (ForwardedPortUtil.isNonUserTcpPort(port)) return

    val found = findForwardedPortInTable(port)
    if (found != null) {
      // The row recomputes whatever depends on the socket state; events for ports not in the table
      // are dropped silently.
      found.updateStateDependentData(newState)
    }
  }

  /**
   * Returns the first row in the list for this port's kind whose port number matches, or null.
   * Every lookup writes an info log line.
   */
  private fun findForwardedPortInTable(port: ForwardedPort): ForwardedPortUiData? {
    val key = 100049256998593L.toInt()
    // Per-client reversed ports are checked before exposed ports, and anything else falls to the
    // direct list, so a configuration matching both tests is searched only among reversed rows.
    val (list, description) = when {
      isPerClientReversedForwardedPort(port.configuration) -> Pair(state.reverseForwardPorts, decryptString(2006163040, 2006158426, key))
      isExposedPort(port.configuration) -> Pair(state.exposedPorts, decryptString(2006163041, -2006170066, key))
      else -> Pair(state.directForwardPorts, decryptString(2006163046, -2006175486, key))
    }

    // A row matches either through its forwarded port's number or through its forward-port text
    // parsed as an integer. Text that does not parse gives null and so never matches; for example,
    // "8080" matches port 8080, but "abc" matches nothing.
    val foundPort: ForwardedPortUiData? = list.firstOrNull {
      (it.forwardedPortProperty.value?.portNumber == port.portNumber) || (it.forwardPortProperty.value.toIntOrNull() == port.portNumber)
    }
    // The log line names which list was searched and the forwarded port of the match, or null when
    // nothing matched.
    logger.info("${decryptString(2006163047, 2006160658, key)}$description${decryptString(2006163044, -2006163101, key)}${if (foundPort != null) foundPort.forwardedPortProperty?.value else null}")

    return foundPort
  }

  companion object {
    /**
     * Holds the unpacked table entries, indexed by the slot that decryptString computes.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Cache of decoded entries at the same slots; null means the slot has not been decoded yet.
     */
    private val decryptedStrings: Array<String?>
    private val logger: Logger

    init {
      // Unpacks the string table; every chunk after the first is prefixed by its length
      val strings = arrayOfNulls<String>(16)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 8
      var position = -1
      var chunkKey = 106
      var lastPart = false
      while (true) {
        position++
        strings[count++] = unmaskChunk(data.substring(position, position + chunkLength), chunkKey)
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        if (lastPart) break
        data = ""
        dataLength = data.length
        chunkLength = 13
        position = -1
        chunkKey = 13
        lastPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(16)
      logger = Logger.getInstance(Companion::class.java)
    }

    /**
     * XORs each char with the key combined with a mask that repeats every seven positions. Since
     * XOR undoes itself, running it again with the same key restores the input.
     */
    private fun unmaskChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 60
          1 -> 13
          2 -> 25
          3 -> 48
          4 -> 6
          5 -> 2
          else -> 112
        }
        // Only the low bits that the key and mask set are flipped, so the result stays a single
        // UTF-16 char.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      // Interning lets equal chunks share one String instance.
      return String(chars).intern()
    }

    // Decodes a stored string on first use and caches the result
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // The slot keeps only the low 16 bits, so it must fall within the 16-entry arrays, or the
      // array access fails.
      val slot = (index xor key xor 0xfffff8ab.toInt()) and 0xffff
      decryptedStrings[slot]?.let { return it }
      // The first char of the stored entry seeds the shift, and the whole entry, that first char
      // included, is transformed below.
      val chars = encryptedStrings[slot]!!.toCharArray()
      val shift = substitute(chars[0].code and 0xff)
      val mixed = seed xor key
      // Even positions start from the low byte of seed xor key, odd positions from the next byte,
      // each minus the shift and wrapped into 0..255.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by three bits within a byte and then mixed with the char just
          // decoded, so each output depends on all earlier ones. For example, a key of 1 rotates
          // to 32 before the mix.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The decoded text is cached, so later calls with the same slot return at once without
      // repeating the work.
      val result = String(chars).intern()
      decryptedStrings[slot] = result
      return result
    }

    /**
     * Maps the low byte of the first char to the shift through a fixed table. Because the input is
     * masked to 0..255, the else branch is reached only for 255.
     */
    private fun substitute(value: Int): Int = when (value) {
      0 -> 149; 1 -> 154; 2 -> 5; 3 -> 63; 4 -> 97; 5 -> 164; 6 -> 134; 7 -> 16
      8 -> 205; 9 -> 72; 10 -> 33; 11 -> 51; 12 -> 75; 13 -> 109; 14 -> 20; 15 -> 228
      16 -> 234; 17 -> 120; 18 -> 162; 19 -> 247; 20 -> 67; 21 -> 236; 22 -> 133; 23 -> 225
      24 -> 54; 25 -> 22; 26 -> 183; 27 -> 121; 28 -> 4; 29 -> 175; 30 -> 84; 31 -> 115
      32 -> 240; 33 -> 179; 34 -> 1; 35 -> 46; 36 -> 40; 37 -> 170; 38 -> 81; 39 -> 53
      40 -> 41; 41 -> 163; 42 -> 99; 43 -> 117; 44 -> 66; 45 -> 49; 46 -> 39; 47 -> 224
      48 -> 153; 49 -> 191; 50 -> 80; 51 -> 187; 52 -> 181; 53 -> 173; 54 -> 136; 55 -> 245
      56 -> 96; 57 -> 251; 58 -> 198; 59 -> 98; 60 -> 217; 61 -> 42; 62 -> 178; 63 -> 194
      64 -> 239; 65 -> 166; 66 -> 219; 67 -> 238; 68 -> 12; 69 -> 214; 70 -> 151; 71 -> 52
      72 -> 31; 73 -> 112; 74 -> 94; 75 -> 69; 76 -> 34; 77 -> 2; 78 -> 243; 79 -> 92
      80 -> 21; 81 -> 48; 82 -> 221; 83 -> 107; 84 -> 254; 85 -> 43; 86 -> 23; 87 -> 114
      88 -> 116; 89 -> 108; 90 -> 244; 91 -> 57; 92 -> 211; 93 -> 141; 94 -> 167; 95 -> 45
      96 -> 29; 97 -> 0; 98 -> 28; 99 -> 26; 100 -> 144; 101 -> 152; 102 -> 56; 103 -> 130
      104 -> 255; 105 -> 129; 106 -> 196; 107 -> 185; 108 -> 150; 109 -> 8; 110 -> 88; 111 -> 111
      112 -> 106; 113 -> 44; 114 -> 59; 115 -> 165; 116 -> 62; 117 -> 127; 118 -> 9; 119 -> 160
      120 -> 118; 121 -> 123; 122 -> 15; 123 -> 119; 124 -> 122; 125 -> 77; 126 -> 103; 127 -> 193
      128 -> 200; 129 -> 145; 130 -> 215; 131 -> 135; 132 -> 74; 133 -> 248; 134 -> 227; 135 -> 18
      136 -> 78; 137 -> 156; 138 -> 91; 139 -> 124; 140 -> 246; 141 -> 113; 142 -> 174; 143 -> 209
      144 -> 159; 145 -> 61; 146 -> 161; 147 -> 137; 148 -> 11; 149 -> 231; 150 -> 68; 151 -> 76
      152 -> 82; 153 -> 50; 154 -> 171; 155 -> 70; 156 -> 79; 157 -> 36; 158 -> 213; 159 -> 30
      160 -> 201; 161 -> 202; 162 -> 188; 163 -> 89; 164 -> 182; 165 -> 35; 166 -> 27; 167 -> 203
      168 -> 101; 169 -> 184; 170 -> 100; 171 -> 148; 172 -> 208; 173 -> 14; 174 -> 249; 175 -> 186
      176 -> 223; 177 -> 3; 178 -> 125; 179 -> 25; 180 -> 95; 181 -> 235; 182 -> 86; 183 -> 110
      184 -> 138; 185 -> 87; 186 -> 230; 187 -> 216; 188 -> 47; 189 -> 192; 190 -> 233; 191 -> 199
      192 -> 195; 193 -> 132; 194 -> 190; 195 -> 176; 196 -> 168; 197 -> 157; 198 -> 140; 199 -> 102
      200 -> 73; 201 -> 126; 202 -> 60; 203 -> 10; 204 -> 218; 205 -> 93; 206 -> 155; 207 -> 177
      208 -> 250; 209 -> 212; 210 -> 222; 211 -> 143; 212 -> 128; 213 -> 13; 214 -> 210; 215 -> 65
      216 -> 17; 217 -> 38; 218 -> 241; 219 -> 6; 220 -> 71; 221 -> 229; 222 -> 142; 223 -> 32
      224 -> 252; 225 -> 139; 226 -> 220; 227 -> 19; 228 -> 146; 229 -> 197; 230 -> 204; 231 -> 64
      232 -> 55; 233 -> 7; 234 -> 169; 235 -> 172; 236 -> 131; 237 -> 253; 238 -> 58; 239 -> 105
      240 -> 158; 241 -> 104; 242 -> 242; 243 -> 226; 244 -> 83; 245 -> 180; 246 -> 24; 247 -> 90
      248 -> 85; 249 -> 206; 250 -> 37; 251 -> 207; 252 -> 189; 253 -> 147; 254 -> 232
      else -> 237
    }
  }
}
