// Stand-in for the host IDE platform: the shared file editor manager of a project, with extra editor data
// providers; publishers are notified at once.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

@Service(Service.Level.PROJECT)
open class FileEditorManagerEx : FileEditorManager() {
  val extraEditorDataProviders = java.util.concurrent.CopyOnWriteArrayList<Any>()

  override fun getSelectedEditor(): FileEditor? = null

  override fun getAllEditors(): Array<FileEditor> = emptyArray()

  fun registerExtraEditorDataProvider(provider: Any, parent: Disposable) {
    extraEditorDataProviders += provider
    Disposer.register(parent, Disposable { extraEditorDataProviders -= provider })
  }

  fun notifyPublisher(runnable: Runnable) = runnable.run()

  companion object {
    @JvmStatic
    fun getInstanceEx(project: Project): FileEditorManagerEx = project.getService(FileEditorManagerEx::class.java)
  }
}
