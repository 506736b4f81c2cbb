// Stand-in for the host IDE platform (generated UI-automation models): rich text, margins, borders and tree-grid lines.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import kotlin.reflect.KClass

/** Text in parts, each with its own colour. */
data class BeRichTextModel(val parts: List<Pair<String, java.awt.Color?>>)

class BeRichText : BeAbstractText() {
  val text: Property<BeRichTextModel?> = Property(null)
}

data class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int)

data class BeTitledBorder(val title: String?, val indent: Int, val margin: BeMargin)

enum class BeTreeSelection { Single, Multi }

/** One line of a tree grid: its controls, whether it is selected, and a signal the client fires on clicks. */
class BeTreeGridLine(val controls: List<BeControl>) : BeControl() {
  val isSelected: Property<Boolean> = Property(false)
  val signal = Signal<Unit>()
  private val extensions = HashMap<String, Any>()

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> getOrCreateExtension(name: String, kind: KClass<T>, create: () -> T): T =
    extensions.getOrPut(name, create) as T
}
