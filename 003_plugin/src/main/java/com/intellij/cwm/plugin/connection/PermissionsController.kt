package com.intellij.cwm.plugin.connection

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicInteger

/** Keeps the session in step with the shared permissions: counts the changes it was told of. */
@Service(Service.Level.PROJECT)
class PermissionsController(private val project: Project) {
  private val changes = AtomicInteger()

  val changeCount: Int get() = changes.get()

  fun onPermissionsChanged() {
    changes.incrementAndGet()
  }
}
