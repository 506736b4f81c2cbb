/*
 * Implements a server-side tool window that reads its anchor, visibility, stripe title and split
 * mode from a BeToolWindow model, and forwards show, hide, activate and remove requests to the
 * project's BackendServerToolWindowManager. When a ToolWindowFactory is given, it is driven
 * lazily. init runs it once to set availability, do its setup and start its managed coroutine, and
 * createContentIfNeeded builds its content on the first content-manager access. All factory calls
 * and most manager calls run inside withClientId, so the session's client id is current while they
 * run. Many setters do nothing, because the matching state lives in the model or is fixed, such as
 * the docked type and the tabbed content UI.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.concurrency.client.ClientIdPropagation
import com.intellij.ide.impl.ContentManagerWatcher
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowContentUiType
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ToolWindowType
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.impl.InternalDecorator
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.cancelOnDispose
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.toolWindows.toIdeaAnchor
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import kotlinx.coroutines.launch
import java.awt.Rectangle
import java.awt.event.InputEvent
import java.util.function.Supplier
import javax.swing.Icon
import javax.swing.JComponent

/**
 * Instances are tied to one ClientProjectSession. The lifetime supplies the coroutine scope for
 * the factory's manage job, and _disposable is the root that owns the content manager.
 */
@Suppress("UnstableApiUsage", "UnresolvedPluginConfigReference")
class BackendToolWindow(private val _id: String,
                        val session: ClientProjectSession,
                        private val _model: BeToolWindow,
                        private val toolWindowFactory: ToolWindowFactory?,
                        private val lifetime: Lifetime) : ToolWindowEx {
  /**
   * Root disposable: isDisposed checks it, the content manager is registered under it, and the
   * factory's manage job is cancelled when it is disposed.
   */
  private val _disposable: Disposable = Disposer.newDisposable()
  /**
   * The content manager is built eagerly, but factory content is added to it only when
   * _contentCreated is first set.
   */
  private val _contentManager: BackendContentManager = BackendContentManager(this)
  private val _decorator: BackendToolwindowHeaderDecorator = BackendToolwindowHeaderDecorator(this)
  private var _available: Boolean = true
  private var _icon: Icon? = null
  private var _iconModel: IconModel? = null
  /**
   * These two flags make init and createContentIfNeeded one-shot. Each is set before the
   * null-factory check, so a window without a factory is still marked as done.
   */
  private var _initialized: Boolean = false
  private var _contentCreated: Boolean = false
  private var additionalGearActions: ActionGroup? = null
  internal var titleActions: List<AnAction>? = null

  /**
   * Looked up on every access rather than cached, and narrowed to the backend manager type that
   * the methods below rely on.
   */
  private val toolWindowManager: BackendServerToolWindowManager
    get() = ToolWindowManager.getInstance(project) as BackendServerToolWindowManager

  init {
    // Registering makes the content manager go away together with _disposable.
    Disposer.register(_disposable, _contentManager)
    // The header decorator wraps the content manager's component, which is what getComponent
    // returns.
    _decorator.add(component)
  }

  /**
   * Filled only by setTabActions, which replaces its whole contents each time.
   */
  internal val westActionGroup = DefaultActionGroup()

  /**
   * Runs block with the session's client id set as the current client id string, then restores the
   * previous value.
   */
  private fun <T> withClientId(block: () -> T): T {
    val clientId = this.session.clientId
    // Without a sessions manager the block runs with the current client id untouched
    val sessionsManager = ClientId.cachedService ?: return block()

    // There are three cases. An id the sessions manager rejects becomes null, so the block runs
    // with no client id. A fake local id is swapped for the real local id. Any other id, including
    // null, is passed through as its value.
    val idClient = if (clientId != null && !sessionsManager.isValid(clientId)) {
      if (ClientId.getClientIdLogger().isTraceEnabled()) {
        // At trace level, logs the rejected id together with a stack trace captured at this point.
        ClientId.getClientIdLogger().trace(decryptString(1939704930 - 46690, -1939704930 + 41468, 16447369442628L.toInt()) +
                                           clientId +
                                           decryptString(1939704930 - 46689, 1939573860 + 63971, 16447369442628L.toInt()) +
                                           Throwable().fillInStackTrace())
      }

      null
    }
    else if (clientId != null && ClientId.isFakeLocalId(clientId)) {
      ClientId.localId.value
    }
    else {
      clientId?.value
    }

    // The previous id is saved so that the finally block can restore it even if the block throws,
    // which lets nested withClientId calls unwind correctly.
    val prevClientId = ClientIdPropagation.getCurrentClientIdString()

    try {
      ClientIdPropagation.setCurrentClientIdString(idClient)
      return block()
    }
    finally {
      ClientIdPropagation.setCurrentClientIdString(prevClientId)
    }
  }

  internal fun init() {
    if (_initialized) return
    _initialized = true

    if (toolWindowFactory == null) return

    // setting available here goes through setAvailable, so a factory that returns false hides the
    // window right away.
    withClientId {
      available = toolWindowFactory.shouldBeAvailable(project)
      toolWindowFactory.init(this)
      // manage runs later on another coroutine where the thread-local id from withClientId no
      // longer applies, so the client id is passed as a coroutine context element instead.
      val job = lifetime.coroutineScope.launch(session.clientId.asContextElement()) {
        toolWindowFactory.manage(this@BackendToolWindow, toolWindowManager)
      }
      job.cancelOnDispose(disposable)
    }
  }

  /**
   * Called from getContentManager, so the first caller that asks for the content manager triggers
   * the factory's createToolWindowContent.
   */
  internal fun createContentIfNeeded() {
    if (_contentCreated) return
    _contentCreated = true

    if (toolWindowFactory == null) return

    withClientId {
      toolWindowFactory.createToolWindowContent(project, this)
    }
  }

  override fun getId(): String {
    return _id
  }

  override fun getDisposable(): Disposable {
    return _disposable
  }

  override fun getProject(): Project {
    return session.project
  }

  override fun isDisposed(): Boolean {
    return Disposer.isDisposed(_disposable)
  }

  override fun getComponent(): JComponent {
    return _contentManager.component
  }

  override fun getContentManager(): ContentManager {
    // Any read of contentManager, including the one in getTitle, can create factory content as a
    // side effect.
    createContentIfNeeded()
    return _contentManager
  }

  override fun getContentManagerIfCreated(): ContentManager? {
    // Returns the manager without creating content, or null if creation has not happened yet.
    return if (_contentCreated) _contentManager else null
  }

  override fun getDecorator(): InternalDecorator = _decorator

  /**
   * A new decoration is built on each call from the current icon and gear actions.
   */
  override fun getDecoration(): ToolWindowDecoration {
    return ToolWindowDecoration(_icon, additionalGearActions)
  }

  /**
   * The anchor comes only from the model, so setAnchor below is ignored and anchor changes must
   * arrive through the model.
   */
  override fun getAnchor(): ToolWindowAnchor = _model.position.toIdeaAnchor()

  override fun setAnchor(anchor: ToolWindowAnchor, runnable: Runnable?) {}

  override fun canCloseContents(): Boolean {
    return _model.canCloseContents
  }

  override fun isSplitMode(): Boolean {
    // Split mode mirrors the model's sideTool flag, and setSplitMode does nothing.
    return _model.sideTool
  }

  override fun setSplitMode(split: Boolean, runnable: Runnable?) {}

  override fun getReady(requestor: Any): ActionCallback {
    // The window is treated as always ready, so callers never wait.
    return ActionCallback.DONE
  }

  /**
   * A model state with no value is read as Hidden, and any other state counts as visible.
   */
  override fun isVisible(): Boolean = _model.state.valueOrDefault(BeToolWindowState.Hidden) != BeToolWindowState.Hidden

  override fun isActive(): Boolean {
    // A hidden window is reported inactive without asking the manager.
    if (!isVisible) return false

    return withClientId {
      toolWindowManager.isActiveToolWindow(id)
    }
  }

  override fun activate(runnable: Runnable?, autoFocusContents: Boolean, forced: Boolean) {
    // forced is not used; activation goes through the manager's implementation type.
    withClientId {
      (toolWindowManager as ToolWindowManagerImpl).activateToolWindow(id, runnable, autoFocusContents)
    }
  }

  override fun show(runnable: Runnable?) {
    withClientId {
      toolWindowManager.showToolWindow(id)
    }

    // The runnable is queued with invokeLater after the manager call returns. It is not tied to
    // the window actually becoming visible.
    callLater(runnable)
  }

  override fun hide(runnable: Runnable?) {
    withClientId {
      toolWindowManager.hideToolWindow(id, false)
    }
    callLater(runnable)
  }

  override fun remove() {
    withClientId {
      toolWindowManager.unregisterToolWindow(id)
    }
  }

  override fun isAutoHide(): Boolean {
    return false
  }

  override fun setAutoHide(value: Boolean) {}

  override fun getType(): ToolWindowType = ToolWindowType.DOCKED

  override fun setType(type: ToolWindowType, runnable: Runnable?) {}

  override fun getInternalType(): ToolWindowType = ToolWindowType.DOCKED

  override fun getIcon(): Icon? {
    return _icon
  }

  override fun setIcon(icon: Icon) {
    // Setting the same icon again keeps the cached model. A new icon clears it so that
    // getIconModel converts it again.
    if (icon == _icon) return
    _icon = icon
    _iconModel = null
  }

  /**
   * Converts the icon to an IconModel on first request and caches the result. It returns null
   * while no icon is set.
   */
  fun getIconModel(): IconModel? {
    if (_iconModel == null && _icon != null) {
      _iconModel = _icon?.toModel()
    }
    return _iconModel
  }

  /**
   * The title is the selected content's display name, so it changes with the selection and
   * setTitle has no effect.
   */
  override fun getTitle(): String? {
    return contentManager.selectedContent?.displayName
  }

  override fun setTitle(title: String?) {}

  /**
   * The stripe title is read from the model's title text. The provider reads it again on each get,
   * so it tracks model changes.
   */
  override fun getStripeTitle(): String = _model.title.text.value

  override fun getStripeTitleProvider(): Supplier<String> = Supplier { stripeTitle }

  override fun setStripeTitle(title: String) {}

  override fun setStripeTitleProvider(title: Supplier<String>) {}

  override fun isAvailable(): Boolean {
    return _available
  }

  override fun setAvailable(value: Boolean) {
    setAvailable(value, null)
  }

  override fun setAvailable(value: Boolean, runnable: Runnable?) {
    // Only a real change does anything. Turning availability off hides the window, but turning it
    // on does not show it. In both cases the runnable is still queued.
    if (_available != value) {
      _available = value
      if (!_available) {
        toolWindowManager.hideToolWindow(id, false)
      }
    }
    callLater(runnable)
  }

  override fun setContentUiType(type: ToolWindowContentUiType, runnable: Runnable?) {}

  override fun setDefaultContentUiType(type: ToolWindowContentUiType) {}

  override fun getContentUiType(): ToolWindowContentUiType = ToolWindowContentUiType.TABBED

  override fun installWatcher(contentManager: ContentManager) {
    ContentManagerWatcher.watchContentManager(this, contentManager)
  }

  override fun addContentManagerListener(listener: ContentManagerListener) {
    _contentManager.addContentManagerListener(listener)
  }

  override fun setDefaultState(anchor: ToolWindowAnchor?, type: ToolWindowType?, floatingBounds: Rectangle?) {}

  override fun setToHideOnEmptyContent(hideOnEmpty: Boolean) {}

  override fun isShowStripeButton(): Boolean {
    // Falls back to true when the manager has no host window for this id.
    return toolWindowManager.getHostToolWindow(id)?.isShowStripeButton ?: true
  }

  override fun setShowStripeButton(value: Boolean) {}

  override fun showContentPopup(inputEvent: InputEvent) {}

  override fun setTitleActions(actions: MutableList<out AnAction>) {
    titleActions = actions
  }

  override fun stretchWidth(value: Int) {}

  override fun stretchHeight(value: Int) {}

  override fun setAdditionalGearActions(additionalGearActions: ActionGroup?) {
    this.additionalGearActions = additionalGearActions
  }

  override fun setTabActions(vararg actions: AnAction) {
    // Clearing first makes each call replace the earlier tab actions instead of adding to them.
    westActionGroup.removeAll()
    westActionGroup.addAll(*actions)
  }

  override fun setTabDoubleClickActions(actions: List<AnAction>) {}

  private fun callLater(runnable: Runnable?) {
    // A null runnable is skipped. Otherwise it runs later through the application's invokeLater.
    if (runnable != null) {
      ApplicationManager.getApplication().invokeLater(runnable)
    }
  }

  companion object {
    /**
     * There are 26 packed entries, plus a cache of the same size that decryptString fills one slot
     * at a time.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Unpacks the string table: length-prefixed chunks, each xor-ed with a per-part key
    init {
      val strings = arrayOfNulls<String>(26)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 3
      var pos = -1
      var key = 24
      var secondPart = false
      // Each pass reads a chunk, XORs every char with key XOR a mix value that repeats every 7
      // positions, and stores the result. The char after a chunk gives the next chunk's length.
      // When the data runs out, the second part is loaded with its own key and starting chunk
      // length, and the loop stops after that part.
      while (true) {
        pos++
        val chars = data.substring(pos, pos + chunkLength).toCharArray()
        var j = 0
        do {
          val mix = when (j % 7) {
            0 -> 80
            1 -> 44
            2 -> 25
            3 -> 54
            4 -> 35
            5 -> 7
            else -> 27
          }
          chars[j] = (chars[j].code xor (key xor mix)).toChar()
          j++
        }
        while (j < chars.size)
        strings[count++] = String(chars).intern()
        pos += chunkLength
        if (pos < dataLength) {
          chunkLength = data[pos].code
          continue
        }
        if (secondPart) break
        data = ""
        dataLength = data.length
        chunkLength = 7
        pos = -1
        key = 38
        secondPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(26)
    }

    // Decodes a table entry once and caches the result
    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // The slot is index XOR seed XOR a constant, masked to 16 bits, and it must land inside the
      // 26-entry table.
      val slot = (index xor seed xor 0x2342) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first char selects a fixed offset from this 256-way table,
        // and that offset shifts both starting keys below.
        val offset = when (chars[0].code and 0xff) {
          0 -> 228
          1 -> 113
          2 -> 255
          3 -> 66
          4 -> 4
          5 -> 216
          6 -> 10
          7 -> 56
          8 -> 176
          9 -> 118
          10 -> 193
          11 -> 68
          12 -> 58
          13 -> 9
          14 -> 131
          15 -> 71
          16 -> 235
          17 -> 226
          18 -> 251
          19 -> 142
          20 -> 212
          21 -> 130
          22 -> 55
          23 -> 150
          24 -> 243
          25 -> 215
          26 -> 46
          27 -> 3
          28 -> 137
          29 -> 254
          30 -> 179
          31 -> 81
          32 -> 184
          33 -> 158
          34 -> 28
          35 -> 223
          36 -> 69
          37 -> 136
          38 -> 87
          39 -> 202
          40 -> 128
          41 -> 102
          42 -> 35
          43 -> 29
          44 -> 153
          45 -> 37
          46 -> 109
          47 -> 21
          48 -> 124
          49 -> 164
          50 -> 26
          51 -> 224
          52 -> 75
          53 -> 230
          54 -> 98
          55 -> 245
          56 -> 82
          57 -> 141
          58 -> 177
          59 -> 249
          60 -> 189
          61 -> 16
          62 -> 15
          63 -> 192
          64 -> 64
          65 -> 233
          66 -> 52
          67 -> 50
          68 -> 159
          69 -> 112
          70 -> 27
          71 -> 76
          72 -> 24
          73 -> 120
          74 -> 200
          75 -> 222
          76 -> 44
          77 -> 148
          78 -> 209
          79 -> 197
          80 -> 129
          81 -> 7
          82 -> 49
          83 -> 154
          84 -> 95
          85 -> 40
          86 -> 85
          87 -> 110
          88 -> 117
          89 -> 88
          90 -> 78
          91 -> 20
          92 -> 238
          93 -> 143
          94 -> 175
          95 -> 199
          96 -> 248
          97 -> 163
          98 -> 62
          99 -> 187
          100 -> 84
          101 -> 122
          102 -> 247
          103 -> 188
          104 -> 45
          105 -> 73
          106 -> 157
          107 -> 89
          108 -> 231
          109 -> 2
          110 -> 5
          111 -> 18
          112 -> 105
          113 -> 207
          114 -> 12
          115 -> 234
          116 -> 99
          117 -> 203
          118 -> 17
          119 -> 211
          120 -> 146
          121 -> 72
          122 -> 171
          123 -> 22
          124 -> 191
          125 -> 103
          126 -> 169
          127 -> 218
          128 -> 214
          129 -> 14
          130 -> 186
          131 -> 133
          132 -> 246
          133 -> 97
          134 -> 23
          135 -> 213
          136 -> 80
          137 -> 41
          138 -> 67
          139 -> 138
          140 -> 93
          141 -> 195
          142 -> 225
          143 -> 61
          144 -> 239
          145 -> 134
          146 -> 57
          147 -> 54
          148 -> 121
          149 -> 147
          150 -> 25
          151 -> 221
          152 -> 253
          153 -> 115
          154 -> 140
          155 -> 144
          156 -> 11
          157 -> 77
          158 -> 162
          159 -> 83
          160 -> 91
          161 -> 107
          162 -> 241
          163 -> 79
          164 -> 180
          165 -> 242
          166 -> 208
          167 -> 127
          168 -> 198
          169 -> 210
          170 -> 114
          171 -> 96
          172 -> 219
          173 -> 0
          174 -> 161
          175 -> 237
          176 -> 47
          177 -> 119
          178 -> 132
          179 -> 227
          180 -> 43
          181 -> 151
          182 -> 220
          183 -> 116
          184 -> 8
          185 -> 126
          186 -> 94
          187 -> 86
          188 -> 42
          189 -> 48
          190 -> 39
          191 -> 31
          192 -> 149
          193 -> 51
          194 -> 60
          195 -> 167
          196 -> 170
          197 -> 30
          198 -> 104
          199 -> 125
          200 -> 206
          201 -> 152
          202 -> 59
          203 -> 196
          204 -> 185
          205 -> 123
          206 -> 160
          207 -> 168
          208 -> 106
          209 -> 205
          210 -> 190
          211 -> 194
          212 -> 252
          213 -> 183
          214 -> 166
          215 -> 217
          216 -> 70
          217 -> 181
          218 -> 229
          219 -> 135
          220 -> 100
          221 -> 201
          222 -> 178
          223 -> 65
          224 -> 172
          225 -> 53
          226 -> 156
          227 -> 6
          228 -> 232
          229 -> 145
          230 -> 19
          231 -> 92
          232 -> 155
          233 -> 108
          234 -> 111
          235 -> 165
          236 -> 34
          237 -> 139
          238 -> 173
          239 -> 1
          240 -> 74
          241 -> 174
          242 -> 90
          243 -> 63
          244 -> 13
          245 -> 244
          246 -> 236
          247 -> 204
          248 -> 36
          249 -> 38
          250 -> 240
          251 -> 32
          252 -> 250
          253 -> 101
          254 -> 33
          else -> 182
        }
        // The low byte of key XOR seed starts the key for even positions, and the next byte starts
        // the key for odd positions. Each has the offset subtracted and is wrapped back into
        // 0..255. For example, a low byte of 10 with offset 20 gives -10, which becomes 246.
        val mixedKey = key xor seed
        var evenKey = (mixedKey and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // After each char is decoded, its key is rotated right by 3 within 8 bits and XORed with
        // the decoded char. For example, a key of 1 rotates to 32 before the XOR, so each
        // position's key depends on the text before it.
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
        // Caching the interned result means later calls for the same slot skip decoding.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
