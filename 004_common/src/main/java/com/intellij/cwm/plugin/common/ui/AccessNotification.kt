/*
 * Asks the local user whether a connecting client may join, and reports the answer through a
 * CompletableFuture<Boolean> that completes later, from work queued with invokeLater.
 * showNewAccessNotification builds an accept dialog per ClientId and keeps it in the shared
 * currentlyVisibleDialogs map, so a repeated request replaces the older dialog. Its future
 * completes false when the client's wire or the given lifetime ends. showStrictAccessNotification
 * shows a confirmation dialog; on any exit code other than its two options it falls back to a
 * balloon whose links complete the future. Log and UI texts come from a packed table that
 * decodeString decodes on demand and caches.
 */
package com.intellij.cwm.plugin.common.ui

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.CommonNotifications
import com.intellij.notification.NotificationListener
import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.wm.WindowManager
import com.intellij.remoteDev.tests.isDistributedTestMode
import com.intellij.ui.AppIcon
import com.intellij.ui.BalloonLayoutData
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ConnectionToken
import com.jetbrains.rd.platform.codeWithMe.CodeWithMePlatformBundle
import com.jetbrains.rd.platform.codeWithMe.impl.connection.wire.WireStorage
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.HashMap
import java.util.concurrent.CompletableFuture
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.TestOnly

object AccessNotification {
  // Packed string table; entries are decoded on first use by decodeString.
  private val packedStrings: Array<String?> = unpackStrings()
  /**
   * Cache parallel to packedStrings with the same 46 slots; a slot stays null until decodeString
   * first fills it.
   */
  private val decodedStrings = arrayOfNulls<String>(46)

  private val LOG = Logger.getInstance(javaClass)
  /**
   * Holds at most one dialog per ClientId; getCurrentlyVisibleDialogs hands out this same
   * instance.
   */
  private val currentlyVisibleDialogs = HashMap<ClientId, CWMBaseAcceptUserDialog>()

  fun showNewAccessNotification(
    project: Project,
    lifetime: Lifetime,
    userName: String,
    clientId: ClientId,
    fingerprint: String,
    token: ConnectionToken?,
    wireStorage: WireStorage?,
    dialogFactory: () -> CWMBaseAcceptUserDialog = { AcceptUserDialogService.getInstance().createAcceptUserDialog(project, userName, clientId) }): CompletableFuture<Boolean> {
    // The future is returned before any dialog exists, so a caller waiting on it from inside the
    // invokeLater queue would wait on work that has not run yet.
    val accepted = CompletableFuture<Boolean>()

    application.invokeLater {
      val stringKey = 100552821857133L.toInt()
      // A previous dialog for the same client is closed and dropped before the new one is built,
      // so a repeated request leaves only one dialog open.
      val oldDialog = getDialogOrNull(clientId)
      if (oldDialog != null) {
        removeDialog(clientId)
      }
      val dialog = dialogFactory()
      dialog.setFingerprintString(fingerprint)
      dialog.setToken(null, token)
      // When storage and a wire exist, the end of the wire's lifetime removes the dialog and
      // answers false; complete has no effect once the future is done, so an earlier acceptance
      // stands.
      val wireLifetime = wireStorage?.findClientWire(clientId)?.lifetime()
      wireLifetime?.onTermination {
        removeDialog(clientId)
        accepted.complete(false)
      }

      if (application.isDistributedTestMode()) {
        // In distributed tests the default local client is accepted without asking
        if (ClientId.defaultLocalId == ClientId.localId) {
          LOG.warn(decodeString(952498608, -952473421, stringKey) + userName)
          accepted.complete(true)
          // The dialog built above is never registered or shown on this path; the wire handler may
          // still fire later, but its complete(false) is ignored because the future already holds
          // true.
          return@invokeLater
        }
        // DialogWrapper.show blocks until close only for modal dialogs, so this keeps the
        // invokeLater block running past show in test mode.
        dialog.isModal = false
      }

      addDialog(clientId, dialog)

      AppIcon.getInstance().requestAttention(project, true)

      dialog.show()
      // The dialog's result both unregisters the dialog and becomes the answer.
      dialog.result.whenComplete { result, _ ->
        currentlyVisibleDialogs.remove(clientId)
        accepted.complete(result)
      }
      // If the caller's lifetime ends first, the dialog is cancelled and the answer is false; once
      // the future is done this has no effect.
      lifetime.onTermination {
        dialog.close(DialogWrapper.CANCEL_EXIT_CODE)
        accepted.complete(false)
        currentlyVisibleDialogs.remove(clientId)
      }
    }
    return accepted
  }

  fun showStrictAccessNotification(project: Project, lifetime: Lifetime, @Nls message: String, userName: String): CompletableFuture<Boolean> {
    val accepted = CompletableFuture<Boolean>()
    // Captured before the hop to invokeLater so the caller's ClientId can be restored when
    // completing the future and building the balloon.
    val id = ClientId.currentOrNull
    application.invokeLater {
      val stringKey = 49700128386103L.toInt()
      // allow and reject match the exit codes of the first and second option; any other value
      // reaches the else branch.
      val allow = 0
      val reject = 1
      var exitCode = -1

      // Building and showing the dialog under the local ClientId; exitCode is read once show has
      // returned.
      ClientId.withClientId(ClientId.localId) {
        val name = CodeWithMePlatformBundle.message(decodeString(1233178334, 1233166430, stringKey))
        val options = arrayOf(CodeWithMePlatformBundle.message(decodeString(1233178321, -1233174168, stringKey)),
                              CodeWithMePlatformBundle.message(decodeString(1233178335, 1233173165, stringKey)))
        val rememberUserMsg = CodeWithMePlatformBundle.message(decodeString(1233178328, 1233173080, stringKey), userName)

        val dialog = ConfirmationWithCheckboxDialog(message, name, options, rememberUserMsg, false, 1, 0, Messages.getWarningIcon(), null)
        dialog.show()
        exitCode = dialog.exitCode
      }

      ClientId.withClientId(id) {
          // Example: exit code 0 completes true, 1 completes false, and any other code (such as a
          // cancel) shows a balloon with the same message, leaving the future pending until a link
          // is clicked.
          when (exitCode) {
            allow -> accepted.complete(true)
            reject -> accepted.complete(false)
            else -> {
              showBalloon(message, id, accepted, project, lifetime)
            }
          }
      }
    }
    return accepted
  }

  /**
   * Returns the live map rather than a copy, so later additions and removals are visible through
   * it.
   */
  @TestOnly
  fun getCurrentlyVisibleDialogs(): HashMap<ClientId, CWMBaseAcceptUserDialog> {
    return currentlyVisibleDialogs
  }

  private fun getDialogOrNull(clientId: ClientId): CWMBaseAcceptUserDialog? {
    return currentlyVisibleDialogs[clientId]
  }

  private fun addDialog(clientId: ClientId, dialog: CWMBaseAcceptUserDialog) {
    // Replacing goes through removeDialog so the older dialog is also closed, not merely
    // overwritten in the map.
    if (getDialogOrNull(clientId) != null) {
      removeDialog(clientId)
    }
    currentlyVisibleDialogs[clientId] = dialog
  }

  private fun removeDialog(clientId: ClientId) {
    val stringKey = 74484368920287L.toInt()
    LOG.info(decodeString(-1046057976, -1046076297, stringKey) + clientId + decodeString(-1046057975, -1046084170, stringKey))

    val dialog = currentlyVisibleDialogs[clientId]
    // Only a showing dialog is closed, and that close is queued with invokeLater, so the map entry
    // is gone before the window closes.
    if (dialog?.isShowing == true) {
      ApplicationManager.getApplication().invokeLater {
        dialog.close(DialogWrapper.CANCEL_EXIT_CODE)
      }
    }
    currentlyVisibleDialogs.remove(clientId)
  }

  private fun showBalloon(message: String, clientId: ClientId?, accepted: CompletableFuture<Boolean>, project: Project, lifetime: Lifetime) {
    val stringKey = 9309874105607L.toInt()
    val content = HtmlBuilder()
      .append(message)
      .br()
      .appendLink(decodeString(1614974926, 1614991176, stringKey), CodeWithMePlatformBundle.message(decodeString(1614974927, -1614971651, stringKey)))
      .appendLink(decodeString(1614974920, -1614981810, stringKey), CodeWithMePlatformBundle.message(decodeString(1614974921, -1614978682, stringKey)))
      .toString()
    val acceptDecline = CommonNotifications.DisplayId.ACCEPT_DECLINE
    val notification = CommonNotifications.createNotification(
      acceptDecline.value,
      CodeWithMePlatformBundle.message(decodeString(1614974923, 1614991824, stringKey)),
      content)
      .setListener(NotificationListener { balloonNotification, event ->
        balloonNotification.expire()
        ClientId.withClientId(clientId) {
          // The clicked link's description is compared with the same entry used as the first
          // link's href, so that link yields true and the other yields false; the balloon expires
          // on any click.
          accepted.complete(event.description == decodeString(1614974926, 1614991176, 9309874105607L.toInt()))
        }
      })
      .setImportant(false)

    ClientId.withClientId(ClientId.localId) {
      // Throws if the project has no IDE frame or the frame has no balloon layout.
      val parent = WindowManager.getInstance().getIdeFrame(project)!!
      // The balloon's disposable is nested in the lifetime, and ending the lifetime also hides the
      // balloon.
      val balloon = NotificationsManagerImpl.createBalloon(parent, notification, true, false, BalloonLayoutData.fullContent(), lifetime.createNestedDisposable())
      parent.balloonLayout!!.add(balloon)
      lifetime.onTermination { balloon.hide() }
    }
  }

  // Splits the packed blobs into length-prefixed chunks and unmasks each chunk.
  private fun unpackStrings(): Array<String?> {
    val strings = arrayOfNulls<String>(46)
    var count = 0
    val masks = intArrayOf(94, 93, 122, 96, 89, 82, 31)
    // Each triple holds a blob, the length of its first chunk and its key; each later chunk's
    // length is the character right after the previous chunk.
    for ((blob, firstLength, key) in listOf(Triple("", 7, 91), Triple("", 26, 54))) {
      var length = firstLength
      var pos = -1
      while (true) {
        // pos starts at -1 so the first chunk begins at 0; each later increment steps over the
        // length character.
        pos++
        val chars = blob.substring(pos, pos + length).toCharArray()
        for (i in chars.indices) {
          // Masks cycle every 7 characters and are combined with the blob's key.
          chars[i] = (chars[i].code xor (key xor masks[i % 7])).toChar()
        }
        // count runs across both blobs, so the second blob's entries follow the first's in one
        // 46-slot table.
        strings[count++] = String(chars).intern()
        pos += length
        if (pos >= blob.length) break
        length = blob[pos].code
      }
    }
    return strings
  }

  // Decodes one table entry once and caches the result.
  private fun decodeString(id: Int, seed: Int, key: Int): String {
    // The slot is the low 16 bits of id xor key xor a fixed constant, so calls with the same id
    // and key share a slot.
    val index = (id xor key xor 0xffffa2c3.toInt()) and 0xffff
    decodedStrings[index]?.let { return it }
    val chars = packedStrings[index]!!.toCharArray()
    // DECODE_TABLE has 256 entries, one per value of the first character's low byte.
    val shift = DECODE_TABLE[chars[0].code and 0xff]
    val mixed = seed xor key
    // Example: a mixed low byte of 5 with shift 9 gives -4, which wraps to 252; odd uses the
    // second byte the same way.
    var even = (mixed and 0xff) - shift
    if (even < 0) {
      even += 256
    }
    var odd = ((mixed and 0xffff) ushr 8) - shift
    if (odd < 0) {
      odd += 256
    }
    // Characters alternate between two 8-bit keys; after each character its key is rotated right
    // by 3 within 8 bits and xored with the decoded character. Example: key 10 rotates to 65, and
    // decoding 'a' (97) leaves 65 xor 97 = 32.
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor even).toChar()
        even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor odd).toChar()
        odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
      }
    }
    // The cache check above ignores seed, so the first seed used for a slot decides the text every
    // later call returns.
    val decoded = String(chars).intern()
    decodedStrings[index] = decoded
    return decoded
  }

  private val DECODE_TABLE = intArrayOf(
    100, 157, 231, 119, 91, 40, 38, 99, 73, 183,
    88, 219, 90, 5, 116, 168, 221, 237, 167, 187,
    216, 106, 211, 85, 56, 164, 60, 227, 13, 4,
    118, 232, 31, 149, 92, 130, 179, 9, 71, 171,
    59, 12, 175, 222, 117, 82, 194, 76, 11, 28,
    235, 246, 27, 136, 50, 241, 69, 224, 126, 124,
    239, 140, 207, 8, 32, 65, 169, 94, 195, 44,
    176, 89, 24, 7, 153, 160, 198, 144, 155, 251,
    162, 154, 66, 152, 98, 46, 139, 55, 101, 143,
    173, 18, 21, 42, 48, 233, 75, 87, 47, 108,
    209, 128, 34, 26, 244, 127, 242, 158, 6, 121,
    72, 245, 184, 131, 196, 15, 74, 254, 70, 86,
    103, 205, 156, 93, 81, 104, 142, 123, 200, 84,
    52, 22, 185, 105, 197, 182, 1, 163, 234, 230,
    208, 247, 80, 215, 57, 193, 138, 29, 10, 20,
    199, 35, 114, 177, 189, 172, 77, 39, 37, 3,
    253, 110, 166, 96, 192, 63, 252, 150, 255, 220,
    243, 43, 229, 14, 25, 41, 248, 134, 53, 203,
    191, 68, 78, 33, 135, 49, 97, 122, 30, 201,
    45, 111, 188, 0, 125, 148, 238, 236, 206, 109,
    146, 54, 210, 174, 190, 186, 170, 16, 202, 61,
    67, 240, 107, 147, 64, 36, 145, 214, 180, 181,
    137, 250, 225, 132, 141, 120, 212, 17, 79, 2,
    151, 112, 83, 19, 178, 159, 204, 228, 62, 165,
    226, 217, 58, 223, 115, 102, 23, 161, 129, 133,
    51, 218, 213, 95, 113, 249)
}
