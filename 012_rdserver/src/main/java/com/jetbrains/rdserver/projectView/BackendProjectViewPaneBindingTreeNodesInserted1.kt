/*
 * Captures a parent node, its leaf flag and child list, and passes them unchanged to the binding's
 * background insertion handler when invoked.
 */
package com.jetbrains.rdserver.projectView

internal class BackendProjectViewPaneBindingTreeNodesInserted1(
    private val binding: BackendProjectViewPaneBinding,
    private val node: Any,
    private val isLeaf: Boolean,
    private val children: List<BackendProjectViewPaneBinding.ChildInfo>
) {
    suspend operator fun invoke() {
        binding.treeNodesInsertedBackground(node, isLeaf, children)
    }
}
