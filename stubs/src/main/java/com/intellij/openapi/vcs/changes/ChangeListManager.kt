// Stand-in for the host IDE platform: a project's change lists, found by name or id.
package com.intellij.openapi.vcs.changes

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class LocalChangeList(val name: String, val comment: String?) {
  val id: String = UUID.randomUUID().toString()
}

@Service(Service.Level.PROJECT)
class ChangeListManager {
  val changeLists: MutableList<LocalChangeList> = CopyOnWriteArrayList()

  fun areChangeListsEnabled(): Boolean = true

  fun findChangeList(name: String): LocalChangeList? = changeLists.firstOrNull { it.name == name }

  fun addChangeList(name: String, comment: String?): LocalChangeList =
    findChangeList(name) ?: LocalChangeList(name, comment).also { changeLists.add(it) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ChangeListManager = project.getService(ChangeListManager::class.java)
  }
}
