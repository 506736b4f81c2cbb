/*
 * Tracks the editor composites that one guest session has open in a shared project and answers the
 * FileEditorManager queries for that guest alone. Opening a file checks the client's visibility
 * permission, the file size and the available providers. It then, on the EDT, reuses or registers
 * a composite, updates the selection, asks the client to show it and publishes the project's
 * file-open events. Selection changes are deferred through the project-wide manager's
 * notifyPublisher and update focus marks and document history. Closing and disposal remove and
 * dispose composites and publish closed events. The composites list, selectedComposite and
 * selectedEditor are the shared state; log and error text is looked up through the companion's
 * tables.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.ClientFileEditorManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerEvent
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileOpenedSyncListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.ex.FileEditorProviderManager
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.ex.IdeDocumentHistory
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.EditorCompositeModel
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.fileEditor.impl.IdeDocumentHistoryImpl
import com.intellij.openapi.fileEditor.impl.PrecomputedFlow
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.util.coroutines.childScope
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.RdEditorAreaFocusLocation
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.CodeWithMePluginBundle
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.ui.BackendUserFocusHost
import com.jetbrains.rdserver.vfs.bind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Per-session implementation of ClientFileEditorManager whose lifetime (serviceLifetime) gates
 * deferred listener callbacks.
 */
class GuestFileEditorManager(private val session: ClientProjectSession) : LifetimedService(),
  ClientFileEditorManager {
  /**
   * Tables and routines shared by all instances that turn encoded entries into the log and error
   * text used below; each decoded entry is cached after its first lookup.
   */
  companion object {
    /**
     * 256-entry table indexed by the low byte of an encoded entry's first char; the value is
     * subtracted (mod 256) from both starting keys in decodeString.
     */
    private val stringShifts = intArrayOf(
      28, 94, 237, 2, 184, 6, 88, 108, 200, 212, 21, 70, 86, 128, 214, 249,
      238, 11, 91, 19, 125, 164, 54, 244, 120, 192, 110, 196, 101, 139, 173, 121,
      186, 81, 158, 149, 210, 109, 216, 246, 4, 251, 27, 41, 117, 219, 180, 157,
      220, 206, 205, 252, 221, 197, 156, 166, 78, 137, 230, 25, 75, 53, 133, 23,
      14, 183, 224, 204, 239, 136, 225, 7, 144, 29, 103, 63, 179, 49, 165, 51,
      143, 162, 83, 182, 71, 141, 161, 113, 68, 116, 111, 119, 77, 194, 30, 187,
      242, 202, 146, 195, 98, 172, 76, 152, 208, 55, 181, 12, 52, 22, 170, 178,
      74, 105, 8, 223, 65, 189, 240, 122, 148, 34, 85, 255, 159, 231, 10, 48,
      36, 87, 5, 153, 127, 39, 115, 97, 243, 16, 79, 151, 37, 130, 142, 114,
      171, 215, 18, 123, 3, 203, 211, 135, 72, 198, 38, 15, 43, 56, 236, 188,
      134, 226, 235, 176, 57, 80, 177, 140, 250, 50, 193, 13, 106, 213, 233, 126,
      168, 138, 129, 185, 17, 253, 42, 59, 89, 160, 9, 84, 96, 93, 64, 40,
      124, 229, 132, 150, 67, 95, 69, 167, 35, 175, 90, 207, 100, 254, 227, 73,
      26, 82, 20, 102, 61, 104, 112, 232, 247, 66, 32, 155, 46, 201, 47, 44,
      245, 131, 163, 234, 191, 92, 174, 60, 107, 169, 1, 24, 0, 199, 190, 222,
      145, 31, 118, 218, 228, 33, 99, 45, 147, 58, 62, 217, 209, 248, 241, 154)

    /**
     * Same role as stringShifts, but for the three companion entries used by getInstance.
     */
    private val companionStringShifts = intArrayOf(
      163, 200, 55, 71, 31, 26, 20, 12, 242, 6, 116, 62, 174, 39, 211, 142,
      206, 99, 244, 1, 46, 72, 8, 118, 224, 110, 198, 10, 23, 53, 22, 178,
      197, 192, 86, 47, 250, 94, 253, 126, 219, 28, 170, 223, 3, 243, 160, 114,
      153, 120, 92, 144, 231, 4, 41, 61, 138, 16, 68, 117, 187, 186, 70, 30,
      246, 0, 205, 119, 210, 179, 7, 155, 96, 134, 164, 232, 201, 191, 78, 130,
      182, 140, 185, 129, 135, 239, 218, 18, 168, 80, 75, 104, 93, 95, 222, 227,
      11, 188, 82, 162, 87, 177, 123, 59, 124, 37, 128, 148, 226, 15, 166, 76,
      109, 217, 88, 103, 249, 167, 51, 101, 24, 133, 237, 172, 57, 145, 69, 173,
      44, 25, 158, 49, 14, 131, 225, 235, 17, 228, 248, 29, 38, 60, 156, 176,
      190, 139, 189, 127, 40, 77, 64, 193, 150, 105, 100, 229, 215, 165, 36, 121,
      84, 240, 106, 181, 42, 214, 89, 212, 67, 122, 234, 34, 151, 204, 58, 66,
      56, 195, 65, 194, 33, 233, 9, 175, 241, 132, 245, 207, 19, 161, 149, 196,
      113, 255, 171, 202, 216, 159, 97, 199, 102, 183, 35, 143, 2, 98, 137, 184,
      221, 85, 111, 21, 157, 43, 209, 5, 154, 238, 136, 203, 73, 50, 48, 180,
      220, 251, 13, 252, 141, 90, 169, 81, 208, 52, 147, 32, 91, 125, 54, 254,
      79, 213, 63, 146, 115, 45, 112, 74, 247, 107, 152, 108, 83, 236, 230, 27)

    // Packed string table, unpacked once at class load; entries are decoded on first lookup
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(62).also {
      // The first call fills slots from index 0 and returns the next free index, which the second
      // call continues from, so both chunks share one 62-slot array.
      val next = unpackStrings("", 7, 113, intArrayOf(2, 12, 19, 62, 40, 93, 15), it, 0)
      unpackStrings("", 96, 11, intArrayOf(2, 12, 19, 62, 40, 93, 15), it, next)
    }
    /**
     * Cache parallel to encodedStrings; a slot stays null until that entry is first decoded.
     */
    private val decodedStrings = arrayOfNulls<String>(62)

    /**
     * Three-slot table filled by one unpack pass and read only through lookupCompanionString.
     */
    private val companionEncodedStrings: Array<String?> = arrayOfNulls<String>(3).also {
      unpackStrings("", 7, 93, intArrayOf(110, 65, 109, 53, 62, 97, 70), it, 0)
    }
    private val companionDecodedStrings = arrayOfNulls<String>(3)

    /**
     * Fetches the session-level ClientFileEditorManager service and casts it; if the session has
     * none, error throws IllegalStateException with a decoded message followed by the session; a
     * different implementation would fail the cast.
     */
    fun getInstance(session: ClientProjectSession): GuestFileEditorManager =
      (session.getService(ClientFileEditorManager::class.java)
       ?: error(lookupCompanionString(-115865880 - -47773, 115865880 - 55848, 38581807044378L.toInt()) + session)) as GuestFileEditorManager

    /**
     * Splits packed into consecutive chunks, XORs every char with seed xor xorKeys[i % 7], where i
     * is the position inside the chunk so the 7-key cycle restarts per chunk, interns the result
     * and stores it at the next target index. Example: a chunk of 3 chars uses keys 0, 1 and 2,
     * and the next chunk starts again at key 0. Returns the index after the last stored entry.
     */
    private fun unpackStrings(packed: String, firstLength: Int, seed: Int, xorKeys: IntArray,
                              target: Array<String?>, start: Int): Int {
      var index = start
      var length = firstLength
      var position = 0
      while (true) {
        val chars = packed.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (seed xor xorKeys[i % 7])).toChar()
        }
        target[index++] = String(chars).intern()
        position += length
        // Stops as soon as the read position reaches the end; otherwise the char at the current
        // position gives the next chunk's length.
        if (position >= packed.length) return index
        // each following chunk is preceded by its length
        length = packed[position].code
        position++
      }
    }

    /**
     * Picks the entry at (first xor key xor mask) & 0xffff and returns the cached copy if present.
     * Otherwise it derives two running byte keys from the low and high byte of second xor key,
     * each reduced by the shift for the entry's first char. Even-position chars are XORed with one
     * key and odd-position chars with the other. After each char, that key is rotated right by 3
     * bits within a byte and XORed with the decoded char, so every char depends on the earlier
     * ones of the same parity.
     */
    private fun decodeString(encoded: Array<String?>, cache: Array<String?>, shifts: IntArray, mask: Int,
                             first: Int, second: Int, key: Int): String {
      val index = (first xor key xor mask) and 0xffff
      cache[index]?.let { return it }
      val chars = encoded[index]!!.toCharArray()
      val shift = shifts[chars[0].code and 0xff]
      val mixed = second xor key
      // Wraps to 0..255. Example: mixed = 0x1234 and shift = 0x40 give even = 0x34 - 0x40 = -12,
      // so 244, and odd = 0x12 - 0x40 = -46, so 210.
      var even = (mixed and 0xff) - shift
      if (even < 0) even += 256
      var odd = ((mixed and 0xffff) ushr 8) - shift
      if (odd < 0) odd += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor even).toChar()
          // (even ushr 3 or even shl 5) masked to 8 bits is a right rotation by 3 of a byte value;
          // the final mask also drops high bits of the char code.
          even = ((even ushr 3 or (even shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor odd).toChar()
          odd = ((odd ushr 3 or (odd shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so later lookups of the same index skip decoding and return the same
      // instance.
      return String(chars).intern().also { cache[index] = it }
    }

    /**
     * Binds decodeString to the instance tables with mask 0x7479; each call site passes its own
     * key so the index and starting keys come out per site.
     */
    private fun lookupString(first: Int, second: Int, key: Int): String =
      decodeString(encodedStrings, decodedStrings, stringShifts, 0x7479, first, second, key)

    /**
     * Same as lookupString but for the three companion entries, with mask 0x969e.
     */
    private fun lookupCompanionString(first: Int, second: Int, key: Int): String =
      decodeString(companionEncodedStrings, companionDecodedStrings, companionStringShifts, 0x969e, first, second, key)
  }

  /**
   * Composite of the currently selected editor, or null when nothing is selected; volatile because
   * getters read it without holding the EDT, while changeSelection, removeComposite and dispose
   * write it.
   */
  @Volatile
  private var selectedComposite: EditorComposite? = null
  /**
   * Copy-on-write so readers and dispose can iterate a stable snapshot while removeComposite
   * mutates the list; a file may appear in several composites when it is opened without reuseOpen.
   */
  private val composites = CopyOnWriteArrayList<EditorComposite>()
  /**
   * Editor last passed to updateFocusedEditor, kept so its focus mark can be cleared when another
   * editor takes over.
   */
  private var selectedEditor: FileEditor? = null

  /**
   * Done once at construction: registers a RemoteEditorDataProvider for this session with the
   * project-wide manager.
   */
  init {
    val editorManagerEx = FileEditorManagerEx.getInstanceEx(session.project)
    val dataProvider = RemoteEditorDataProvider(session)
    editorManagerEx.registerExtraEditorDataProvider(dataProvider, this)
  }

  /**
   * Returns null, without creating any editor, when the file cannot be bound to an id for the app
   * session. Otherwise it creates an editor only for providers that some
   * BackendFileEditorModelCreator accepts; a provider that throws is logged and skipped. The
   * composite can therefore end up with no editors. It is added to composites and bound to the id
   * on the host.
   */
  @RequiresEdt
  private fun registerComposite(file: VirtualFile, providers: List<FileEditorProvider>): EditorComposite? {
    ThreadingAssertions.assertEventDispatchThread()

    val key = 81638270292623L.toInt()
    val id = file.bind(session.appSession, true) ?: return null
    LOG.info(lookupString(-468050970 - 29935, -468050970 - 26892, key) + file.presentableUrl +
             lookupString(-468050970 - 29938, -468050970 - 16259, key) + session.clientId)
    val remoteEditors =
      providers
        .mapNotNull { provider ->
          runCatching {
            // findFirstSafe stops at the first extension whose accept returns true; a non-null
            // result means the provider is kept.
            if (BackendFileEditorModelCreator.EP.findFirstSafe { backendEditorProvider ->
                backendEditorProvider.accept(session, file, provider)
              } != null) {
              val editor = provider.createEditor(session.project, file)
              // Records on the editor whether its provider is dumb-aware, using the same key the
              // platform manager reads.
              editor.putUserData(FileEditorManagerImpl.DUMB_AWARE, DumbService.isDumbAware(provider))
              FileEditorWithProvider(editor, provider)
            }
            else null
          }.getOrLogException(LOG)
        }
    // The composite's coroutines run in a child of the project-level scope holder, so they end
    // with that scope as well as with the composite.
    val composite =
      createComposite(file,
                      session.project.service<GuestFileEditorManagerScopeHolder>().coroutineScope
                        .childScope(lookupString(-468050970 - 29940, 468050970 + 23416, key)),
                      PrecomputedFlow(EditorCompositeModel(remoteEditors), false))
    // The composite is listed before the host binds it, so lookups by file already find it during
    // the binding.
    composites.add(composite)
    BackendFileEditorHost.getInstance(session).bindComposite(id, composite)
    return composite
  }

  /**
   * Always builds a BackendEditorComposite for this session's project from the given model flow
   * and scope.
   */
  fun createComposite(file: VirtualFile, coroutineScope: CoroutineScope, model: Flow<EditorCompositeModel>): EditorComposite =
    BackendEditorComposite(file, model, session.project, coroutineScope)

  /**
   * Uses the same preference as getComposite(file): the selected composite for the file, otherwise
   * the first registered one.
   */
  fun getSelectedEditorWithProvider(file: VirtualFile): FileEditorWithProvider? =
    getComposite(file)?.selectedWithProvider

  override fun getSelectedEditor(): FileEditor? {
    return selectedComposite?.selectedWithProvider?.fileEditor
  }

  fun getSelectedEditorWithProvider(): FileEditorWithProvider? {
    return selectedComposite?.selectedWithProvider
  }

  override fun getSelectedEditors(): List<FileEditor> {
    // Holds at most one editor, because only one composite can be selected per session.
    return getSelectedEditor()?.let { listOf(it) } ?: emptyList()
  }

  override fun getSelectedTextEditor(): Editor? {
    // Null both when nothing is selected and when the selected editor is not a TextEditor.
    return (getSelectedEditor() as? TextEditor)?.editor
  }

  override fun getEditors(file: VirtualFile): List<FileEditor> {
    return getEditorsWithProviders(file).map { it.fileEditor }
  }

  /**
   * Prefers the selected composite when it shows this file, otherwise the earliest registered one.
   * Example: composites A then B for file f with B selected gives B; with nothing selected it
   * gives A.
   */
  override fun getComposite(file: VirtualFile): EditorComposite? =
    if (selectedComposite?.file == file) {
      selectedComposite
    } else {
      getAllComposites(file).firstOrNull()
    }

  override fun getComposite(editor: FileEditor): EditorComposite? {
    // Reads the volatile field once so the checks and the return use the same value.
    val selectedComposite = selectedComposite
    if (selectedComposite != null && selectedComposite.file == editor.file && selectedComposite.allEditors.contains(editor)) return selectedComposite
    // Falls back to a linear scan in registration order for any composite containing the editor.
    return composites.firstOrNull { it.allEditors.contains(editor) }
  }

  override fun getAllComposites(file: VirtualFile): List<EditorComposite> {
    return composites.filter { it.file == file }
  }

  override fun getAllComposites(): List<EditorComposite> {
    // Returns a copy, so callers can hold it while composites change.
    return composites.toList()
  }

  override fun getEditorsWithProviders(file: VirtualFile): List<FileEditorWithProvider> =
    getAllComposites(file).flatMap { it.allEditorsWithProviders }

  /**
   * Clears the selection without publishing selectionChanged, removes the composite, then disposes
   * it. Callers such as closeFile and dispose publish the close events themselves.
   */
  override fun removeComposite(composite: EditorComposite) {
    val key = 106162862180848L.toInt()
    LOG.info(lookupString(-139458480 - -13618, -139458480 - -20913, key) + composite.file.presentableUrl +
             lookupString(-139458480 - -13621, -139458480 - -10080, key) + session.clientId)
    // Cleared before disposal, so selection getters never hand out a disposed composite.
    if (composite == selectedComposite) selectedComposite = null
    composites.remove(composite)
    Disposer.dispose(composite)
  }

  override fun getSelectedFile(): VirtualFile? = selectedComposite?.file

  override fun getSelectedFiles(): List<VirtualFile> {
    return listOfNotNull<VirtualFile>(getSelectedFile())
  }

  override fun setSelectedEditor(file: VirtualFile, providerId: String) {
    // Does nothing when the file has no composite.
    return getComposite(file)?.setSelectedEditor(providerId) ?: Unit
  }

  /**
   * Blocking variant. It checks in order the client's visibility permission, the size limit and
   * the provider list, returning EMPTY on the first failure. A hidden file is only logged; the
   * other two failures also notify the client. The open itself runs on the EDT through
   * invokeAndWait, and its result is carried out through a local variable.
   */
  override fun openFile(file: VirtualFile, options: FileEditorOpenOptions): FileEditorComposite {
    val key = 115182094023241L.toInt()
    LOG.debug { lookupString(-338947020 - 1525, -338947020 - -222, key) + file.canonicalPath }
    val isVisible = ClientPermissionManager.getInstance(session).isVisible(file)
    if (!isVisible) {
      LOG.warn(lookupString(-338947020 - 1556, -338947020 - -7380, key) + session.clientId +
               lookupString(-338947020 - 1555, 338947020 - 2239, key) + file)
      return FileEditorComposite.EMPTY
    }

    if (FileUtilRt.isTooLarge(file.length)) {
      LOG.info(lookupString(-338947020 - 1554, 338947020 - 22200, key) + file.name +
               lookupString(-338947020 - 1553, 338947020 + 1422, key) + session.clientId +
               lookupString(-338947020 - 1552, 338947020 - 14804, key) + file.length)
      showUnableToOpenFileNotification(session, file,
                                       CodeWithMePluginBundle.message(lookupString(-338947020 - 1551, -338947020 - -9701, key)))
      return FileEditorComposite.EMPTY
    }

    val project = session.project
    // Non-empty provider list is a precondition of doOpenInEdt; the empty case stops here.
    val providers = FileEditorProviderManager.getInstance().getProviderList(project, file)
    if (providers.isEmpty()) {
      LOG.info(lookupString(-338947020 - 1550, 338947020 + 1141, key) + file +
               lookupString(-338947020 - 1549, -338947020 - 1238, key) + session.clientId +
               lookupString(-338947020 - 1548, 338947020 - 10281, key))
      showUnableToOpenFileNotification(session, file,
                                       CodeWithMePluginBundle.message(lookupString(-338947020 - 1547, -338947020 - -24886, key)))
      return FileEditorComposite.EMPTY
    }

    var openedComposite: FileEditorComposite = FileEditorComposite.EMPTY
    val sharedFileEditorManager = FileEditorManagerEx.getInstanceEx(project)
    // Blocks the calling thread until the EDT has run the open.
    ApplicationManager.getApplication().invokeAndWait {
      openedComposite = doOpenInEdt(file, options, project, providers, sharedFileEditorManager)
    }
    return openedComposite
  }

  /**
   * Suspending variant with the same checks and order as openFile. Visibility is checked inside a
   * read action, providers come from getProvidersAsync, and the open runs after switching to
   * Dispatchers.EDT.
   */
  suspend fun openFileAsync(file: VirtualFile, options: FileEditorOpenOptions): FileEditorComposite {
    val key = 60307631876334L.toInt()
    val isVisible = readAction { ClientPermissionManager.getInstance(session).isVisible(file) }
    if (!isVisible) {
      LOG.warn(lookupString(1996065030 + 21383, 1996065030 + 23121, key) + session.clientId +
               lookupString(1996065030 + 21382, 1996065030 + 5041, key) + file)
      return FileEditorComposite.EMPTY
    }

    if (FileUtilRt.isTooLarge(file.length)) {
      LOG.info(lookupString(1996065030 + 21371, -1996065030 - 21524, key) + file.name +
               lookupString(1996065030 + 21370, 1996065030 + 21747, key) + session.clientId +
               lookupString(1996065030 + 21381, 1996065030 + 1737, key) + file.length)
      showUnableToOpenFileNotification(session, file,
                                       CodeWithMePluginBundle.message(lookupString(1996065030 + 21380, 1996065030 + 1671, key)))
      return FileEditorComposite.EMPTY
    }

    val project = session.project
    val providers = FileEditorProviderManager.getInstance().getProvidersAsync(project, file)
    if (providers.isEmpty()) {
      LOG.info(lookupString(1996065030 + 21371, -1996065030 - 21524, key) + file +
               lookupString(1996065030 + 21370, 1996065030 + 21747, key) + session.clientId +
               lookupString(1996065030 + 21379, -1996065030 - 17038, key))
      showUnableToOpenFileNotification(session, file,
                                       CodeWithMePluginBundle.message(lookupString(1996065030 + 21378, -1996065030 - 29289, key)))
      return FileEditorComposite.EMPTY
    }

    // Obtained without blocking and cast to FileEditorManagerEx, which doOpenInEdt needs for
    // notifyPublisher.
    val sharedFileEditorManager = project.serviceAsync<FileEditorManager>() as FileEditorManagerEx
    return withContext(Dispatchers.EDT) {
      doOpenInEdt(file, options, project, providers, sharedFileEditorManager)
    }
  }

  /**
   * Reuses the first composite for the file when one exists and reuseOpen is set; otherwise it
   * registers a new one and publishes beforeFileOpened. If registration fails, the client is
   * notified and EMPTY is returned. Both paths then optionally select the composite, ask the
   * client to show it and notify document history. Only new composites publish fileOpenedSync on
   * both topics and schedule a deferred fileOpened.
   */
  private fun doOpenInEdt(file: VirtualFile, options: FileEditorOpenOptions, project: Project, providers: List<FileEditorProvider>, sharedFileEditorManager: FileEditorManagerEx): FileEditorComposite {
    val key = 26304490034037L.toInt()
    val bus = project.getMessageBus()
    val existingComposite: EditorComposite? = getComposite(file)
    val composite: EditorComposite
    val newEditor: Boolean
    // With reuseOpen false, a second composite is registered even if the file is already open, so
    // getAllComposites(file) then returns both.
    if (existingComposite != null && options.reuseOpen) {
      composite = existingComposite
      newEditor = false
    }
    else {
      composite = registerComposite(file, providers) ?: run {
        LOG.info(lookupString(2110358070 - 56092, -2110358070 - -56243, key) + file +
                 lookupString(2110358070 - 56091, 2110358070 - 56276, key) + session.clientId +
                 lookupString(2110358070 - 56078, -2110358070 - -44264, key))
        showUnableToOpenFileNotification(session, file)
        return FileEditorComposite.EMPTY
      }
      // Logs the options and whether this is the first composite for the file.
      LOG.info(lookupString(2110358070 - 56077, -2110358070 - -63753, key) + options +
               lookupString(2110358070 - 56076, 2110358070 - 45293, key) + (existingComposite == null))

      val publisher = bus.syncPublisher<FileEditorManagerListener.Before>(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER)
      publisher.beforeFileOpened(sharedFileEditorManager, file)
      newEditor = true
    }

    if (options.selectAsCurrent) {
      // Selection is deferred inside changeSelection, so selectedComposite may still hold the old
      // value when the client request below is sent.
      setSelectedComposite(composite)
    }
    BackendFileEditorHost.getInstance(session)
      .requestEditorOpeningOnClient(composite, options.requestFocus, options.selectAsCurrent)

    // Runs for reused and new composites alike.
    IdeDocumentHistory.getInstance(project).onSelectionChanged()

    if (newEditor) {
      val newEditors = composite.allEditorsWithProviders
      bus.syncPublisher<FileOpenedSyncListener>(FileOpenedSyncListener.TOPIC).fileOpenedSync(sharedFileEditorManager, file, newEditors)
      bus.syncPublisher<FileEditorManagerListener>(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpenedSync(sharedFileEditorManager, file, newEditors)
      sharedFileEditorManager.notifyPublisher {
        // Rechecked inside the deferred callback because the file may have been closed before it
        // runs.
        if (isFileOpen(file)) {
          bus.syncPublisher<FileEditorManagerListener>(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(sharedFileEditorManager, file)
        }
      }
    }

    return composite
  }

  /**
   * Does nothing when the file has no composite. With closeAllCopies, the host is asked to close
   * the first composite together with its copies. Every composite of the file is then removed
   * whatever the flag, after beforeFileClosed is published.
   */
  override fun closeFile(file: VirtualFile, closeAllCopies: Boolean) {
    val compositesToClose = getAllComposites(file).takeIf { it.isNotEmpty() } ?: return
    if (closeAllCopies) {
      val backendFileEditorHost = BackendFileEditorHost.getInstance(session)
      backendFileEditorHost.closeFileWithCopies(compositesToClose.first())
    }

    val project = session.project
    val editorManagerEx = FileEditorManagerEx.getInstanceEx(project)
    try {
      val messageBus = project.messageBus
      messageBus.syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER).beforeFileClosed(editorManagerEx, file)
      compositesToClose.forEach { removeComposite(it) }
    }
    finally {
      // In finally so fileClosed is scheduled even if a listener or disposal throws; the callback
      // is skipped once the service lifetime has ended.
      editorManagerEx.notifyPublisher {
        if (!serviceLifetime.isAlive) return@notifyPublisher
        val publisher = project.messageBus.syncPublisher<FileEditorManagerListener>(FileEditorManagerListener.FILE_EDITOR_MANAGER)
        publisher.fileClosed(editorManagerEx, file)
      }
    }
  }

  override fun isFileOpen(file: VirtualFile): Boolean {
    // True when the file has at least one composite, even one with no editors.
    return getComposite(file) != null
  }

  /**
   * Does nothing when the composite is already selected; otherwise it compares selected editors,
   * and a null composite means deselect.
   */
  private fun setSelectedComposite(composite: EditorComposite?) {
    if (composite == selectedComposite) {
      return
    }

    changeSelection(selectedComposite?.selectedWithProvider, composite?.selectedWithProvider)
  }

  /**
   * Returns at once when both sides are equal. Otherwise the work is deferred through
   * notifyPublisher and skipped if the service has ended. Focus marks are moved first. The new
   * editor is then selected inside its composite, selectedComposite is set to that composite,
   * selectionChanged is published and document history is updated. For a controller session this
   * runs as a command through CommandProcessor; for other sessions it runs directly.
   */
  fun changeSelection(oldEditorWithProvider: FileEditorWithProvider?, newEditorWithProvider: FileEditorWithProvider?) {
    if (oldEditorWithProvider == newEditorWithProvider) {
      return
    }

    val sharedFileEditorManager = FileEditorManagerEx.getInstanceEx(session.project)
    sharedFileEditorManager.notifyPublisher {
      if (serviceLifetime.isNotAlive) return@notifyPublisher

      val key = 34510394323692L.toInt()
      val oldEditor = oldEditorWithProvider?.fileEditor
      val newEditor = newEditorWithProvider?.fileEditor
      // Looked up from the editor itself at callback time; it is null when the new editor is null
      // or no longer belongs to any composite, and it then clears the selection.
      val newComposite = newEditor?.let { getComposite(it) }

      updateFocusedEditor(newEditor)

      val f = {
        LOG.info(lookupString(332131380 - 58760, 332131380 - 53633, key) + session.clientId +
                 lookupString(332131380 - 58757, -332131380 - -33547, key) + oldEditor +
                 lookupString(332131380 - 58758, -332131380 - -40717, key) + newEditor)
        if (newEditorWithProvider != null) {
          newComposite?.setSelectedEditor(newEditorWithProvider)
        }

        if (oldEditorWithProvider != newEditorWithProvider) {
          selectedComposite = newComposite

          val editorManagerEvent =
            FileEditorManagerEvent(sharedFileEditorManager, oldEditorWithProvider, newEditorWithProvider)
          session.project.messageBus
            .syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER)
            .selectionChanged(editorManagerEvent)
          val history = IdeDocumentHistory.getInstance(session.project)
          (history as IdeDocumentHistoryImpl).onSelectionChanged()
        }
      }
      if (session.isController) {
        CommandProcessor.getInstance().executeCommand(null, f, null, null)
      }
      else {
        f()
      }
    }
  }

  override fun getAllFiles(): List<VirtualFile> {
    // The LinkedHashSet drops duplicate files and keeps first-registration order. Example:
    // composites for a, b, a give [a, b].
    return composites.flatMapTo(LinkedHashSet()) { listOf<VirtualFile>(it.file)}.toList()
  }

  override fun getAllEditors(): List<FileEditor> {
    // A file open in several composites contributes the editors of each.
    return composites.flatMap { it.allEditors }
  }

  /**
   * Clears the selection and the tracked editor, then handles each composite in turn: it publishes
   * beforeFileClosed, removes and disposes the composite, and schedules fileClosed unless the
   * project is already disposed. A file held by two composites therefore yields two close events.
   */
  override fun dispose() {
    LOG.debug(lookupString(-1393536240 - -31917, 1393536240 - 39390, 57147441331182L.toInt()))
    selectedComposite = null
    selectedEditor = null
    // Iterates a snapshot, so removeComposite inside the loop does not disturb it.
    for (composite in composites) {
      val editorManagerEx = FileEditorManagerEx.getInstanceEx(session.project)
      val messageBus = session.project.messageBus
      messageBus.syncPublisher(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER).beforeFileClosed(editorManagerEx, composite.file)
      removeComposite(composite)
      editorManagerEx.notifyPublisher {
        if (session.project.isDisposed) return@notifyPublisher
        val publisher = session.project.messageBus.syncPublisher<FileEditorManagerListener>(FileEditorManagerListener.FILE_EDITOR_MANAGER)
        publisher.fileClosed(editorManagerEx, composite.file)
      }
    }
  }

  /**
   * Clears and re-applies the focus mark on the tracked editor; the result depends on where the
   * client's focus is now.
   */
  fun updateFocusedEditor() {
    updateFocusedEditor(selectedEditor)
  }

  /**
   * Always unmarks the previous editor and records the new one, but marks it only while the
   * client's focus is in the editor area. Example: switching A to B with focus elsewhere unmarks A
   * and leaves B unmarked until updateFocusedEditor() runs with the area focused.
   */
  private fun updateFocusedEditor(newSelectedEditor: FileEditor?) {
    markAsFocused(selectedEditor, false)
    selectedEditor = newSelectedEditor
    if (!isEditorAreaFocused()) {
      return
    }
    markAsFocused(newSelectedEditor, true)
  }

  private fun isEditorAreaFocused(): Boolean {
    // True only when the session's current focus location is the editor area.
    return BackendUserFocusHost.getInstance(session).currentFocus is RdEditorAreaFocusLocation
  }

  /**
   * Null does nothing; a text editor also marks its inner content component, which is separate
   * from the editor's outer component.
   */
  private fun markAsFocused(editor: FileEditor?, focused: Boolean) {
    if (editor == null) return
    UIUtil.markAsFocused(editor.component, focused)
    if (editor is TextEditor) {
      UIUtil.markAsFocused(editor.editor.contentComponent, focused)
    }
  }
}
