// Stand-in for the host IDE platform (collaboration plug-in): the certificate this host shows guests; none is made here.
package com.intellij.cwm.plugin.security.certificates

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.security.cert.X509Certificate

@Service(Service.Level.PROJECT)
class CertificateManager {
  val currentCertificate: X509Certificate? = null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): CertificateManager = project.getService(CertificateManager::class.java)
  }
}
