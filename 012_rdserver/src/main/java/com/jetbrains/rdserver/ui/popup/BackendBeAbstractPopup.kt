/*
 * A popup for the backend that, when it has no reflection handler, draws no Swing window of its
 * own. It records its title, size, modality, position context and listeners in BePopupSettings and
 * publishes a BeAbstractPopup model built from them. The show entry points each pick a position
 * context (component, editor, screen point, focus, data context or active window), keep it only if
 * none is stored yet, and then go through show(Component?), which builds the model under a new
 * nested lifetime. In non-local sessions the model is put into the session's activePopups map, and
 * removing it from there cancels this popup. With a reflection handler present, most overrides
 * defer to AbstractPopup, and the handler is told once the model has been shown.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.ui.popup.StackingPopupDispatcher
import com.intellij.openapi.wm.WindowManager
import com.intellij.ui.CaptionPanel
import com.intellij.ui.ComponentUtil
import com.intellij.ui.TitlePanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.AbstractPopup
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControlSize
import com.jetbrains.ide.model.uiautomation.BeControlSizeCustom
import com.jetbrains.ide.model.uiautomation.UIElementId
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.ide.model.BeComponentAnchor
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionActiveWindowContext
import com.jetbrains.rd.ide.model.BePopupPositionComponentContext
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionDataContextContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionFocusContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rd.ide.model.BePopupRelativePoint
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.protocol.PermittedModalityProtocolEntities
import com.jetbrains.rd.ui.bedsl.dsl.text
import com.jetbrains.rd.ui.bedsl.dsl.util.BeControlSizes
import com.jetbrains.rd.ui.bindable.ConverterStorage
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdserver.editors.textControlId
import com.jetbrains.rdserver.lux.util.isUnderDirectTransfer
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import com.jetbrains.rdserver.ui.feelLuckUi.BeControlsFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.popup.settings.BeLuxPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import java.awt.Component
import java.awt.Dimension
import java.awt.Point
import java.awt.Window
import java.awt.event.InputEvent
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.JComponent
import javax.swing.JWindow
import javax.swing.SwingUtilities

/**
 * The reflectionHandler chooses the mode. When it is non-null the popup behaves as a regular
 * AbstractPopup whose model is mirrored. When it is null, settings and popupContentProvider hold
 * all of the popup's state.
 */
@Suppress("UnstableApiUsage")
internal open class BackendBeAbstractPopup(
    val settings: BePopupSettings,
    popupContentProvider: BePopupContentProvider,
    private val reflectionHandler: BackendBePopupReflectionHandler? = null,
) : AbstractPopup() {
  /**
   * Mutable. setSize checks its type before firing a resize, getContent returns its
   * initialContent, and show passes it to settings.getBeModel.
   */
  var popupContentProvider: BePopupContentProvider = popupContentProvider

  /**
   * Taken from the shared counter, so each instance in the process gets a distinct id. It is the
   * key in activePopups and the fallback when the model has no dataId.
   */
  private val popupId = idCounter.incrementAndGet()

  init {
    // Runs once at construction, so the provider can adjust settings before any setter or show
    // call reaches them.
    this.popupContentProvider.modifySettings(settings)
  }

  private var isShown = false
  /**
   * Set by show() and cleared by dispose(). isVisible() also needs the model to be bound, so this
   * flag alone is not enough.
   */
  private var isVisible = false
  /**
   * Guards dispose() against running twice. It is set only after cancel(null) has run.
   */
  private var isDisposed = false

  /**
   * Null until show() builds it, and null again after the remote removal handler clears it.
   * isVisible() returns false while it is null.
   */
  private var popupModel: BeAbstractPopup? = null

  private val isOriginalWithReflection: Boolean get() = reflectionHandler != null

  open fun setShowHints(show: Boolean) {
    //do nothing
  }

  /**
   * The listener goes into both the base list and settings.popupListeners, because show() fires
   * beforeShown from the settings list.
   */
  override fun addListener(listener: JBPopupListener) {
    super.addListener(listener)
    settings.popupListeners.add(listener)
  }

  /**
   * Without a handler, the ad text reaches only settings. The alignment is not passed on.
   */
  override fun setAdText(s: String, alignment: Int) {
    if (isOriginalWithReflection) {
      super.setAdText(s, alignment)
      return
    }
    settings.setAdText(s)
  }

  /**
   * Builds a new panel on each call. A null or empty title gives a plain CaptionPanel; otherwise a
   * TitlePanel with the regular and inactive title icons is returned.
   */
  override fun getTitle(): CaptionPanel {
    if (isOriginalWithReflection) {
      return super.getTitle()
    }
    var panel = CaptionPanel()
    val titleText = settings.title?.text
    if (!titleText.isNullOrEmpty()) {
      panel = TitlePanel(settings.titleIcon.regular, settings.titleIcon.inactive).apply { setText(titleText) }
    }
    return panel
  }

  override fun setCaption(title: String) {
    if (isOriginalWithReflection) {
      super.setCaption(title)
    }
    // The title is written to settings in both modes.
    settings.setTitle(title)
  }

  /**
   * Without a handler, modality comes only from settings.isModal.
   */
  override fun isModalContext(): Boolean {
    return if (isOriginalWithReflection) {
      super.isModalContext()
    }
    else {
      settings.isModal
    }
  }

  override fun setFinalRunnable(finalRunnable: Runnable?) {
    if (isOriginalWithReflection) {
      super.setFinalRunnable(finalRunnable)
      return
    }
    // Without a handler, the content provider owns the final runnable, and the base class never
    // sees it.
    popupContentProvider.setFinalRunnable(finalRunnable)
  }

  override fun setRequestFocus(requestFocus: Boolean) {
    if (isOriginalWithReflection) {
      super.setRequestFocus(requestFocus)
    }
    settings.setRequestFocus(requestFocus)
  }

  override fun setMinimumSize(size: Dimension?) {
    if (isOriginalWithReflection) {
      super.setMinimumSize(size)
    }
    settings.setMinimumSize(size)
  }

  /**
   * Needs show() to have run and the model to still be bound. For example, once the client unbinds
   * the model, this returns false even though the isVisible flag is still true.
   */
  override fun isVisible(): Boolean {
    if (isOriginalWithReflection) {
      return super.isVisible()
    }
    if (popupModel == null) {
      return false
    }
    return isVisible && popupModel!!.isBound
  }

  /**
   * Persistent only when neither a click outside nor another window opening cancels the popup.
   * With cancelOnClickOutside=false and cancelOnOtherWindowOpen=true it is not persistent.
   */
  override fun isPersistent(): Boolean {
    return when {
      isOriginalWithReflection -> super.isPersistent()
      else -> !settings.cancelOnClickOutside && !settings.cancelOnOtherWindowOpen
    }
  }

  override fun showInCenterOf(aComponent: Component) {
    if (isOriginalWithReflection) {
      super.showInCenterOf(aComponent)
      return
    }

    // The model can refer to a component only by its id in the session's ConverterStorage. An
    // unregistered component therefore falls back to the base implementation and builds no model.
    val componentId = ConverterStorage.getComponentId(aComponent, settings.session) ?: run {
      super.showInCenterOf(aComponent)
      return
    }

    // Pairs the component's CENTER anchor with the TOP_LEFT anchor in the relative point.
    trySetContext(
      BePopupPositionComponentContext(BePopupRelativePoint(
        UIElementId(componentId.toString()),
        BeComponentAnchor.CENTER,
        BeComponentAnchor.TOP_LEFT,
      ))
    )
    show(aComponent)
  }

  override fun showUnderneathOf(aComponent: Component, useAlignment: Boolean) {
    if (isOriginalWithReflection) {
      super.showUnderneathOf(aComponent)
      return
    }

    // Same fallback as showInCenterOf when the component has no id in this session.
    val elementId = ConverterStorage.getComponentId(aComponent, settings.session) ?: run {
      super.showUnderneathOf(aComponent, useAlignment)
      return
    }

    // Pairs the component's BOTTOM_LEFT anchor with TOP_LEFT, placing the popup relative to the
    // component's bottom edge.
    trySetContext(
      BePopupPositionComponentContext(BePopupRelativePoint(
        UIElementId(elementId.toString()),
        BeComponentAnchor.BOTTOM_LEFT,
        BeComponentAnchor.TOP_LEFT,
      )))

    show(aComponent)
  }

  override fun show(point: RelativePoint) {
    if (isOriginalWithReflection) {
      super.show(point)
      return
    }

    // Uses the explicitly set preferred size if there is one, and the current size otherwise, so
    // the context provider can take the popup's extent into account.
    val size = if (content.isPreferredSizeSet) content.preferredSize else content.size
    val context = BeBackendContextProvider.getPointContext(settings.session, point, size)
    // getPointContext may return null. The popup is then still shown, using whatever context was
    // already stored, if any.
    if (context != null) {
      trySetContext(context)
    }
    show(point.component)
  }

  override fun showInBestPositionFor(dataContext: DataContext) {
    if (isOriginalWithReflection) {
      return super.showInBestPositionFor(dataContext)
    }

    // Holds the context component, despite its name.
    val inputEvent = dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT)

    // A component under direct transfer that is not this popup's content is positioned by a
    // computed screen point, routed through show(RelativePoint).
    if (inputEvent != null && inputEvent != content && inputEvent.isUnderDirectTransfer()) {
      val point = JBPopupFactory.getInstance().guessBestPopupLocation(dataContext)
      show(point)
      return
    }

    // Otherwise the client is left to position the popup from a data-context context.
    trySetContext(BePopupPositionDataContextContext())
    show(inputEvent as Component?)
  }

  override fun showInBestPositionFor(editor: Editor) {
    if (isOriginalWithReflection) {
      super.showInBestPositionFor(editor)
      return
    }

    // An editor without a text control id returns without showing anything.
    val textControlId = editor.textControlId ?: return

    val anchorPosition = editor.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)
    // With no anchor stored on the editor, the popup is positioned relative to the editor's text
    // control as a whole.
    if (anchorPosition == null) {
      trySetContext(BePopupPositionEditorContext(textControlId))
      show(editor.contentComponent)
      return
    }

    // The visual anchor is turned into a logical line, column and leansForward before it is sent
    // in the editor anchor context.
    val logicalPosition = editor.visualToLogicalPosition(anchorPosition)
    trySetContext(BePopupPositionEditorAnchorContext(BeEditorAnchor(logicalPosition.line,
                                                                    logicalPosition.column,
                                                                    logicalPosition.leansForward), textControlId))
    show(editor.contentComponent)
  }

  override fun showInScreenCoordinates(owner: Component, point: Point) {
    if (isOriginalWithReflection) {
      super.showInScreenCoordinates(owner, point)
      return
    }

    // The screen point is sent as raw x and y. It is used only if no context was set before.
    trySetContext(BePopupPositionScreenPointContext(point.x, point.y))
    show(owner)
  }

  override fun showInFocusCenter() {
    if (isOriginalWithReflection) {
      super.showInFocusCenter()
      return
    }

    // Sets a focus context; the owner is the project's currently focused component, which may be
    // null.
    trySetContext(BePopupPositionFocusContext())

    show(WindowManager.getInstance().getFocusedComponent(project) as Component?)
  }

  override fun show(owner: Component, aScreenX: Int, aScreenY: Int, considerForcedXY: Boolean) {
    if (isOriginalWithReflection) {
      super.show(owner, aScreenX, aScreenY, considerForcedXY)
    }
    trySetContext(BePopupPositionScreenPointContext(aScreenX, aScreenY))
    show(owner)
  }

  override fun show(owner: Component) {
    // Routes the non-null overload into the internal nullable one.
    show(owner as Component?)
  }

  /**
   * The common end point of every show path in this class. It fires beforeShown, builds the model,
   * registers it remotely when the session is not local, fires loaded and resize, and sets the
   * visibility flags.
   */
  internal fun show(owner: Component?) {
    for (listener in settings.popupListeners) {
      // Null entries in the settings list are skipped rather than failing the loop.
      if (listener == null) continue
      listener.beforeShown(LightweightWindowEvent(this))
    }

    // A nested lifetime under Eternal. In this class it is terminated only by the activePopups
    // removal handler below, and it scopes the component registration, the result subscription and
    // modality pumping.
    val currentDefinition = Lifetime.Eternal.createNested()

    // The owner is stored on settings before getBeModel receives those settings.
    settings.owner = owner

    popupModel = settings.getBeModel(currentDefinition, this, popupContentProvider)

    // Marks the content with a boolean client property whose key comes from the popup string
    // table.
    content.putClientProperty(popupString(2104253192, 2104261800, 2104260497), true)
    // The modality is captured once here and reused for pumping and for the removal subscription.
    val currentState = ModalityState.current()

    if (!settings.session.isLocal) {
      val session = settings.session

      val uiModel = BackendPopupModelHost.getInstance(session).uiModel
      // Only a focusable popup in a controller session registers a window wrapper for the owner's
      // window, tied to the model and the lifetime.
      if (settings.focusable && session.isController) {
        ConverterStorage.getInstance(session).storeComponent(
          BackendPopupWindow(ComponentUtil.getWindow(owner)),
          popupModel!!,
          currentDefinition)

        // Only CLOSE is acted on. The window is looked up by the model's dataId, or by popupId
        // when dataId is unset, and disposed if it is found.
        popupModel!!.result.advise(currentDefinition) {
          if (it != com.jetbrains.ide.model.uiautomation.DialogResult.CLOSE) return@advise //listen close only

          val id = popupModel!!.dataId.valueOrNull ?: popupId

          getPopupWindow(id, session)?.dispose()
        }
      }

      val logger = Logger.getInstance(BackendBeAbstractPopup::class.java)
      logger.trace(popupString(2104253199, -2104236014, 2104260497) + popupId +
                   popupString(2104253196, -2104232072, 2104260497) + session.clientId)
      // Lets the model's protocol traffic be pumped under the modality captured above for as long
      // as the lifetime lasts.
      PermittedModalityProtocolEntities.getInstance().setModalityForPumping(currentDefinition, popupModel!!, currentState)
      // Publishes the model under popupId. The handler that follows runs when that key is removed,
      // whether by the client or by dispose().
      uiModel.activePopups[popupId] = popupModel!!
      uiModel.activePopups.adviseRemoveItem(currentDefinition, popupId, currentState) {
        logger.trace(removalString(931247595, 931250768, 931242906) + popupId +
                     removalString(931247594, -931234381, 931242906) + session.clientId)
        // On removal, ok is copied from settings and the model reference is dropped. The lifetime
        // is then terminated and the popup cancelled inside a UI interaction marker.
        setOk(settings.ok)
        popupModel = null
        BackendFeelLuckyUiHelper.getInstance(session).tryExecuteWithUiInteractionMarker(
          BeControlsFeelLuckyUiMarker()) {
          currentDefinition.terminate()
          cancel()
        }
      }
    }

    // beforeShow runs only in a controller session.
    if (settings.session.isController) {
      beforeShow()
    }

    if (isOriginalWithReflection) {
      // The handler receives the model that was just built. This line is reached only when a
      // handler is present.
      reflectionHandler?.reflectedPopupWasShown(this, popupModel!!)
    }

    // loaded is fired before the first resize, which always uses the default size here.
    popupModel!!.loaded.fire()
    popupModel!!.resize.fire(BeControlSizes.getDefaultSize())

    // Marks the content as showing, then stores this popup as a client property on the root pane
    // of the enclosing JWindow, if the component lies inside one.
    UIUtil.markAsShowing(content, true)

    (SwingUtilities.getWindowAncestor(component) as? JWindow)?.rootPane
      ?.putClientProperty(popupString(2104253197, 2104250377, 2104260497), this)

    isShown = true
    isVisible = true
  }

  override fun canShow(): Boolean {
    // Without a handler, the popup can always be shown.
    if (!isOriginalWithReflection) {
      return true
    }
    return super.canShow()
  }

  override fun getContent(): JComponent {
    if (isOriginalWithReflection) {
      return super.getContent()
    }
    // Without a handler, the content is always the provider's initial content.
    return popupContentProvider.initialContent
  }

  override fun showCenteredInCurrentWindow(project: Project) {
    if (isOriginalWithReflection) {
      super.showCenteredInCurrentWindow(project)
    }
    // Uses an active-window context keyed by project id, with the project's current window as
    // owner.
    trySetContext(BePopupPositionActiveWindowContext(project.rdProjectId))
    show(AbstractPopup.getCurrentWindow(project) as Component?)
  }

  /**
   * The first context wins. For example, showInCenterOf stores a component context and then calls
   * show(aComponent), so nothing later replaces it. A context already present in settings is also
   * kept.
   */
  private fun trySetContext(popupContext: BePopupPositionContext) {
    if (settings.context == null) {
      settings.setContext(popupContext)
    }
  }

  /**
   * The size is always stored in settings. A resize is fired only for a Lux content provider, with
   * a custom size, or the default when settings.size is null.
   */
  override fun setSize(size: Dimension) {
    if (isOriginalWithReflection) {
      super.setSize(size)
    }
    settings.setSize(size)
    if (popupContentProvider !is BeLuxPopupContentProvider) return
    popupModel?.resize?.fire(settings.size?.toBeControlSize() ?: BeControlSizes.getDefaultSize())
  }

  /**
   * Falls back from the stored size to the base size, and then to the preferred size of the
   * initial content.
   */
  override fun getSize(): Dimension =
    settings.size ?: super.getSize() ?: popupContentProvider.initialContent.preferredSize

  private fun Dimension.toBeControlSize(): BeControlSize {
    // Copies width and height unchanged into a custom control size.
    return BeControlSizeCustom(width, height)
  }

  override fun cancel(e: InputEvent?) {
    // CANCEL is set on the model before the base cancel runs. The stacking dispatcher is told only
    // when an application instance exists.
    popupModel?.result?.set(com.jetbrains.ide.model.uiautomation.DialogResult.CANCEL)
    val myApplication = ApplicationManager.getApplication()
    if (myApplication != null) {
      StackingPopupDispatcher.getInstance().onPopupHidden(this)
    }

    super.cancel(e)
  }

  override fun pack(width: Boolean, height: Boolean) {
    if (isOriginalWithReflection) {
      super.pack(width, height)
    }
    // The width and height flags do not reach the model; pack always requests the default size.
    popupModel?.resize?.fire(BeControlSizes.getDefaultSize())
  }

  override fun dispose() {
    // Makes repeated dispose calls no-ops.
    if (isDisposed) return

    // CLOSE is set before cancel(null). When a model is present, observers of result see CLOSE
    // first and then the CANCEL that cancel sets.
    popupModel?.result?.set(com.jetbrains.ide.model.uiautomation.DialogResult.CLOSE)

    cancel(null)
    isDisposed = true

    UIUtil.markAsShowing(content, false)

    isShown = false
    isVisible = false

    val session = settings.session
    // Removing the entry triggers the removal subscription made in show() for this popupId.
    if (session.isRemote) {
      BackendPopupModelHost.getInstance(session).uiModel.activePopups.remove(popupId)
    }

    super.dispose()
  }

  override fun isDisposed(): Boolean {
    return if (isOriginalWithReflection) {
      super.isDisposed()
    }
    else {
      isDisposed
    }
  }

  override fun getBestPositionFor(dataContext: DataContext): Point {
    if (isOriginalWithReflection) {
      return super.getBestPositionFor(dataContext)
    }
    // Without a handler, positioning is carried by the context, so only the origin is returned.
    return Point()
  }

  override fun removeListener(listener: JBPopupListener) {
    super.removeListener(listener)
    // Removes the listener from both lists that addListener filled.
    settings.popupListeners.remove(listener)
  }

  /**
   * Always false without a handler.
   */
  override fun isFocused(): Boolean = isOriginalWithReflection && super.isFocused()

  override fun moveToFitScreen() {
    // No-op without a handler, because the client places the popup.
    if (isOriginalWithReflection) super.moveToFitScreen()
  }

  override fun isNativePopup(): Boolean {
    // Without a handler, the popup is never reported as native.
    if (isOriginalWithReflection) return super.isNativePopup()
    return false
  }

  companion object {
    // Encoded string tables of this class and of the popup removal handler
    private val encodedStrings = readStringTable(31, intArrayOf(95, 10, 36, 116, 108, 103, 54),
                                                 "", 8, 115, "", 23, 102)
    /**
     * Caches decoded entries by index, with the same size as the encoded table. It is filled
     * lazily by decodeString.
     */
    private val decodedStrings = arrayOfNulls<String>(31)
    private val encodedRemovalStrings = readStringTable(4, intArrayOf(16, 78, 59, 14, 83, 115, 123),
                                                        "", 2, 80, "", 12, 83)
    private val decodedRemovalStrings = arrayOfNulls<String>(4)

    /**
     * Shared by all instances; the first popupId handed out is 1.
     */
    private val idCounter = AtomicInteger()

    /**
     * 256 entries, indexed by the low byte of an entry's first character. The value read is
     * subtracted from both decoding keys.
     */
    private val popupStringOrder = intArrayOf(
      33, 26, 130, 61, 192, 41, 74, 34, 223, 195, 252, 36, 131, 68, 15, 235,
      80, 103, 123, 3, 145, 237, 89, 134, 202, 21, 175, 83, 49, 230, 241, 205,
      30, 110, 155, 71, 182, 14, 234, 183, 249, 46, 198, 91, 217, 101, 18, 50,
      2, 108, 122, 73, 180, 170, 92, 67, 25, 224, 225, 117, 11, 253, 164, 187,
      186, 206, 118, 146, 82, 184, 35, 40, 171, 86, 45, 62, 140, 124, 88, 57,
      166, 143, 228, 245, 231, 98, 85, 238, 243, 31, 178, 210, 169, 160, 47, 156,
      53, 177, 112, 127, 7, 236, 194, 29, 42, 90, 138, 93, 119, 215, 179, 113,
      211, 20, 12, 158, 43, 28, 209, 99, 6, 174, 229, 159, 204, 251, 97, 17,
      78, 163, 185, 139, 94, 37, 232, 87, 219, 100, 44, 250, 208, 222, 69, 96,
      148, 199, 144, 111, 132, 133, 8, 216, 114, 24, 151, 203, 161, 135, 233, 226,
      147, 125, 213, 10, 5, 32, 248, 247, 76, 181, 51, 197, 95, 214, 9, 120,
      221, 244, 168, 4, 172, 16, 173, 167, 19, 141, 157, 72, 39, 106, 150, 207,
      188, 201, 218, 254, 196, 102, 136, 149, 75, 22, 176, 58, 142, 116, 255, 105,
      109, 48, 129, 84, 153, 152, 79, 128, 220, 165, 65, 191, 1, 242, 154, 27,
      107, 193, 54, 212, 38, 70, 52, 0, 190, 104, 115, 162, 239, 240, 121, 63,
      246, 56, 227, 189, 66, 137, 60, 200, 55, 81, 64, 59, 13, 23, 77, 126,
    )

    /**
     * The same role as popupStringOrder, used for the removal strings.
     */
    private val removalStringOrder = intArrayOf(
      133, 37, 153, 60, 131, 112, 118, 182, 136, 113, 70, 76, 220, 175, 212, 141,
      3, 243, 17, 194, 180, 28, 84, 193, 72, 255, 215, 227, 124, 154, 221, 218,
      9, 226, 33, 234, 176, 90, 78, 130, 122, 75, 209, 23, 241, 235, 107, 56,
      104, 67, 129, 18, 99, 95, 26, 240, 168, 206, 183, 125, 184, 188, 210, 40,
      242, 163, 142, 105, 225, 85, 116, 12, 35, 252, 54, 5, 64, 39, 77, 138,
      31, 249, 74, 86, 10, 219, 11, 57, 253, 66, 148, 137, 127, 80, 109, 43,
      181, 48, 32, 185, 119, 169, 102, 49, 108, 179, 189, 83, 55, 8, 117, 29,
      143, 174, 214, 156, 223, 123, 58, 251, 204, 4, 155, 59, 103, 167, 237, 239,
      147, 172, 230, 24, 63, 15, 248, 92, 6, 96, 51, 1, 110, 144, 100, 73,
      217, 201, 97, 69, 231, 132, 196, 2, 191, 126, 19, 121, 195, 158, 161, 45,
      115, 159, 162, 203, 120, 224, 177, 98, 65, 160, 202, 228, 94, 20, 250, 246,
      106, 16, 14, 213, 229, 87, 44, 42, 38, 36, 146, 41, 81, 238, 134, 46,
      222, 157, 149, 34, 211, 25, 178, 166, 7, 61, 139, 152, 207, 197, 245, 53,
      150, 186, 22, 171, 232, 208, 93, 190, 216, 101, 21, 47, 145, 111, 68, 30,
      151, 135, 79, 0, 247, 82, 165, 254, 173, 128, 52, 89, 91, 71, 233, 205,
      62, 164, 192, 50, 198, 244, 114, 170, 236, 199, 187, 27, 88, 200, 13, 140,
    )

    /**
     * Returns null when nothing is registered under the id or when the registered component is not
     * a Window.
     */
    fun getPopupWindow(popupId: Int, session: ClientAppSession): Window? {
      val dialog = ConverterStorage.getInstance(session).tryGetComponentByDataId(popupId)

      return dialog as? Window
    }

    // Splits packed data into length-prefixed segments, each xor-masked with its key
    private fun readStringTable(size: Int, mask: IntArray,
                                firstData: String, firstLength: Int, firstKey: Int,
                                secondData: String, secondLength: Int, secondKey: Int): Array<String?> {
      // Entries are filled in order across both segments, so together the segments must supply
      // exactly size entries.
      val table = arrayOfNulls<String>(size)
      var index = 0
      for ((data, initialLength, key) in listOf(Triple(firstData, firstLength, firstKey),
                                                Triple(secondData, secondLength, secondKey))) {
        var length = initialLength
        // Starts at -1 so that the increment at the top of the loop yields 0 for the first piece.
        var position = -1
        while (true) {
          // After the first piece, this increment skips the character that holds the next piece's
          // length.
          position++
          val chars = data.substring(position, position + length).toCharArray()
          for (j in chars.indices) {
            // Each character is XORed with the segment key and a mask value that repeats every 7
            // characters.
            chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
          }
          table[index++] = String(chars).intern()
          // For example, with a length of 8, position goes from 0 to 8. If data continues, data[8]
          // gives the next length and the next piece starts at 9.
          position += length
          if (position >= data.length) break
          length = data[position].code
        }
      }
      return table
    }

    /**
     * Popup strings use salt 0x2c8b; the selector, key and salt pick the table index.
     */
    private fun popupString(selector: Int, seed: Int, key: Int): String =
      decodeString(encodedStrings, decodedStrings, popupStringOrder, 0x2c8b, selector, seed, key)

    /**
     * Removal strings use their own table, cache, order table and salt 0x1673.
     */
    private fun removalString(selector: Int, seed: Int, key: Int): String =
      decodeString(encodedRemovalStrings, decodedRemovalStrings, removalStringOrder, 0x1673, selector, seed, key)

    // Decodes a table entry once and caches the result
    private fun decodeString(encoded: Array<String?>, decoded: Array<String?>, order: IntArray, salt: Int,
                             selector: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of selector xor key xor salt are used as the index.
      val index = (selector xor key xor salt) and 0xffff
      if (decoded[index] == null) {
        val chars = encoded[index]!!.toCharArray()
        val offset = order[chars[0].code and 0xff]
        val mixed = seed xor key
        // The even and odd keys come from the low and second bytes of seed xor key, each reduced
        // by the offset and wrapped into 0..255.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions each keep their own key. After each character, that key is
        // rotated right by 3 within a byte and XORed with the decoded character, so each character
        // depends on the one decoded before it at the same parity. For example, key 0x10 rotates
        // to 0x02 before the XOR.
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
        // Interned and cached, so each index is decoded at most once.
        decoded[index] = String(chars).intern()
      }
      return decoded[index]!!
    }
  }
}
