/*
 * Builds a list, table or tree chooser popup by extending PopupChooserBuilder. Each setter still
 * configures the superclass, and many setters also copy their value into a BePopupSettings or a
 * BeListPopupContentProvider. createPopup later reads that shared state, so setters must run
 * before createPopup for their values to reach the popup it returns. Overrides that only delegate
 * to super record nothing, so those options affect only the superclass configuration.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.GenericListComponentUpdater
import com.intellij.openapi.ui.popup.IPopupChooserBuilder
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.PopupChooserBuilder
import com.intellij.openapi.util.Computable
import com.intellij.ui.ActiveComponent
import com.intellij.ui.JBSplitter
import com.intellij.ui.components.JBScrollPane
import com.intellij.util.Consumer
import com.intellij.util.Function
import com.intellij.util.Processor
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings

import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import java.awt.event.ActionListener

import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.KeyStroke
import javax.swing.ListCellRenderer

@Suppress("UnstableApiUsage")
class BackendBePopupChooserBuilder<T>: PopupChooserBuilder<T> {

    /**
     * Popup-level options (title, footer, focus, sizing, cancel behaviour, listeners) collected
     * from the setters; createPopup uses it to build the fallback popup and to look up the helper
     * for its session.
     */
    private val settings: BePopupSettings
    /**
     * Holds content behaviour for the same component passed to super: chosen and selected
     * callbacks, filtering namer, font, close-on-enter and auto-select flags.
     */
    private val contentProvider: BeListPopupContentProvider<T>

    /**
     * Each constructor wraps the same component in the provider, then creates the settings from
     * the session and passes them once through contentProvider.modifySettings. The provider
     * therefore adjusts the settings before any setter runs, and a later setter overwrites any
     * field the provider set.
     */
    constructor(session: ClientAppSession, table: JTable): super(table) {
        this.contentProvider = BeListPopupContentProvider(table)
        this.settings = BePopupSettings(session).also(contentProvider::modifySettings)
    }

    constructor(session: ClientAppSession, jList: JList<T>): super(jList) {
        this.contentProvider = BeListPopupContentProvider(jList)
        this.settings = BePopupSettings(session).also(contentProvider::modifySettings)
    }

    constructor(session: ClientAppSession, tree: JTree): super(tree) {
        this.contentProvider = BeListPopupContentProvider(tree)
        this.settings = BePopupSettings(session).also(contentProvider::modifySettings)
    }

    /**
     * The title is stored in the settings before super is called, and this builder is returned
     * rather than the result from super.
     */
    override fun setTitle(title: String): PopupChooserBuilder<T> {
        settings.title = title
        super.setTitle(title)
        return this
    }

    /**
     * The deprecated single-item callback reaches both super and the provider, so either popup
     * path can report the chosen item.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun setItemChosenCallback(callback: Consumer<in T>): IPopupChooserBuilder<T> =
        super.setItemChosenCallback(callback).also { contentProvider.setItemChosenCallBack(callback) }

    override fun setItemsChosenCallback(callback: Consumer<in Set<T>>): IPopupChooserBuilder<T> =
        super.setItemsChosenCallback(callback).also { contentProvider.setItemsChosenCallBack(callback) }

    /**
     * The Runnable form goes to the provider through its own setter, separate from the Consumer
     * callbacks above.
     */
    override fun setItemChosenCallback(runnable: Runnable): PopupChooserBuilder<T> =
        super.setItemChosenCallback(runnable).also { contentProvider.setItemChosenRunnable(runnable) }

    override fun setSouthComponent(cmp: JComponent): PopupChooserBuilder<T> =
        super.setSouthComponent(cmp).also { settings.footer = cmp }

    override fun setCouldPin(callback: Processor<in JBPopup>?): PopupChooserBuilder<T> =
        super.setCouldPin(callback).also { settings.pinCallback = callback }

    override fun setRequestFocus(requestFocus: Boolean): PopupChooserBuilder<T> =
        super.setRequestFocus(requestFocus).also { settings.requestFocus = requestFocus }

    override fun setResizable(forceResizable: Boolean): PopupChooserBuilder<T> =
        super.setResizable(forceResizable).also { settings.resizable = forceResizable }

    override fun setMovable(forceMovable: Boolean): PopupChooserBuilder<T> =
        super.setMovable(forceMovable).also { settings.movable = forceMovable }

    override fun setDimensionServiceKey(key: String?): PopupChooserBuilder<T> =
        super.setDimensionServiceKey(key).also { settings.dimensionServiceKey = key }

    override fun setUseDimensionServiceForXYLocation(use: Boolean): PopupChooserBuilder<T> =
        super.setUseDimensionServiceForXYLocation(use).also { settings.useKeyForXYLocation = use }

    override fun setCommandButton(commandButton: ActiveComponent): PopupChooserBuilder<T> =
        super.setCommandButton(commandButton).also { settings.rightToolbarComponent = commandButton }

    override fun setModalContext(modalContext: Boolean): PopupChooserBuilder<T> =
        super.setModalContext(modalContext).also { settings.modal = modalContext }

    override fun setMinSize(dimension: Dimension?): PopupChooserBuilder<T> =
        super.setMinSize(dimension).also { settings.minimumSize = dimension }

    /**
     * Keyboard actions reach only super; nothing is recorded in the settings or provider.
     */
    override fun registerKeyboardAction(keyStroke: KeyStroke?, actionListener: ActionListener?): PopupChooserBuilder<T> =
        super.registerKeyboardAction(keyStroke, actionListener)

    override fun setCancelKeyEnabled(enabled: Boolean): PopupChooserBuilder<T> =
        super.setCancelKeyEnabled(enabled).also { settings.isCancelKeyEnabled = enabled }

    override fun setCancelCallback(callback: Computable<Boolean>?): PopupChooserBuilder<T> =
        super.setCancelCallback(callback).also { settings.cancelCallback = callback }

    override fun setCancelOnClickOutside(cancelOnClickOutside: Boolean): PopupChooserBuilder<T> =
        super.setCancelOnClickOutside(cancelOnClickOutside).also { settings.cancelOnClickOutside = cancelOnClickOutside }

    override fun setSettingButton(button: Component?): PopupChooserBuilder<T> =
        super.setSettingButton(button).also { settings.leftToolbarComponent = button }

    /**
     * Each call appends the listener to the settings list, so calling it again with the same
     * listener adds it a second time.
     */
    override fun addListener(listener: JBPopupListener?): PopupChooserBuilder<T> =
        super.addListener(listener).also { settings.popupListeners.add(listener) }

    /**
     * Super always receives the namer. The provider gets a Function that delegates to it only
     * while BackendBeAbstractPopup.isNotReflectionActive holds; otherwise the takeIf yields null
     * and the provider receives null.
     */
    override fun setFilteringEnabled(namer: Function<Any, String>?): PopupChooserBuilder<T> =
        super.setFilteringEnabled(namer).also {
            contentProvider.setNamerForFiltering(namer.takeIf { BackendBeAbstractPopup.isNotReflectionActive }?.let { elem ->
                Function<Any, String> {
                    elem.`fun`(it)
                }
            })
        }

    override fun setNamerForFiltering(namer: Function<in T, String>?): PopupChooserBuilder<T> =
        super.setNamerForFiltering(namer).also { contentProvider.setNamerForFiltering(namer) }

    override fun setFilterAlwaysVisible(state: Boolean): PopupChooserBuilder<T> =
        super.setFilterAlwaysVisible(state).also { contentProvider.setFilterAlwaysVisible(state) }

    override fun setAutoSelectIfEmpty(autoSelect: Boolean): PopupChooserBuilder<T> =
        super.setAutoSelectIfEmpty(autoSelect).also { contentProvider.setAutoSelectIfEmpty(autoSelect) }

    /**
     * The selection mode goes only to super and is not mirrored into the provider.
     */
    override fun setSelectionMode(selection: Int): IPopupChooserBuilder<T> =
        super.setSelectionMode(selection)

    /**
     * Only shouldScroll goes to the provider; the preselected value itself goes only to super.
     */
    override fun setSelectedValue(preselection: T?, shouldScroll: Boolean): IPopupChooserBuilder<T> =
        super.setSelectedValue(preselection, shouldScroll).also { contentProvider.setShouldScrollToPreselectedValue(shouldScroll) }

    override fun setItemSelectedCallback(c: Consumer<in T>?): IPopupChooserBuilder<T> =
        super.setItemSelectedCallback(c).also { contentProvider.setItemSelectedCallback(c) }

    override fun setFont(f: Font?): IPopupChooserBuilder<T> =
        super.setFont(f).also { contentProvider.setFont(f) }

    /**
     * The renderer is applied only by super.
     */
    override fun setRenderer(renderer: ListCellRenderer<in T>?): IPopupChooserBuilder<T> =
        super.setRenderer(renderer)

    /**
     * Creates the super popup inside the session's allowComponentPopup helper, then chooses the
     * result. If reflection is active, that popup is returned unchanged. If it is a
     * BackendBeAbstractPopup, the content provider is attached to it. If it is any other JBPopup,
     * it is dropped and a new BackendBeAbstractPopup is built from the collected settings and
     * provider.
     */
    override fun createPopup(): JBPopup {
        // The flag is read before super.createPopup runs, so the branch below uses its value from
        // before the popup was built.
        val isReflectionActive = BackendBeAbstractPopup.isReflectionActive
        return BackendFeelLuckyUiHelper.getInstance(settings.session).allowComponentPopup {
            super.createPopup()
        }.let {
            // The as? cast yields null for a non-backend popup, and the elvis operator then falls
            // through to the constructor.
            if (isReflectionActive) it else (it as? BackendBeAbstractPopup)
                ?.apply { setPopupContentProvider(contentProvider) }
                ?: BackendBeAbstractPopup(settings, contentProvider)
        }
    }

    override fun getBackgroundUpdater(): GenericListComponentUpdater<T>? =
        super.getBackgroundUpdater()

    override fun withHintUpdateSupply(): IPopupChooserBuilder<T> =
        super.withHintUpdateSupply()

    override fun addAdditionalChooseKeystroke(keyStroke: KeyStroke?): PopupChooserBuilder<T> =
        super.addAdditionalChooseKeystroke(keyStroke)

    override fun setContentSplitter(splitter: JBSplitter): PopupChooserBuilder<T> =
        super.setContentSplitter(splitter)

    /**
     * This single-argument form records nothing in the settings, unlike the two-argument overload
     * below.
     */
    override fun setAdText(ad: String?): PopupChooserBuilder<T> =
        super.setAdText(ad)

    override fun setAccessibleName(title: String?): IPopupChooserBuilder<T> =
        super.setAccessibleName(title)

    override fun getVisibleRowCount(): Int =
        super.getVisibleRowCount()

    override fun setVisibleRowCount(visibleRowCount: Int): IPopupChooserBuilder<T> =
        super.setVisibleRowCount(visibleRowCount)

    /**
     * Close-on-enter is mirrored to the provider so the backend popup follows the same Enter
     * handling.
     */
    override fun setCloseOnEnter(closeOnEnter: Boolean): PopupChooserBuilder<T> =
        super.setCloseOnEnter(closeOnEnter).also { contentProvider.setCloseOnEnter(closeOnEnter) }

    override fun setFocusOwners(focusOwners: Array<out Component?>): PopupChooserBuilder<T> =
        super.setFocusOwners(focusOwners)

    /**
     * Only the text is stored in the settings; the alignment reaches super alone.
     */
    override fun setAdText(ad: String?, alignment: Int): PopupChooserBuilder<T> =
        super.setAdText(ad, alignment).also { settings.setAdText(ad) }

    override fun getItemsNamer(): Function<in T, String?>? =
        super.getItemsNamer()

    /**
     * Declared without override, so it is a new member. Each call returns a new, empty
     * JBScrollPane.
     */
    fun getScrollPane(): JScrollPane =
        JBScrollPane()

    override fun getChooserComponent(): JComponent =
        super.getChooserComponent()

    override fun setEastComponent(cmp: JComponent): PopupChooserBuilder<T> =
        super.setEastComponent(cmp)

    override fun setAlpha(alpha: Float): PopupChooserBuilder<T> =
        super.setAlpha(alpha)

    override fun setMayBeParent(mayBeParent: Boolean): PopupChooserBuilder<T> =
        super.setMayBeParent(mayBeParent)

    override fun getPreferableFocusComponent(): JComponent =
        super.getPreferableFocusComponent()

    override fun addCenterComponentToContentPane(contentPane: JPanel?, component: JComponent?) {
        super.addCenterComponentToContentPane(contentPane, component)
    }

    /**
     * The auto-select-on-mouse-move flag is mirrored to the provider; the getter below reads it
     * back from super only.
     */
    override fun setAutoselectOnMouseMove(doAutoSelect: Boolean): PopupChooserBuilder<T> =
        super.setAutoselectOnMouseMove(doAutoSelect).also { contentProvider.setAutoselectOnMove(doAutoSelect) }

    override fun isAutoselectOnMouseMove(): Boolean =
        super.isAutoselectOnMouseMove()

    /**
     * Both window-related cancel flags are copied into the settings for the fallback popup.
     */
    override fun setCancelOnWindowDeactivation(cancelOnWindowDeactivation: Boolean): PopupChooserBuilder<T> =
        super.setCancelOnWindowDeactivation(cancelOnWindowDeactivation).also { settings.isCancelOnWindowDeactivation = cancelOnWindowDeactivation }

    override fun setCancelOnOtherWindowOpen(cancelOnWindow: Boolean): IPopupChooserBuilder<T> =
        super.setCancelOnOtherWindowOpen(cancelOnWindow).also { settings.isCancelOnOtherWindowOpen = cancelOnWindow }

    /**
     * Auto-pack on filtering is kept only in super and is not passed to the provider.
     */
    override fun setAutoPackHeightOnFiltering(autoPackHeightOnFiltering: Boolean): IPopupChooserBuilder<T> =
        super.setAutoPackHeightOnFiltering(autoPackHeightOnFiltering)

    override fun isAutoPackHeightOnFiltering(): Boolean =
        super.isAutoPackHeightOnFiltering()
}
