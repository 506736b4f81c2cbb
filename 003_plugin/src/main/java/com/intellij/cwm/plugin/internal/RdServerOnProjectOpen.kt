/*
 * Starts remote-session hosting when a project opens, but only for the first call that reaches it
 * while this class stays loaded, driven by values read through a reflected lookup. The companion
 * unpacks a table of masked strings at class load and decodes entries on demand, caching each one,
 * so every log text, key and default that execute uses comes from decode. execute installs the
 * platform hooks and may then listen on a fixed port, either through the host listener or a local
 * debug connection. It may also start a session and write its URI to a file, logging any failure
 * in the guarded block instead of rethrowing it.
 */
package com.intellij.cwm.plugin.internal

import com.intellij.cwm.plugin.connection.ConnectionService
import com.intellij.openapi.components.serviceNotFoundError
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.RdCoroutineHost
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.intellij.util.application
import com.intellij.util.ui.EdtInvocationManager
import com.jetbrains.codeWithMe.model.ReflectionHelper
import com.jetbrains.rd.platform.codeWithMe.options.CodeWithMeSystemSettings
import com.jetbrains.rd.platform.util.IdeaRdLoggerFactor
import com.jetbrains.rd.util.ILoggerFactory
import com.jetbrains.rd.util.Statics
import com.jetbrains.rdserver.host.FixedPort
import com.jetbrains.rdserver.host.HostListener
import com.jetbrains.rdserver.ui.RdServerEdtInvocationManager
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.io.path.absolute
import kotlin.io.path.exists
import kotlin.io.path.writeText

internal class RdServerOnProjectOpen : ProjectActivity {

  companion object {
    /**
     * Companion initializers run top to bottom, so both arrays must stay above the decoded fields
     * below; moved lower, decode would read a null table during class initialization.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    private val decodedStrings = arrayOfNulls<String>(30)

    @JvmField
    val listenOnProjectOpenPortProperty: String = decode(1404118359, 1404117388, 123564804983255L.toInt())

    @JvmField
    val listenOnInterfaceProperty: String = decode(1404118352, 1404110453, 123564804983255L.toInt())

    private val createSessionJoinLinkFileOnProjectOpenProperty: String =
      decode(1404118353, -1404112627, 123564804983255L.toInt())

    private val logger = Logger.getInstance(RdServerOnProjectOpen::class.java)
    /**
     * Shared by every instance of the activity, so getAndSet in execute lets exactly one call
     * pass. The flag is set before any work is done, so a failed run is never retried.
     */
    private val initiatedListening = AtomicBoolean(false)

    // Resolves a static one-argument method by its id and calls it with the given key
    private fun lookup(key: String, seed: Long): String? {
      // Any InvocationTargetException is unwrapped, so callers and the catch in execute see the
      // exception the target method threw, not the reflection wrapper.
      val arguments = ReflectionHelper.packArguments(key)
      val method = ReflectionHelper.resolveMethod(5991121350018772306L, seed)
      try {
        return method.invoke(null, *arguments) as String?
      } catch (e: InvocationTargetException) {
        throw e.targetException
      }
    }

    // The string table is stored as two segments of length-prefixed chunks, each segment masked with its own key
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(30)
      // The count returned by the first segment becomes the start index of the second, so both
      // segments fill the same array one after the other and together must fit its 30 slots.
      val count = unpackSegment("", '+'.code, 44, strings, 0)
      unpackSegment("", '\u001c'.code, 29, strings, count)
      return strings
    }

    /**
     * Each chunk's length is read from the character that follows the previous chunk, and index
     * skips past that length character before the next substring. Unpacking stops once index
     * reaches the end of the data.
     */
    private fun unpackSegment(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var chunkLength = firstLength
      var index = -1
      while (true) {
        index++
        val chars = data.substring(index, index + chunkLength).toCharArray()
        for (i in chars.indices) {
          // The mask cycles every seven characters. For example, the character at i = 9 uses
          // chunkMask(2) combined with the segment key.
          chars[i] = (chars[i].code xor (key xor chunkMask(i % 7))).toChar()
        }
        target[count++] = String(chars).intern()
        index += chunkLength
        if (index >= data.length) return count
        chunkLength = data[index].code
      }
    }

    private fun chunkMask(position: Int): Int = when (position) {
      0 -> 32
      1 -> 29
      2 -> 86
      3 -> 46
      4 -> 31
      5 -> 82
      else -> 18
    }

    // Decodes the table entry selected by id, keyed by the first character of the entry, and caches it
    private fun decode(id: Int, key: Int, seed: Int): String {
      // The id is turned into a table slot by XOR with the seed and a constant, then cut to 16
      // bits. The result must be below 30, or the array access throws.
      val index = (id xor seed xor 0xffffec9b.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first character's low byte goes through the substitution table, and the result
        // lowers both starting keys. That character is then decoded like the others.
        val shift = substitution(chars[0].code and 0xff)
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - shift
        // This wraps the subtraction back into a byte. For example, a low byte of 10 with a shift
        // of 40 gives -30, which becomes 226.
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and then XORed with the character just
            // decoded, so each even position depends on all earlier even ones. For example, key 1
            // rotates to 32 before the XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and stored, so later calls with the same id return the cached string without
        // decoding again.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * The result is always in the range 0 to 255. Any input not listed, including 255, falls
     * through to the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 255; 1 -> 87; 2 -> 116; 3 -> 187; 4 -> 156; 5 -> 74; 6 -> 0; 7 -> 100
      8 -> 40; 9 -> 4; 10 -> 97; 11 -> 140; 12 -> 250; 13 -> 235; 14 -> 226; 15 -> 44
      16 -> 171; 17 -> 129; 18 -> 117; 19 -> 189; 20 -> 195; 21 -> 222; 22 -> 104; 23 -> 183
      24 -> 205; 25 -> 114; 26 -> 67; 27 -> 227; 28 -> 72; 29 -> 96; 30 -> 131; 31 -> 208
      32 -> 149; 33 -> 159; 34 -> 49; 35 -> 145; 36 -> 110; 37 -> 103; 38 -> 54; 39 -> 81
      40 -> 79; 41 -> 216; 42 -> 61; 43 -> 157; 44 -> 176; 45 -> 20; 46 -> 7; 47 -> 6
      48 -> 164; 49 -> 168; 50 -> 188; 51 -> 137; 52 -> 218; 53 -> 123; 54 -> 12; 55 -> 21
      56 -> 217; 57 -> 225; 58 -> 158; 59 -> 228; 60 -> 95; 61 -> 98; 62 -> 153; 63 -> 215
      64 -> 238; 65 -> 59; 66 -> 111; 67 -> 2; 68 -> 139; 69 -> 166; 70 -> 231; 71 -> 181
      72 -> 39; 73 -> 70; 74 -> 1; 75 -> 239; 76 -> 233; 77 -> 57; 78 -> 203; 79 -> 34
      80 -> 93; 81 -> 134; 82 -> 102; 83 -> 115; 84 -> 120; 85 -> 75; 86 -> 207; 87 -> 15
      88 -> 28; 89 -> 223; 90 -> 105; 91 -> 3; 92 -> 251; 93 -> 244; 94 -> 197; 95 -> 254
      96 -> 252; 97 -> 35; 98 -> 91; 99 -> 185; 100 -> 63; 101 -> 148; 102 -> 146; 103 -> 221
      104 -> 224; 105 -> 135; 106 -> 71; 107 -> 122; 108 -> 48; 109 -> 143; 110 -> 30; 111 -> 245
      112 -> 56; 113 -> 200; 114 -> 234; 115 -> 186; 116 -> 86; 117 -> 68; 118 -> 36; 119 -> 162
      120 -> 62; 121 -> 236; 122 -> 78; 123 -> 16; 124 -> 130; 125 -> 25; 126 -> 80; 127 -> 177
      128 -> 247; 129 -> 92; 130 -> 66; 131 -> 253; 132 -> 73; 133 -> 212; 134 -> 202; 135 -> 8
      136 -> 51; 137 -> 160; 138 -> 119; 139 -> 37; 140 -> 141; 141 -> 201; 142 -> 52; 143 -> 77
      144 -> 29; 145 -> 136; 146 -> 210; 147 -> 65; 148 -> 194; 149 -> 89; 150 -> 22; 151 -> 206
      152 -> 161; 153 -> 154; 154 -> 193; 155 -> 248; 156 -> 182; 157 -> 169; 158 -> 184; 159 -> 121
      160 -> 84; 161 -> 211; 162 -> 163; 163 -> 147; 164 -> 192; 165 -> 191; 166 -> 170; 167 -> 24
      168 -> 243; 169 -> 198; 170 -> 88; 171 -> 144; 172 -> 101; 173 -> 180; 174 -> 240; 175 -> 214
      176 -> 33; 177 -> 128; 178 -> 76; 179 -> 125; 180 -> 26; 181 -> 204; 182 -> 219; 183 -> 124
      184 -> 190; 185 -> 230; 186 -> 151; 187 -> 132; 188 -> 99; 189 -> 196; 190 -> 108; 191 -> 46
      192 -> 11; 193 -> 179; 194 -> 55; 195 -> 5; 196 -> 167; 197 -> 155; 198 -> 172; 199 -> 174
      200 -> 199; 201 -> 242; 202 -> 209; 203 -> 42; 204 -> 94; 205 -> 106; 206 -> 31; 207 -> 138
      208 -> 85; 209 -> 18; 210 -> 17; 211 -> 107; 212 -> 43; 213 -> 90; 214 -> 83; 215 -> 246
      216 -> 82; 217 -> 45; 218 -> 127; 219 -> 32; 220 -> 142; 221 -> 173; 222 -> 178; 223 -> 10
      224 -> 113; 225 -> 9; 226 -> 64; 227 -> 47; 228 -> 220; 229 -> 58; 230 -> 118; 231 -> 241
      232 -> 50; 233 -> 237; 234 -> 175; 235 -> 23; 236 -> 133; 237 -> 152; 238 -> 69; 239 -> 126
      240 -> 13; 241 -> 109; 242 -> 60; 243 -> 112; 244 -> 14; 245 -> 27; 246 -> 213; 247 -> 150
      248 -> 249; 249 -> 41; 250 -> 165; 251 -> 229; 252 -> 232; 253 -> 53; 254 -> 19
      else -> 38
    }
  }

  override suspend fun execute(project: Project) {
    val seed = 31285149717073L
    // The string key is the low 32 bits of the seed; lookup receives the full long.
    val stringKey = seed.toInt()
    // Evaluated outside the try, so an exception thrown here escapes execute instead of being
    // logged below.
    val hostRequired = CwmEULA.requireHost()
    try {
      // The hooks below are installed before any value is read, so they are in place for the
      // listener and the session started later.
      if (initiatedListening.getAndSet(true)) return

      Statics.of(ILoggerFactory::class).push(IdeaRdLoggerFactor)
      RdCoroutineHost.init()
      EdtInvocationManager.setEdtInvocationManager(RdServerEdtInvocationManager())
      InplaceRefactoring.setShowBalloonInHeadlessMode(true)

      val portAtStartup = if (hostRequired) {
        // toIntOrNull turns a missing or non-numeric value into null, which skips all of the
        // listening below.
        lookup(decode(-607928630, 607912284, stringKey), seed)?.toIntOrNull()
      } else {
        null
      }

      val listenOnAddr = lookup(decode(-607928629, -607922382, stringKey), seed)
      val createSessionJoinLinkFileOnProjectOpenPath = if (hostRequired) {
        lookup(decode(-607928632, -607917673, stringKey), seed)?.let { Path.of(it) }?.absolute()
      } else {
        null
      }

      if (hostRequired && portAtStartup != null && createSessionJoinLinkFileOnProjectOpenPath != null) {
        // error throws IllegalStateException, which the outer catch logs, so asking for both a
        // port and a link file ends the activity here.
        error(decode(-607928631, 607913245, stringKey))
      }

      if (portAtStartup != null) {
        logger.info(decode(-607928626, -607916930, stringKey) + portAtStartup + decode(-607928625, -607929603, stringKey) + listenOnAddr)
        val shouldUseUnattendedHost = if (hostRequired) {
          // When not in unattended mode, the else branch at the bottom takes over and opens a
          // local debug connection on the same port.
          if (!UnattendedHostManager.getInstance().isUnattendedMode) {
            false
          } else {
            logger.info(decode(-607928628, -607920788, stringKey) + portAtStartup + decode(-607928627, -607921265, stringKey) + listenOnAddr)
            true
          }
        } else {
          true
        }

        if (shouldUseUnattendedHost) {
          val inetAddr = if (hostRequired && listenOnAddr != null) {
            // Resolved only when an address was supplied. An unresolvable name throws
            // UnknownHostException, which ends up in the outer catch.
            InetAddress.getByName(listenOnAddr)
          } else {
            null
          }
          val listener = HostListener.getInstance()
          val lifetime = project.lifetime
          val unattendedHostManager = (if (hostRequired) application.getService(UnattendedHostManager::class.java) else null)
                                      ?: throw serviceNotFoundError(application, UnattendedHostManager::class.java)
          listener.startListening(
            lifetime,
            unattendedHostManager.connectionManager,
            inetAddr,
            FixedPort(portAtStartup),
            true,
            true
          )
        } else {
          val listeningAddress = if (hostRequired && listenOnAddr != null) {
            listenOnAddr
          } else {
            // Used as the listening address when no address was supplied.
            decode(-607928638, -607939623, stringKey)
          }
          ConnectionService.getInstance(project).startLocalDebugConnection(listeningAddress, portAtStartup)
        }
      }

      if (hostRequired) {
        if (createSessionJoinLinkFileOnProjectOpenPath == null) {
          // With no link file path configured, nothing below runs, so no session is started.
          return
        } else {
          logger.info(decode(-607928637, -607928420, stringKey) + createSessionJoinLinkFileOnProjectOpenPath)
        }
      }

      var sessionJoinLinkFile = createSessionJoinLinkFileOnProjectOpenPath
      // If the file already exists, it is moved onto a fresh temp file in the same directory, and
      // that temp file is then deleted. This clears the target path before the new link is
      // written.
      val needCreateSessionJoinLinkFile = if (hostRequired && sessionJoinLinkFile!!.exists()) {
        logger.info(createSessionJoinLinkFileOnProjectOpenPath.toString() + decode(-607928640, -607940072, stringKey))
        sessionJoinLinkFile = Files.createTempFile(createSessionJoinLinkFileOnProjectOpenPath?.parent, "", decode(-607928639, 607937454, stringKey)).absolute()
        true
      } else {
        !hostRequired
      }
      if (needCreateSessionJoinLinkFile) {
        Files.move(createSessionJoinLinkFileOnProjectOpenPath!!, sessionJoinLinkFile, StandardCopyOption.REPLACE_EXISTING)
        logger.info(decode(-607928636, 607934149, stringKey) + createSessionJoinLinkFileOnProjectOpenPath + decode(-607928635, -607939886, stringKey) + sessionJoinLinkFile)
        Files.delete(sessionJoinLinkFile)
        logger.info(decode(-607928614, 607921765, stringKey) + sessionJoinLinkFile)
      }

      val lobbyUrl = CodeWithMeSystemSettings.lobbyUrl
      if (hostRequired && lobbyUrl.isEditable && lobbyUrl.serverURL == CodeWithMeSystemSettings.DEFAULT_LOBBY_URL) {
        logger.error(decode(-607928613, 607935854, stringKey))
        CodeWithMeSystemSettings.setLobbyUrlToPropertiesComponent(URI(decode(-607928616, 607922869, stringKey)))
      }

      logger.info(decode(-607928615, -607932990, stringKey) + lobbyUrl.serverURL)

      // Blocks for up to one minute. A timeout or a failed future throws, and the outer catch logs
      // it, so no file is written.
      val sessionUri = ConnectionService.getInstance(project).startSession().toCompletableFuture().get(1, TimeUnit.MINUTES)
      logger.info(decode(-607928610, -607914510, stringKey) + sessionUri + decode(-607928609, 607912301, stringKey) + createSessionJoinLinkFileOnProjectOpenPath)

      // writeText replaces any existing content with the session URI.
      createSessionJoinLinkFileOnProjectOpenPath!!.writeText(sessionUri.toString())

      logger.info(decode(-607928611, 607924473, stringKey) + sessionUri + decode(-607928622, -607916399, stringKey) + createSessionJoinLinkFileOnProjectOpenPath)
    } catch (e: Throwable) {
      // Catches every Throwable, including the deliberate error above, so no failure here reaches
      // the project-opening code.
      Logger.getInstance(javaClass).error(decode(-607928621, -607926180, stringKey) + e.message, e)
    }
  }
}
