/*
 * Forwards platform save and refresh notifications to the frontend app session as asynchronous
 * requests. beforeSave defers its work with invokeLater, while beforeRefresh submits at once on
 * the calling thread. Both do nothing when no frontend session is found. The private overload maps
 * the task's forceSavingAllSettings flag and forceExecuteImmediately into the submitted request.
 */
package com.jetbrains.thinclient.document.listeners

import com.intellij.ide.SaveAndSyncHandler.SaveTask
import com.intellij.ide.SaveAndSyncHandlerListener
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.getFrontendAppSessionOrNull
import com.jetbrains.thinclient.document.requests.FrontendRefreshRequest
import com.jetbrains.thinclient.document.requests.FrontendSaveSettingsRequest

class FrontendSaveAndSyncHandlerListener : SaveAndSyncHandlerListener {
    override fun beforeSave(task: SaveTask, forceExecuteImmediately: Boolean) {
        invokeLater {
            // The session is looked up inside the deferred block, so it reflects the state when
            // the block runs rather than when beforeSave was called.
            val frontendAppSession = getFrontendAppSessionOrNull() ?: return@invokeLater
            beforeSave(frontendAppSession, task, forceExecuteImmediately)
        }
    }

    override fun beforeRefresh() {
        val frontendAppSession = getFrontendAppSessionOrNull() ?: return
        FrontendAsyncRequestExecutor.getInstance(frontendAppSession)
            .submitRequest(FrontendRefreshRequest())
    }

    private fun beforeSave(session: ClientAppSession, task: SaveTask, forceExecuteImmediately: Boolean) {
        FrontendAsyncRequestExecutor.getInstance(session)
            .submitRequest(FrontendSaveSettingsRequest(task.forceSavingAllSettings, forceExecuteImmediately))
    }
}
