package com.intellij.cwm.plugin.connection

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/** The project's licence service for sessions; the product codes a licence is looked up under. */
@Service(Service.Level.PROJECT)
class LicenseService(private val project: Project) {
  companion object {
    @JvmStatic
    fun getProductCodes(): List<String> = listOf(LicenseVerifier.productCode)
  }
}
