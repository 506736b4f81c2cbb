// Stand-in for the host IDE platform: documentation given as HTML.
package com.intellij.platform.backend.documentation.impl

import com.intellij.platform.backend.documentation.DocumentationResult

class DocumentationData(val html: String) : DocumentationResult
