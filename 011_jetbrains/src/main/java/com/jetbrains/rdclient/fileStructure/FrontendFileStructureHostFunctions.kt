/*
 * Turns the backend's flat list of structure nodes into a ProtocolStructureViewTreeElement tree
 * and publishes it, with the structure type, on the project's host service. The tree is built on
 * Dispatchers.Default and published on the EDT. Each project keeps only its newest update job, and
 * starting a new one cancels the previous one. It also sends the Structure tool window's
 * visibility to the model.
 */
@file:JvmName("FrontendFileStructureHostKt")

package com.jetbrains.rdclient.fileStructure

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.rd.ide.model.CodeStructureTreeModel
import com.jetbrains.rd.ide.model.CodeStructureTreeNode
import com.jetbrains.rd.ide.model.CodeStructureTreeNodesList
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

internal val LOG: Logger = logger<FrontendFileStructureHost>()

/**
 * Holds the newest update job per project; the entry is removed only when that same job completes.
 */
private val latestUpdateJobs = ConcurrentHashMap<Project, Job>()

internal fun sendToolwindowVisibilityState(
  toolWindowManager: ToolWindowManager,
  model: CodeStructureTreeModel,
) {
  // Nothing is sent if no window is registered as "Structure".
  val toolWindow = toolWindowManager.getToolWindow("Structure") ?: return
  model.toolWindowVisible.set(toolWindow.isVisible)
}

internal fun updateFileStructureModel(
  lifetime: Lifetime,
  it: CodeStructureTreeNodesList,
  model: CodeStructureTreeModel,
  documentId: RdDocumentId,
  project: Project,
) {
  // Cancelled with the lifetime or by a newer update, which also stops the EDT publish below.
  val job = lifetime.coroutineScope.launch(Dispatchers.Default) {
    LOG.trace("Started updating file structure tree...")
    // Calculate the main structure in a background thread (so the UI is not locked),
    // and then set it finally on EDT to be rendered
    val protocolTree = CodeStructureTreeNode(
      0,
      emptyList(),
      emptyList(),
      emptyList(),
      false,
      0,
      0,
      "loading",
      "loading",
      null,
      null
    )

    // Placeholder root labelled "loading" with no model and no document id; only its children come
    // from the backend list.
    val tree = ProtocolStructureViewTreeElement(
      null,
      protocolTree, emptyArray(), project,
      rdDocumentId = null, parent = null
    )
    tree.documentId = documentId
    // Element 0 is taken as the backend root, and only its children are kept under the
    // placeholder, so element 0 itself is not shown.
    tree.children = if (it.treeNodes.isEmpty()) {
      emptyArray()
    } else {
      processTree(
        model = model,
        list = it.treeNodes,
        index = 0,
        documentId = documentId,
        parent = null,
        project = project
      ).children
    }

    LOG.trace("Finished updating file structure tree. Scheduling it for UI tree update...")
    launch(Dispatchers.EDT) {
      val host = FrontendFileStructureHost.getInstance(project)
      host.structureTree.set(Pair(it.structureType, tree))
      LOG.trace("Finished updating file structure UI tree")
    }
  }
  // put returns the job that was replaced, which is cancelled, or null if none was stored.
  latestUpdateJobs.put(project, job)?.cancel()
  // The two-argument remove deletes the entry only while it still maps to this job, so an older
  // job cannot remove a newer one.
  job.invokeOnCompletion { latestUpdateJobs.remove(project, job) }
}

private fun processTree(
  model: CodeStructureTreeModel,
  list: List<CodeStructureTreeNode>,
  index: Int,
  documentId: RdDocumentId,
  parent: ProtocolStructureViewTreeElement?,
  project: Project,
): ProtocolStructureViewTreeElement {
  val tree = ProtocolStructureViewTreeElement(
    model,
    list[index], emptyArray(), project,
    rdDocumentId = documentId, parent = parent
  )
  // Child entries are indices into the same flat list. For example, children [1, 2] build list[1]
  // and list[2], each with this element as its parent.
  tree.children = list[index].children.map { childIndex ->
    processTree(
      model = model,
      list = list,
      index = childIndex,
      documentId = documentId,
      parent = tree,
      project = project
    )
  }.toTypedArray()
  return tree
}
