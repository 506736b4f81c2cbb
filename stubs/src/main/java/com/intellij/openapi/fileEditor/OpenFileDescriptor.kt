// Stand-in for the host IDE platform: a file to open, at its start.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

open class OpenFileDescriptor(val project: Project, override val file: VirtualFile) : FileEditorNavigatable
