// Stand-in for the host IDE platform: whether a document id names a file of the host's file system.
package com.jetbrains.rd.ide.document

import com.jetbrains.rd.ide.model.RdDocumentId

/** A plain path or a file: URL names a host file; any other scheme (a client-only document) does not. */
val RdDocumentId.isLocalFile: Boolean get() = !path.contains("://") || path.startsWith("file://")
