package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.PresentableNodeDescriptor

// Maps a colored fragment of a node's presentation to its plain text.
internal val PrintNodeFragmentText: (PresentableNodeDescriptor.ColoredFragment) -> CharSequence = { it.text }
