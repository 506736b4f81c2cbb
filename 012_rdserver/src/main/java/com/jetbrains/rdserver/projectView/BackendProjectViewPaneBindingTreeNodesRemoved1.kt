/*
 * Holds one removal event's node, leaf flag and children, and passes them unchanged to the
 * binding's background removal handler when invoked.
 */
package com.jetbrains.rdserver.projectView

internal class BackendProjectViewPaneBindingTreeNodesRemoved1(
    private val binding: BackendProjectViewPaneBinding,
    private val node: Any,
    private val isLeaf: Boolean,
    private val children: List<BackendProjectViewPaneBinding.ChildInfo>
) {
    suspend operator fun invoke() {
        binding.treeNodesRemovedBackground(node, isLeaf, children)
    }
}
