/*
 * Builds and shows an IDE hint for a BeHint model, using the model's content view, display flags
 * and timeout. The content view is built once and its action buttons are hidden. show() waits for
 * the focused data context, then picks a placement from the hint's position context: editor
 * gutter, editor caret, a selected tree or table item, a component, a screen point or a Lux
 * component. When no placement applies, it falls back to a spot near the focused window's
 * bottom-left corner. When ThinClientPopupsHost reports bypass, the context is ignored, flags
 * become 0 and the position becomes ABOVE. An optional hidden callback must be set before show()
 * so each path can pick it up.
 */
package com.jetbrains.thinclient.ui.popups

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.hint.HintManagerImpl
import com.intellij.codeInsight.hint.HintUtil
import com.intellij.ide.DataManager
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.impl.ActionButton
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.ui.HintHint
import com.intellij.ui.HintListener
import com.intellij.ui.LightweightHint
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.application
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BePosition
import com.jetbrains.rd.ide.model.BeHint
import com.jetbrains.rd.ide.model.BeHintDisplayFlags
import com.jetbrains.rd.ide.model.BeHintSettings
import com.jetbrains.rd.ide.model.BePopupPositionComponentContext
import com.jetbrains.rd.ide.model.BePopupPositionDirectTransferContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorGutterContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rd.ide.model.BePopupPositionTreeOrTableSelectedItemContext
import com.jetbrains.rd.ui.bindable.ConverterStorage
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.ui.bindable.views.contextProviders.BeContextProvider
import com.jetbrains.rd.ui.bindable.views.listControl.utils.tryGetSelectedItemBounds
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rdclient.editors.toEditor
import com.jetbrains.thinclient.lux.LuxClientService

import java.awt.Container
import java.awt.KeyboardFocusManager
import java.awt.Point
import java.util.EnumSet
import java.util.EventObject

import javax.swing.JComponent

class BeHintViewBuilder(private val beHint: BeHint, private val lifetime: Lifetime) {
  companion object {
    /**
     * ORs the HintManager bitmask of every flag in the set, so {HideByEscape, HideByAnyKey} gives
     * HIDE_BY_ESCAPE or HIDE_BY_ANY_KEY. An empty set, or bypass mode, gives 0. The when
     * expression must cover every enum value, so a new display flag will not compile until it is
     * mapped here.
     */
    fun decodeFlags(flagsEnum: EnumSet<BeHintDisplayFlags>): Int {
      if (ThinClientPopupsHost.isBypassed()) return 0
      var flags = 0
      for (flag in flagsEnum) {
        flags = flags or when (flag) {
          BeHintDisplayFlags.HideByEscape -> HintManager.HIDE_BY_ESCAPE
          BeHintDisplayFlags.HideByAnyKey -> HintManager.HIDE_BY_ANY_KEY
          BeHintDisplayFlags.HideByLookupItemChange -> HintManager.HIDE_BY_LOOKUP_ITEM_CHANGE
          BeHintDisplayFlags.HideByTextChange -> HintManager.HIDE_BY_TEXT_CHANGE
          BeHintDisplayFlags.HideByOtherHint -> HintManager.HIDE_BY_OTHER_HINT
          BeHintDisplayFlags.HideByScrolling -> HintManager.HIDE_BY_SCROLLING
          BeHintDisplayFlags.HideIfOutOfEditor -> HintManager.HIDE_IF_OUT_OF_EDITOR
          BeHintDisplayFlags.UpdateByScrolling -> HintManager.UPDATE_BY_SCROLLING
          BeHintDisplayFlags.HideByMouseover -> HintManager.HIDE_BY_MOUSEOVER
          BeHintDisplayFlags.DontConsumeEscape -> HintManager.DONT_CONSUME_ESCAPE
          BeHintDisplayFlags.HideByCaretMove -> HintManager.HIDE_BY_CARET_MOVE
        }
      }
      return flags
    }

    private val logger = Logger.getInstance(BeHintViewBuilder::class.java)
  }


  /**
   * Built once per builder under the given lifetime, and shared by every show path below.
   */
  private val hintComponent: JComponent = beHint.content.getView(lifetime)
  /**
   * Filled from the model's settings by applySettings during init.
   */
  private var flags = 0
  private var timeout = 0
  /**
   * Stays null unless setOnHintHiddenCallback is called.
   */
  private var onHintHiddenCallback: (() -> Unit)? = null

  /**
   * hintComponent is declared above this block, so it already exists when its action buttons are
   * hidden here.
   */
  init {
    applySettings(beHint.settings)
    hideAllActionButtons(hintComponent)
  }

  private fun applySettings(settings: BeHintSettings): BeHintViewBuilder {
    flags = decodeFlags(settings.displayFlags)

    timeout = settings.timeout
    return this
  }

  /**
   * A null position and bypass mode both fall back to ABOVE; each BePosition maps to the
   * HintManager direction of the same side.
   */
  private fun decodePosition(pos: BePosition?): Short {
    if (ThinClientPopupsHost.isBypassed()) return HintManager.ABOVE
    if (pos == null) return HintManager.ABOVE
    return when (pos) {
      BePosition.TOP -> HintManager.ABOVE
      BePosition.BOTTOM -> HintManager.UNDER
      BePosition.RIGHT -> HintManager.RIGHT
      BePosition.LEFT -> HintManager.LEFT
    }
  }

  fun setOnHintHiddenCallback(onHintHidden: () -> Unit): BeHintViewBuilder {
    onHintHiddenCallback = onHintHidden

    return this
  }

  /**
   * The body runs only after the focused data context resolves, so the hint appears some time
   * after this call returns. The data context is only read by the component-context branch.
   */
  fun show() {
    DataManager.getInstance().dataContextFromFocusAsync.onSuccess { dataContext ->
      val context = if (!ThinClientPopupsHost.isBypassed()) beHint.context.valueOrNull else null

      if (context is BePopupPositionEditorGutterContext) {
        val editor = context.editorId.toEditor()
        showGutterHint(editor, context.line, context.horizontalOffset, decodePosition(context.position))
      }
      else if (context is BePopupPositionEditorContext) {
        val editor = context.editorId.toEditor()
        showEditorHint(editor, decodePosition(context.position))
      }
      else if (context is BePopupPositionTreeOrTableSelectedItemContext) {
        // Looks up the list-like component in the current client session; a missing component or
        // selection falls back to the default location.
        val component = ConverterStorage.getInstance(ClientSessionsUtil.getCurrentSession(application)).tryGetComponentByDataId(context.componentId)
        val position = component?.tryGetSelectedItemBounds()

        if (position != null) {
          // The anchor sits at the selected item's right edge, halfway down. For example, an item
          // at (10, 20) sized 100x30 gives (110, 35), relative to position.component.
          val relativePosition = Point(position.point.point.x + position.dimension.width, position.point.point.y + position.dimension.height / 2)
          val relativePoint = RelativePoint(position.component, relativePosition)

          showHint(relativePoint)
        }
        else {
          showHintInDefaultLocation()
        }
      }
      else if (context is BePopupPositionComponentContext) {
        // The project comes from the focused data context; when no point can be derived, the hint
        // goes to the default location.
        val relativePosition = BeContextProvider.getPointFromContext(CommonDataKeys.PROJECT.getData(dataContext), context, null)
        if (relativePosition == null) {
          showHintInDefaultLocation()
        }
        else {
          showHint(relativePosition)
        }
      }
      else if (context is BePopupPositionScreenPointContext) {
        // With no component given, x and y are treated as screen coordinates.
        showHint(RelativePoint(Point(context.x, context.y)))
      }
      else if (context is BePopupPositionDirectTransferContext) {
        val component = LuxClientService.getInstance().getComponentById(context.luxId)
        // If the Lux component or its panel is missing, nothing is shown and the hidden callback
        // is not called.
        val rootComp = component?.panel ?: return@onSuccess

        showHint(RelativePoint(rootComp, Point(context.x, context.y)))
      }
      else {
        showHintInDefaultLocation()
      }
    }
  }

  /**
   * Places the hint 50 px right of the focused window's left edge and 50 px above its bottom, so a
   * 600 px tall window gives (50, 550). When active, a found window ends the method right after
   * showing. With no focused window, the callback runs so the caller is told the hint is gone, and
   * an error is logged.
   */
  private fun showHintInDefaultLocation() {
    val active = ThinClientPopupsHost.isActive()
    val focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusedWindow
    if (focusedWindow != null) {
      val relativePoint = RelativePoint(focusedWindow, Point(50, focusedWindow.height - 50))
      showHint(relativePoint)

      if (active) {
        return
      }
    }

    if (active) {
      onHintHiddenCallback?.invoke()
    }
    logger.error("Unable to show hint, focused window is null.")
  }

  /**
   * The trailing lambda runs when HintManagerImpl hides the hint; the callback only fires while
   * ThinClientPopupsHost is active.
   */
  private fun showHint(point: RelativePoint) {
    HintManagerImpl
      .getInstanceImpl()
      .showHint(
        hintComponent, point, flags, timeout
      ) {
        if (ThinClientPopupsHost.isActive()) {
          onHintHiddenCallback?.invoke()
        }
      }
  }

  private fun showGutterHint(
    editor: Editor,
    lineNumber: Int,
    horizontalOffset: Int,
    position: Short
  ) {
    val hint = prepareLightweightHint()

    // Anchored at the origin, since showGutterHint places the hint by line and horizontal offset.
    val hintHint = updateBackground(HintHint(editor, Point()), hintComponent)
    HintManagerImpl
      .getInstanceImpl()
      .showGutterHint(hint, editor, lineNumber, horizontalOffset, flags, timeout, false, hintHint)
  }

  private fun showEditorHint(
    editor: Editor,
    position: Short
  ) {
    val hint = prepareLightweightHint()

    // The position comes from the caret's logical position and the decoded direction. The same
    // value is used both to build the HintHint and to show the hint, so both agree.
    val lightweightHintPosition = HintManagerImpl
      .getHintPosition(hint, editor, editor.caretModel.logicalPosition, position)
    val hintHint = updateBackground(
      HintManagerImpl.createHintHint(editor, lightweightHintPosition, hint, position).setShowImmediately(true),
      hintComponent
    )
    HintManagerImpl
      .getInstanceImpl()
      .showEditorHint(
        hint, editor, lightweightHintPosition,
        flags,
        timeout,
        false,
        hintHint
      )
  }

  /**
   * Wraps the content and closes it once the model fires onHidden within this builder's lifetime.
   * The callback is read at this moment, so one set after show() is not attached. No listener is
   * added in bypass mode or when no callback is set. The listener removes itself before calling
   * the callback, so the callback runs at most once per hint.
   */
  private fun prepareLightweightHint(): LightweightHint {
    val bypassed = ThinClientPopupsHost.isBypassed()
    val hint = LightweightHint(hintComponent)
    beHint.onHidden.adviseOnce(lifetime) { hint.hide() }

    if (bypassed) return hint

    val callback = onHintHiddenCallback ?: return hint
    hint.addHintListener(object : HintListener {
      override fun hintHidden(event: EventObject) {
        hint.removeHintListener(this)
        callback.invoke()
      }
    })

    return hint
  }

  /**
   * When active, the hint's background follows the HintLabel inside the content. If the component
   * is itself a label, its own background is used. Otherwise every container from the label's
   * parent up to the component is repainted to match. When no label exists, only the border color
   * is set and the information color is used. When inactive, only the information color is
   * applied.
   */
  private fun updateBackground(hint: HintHint, component: JComponent): HintHint {
    val active = ThinClientPopupsHost.isActive()
    if (active) {
      if (component is HintUtil.HintLabel) {
        hint.setTextBg(component.background)
        return hint
      }
      else {
        val label = UIUtil.findComponentOfType(component, HintUtil.HintLabel::class.java)
        if (label != null) {
          // paint every container between the label and the hint component with the label's background
          var comp: Container = label.parent

          // The label was found inside component, so walking up its parents reaches component and
          // the loop stops there.
          while (true) {
            comp.background = label.background

            if (comp == component) {
              break
            }
            else {
              comp = comp.parent
            }
          }

          // The loop has just painted component itself, so this equals the label's background.
          hint.setTextBg(component.background)

          return hint
        }
        else {
          hint.setBorderColor(HintUtil.getHintBorderColor())
        }
      }
    }

    hint.setTextBg(HintUtil.getInformationColor())

    return hint
  }

  /**
   * Action buttons inside the content are both disabled and made invisible, so they can neither be
   * seen nor triggered in the hint.
   */
  private fun hideAllActionButtons(component: JComponent) {
    for (button in UIUtil.findComponentsOfType(component, ActionButton::class.java)) {
      button.isEnabled = false
      button.isVisible = false
    }
  }
}
