/*
 * Exposes a zero-argument lambda that returns the same constant string on every call, reading no
 * state.
 */
package com.jetbrains.rdserver.projectView

internal val SelectSuspendingTitle: () -> String = { "" }
