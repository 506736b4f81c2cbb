/*
 * Intercepts how the thin-client frontend updates actions and expands action groups. When the new
 * action update mode is on, every override hands off to a FrontendActionUpdateInterceptor.
 * Otherwise the interceptor chooses how to expand each group: by running the original expansion,
 * by handing a group with an ID to the session's FrontendAsyncActionHost, or by expanding it and
 * then waiting for that host's pending requests for each child action. An
 * ActionGroupExpansionStrategy decides which groups get this treatment, and the nested Listener
 * tells it when action models are registered. Strings used for place checks, the registry flag and
 * error text are stored encoded and decoded lazily into per-slot caches.
 */
package com.jetbrains.thinclient.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionGroupWrapper
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdaterInterceptor
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.PresentationFactory
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.actions.ActionProvider
import com.jetbrains.rd.ide.model.ActionBaseModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.platform.util.getFrontendAppSession
import com.jetbrains.rd.ui.bindable.views.utils.LiveActionGroup
import com.jetbrains.rdclient.actions.base.FrontendActionUpdateInterceptor
import com.jetbrains.rdclient.actions.cwm.FrontendActionRegistrationListener
import com.jetbrains.rdclient.actions.cwm.FrontendAsyncActionHost
import com.jetbrains.thinclient.editors.gutter.TextAnnotationPopupExpansionInterceptor

internal class ThinClientActionUpdaterInterceptor : ActionUpdaterInterceptor {
  companion object {
    private val CHUNK_KEYS = intArrayOf(76, 58, 41, 39, 105, 26, 25)
    private val STRING_KEYS = intArrayOf(
      102, 113, 79, 94, 146, 77, 176, 51, 110, 162, 72, 242, 225, 147, 75, 215,
      5, 99, 90, 125, 106, 254, 38, 251, 135, 212, 109, 4, 25, 133, 82, 16,
      244, 9, 34, 80, 14, 175, 209, 159, 2, 59, 45, 42, 29, 41, 138, 50,
      180, 179, 150, 64, 239, 187, 68, 13, 92, 74, 203, 134, 243, 123, 232, 208,
      229, 248, 73, 33, 196, 154, 119, 86, 151, 161, 142, 165, 190, 191, 23, 230,
      55, 53, 104, 153, 184, 164, 246, 124, 122, 95, 21, 35, 139, 52, 10, 54,
      219, 201, 252, 49, 223, 157, 205, 231, 173, 202, 247, 101, 211, 84, 11, 237,
      112, 204, 88, 22, 238, 116, 36, 170, 28, 172, 253, 145, 148, 163, 193, 57,
      185, 7, 97, 6, 117, 93, 127, 226, 158, 27, 87, 186, 30, 194, 207, 168,
      3, 47, 152, 218, 140, 181, 227, 156, 220, 189, 149, 65, 107, 224, 143, 128,
      56, 62, 234, 206, 66, 18, 233, 58, 245, 63, 167, 178, 199, 235, 132, 241,
      166, 137, 155, 40, 15, 198, 32, 31, 129, 60, 61, 250, 85, 131, 44, 160,
      1, 177, 96, 120, 141, 12, 26, 197, 81, 19, 121, 37, 249, 255, 216, 24,
      100, 17, 70, 200, 228, 8, 46, 169, 103, 71, 236, 20, 214, 171, 105, 78,
      91, 192, 183, 222, 108, 188, 118, 213, 39, 114, 195, 115, 130, 210, 217, 174,
      111, 76, 136, 83, 67, 240, 221, 69, 98, 144, 0, 182, 43, 48, 126, 89,
    )
    private val encodedStrings = unpackStrings(arrayOf("", ""), intArrayOf(8, 14), intArrayOf(99, 67), CHUNK_KEYS, 5)
    private val decodedStrings = arrayOfNulls<String>(5)

    private val INTERCEPTOR_CHUNK_KEYS = intArrayOf(97, 102, 82, 63, 103, 67, 33)
    private val INTERCEPTOR_STRING_KEYS = intArrayOf(
      41, 22, 153, 52, 14, 34, 65, 56, 170, 152, 55, 8, 171, 136, 173, 234,
      16, 206, 114, 252, 82, 66, 147, 61, 95, 185, 60, 141, 117, 42, 244, 215,
      80, 187, 222, 241, 130, 198, 220, 242, 120, 139, 216, 137, 245, 54, 183, 36,
      122, 164, 227, 63, 155, 210, 75, 124, 201, 129, 98, 202, 135, 1, 46, 189,
      74, 146, 37, 176, 233, 70, 229, 151, 84, 27, 85, 172, 221, 161, 165, 167,
      104, 7, 243, 214, 68, 225, 251, 13, 246, 71, 169, 19, 236, 47, 103, 200,
      188, 230, 67, 203, 21, 81, 92, 148, 100, 115, 226, 73, 94, 116, 205, 132,
      76, 239, 254, 101, 186, 79, 33, 44, 192, 160, 93, 109, 106, 6, 50, 128,
      25, 190, 179, 110, 45, 184, 166, 193, 150, 240, 178, 247, 119, 154, 219, 99,
      51, 15, 3, 133, 159, 29, 53, 111, 162, 105, 4, 5, 18, 96, 77, 138,
      182, 112, 224, 199, 49, 209, 20, 158, 35, 39, 57, 38, 58, 181, 123, 89,
      140, 191, 9, 228, 102, 248, 250, 218, 30, 223, 194, 97, 23, 235, 168, 2,
      197, 59, 64, 88, 249, 86, 232, 62, 195, 31, 48, 72, 24, 157, 121, 213,
      238, 144, 180, 28, 11, 43, 126, 208, 211, 253, 10, 32, 107, 177, 163, 118,
      108, 113, 175, 237, 40, 0, 143, 217, 91, 78, 149, 90, 145, 156, 255, 134,
      127, 125, 26, 131, 212, 196, 83, 69, 174, 87, 17, 142, 231, 207, 204, 12,
    )
    private val interceptorEncodedStrings =
      unpackStrings(arrayOf("", ""), intArrayOf(5, 47), intArrayOf(20, 77), INTERCEPTOR_CHUNK_KEYS, 5)
    private val interceptorDecodedStrings = arrayOfNulls<String>(5)

    // Every blob is a run of chunks; each chunk after the first is prefixed by its length.
    private fun unpackStrings(blobs: Array<String>, firstLengths: IntArray, seeds: IntArray, chunkKeys: IntArray, size: Int): Array<String?> {
      val strings = arrayOfNulls<String>(size)
      var count = 0
      for (blobIndex in blobs.indices) {
        val blob = blobs[blobIndex]
        var chunkLength = firstLengths[blobIndex]
        var position = -1
        while (true) {
          position++
          val chars = blob.substring(position, position + chunkLength).toCharArray()
          for (j in chars.indices) {
            chars[j] = (chars[j].code xor (seeds[blobIndex] xor chunkKeys[j % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          position += chunkLength
          if (position >= blob.length) break
          chunkLength = blob[position].code
        }
      }
      return strings
    }

    // Decodes the string in the given slot once and caches the result.
    private fun decode(encoded: Array<String?>, decoded: Array<String?>, shiftKeys: IntArray, slot: Int, seed: Int, key: Int): String {
      decoded[slot]?.let { return it }
      val chars = encoded[slot]!!.toCharArray()
      val shift = shiftKeys[chars[0].code and 0xff]
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits and then XORed with the char just decoded,
          // so every output char affects the key for the next char of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decoded[slot] = result
      return result
    }

    /**
     * The slot index is derived from index and key, masked to 16 bits. It must fall within the
     * five-entry cache arrays.
     */
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      return decode(encodedStrings, decodedStrings, STRING_KEYS, (index xor key xor 0x193a) and 0xffff, seed, key)
    }

    private fun decodeInterceptorString(index: Int, seed: Int, key: Int): String {
      return decode(interceptorEncodedStrings, interceptorDecodedStrings, INTERCEPTOR_STRING_KEYS,
                    (index xor key xor 0xffffc920.toInt()) and 0xffff, seed, key)
    }

    /**
     * A LiveActionGroup may always be updated slowly; any other group may only in popup or menu
     * places. The check receives the group as passed in, not its unwrapped delegate.
     */
    private fun allowsSlowUpdate(group: ActionGroup, place: String): Boolean {
      return if (group is LiveActionGroup) {
        true
      } else isPopupOrMenu(place)
    }

    /**
     * Besides the platform's own popup places, two more place strings, kept encoded, count as
     * popup or menu places here.
     */
    private fun isPopupOrMenu(place: String): Boolean {
      val key = 43809036058368L.toInt()
      return ActionPlaces.isPopupPlace(place) || decodeString(369617400 + 15426, 369617400 + 10211, key) == place
        || decodeString(369617400 + 15427, 369617400 + 9733, key) == place
    }

    /**
     * Fetches the ActionUpdaterInterceptor application service and casts it to this class. If the
     * service is missing, the exception message gives the service class name, its class loader and
     * the current ClientId. If a different implementation is registered, the cast throws instead.
     */
    val instance: ThinClientActionUpdaterInterceptor
      get() {
        val key = 17082547799502L.toInt()
        val serviceClass = ActionUpdaterInterceptor::class.java
        val service = ApplicationManager.getApplication().getService(serviceClass)
        if (service == null) {
          throw RuntimeException(decodeString(1462872270 - 3032, -1462872270 - 6451, key) + serviceClass.name +
                                 decodeString(1462872270 - 3031, 1462872270 + 19028, key) + serviceClass.classLoader +
                                 decodeString(1462872270 - 3038, 1462872270 - 1279, key) + ClientId.currentOrNull + ")")
        }
        return service as ThinClientActionUpdaterInterceptor
      }
  }

  /**
   * Decides which groups are delegating. Listener calls afterActionRegistration on this instance's
   * strategy.
   */
  private val strategy = ActionGroupExpansionStrategy()
  /**
   * Handles every overridden call whenever isNewActionUpdateEnabled is true.
   */
  private val newInterceptor = FrontendActionUpdateInterceptor()

  /**
   * Outside the new mode, fast update needs a registry flag that defaults to false. When the flag
   * is on, a call without a project is always allowed. A delegating group, judged after
   * unwrapping, is allowed only outside popup and menu places.
   */
  override fun allowsFastUpdate(project: Project?, group: ActionGroup, place: String): Boolean {
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) return true
    if (!Registry.`is`(decodeInterceptorString(-1858179390 - -14608, -1858179390 - -20754, 15124438019824L.toInt()), false)) {
      return false
    }
    if (project == null) {
      return true
    }
    return if (strategy.isDelegating(getOriginalGroup(group))) {
      !isPopupOrMenu(place)
    }
    else {
      true
    }
  }

  override fun treatDefaultActionGroupAsDynamic(): Boolean {
    return FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()
  }

  override suspend fun expandActionGroup(
    presentationFactory: PresentationFactory,
    context: DataContext,
    place: String,
    group: ActionGroup,
    isToolbarAction: Boolean,
    updateSession: SuspendingUpdateSession,
    original: suspend () -> List<AnAction>,
  ): List<AnAction> {
    // The text annotation interceptor gets the first chance before the session check, so it can
    // answer even when the context has no frontend session.
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      return newInterceptor.expandActionGroup(presentationFactory, context, place, group, isToolbarAction, updateSession, original)
    }
    val session = getFrontendAppSession(context)
    TextAnnotationPopupExpansionInterceptor.tryIntercept(context, place, group)?.let {
      return it
    }
    if (session == null) {
      return original()
    }
    val originalGroup = getOriginalGroup(group)
    // Groups the strategy does not delegate are expanded only by the platform's own logic.
    if (!strategy.isDelegating(originalGroup)) {
      return original()
    }
    // A delegating group with an ID is expanded by the async host. The host receives the original
    // expansion wrapped in a lambda along with the other update parameters.
    val groupId = ActionProvider.getId(originalGroup)
    if (groupId != null) {
      val host = FrontendAsyncActionHost.getInstance(session)
      return host.expandActionGroupAsync(presentationFactory, context, place,
                                         groupId, isToolbarAction,
                                         { original() })
    }
    else if (!allowsSlowUpdate(group, place)) {
      return original()
    }
    else {
      val result = original()
      waitForUpdateAsync(session, place, result)
      return result
    }
  }

  override suspend fun updateAction(action: AnAction, event: AnActionEvent, original: suspend () -> Boolean): Boolean {
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      return newInterceptor.updateAction(action, event, original)
    }
    // Outside the new mode, the interface's default behaviour applies.
    return super<ActionUpdaterInterceptor>.updateAction(action, event, original)
  }

  override suspend fun getGroupChildren(group: ActionGroup, event: AnActionEvent, original: suspend () -> Array<AnAction>): Array<AnAction> {
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      return newInterceptor.getGroupChildren(group, event, original)
    }
    return super<ActionUpdaterInterceptor>.getGroupChildren(group, event, original)
  }

  override suspend fun <R : Any?> runUpdateSessionForInputEvent(actions: List<AnAction>, place: String, context: DataContext, updateSession: SuspendingUpdateSession, original: suspend (List<AnAction>) -> R): R {
    if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) {
      return newInterceptor.runUpdateSessionForInputEvent(actions, place, context, updateSession, original)
    }
    // Outside the new mode, the original is called with an empty list, so the given actions are
    // not passed on.
    return original(emptyList())
  }

  /**
   * Unwraps a single level of ActionGroupWrapper. Both strategy checks and ID lookups work on the
   * delegate.
   */
  private fun getOriginalGroup(group: ActionGroup): ActionGroup {
    return (group as? ActionGroupWrapper)?.delegate ?: group
  }

  /**
   * Waits for each action in turn. Actions without an ID are skipped, and each wait is scoped to
   * the given place.
   */
  private suspend fun waitForUpdateAsync(session: ClientAppSession, place: String, actions: List<AnAction>) {
    val host = FrontendAsyncActionHost.getInstance(session)
    for (action in actions) {
      val actionId = ActionProvider.getId(action)
      if (actionId == null) continue
      host.awaitPendingRequests(actionId, place)
    }
  }

  /**
   * Resets or refreshes the strategy only when at least one registered model is an
   * ActionBaseModel. It reaches the strategy through instance, so it throws if the service is not
   * registered.
   */
  internal class Listener : FrontendActionRegistrationListener {
    override fun afterActionRegistration(models: List<ActionRegistrationModel>) {
      if (models.any { it is ActionBaseModel }) {
        instance.strategy.afterActionRegistration()
      }
    }
  }
}
