// Stand-in for the host IDE platform: anchors, types and content kinds of tool windows.
package com.intellij.openapi.wm

enum class ToolWindowAnchor { TOP, LEFT, BOTTOM, RIGHT }

enum class ToolWindowType { DOCKED, FLOATING, SLIDING, WINDOWED }

enum class ToolWindowContentUiType { TABBED, COMBO }
