/*
 * Holds the reactive state of the port-forwarding tab: three per-kind port lists, one merged list
 * and several flags. Ports go into the reverse, direct or exposed list by their kind. Any change
 * to one of those lists rebuilds allForwardedPorts in that fixed order, so a merged index matches
 * the indexing used by removeForwardedPortAt.
 */
package com.jetbrains.rdserver.portForwarding.remoteDev.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import portForwarding.remoteDev.ui.ForwardedPortUiData

data class PortForwardingTabState(
  var isSaving: Boolean = false,
  val hasPorts: Property<Boolean> = Property<Boolean>(false),
  val selectedPort: Property<ForwardedPortUiData?> = Property<ForwardedPortUiData?>(null),
  val reverseForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val directForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val exposedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val allForwardedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val isRemote: Property<Boolean> = Property<Boolean>(false),
  val hasUnsavedChanges: OptProperty<Boolean> = OptProperty(false),
  var hasNoInputErrors: Property<Boolean> = Property<Boolean>(true)
) {
  /**
   * The order here sets both the merged list order and how removeForwardedPortAt maps a global
   * index.
   */
  val allListsForForwardedPorts =
    listOf(this.reverseForwardPorts, this.directForwardPorts, this.exposedPorts)

  init {
    for (list in allListsForForwardedPorts) {
      // The subscription uses Lifetime.Eternal, so it is never ended; each change in any per-kind
      // list rebuilds the whole merged list.
      list.advise(Lifetime.Eternal) {
        updateAllForwardedPortsList()
      }
    }
  }

  // The index runs over all lists in order: reverse, direct, exposed.
  fun removeForwardedPortAt(index: Int): ForwardedPortUiData? {
    var index = index
    for (list in allListsForForwardedPorts) {
      val size = list.size
      if (index < size) {
        return list.removeAt(index)
      }
      else {
        // With sizes 2, 3 and 1, index 3 skips the reverse list (3 - 2 = 1) and removes direct[1];
        // an index of 6 or more returns null.
        index -= size
      }
    }
    return null
  }

  fun addForwardedPort(portData: ForwardedPortUiData) {
    findTargetForwardedPortsList(portData.kind).add(portData)
  }

  fun addForwardedPorts(portsData: List<ForwardedPortUiData>) {
    for (data in portsData) {
      addForwardedPort(data)
    }
  }

  fun removeForwardedPort(portData: ForwardedPortUiData) {
    findTargetForwardedPortsList(portData.kind).remove(portData)
  }

  private fun findTargetForwardedPortsList(portKind: ForwardedPortUiKind): ViewableList<ForwardedPortUiData> = when (portKind) {
    is ForwardedPortUiKind.Reversed -> this.reverseForwardPorts
    is ForwardedPortUiKind.Exposed -> this.exposedPorts
    is ForwardedPortUiKind.Direct -> this.directForwardPorts
  }

  private fun updateAllForwardedPortsList() {
    // The merged list is cleared and refilled, so its listeners get removal and add events for
    // every port on each change.
    allForwardedPorts.clear()
    allForwardedPorts.addAll(reverseForwardPorts)
    allForwardedPorts.addAll(directForwardPorts)
    allForwardedPorts.addAll(exposedPorts)
  }
}
