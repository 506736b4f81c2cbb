/*
 * Represents one thin-client project-view tree item whose data is held in the binding's model and
 * looked up by id on every access. Each override reads the current descriptor, so it follows model
 * updates and falls back to defaults when the id is null or the item is gone. Text fragments,
 * icon, navigation flags and expansion behaviour come straight from the descriptor. Status ids are
 * mapped to FileStatus constants through a lazily built table.
 */
package com.jetbrains.thinclient.projectView.nodes

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.util.treeView.PresentableNodeDescriptor
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vcs.FileStatus
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.problems.WolfTheProblemSolver
import com.intellij.util.PathUtil
import com.jetbrains.codeWithMe.model.RdProjectViewItemDescriptor
import com.jetbrains.rd.platform.codeWithMe.util.toInstance
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPaneBinding
import com.jetbrains.thinclient.toolWindow.generic.GenericTreeNode

internal class ThinClientProjectViewNode(
  val binding: ThinClientProjectViewPaneBinding,
  id: Int?,
) : GenericTreeNode(binding.project, binding, id) {
  /**
   * Null when there is no id or the model no longer holds an item with it.
   */
  val descriptor: RdProjectViewItemDescriptor? get() = id?.let { binding.model.items[it]?.descriptor }

  val sortKey: Int get() = descriptor?.sortKey ?: 0

  override fun getVirtualFile(): VirtualFile? {
    return descriptor?.path?.let {
      val name = PathUtil.getFileName(it)
      // Only the last path segment is kept, so a path like "/a/b/Foo.kt" yields a file named
      // "Foo.kt".
      ThinClientNodeVirtualFile(name)
    }
  }

  override fun update(presentation: PresentationData) {
    descriptor?.let { descriptor ->
      for (part in descriptor.presentation) {
        val attributes = part.attributes.toInstance()
        presentation.addText(PresentableNodeDescriptor.ColoredFragment(part.text, part.tooltip, attributes))
      }
      presentation.setIcon(descriptor.icon?.fromModel())
    }
  }

  /**
   * Unknown or missing status ids fall back to NOT_CHANGED.
   */
  override fun getFileStatus(): FileStatus = descriptor?.fileStatus?.let { fileStatusMapping[it] } ?: FileStatus.NOT_CHANGED

  /**
   * Only the first fragment counts, so a presentation of "Foo" and " (src)" gives "Foo"; empty
   * without a descriptor.
   */
  override fun getName(): String = descriptor?.presentation?.firstOrNull()?.text.orEmpty()

  override fun getTestPresentation(): String = descriptor?.presentation?.joinToString(separator = "") { it.text }.orEmpty()

  override fun canNavigate(): Boolean = descriptor?.canNavigate ?: false

  override fun canNavigateToSource(): Boolean = descriptor?.canNavigateToSource ?: false

  /**
   * Without a descriptor the node is assumed to have children.
   */
  override fun hasChildren(): Boolean = descriptor?.hasChildren ?: true

  override fun hasProblemFileBeneath(): Boolean {
    if (Registry.`is`("thinClient.toolwindow.showCompilerStatusForInternal.enabled")) {
      val project = project ?: return false

      val wolf = WolfTheProblemSolver.getInstance(project)
      return wolf.hasProblemFilesBeneath { file ->
        val fileFullPath = file.path
        val folderFullPath = descriptor?.path ?: return@hasProblemFilesBeneath false

        // A problem file counts when its path starts with this node's path.
        FileUtil.startsWith(fileFullPath, folderFullPath)
      }
    }

    return false
  }

  override fun expandOnDoubleClick(): Boolean = descriptor?.expandOnDoubleClick ?: super.expandOnDoubleClick()

  companion object {
    // Status id -> FileStatus constant declared on the FileStatus interface
    private val fileStatusMapping by lazy {
      val fileStatusMapping = mutableMapOf<String, FileStatus>()

      val fields = FileStatus::class.java.fields
      for (f in fields) {
        // Reads static fields only; fields whose value is not a FileStatus are skipped.
        val status = f[null] as? FileStatus ?: continue
        fileStatusMapping[status.id] = status
      }

      fileStatusMapping
    }
  }
}
