/*
 * Moves one client session's view to where another session is looking, and passes follow and
 * stop-follow requests to ClientFollowMeManager. jump reads the followed session's focus: a
 * tool-window focus goes to jumpTo, and otherwise the followed client's selected editor is read,
 * turned into a navigatable and opened as the following client. Both editor calls set the thread's
 * current client id string around the FileEditorManager call and restore the previous one in
 * finally, so the manager acts for the intended client. Log text comes from decryptString, which
 * decodes entries of a table built once in init and caches each by slot.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.concurrency.client.ClientIdPropagation
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.codeWithMe.model.RdToolWindowFocusLocation
import com.jetbrains.rd.platform.codeWithMe.focus.UserFocusManager
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHandler
import com.jetbrains.rdserver.ui.BackendUserFocusHost

object BackendUserOperations {
  // per-position masks for unpacking the string table
  private val chunkMask = intArrayOf(124, 71, 13, 57, 11, 102, 77)

  // key shift chosen by the first character of an encoded string
  private val keyShifts = intArrayOf(
    141, 2, 172, 226, 144, 28, 118, 162, 29, 234, 130, 45, 50, 15, 176, 77,
    224, 100, 215, 246, 182, 21, 85, 107, 237, 189, 190, 33, 216, 199, 44, 111,
    243, 79, 201, 46, 32, 245, 98, 128, 64, 248, 81, 217, 227, 131, 52, 137,
    30, 255, 92, 163, 14, 241, 38, 78, 186, 11, 229, 194, 80, 191, 26, 68,
    204, 150, 235, 103, 9, 223, 161, 180, 57, 61, 53, 89, 76, 110, 8, 181,
    42, 185, 91, 146, 10, 175, 55, 178, 184, 20, 230, 140, 116, 96, 247, 171,
    99, 120, 126, 86, 132, 202, 12, 115, 142, 250, 5, 148, 196, 49, 157, 39,
    154, 183, 34, 73, 134, 31, 167, 193, 67, 238, 72, 233, 27, 127, 244, 19,
    56, 71, 135, 169, 151, 228, 242, 25, 231, 23, 70, 41, 188, 253, 166, 173,
    59, 138, 58, 205, 133, 51, 240, 6, 66, 124, 47, 13, 105, 208, 101, 16,
    198, 143, 122, 209, 187, 170, 139, 35, 112, 225, 4, 62, 153, 1, 156, 75,
    74, 200, 22, 195, 212, 3, 84, 136, 94, 160, 155, 83, 121, 65, 158, 207,
    252, 108, 125, 7, 168, 236, 197, 36, 95, 249, 159, 232, 213, 0, 106, 17,
    90, 179, 43, 63, 177, 147, 18, 93, 69, 251, 54, 48, 152, 104, 82, 220,
    174, 102, 109, 114, 206, 24, 164, 37, 40, 254, 145, 87, 218, 222, 119, 113,
    214, 88, 192, 123, 219, 239, 60, 203, 165, 117, 97, 149, 210, 211, 129, 221)

  /**
   * Holds 31 entries filled once by init; decryptString turns its index argument into a slot of
   * this array.
   */
  private val stringTable: Array<String?>
  /**
   * Runs parallel to stringTable; a null slot means that entry has not been decoded yet.
   */
  private val stringCache = arrayOfNulls<String>(31)

  init {
    val table = arrayOfNulls<String>(31)
    var count = 0
    // two packed blobs, each a run of length-prefixed chunks masked with its own key
    for ((data, firstLength, key) in listOf(Triple("", 3, 124), Triple("", 8, 36))) {
      var chunkLength = firstLength
      var position = -1
      while (true) {
        // The first pass moves from -1 to 0, so the first chunk has no length prefix and uses
        // firstLength; later passes step over the length character read at the end of the previous
        // pass.
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (j in chars.indices) {
          // The mask index restarts at 0 for each chunk; with blob key 124 and j = 8 the char is
          // XORed with 124 xor chunkMask[1] = 124 xor 71 = 59.
          chars[j] = (chars[j].code xor (key xor chunkMask[j % 7])).toChar()
        }
        // count is not reset between blobs, so the second blob's entries follow the first blob's
        // in the table.
        table[count++] = String(chars).intern()
        position += chunkLength
        if (position >= data.length) break
        // The character right after a chunk gives the next chunk's length.
        chunkLength = data[position].code
      }
    }
    stringTable = table
  }

  fun jump(who: ClientProjectSession, toWhom: ClientProjectSession) {
    // Only the low 32 bits are kept, and this key is passed to every decryptString call in jump.
    val key = 12206204983976L.toInt()
    val project = who.project
    logger<BackendUserOperations>().debug("$who${decryptString(92060338, 92069904, key)}$toWhom")

    val currentFocus = BackendUserFocusHost.getCurrentFocus(toWhom)
    // Any focus that is not a tool-window location falls through to the editor path.
    val toolWindowFocus = currentFocus as? RdToolWindowFocusLocation

    if (toolWindowFocus != null) {
      jumpTo(who, toolWindowFocus)
      logger<BackendUserOperations>().debug("$who${decryptString(92060340, -92056022, key)}")
      // Returning here keeps the editor path from also moving the follower.
      return
    }

    val fileEditorManager = FileEditorManager.getInstance(project)

    val editor = run {
      val clientId = toWhom.clientId

      // query the selected editor on behalf of the followed client
      val sessionsManager = ClientId.getCachedService()
      // Without the cached service, the selected editor is read with whatever client id is current
      // on this thread.
      if (sessionsManager == null) {
        fileEditorManager.getSelectedEditor()
      }
      else {
        // An invalid id maps to null, traced with a stack when tracing is on; a fake local id maps
        // to the local id's value; otherwise the id's own value, or null when clientId is null.
        val clientIdValue = if (clientId != null && !sessionsManager.isValid(clientId)) {
          val clientIdLogger = ClientId.getClientIdLogger()
          if (clientIdLogger.isTraceEnabled) {
            clientIdLogger.trace("${decryptString(92060343, 92050247, key)}$clientId${decryptString(92060342, 92061686, key)}${Throwable().fillInStackTrace()}")
          }
          null
        }
        else if (clientId != null && ClientId.isFakeLocalId(clientId)) {
          ClientId.localId.value
        }
        else {
          clientId?.value
        }
        val previousClientIdValue = ClientIdPropagation.getCurrentClientIdString()
        try {
          // The selected editor is per client, so the followed client's id must be current while
          // it is read; finally puts the previous id back even if the call throws.
          ClientIdPropagation.setCurrentClientIdString(clientIdValue)
          fileEditorManager.getSelectedEditor()
        }
        finally {
          ClientIdPropagation.setCurrentClientIdString(previousClientIdValue)
        }
      }
    } ?: run {
      // With no selected editor for the followed client, nothing is opened.
      logger<BackendUserOperations>().debug("$who${decryptString(92060345, 92048467, key)}")
      return
    }

    val file: VirtualFile = editor.getFile() ?: run {
      logger<BackendUserOperations>().debug("$who${decryptString(92060344, 92052327, key)}")
      return
    }

    // The first extension returning a non-null navigatable wins; otherwise a plain descriptor for
    // the file is used.
    val navigatable: FileEditorNavigatable = BackendFileEditorHandler.EP_NAME.computeSafeIfAny { it.createFollowNavigatable(project, editor) } ?:
                                             OpenFileDescriptor(project, file)

    logger<BackendUserOperations>().info("${decryptString(92060347, -92065750, key)}$who${decryptString(92060346, 92058936, key)}$toWhom${decryptString(92060349, -92077133, key)}$file")

    val currentWho = who.getClientId()

    // open the editor on behalf of the following client
    val whoSessionsManager = ClientId.getCachedService()
    if (whoSessionsManager == null) {
      fileEditorManager.openFileEditor(navigatable, true)
    }
    else {
      // Same id choice as above, but for the follower, so the file opens in that client's editors
      // with focus requested.
      val whoClientIdValue = if (currentWho != null && !whoSessionsManager.isValid(currentWho)) {
        val clientIdLogger = ClientId.getClientIdLogger()
        if (clientIdLogger.isTraceEnabled) {
          clientIdLogger.trace("${decryptString(92060348, 92075290, key)}$currentWho${decryptString(92060351, 92063181, key)}${Throwable().fillInStackTrace()}")
        }
        null
      }
      else if (currentWho != null && ClientId.isFakeLocalId(currentWho)) {
        ClientId.localId.value
      }
      else {
        currentWho?.value
      }
      val previousClientIdValue = ClientIdPropagation.getCurrentClientIdString()
      try {
        ClientIdPropagation.setCurrentClientIdString(whoClientIdValue)
        fileEditorManager.openFileEditor(navigatable, true)
      }
      finally {
        ClientIdPropagation.setCurrentClientIdString(previousClientIdValue)
      }
    }
  }

  fun jumpTo(session: ClientProjectSession, userFocus: RdToolWindowFocusLocation) {
    val key = 31036334112750L.toInt()
    logger<BackendUserOperations>().debug("$session${decryptString(-900407323, 900421465, key)}" +
                                          (userFocus.contentTabName ?: decryptString(-900407322, -900422178, key)) +
                                          decryptString(-900407324, 900401035, key) + userFocus.path.joinToString())

    // A local session gets the focus highlighted in its own project; a remote one is told to jump
    // through its focus host.
    if (session.isLocal) {
      UserFocusManager.getInstance(session.project).highlightFocus(userFocus)
    }
    else {
      BackendUserFocusHost.getInstance(session).jumpTo(userFocus)
    }
  }

  fun requestFollowing(who: ClientProjectSession, whom: ClientProjectSession, force: Boolean) {
    val key = 91875731569536L.toInt()
    logger<BackendUserOperations>().info("$who${decryptString(-2086118513, 2086110182, key)}${whom.getClientId()}${decryptString(-2086118514, 2086134387, key)}${whom.getName()}${decryptString(-2086118527, -2086137255, key)}")
    // The manager belongs to the followed session, and force is passed through unchanged.
    val followMeManager = ClientFollowMeManager.getInstance(whom)
    followMeManager.requestFollowing(who, force)
  }

  fun requestStopFollowing(who: ClientProjectSession, whom: ClientProjectSession) {
    val key = 109752170655399L.toInt()
    logger<BackendUserOperations>().info("$who${decryptString(1423609508, -1423623653, key)}${whom.getClientId()}${decryptString(1423609509, -1423613369, key)}${whom.getName()}${decryptString(1423609506, 1423613860, key)}")
    // The session is looked up by the follower's project and the followed client's id before its
    // manager is asked to stop.
    val session = ClientSessionsUtil.session(who.project, whom.getClientId())
    ClientFollowMeManager.getInstance(session).requestStopFollowing()
  }

  // decodes and caches an entry of the string table
  private fun decryptString(index: Int, seed: Int, key: Int): String {
    // Only the low 16 bits are kept, and the result indexes both stringCache and stringTable.
    val slot = (index xor key xor 0xffffa019.toInt()) and 0xffff
    // The cache is keyed by slot alone, so later calls for the same slot return the first decoded
    // value whatever seed they pass.
    stringCache[slot]?.let { return it }
    val chars = stringTable[slot]!!.toCharArray()
    // The shift is picked by the low byte of the first encoded character.
    val shift = keyShifts[chars[0].code and 0xff]
    val mixed = seed xor key
    // Wraps into 0..255; for example, a low byte of 10 with shift 141 gives 10 - 141 = -131, then
    // 125.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    // The odd-position key uses the second byte of seed xor key, wrapped the same way.
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // The key is rotated right by 3 within 8 bits and XORed with the decoded character, so
        // each even position depends on all earlier even ones.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        // Odd positions keep their own chain, separate from the even key.
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    // The decoded text is interned and stored so the slot is decoded only once.
    val result = String(chars).intern()
    stringCache[slot] = result
    return result
  }
}
