// Stand-in for the host IDE platform: an embedded browser and the panel it draws into.
package com.intellij.ui.jcef

import javax.swing.JPanel

class JBCefBrowser {
  class MyPanel : JPanel()

  val component = MyPanel()
}
