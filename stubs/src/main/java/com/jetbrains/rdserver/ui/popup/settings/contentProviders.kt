// Stand-in for the host IDE platform (backend popups): what a client's popup shows; a list provider hands the item
// the client chose to the chosen callbacks.
package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.util.Consumer
import com.intellij.util.Function
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree

/**
 * Providers here only hold content and callbacks; finalRunnable is stored but nothing runs it.
 */
abstract class BePopupContentProvider {
  abstract val initialContent: JComponent
  private var finalRunnable: Runnable? = null

  open fun modifySettings(settings: BePopupSettings) {}

  fun setFinalRunnable(runnable: Runnable?) {
    finalRunnable = runnable
  }
}

class BeLuxPopupContentProvider(override val initialContent: JComponent) : BePopupContentProvider()

class BeListPopupContentProvider<T> private constructor(override val initialContent: JComponent) : BePopupContentProvider() {
  constructor(table: JTable) : this(table as JComponent)
  constructor(list: JList<T>) : this(list as JComponent)
  constructor(tree: JTree) : this(tree as JComponent)

  private var itemChosen: Consumer<in T>? = null
  private var itemsChosen: Consumer<in Set<T>>? = null
  private var chosenRunnable: Runnable? = null
  var namerForFiltering: Function<in T, String>? = null
    private set

  init {
    initialContent.putClientProperty(BeListPopupContentProvider::class.java, this)
  }

  /** The client chose the item at this index of the list. */
  @Suppress("UNCHECKED_CAST")
  fun choose(index: Int) {
    // Only a JList yields an item here; with table or tree content, choose returns without calling
    // anything.
    val item = ((initialContent as? JList<*>)?.model?.getElementAt(index) ?: return) as T
    chosenRunnable?.run()
    itemChosen?.consume(item)
    itemsChosen?.consume(setOf(item))
  }

  fun setItemChosenCallBack(callback: Consumer<in T>) { itemChosen = callback }
  fun setItemsChosenCallBack(callback: Consumer<in Set<T>>) { itemsChosen = callback }
  fun setItemChosenRunnable(runnable: Runnable) { chosenRunnable = runnable }
  fun setNamerForFiltering(namer: Function<in T, String>?) { namerForFiltering = namer }
  @JvmName("setNamerForFilteringAny")
  @Suppress("UNCHECKED_CAST")
  fun setNamerForFiltering(namer: Function<Any, String>?) { namerForFiltering = namer as Function<in T, String>? }
  /**
   * These setters have empty bodies in this stub, so the options they name have no effect; only
   * setFont changes anything.
   */
  fun setFilterAlwaysVisible(state: Boolean) {}
  fun setAutoSelectIfEmpty(autoSelect: Boolean) {}
  fun setShouldScrollToPreselectedValue(shouldScroll: Boolean) {}
  fun setItemSelectedCallback(callback: Consumer<in T>?) {}
  fun setFont(font: Font?) { if (font != null) initialContent.font = font }
  fun setCloseOnEnter(closeOnEnter: Boolean) {}
  fun setAutoselectOnMove(autoselect: Boolean) {}
}
