/*
 * Builds the type-hierarchy tree for one view style from a reactive protocol model, switching
 * between a loading placeholder and a real tree. The init block subscribes to the view whose style
 * matches, and each change in readiness or refresh state goes through updateState. That either
 * resets to a loading node or rebuilds a parent-to-children index from the view's items and picks
 * the base node. Children are then built lazily from that index, with descriptors cached by item
 * id so existing nodes are reused. Handlers registered with scheduleOnRefresh run once, right
 * after the next rebuild.
 */
package com.jetbrains.rider.inspections.typeHierarchy

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor
import com.intellij.ide.hierarchy.HierarchyTreeStructure
import com.intellij.ide.util.treeView.NodeDescriptor
import com.intellij.openapi.project.Project
import com.intellij.ui.tree.StructureTreeModel
import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdTypeHierarchyTree
import com.jetbrains.rd.ide.model.RdTypeHierarchyTreeItem
import com.jetbrains.rd.ide.model.RdTypeHierarchyTreeView
import com.jetbrains.rd.ide.model.TypeHierarchyViewStyle
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rider.inspections.typeHierarchy.elements.RiderTypeHierarchyElement
import com.jetbrains.rider.inspections.typeHierarchy.nodeDescriptors.EmptyTreeNodeDescriptor
import com.jetbrains.rider.inspections.typeHierarchy.nodeDescriptors.LoadingHierarchyNodeDescriptor
import com.jetbrains.rider.inspections.typeHierarchy.nodeDescriptors.RiderTypeHierarchyFakeRootNodeDescriptor
import com.jetbrains.rider.inspections.typeHierarchy.nodeDescriptors.RiderTypeHierarchyNodeDescriptor
import java.util.ArrayDeque
import java.util.Queue
import java.util.concurrent.ConcurrentHashMap
import javax.swing.Icon
import javax.swing.JTree

class RiderTypeHierarchyTreeStructure(
    project: Project,
    sessionLifetime: Lifetime,
    private val rdTree: RdTypeHierarchyTree,
    private val viewStyle: TypeHierarchyViewStyle,
    private val getTreeModel: () -> StructureTreeModel<*>?,
    private val icon: Icon?,
    private val jTree: JTree
) : HierarchyTreeStructure(project, LoadingHierarchyNodeDescriptor(project)) {

    /**
     * Descriptors keyed by item id. Cleared on every switch back to loading, so nodes from an old
     * snapshot are not reused.
     */
    private val descriptorsById = ConcurrentHashMap<Int, RiderTypeHierarchyNodeDescriptor>()
    /**
     * Drained only when a ready view is turned into a tree; a handler added while loading waits
     * for that moment.
     */
    private val onRefreshActionQueue: Queue<() -> Unit> = ArrayDeque()
    /**
     * Groups items by parentId, with null collecting parentless items. Stays null until the first
     * rebuild, so until then buildChildren returns nothing and isAlwaysLeaf reports leaves.
     */
    private var itemsByParentId: MultiMap<Int?, RdTypeHierarchyTreeItem>? = null

    init {
        // Subscriptions use the per-view lifetime, so they end together with that view.
        rdTree.views.view(sessionLifetime) { lt, viewStyle, view ->
            if (viewStyle == this.viewStyle) {
                observeViewChanges(lt, view)
                view.isReady.advise(lt) { ready -> updateState(view) }
                rdTree.isRefreshing.advise(lt) { isRefreshing -> updateState(view) }
            }
        }
    }

    /**
     * Loading while isReady is unset or false, or while the whole tree is refreshing.
     */
    private fun isLoading(view: RdTypeHierarchyTreeView): Boolean {
        return !(view.isReady.valueOrNull ?: false) || rdTree.isRefreshing.value
    }

    private fun observeViewChanges(viewLifetime: Lifetime, view: RdTypeHierarchyTreeView) {
        // Only additions for ids that already have a changed descriptor are handled, with a
        // non-structural invalidation of that node's path. While loading they are skipped, because
        // a rebuild follows.
        view.items.adviseAddRemove(viewLifetime) { addOrRemove, id, _ ->
            if (addOrRemove != AddRemove.Add) return@adviseAddRemove
            if (isLoading(view)) return@adviseAddRemove

            val itemDescriptor = descriptorsById[id]
            if (itemDescriptor?.hasChanges() == true) {
                queueUpdate(itemDescriptor, false)
            }
        }
    }

    /**
     * Acts only on transitions. Entering loading resets to a placeholder, and leaving it builds
     * the real tree. A repeated state does nothing.
     */
    internal fun updateState(view: RdTypeHierarchyTreeView) {
        val shouldBeLoading = isLoading(view)
        when {
            shouldBeLoading && rootElement !is LoadingHierarchyNodeDescriptor -> {
                descriptorsById.clear()
                baseElement = LoadingHierarchyNodeDescriptor(myProject)
                queueUpdate(rootElement as HierarchyNodeDescriptor, true)
                getTreeModel()?.invalidate()
            }

            !shouldBeLoading && rootElement is LoadingHierarchyNodeDescriptor -> {
                // Queued handlers run after the invalidation, so they work against the rebuilt
                // structure.
                initializeFromView(view)
                queueUpdate(rootElement as HierarchyNodeDescriptor, true)
                getTreeModel()?.invalidate()
                executeRefreshActions()
            }
        }
    }

    private fun executeRefreshActions() {
        while (true) {
            (onRefreshActionQueue.poll() ?: break)()
        }
    }

    fun scheduleOnRefresh(handler: () -> Unit) {
        onRefreshActionQueue.add(handler)
    }

    /**
     * Non-item descriptors such as the loading or empty node get no children.
     */
    override fun buildChildren(descriptor: HierarchyNodeDescriptor): Array<RiderTypeHierarchyNodeDescriptor> {
        return (descriptor as? RiderTypeHierarchyNodeDescriptor)
            ?.let { itemsByParentId?.get(it.itemId) }
            ?.map { descriptorsById[it.id] ?: createNodeDescriptor(descriptor.view, it.id, descriptor) }
            ?.toTypedArray()
            ?: emptyArray()
    }

    /**
     * Resolves the node's tree path asynchronously and invalidates it once found. Nothing happens
     * if there is no model yet.
     */
    private fun queueUpdate(descriptorToUpdate: NodeDescriptor<*>, updateStructure: Boolean) {
        getTreeModel()?.let { treeModel ->
            RiderHierarchyTreeHelper.getTreePath(jTree, descriptorToUpdate)
                .then { treePath ->
                    treeModel.invalidate(treePath, updateStructure)
                    Unit
                }
        }
    }

    private fun initializeFromView(
        view: RdTypeHierarchyTreeView
    ) {
        val itemsByParentId = MultiMap.createLinked<Int?, RdTypeHierarchyTreeItem>()
        var baseItem: RdTypeHierarchyTreeItem? = null

        for (item in view.items.values) {
            itemsByParentId.putValue(item.parentId, item)

            // If several items are flagged as base, the first one in iteration order wins.
            if (item.isBase && baseItem == null) {
                baseItem = item
            }
        }

        val orphanItems = itemsByParentId.get(null)

        // With two parentless items, a fake root holds both. With exactly one, that item becomes
        // the root. With none, an empty node is shown.
        val fakeRoot = if (orphanItems.count() > 1) {
            RiderTypeHierarchyFakeRootNodeDescriptor(myProject, rdTree, view, icon)
        } else null

        val rootItems = orphanItems.map {
            createNodeDescriptor(view, it.id, fakeRoot)
        }

        fakeRoot?.cachedChildren = rootItems.toTypedArray()

        val rootNode: HierarchyNodeDescriptor = fakeRoot ?: rootItems.singleOrNull() ?: EmptyTreeNodeDescriptor(
            myProject
        )

        this.itemsByParentId = itemsByParentId

        // A base item is selected by building its descriptor together with all its ancestors;
        // otherwise the root node is used.
        baseElement = (baseItem?.let { createItemPath(view, it) }) ?: rootNode
    }

    /**
     * Recursively creates missing ancestors before the item. For item 3 with parent 2, whose
     * parent is null, it creates 2 with no parent, then 3 under 2. Cached descriptors, including
     * the root items made just before, stop the walk early.
     */
    private fun createItemPath(view: RdTypeHierarchyTreeView, item: RdTypeHierarchyTreeItem): RiderTypeHierarchyNodeDescriptor {
        return descriptorsById[item.id] ?: run {
            val parentDescriptor = item.parentId?.let { parentId ->
                descriptorsById[parentId] ?: run {
                    val parentItem = view.items[parentId]!!
                    createItemPath(view, parentItem)
                }
            }

            createNodeDescriptor(view, item.id, parentDescriptor)
        }
    }

    private fun createNodeDescriptor(
        view: RdTypeHierarchyTreeView,
        itemId: Int,
        parent: HierarchyNodeDescriptor?
    ): RiderTypeHierarchyNodeDescriptor {
        val element = RiderTypeHierarchyElement(myProject, view, itemId)
        // Replaces any cached descriptor for the same id.
        return RiderTypeHierarchyNodeDescriptor(myProject, parent, element, element.item?.isBase ?: false)
            .also { descriptorsById[itemId] = it }
    }

    /**
     * A node is a leaf when no item names it as parent; other element types defer to the base
     * class.
     */
    override fun isAlwaysLeaf(element: Any): Boolean {
        val descriptor = element as? RiderTypeHierarchyNodeDescriptor ?: return super.isAlwaysLeaf(element)
        return itemsByParentId?.get(descriptor.itemId).isNullOrEmpty()
    }
}
