package com.jetbrains.rdserver.projectView

import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingWaitTreeModelReady2 {
    // Completes immediately without doing any work.
    suspend operator fun invoke(uiScope: CoroutineScope) {
    }
}
