// Stand-in for the host IDE platform (run consoles): a console view showing its output in an editor.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Editor
import javax.swing.JPanel

open class ConsoleViewImpl(val editor: Editor?) : JPanel()
