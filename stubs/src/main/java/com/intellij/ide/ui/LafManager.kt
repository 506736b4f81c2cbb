// Stand-in for the host IDE platform: the look-and-feel manager.
package com.intellij.ide.ui

import com.intellij.ide.ui.laf.LafManagerImpl

abstract class LafManager {
  companion object {
    private val theInstance: LafManager by lazy { LafManagerImpl() }

    @JvmStatic
    fun getInstance(): LafManager = theInstance
  }
}
