package com.jetbrains.thinclient.session

import com.intellij.openapi.project.Project

/** Data-sharing consent is sent to the backend of real (non-default) projects only. */
object DataSharingChecker {
  fun isDataSharingAllowed(project: Project): Boolean = !project.isDefault
}
