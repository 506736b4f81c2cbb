// Stand-in for the host IDE platform (generated UI-automation models): control sizes, element ids and dialog results.
package com.jetbrains.ide.model.uiautomation

open class BeControlSize

data class BeControlSizeCustom(val width: Int, val height: Int) : BeControlSize()

object BeControlSizeDefault : BeControlSize()

data class UIElementId(val id: String)

enum class DialogResult { OK, CANCEL, CLOSE }
