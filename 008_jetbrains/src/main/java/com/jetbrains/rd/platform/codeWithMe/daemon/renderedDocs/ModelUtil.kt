/*
 * Converts reader mode values between the platform's ReaderModeProvider enum and the protocol
 * model's ReaderMode enum, with one extension function for each direction.
 */
package com.jetbrains.rd.platform.codeWithMe.daemon.renderedDocs

import com.intellij.codeInsight.actions.ReaderModeProvider
import com.jetbrains.rd.ide.model.ReaderMode

fun ReaderModeProvider.ReaderMode.toModel() : ReaderMode {
  return when (this) {
    ReaderModeProvider.ReaderMode.LIBRARIES -> ReaderMode.LIBRARIES
    ReaderModeProvider.ReaderMode.READ_ONLY -> ReaderMode.READ_ONLY
    ReaderModeProvider.ReaderMode.LIBRARIES_AND_READ_ONLY -> ReaderMode.LIBRARIES_AND_READ_ONLY
  }
}

fun ReaderMode?.fromModel() : ReaderModeProvider.ReaderMode {
  return when (this) {
    ReaderMode.LIBRARIES -> ReaderModeProvider.ReaderMode.LIBRARIES
    ReaderMode.READ_ONLY -> ReaderModeProvider.ReaderMode.READ_ONLY
    // A missing model value falls back to LIBRARIES_AND_READ_ONLY, so the conversion back always
    // yields a platform mode.
    ReaderMode.LIBRARIES_AND_READ_ONLY, null -> ReaderModeProvider.ReaderMode.LIBRARIES_AND_READ_ONLY
  }
}
