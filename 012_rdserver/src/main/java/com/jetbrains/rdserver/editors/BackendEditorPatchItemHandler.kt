/*
 * Declares a file-level logger keyed to BackendEditorPatchItemHandler.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.diagnostic.logger

private val logger = logger<BackendEditorPatchItemHandler>()
