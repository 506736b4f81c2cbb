// Stand-in for the host IDE platform: the look-and-feel manager with its default font.
package com.intellij.ide.ui.laf

import com.intellij.ide.ui.LafManager
import java.awt.Font

class LafManagerImpl : LafManager() {
  var defaultFont: Font? = null
}
