package com.jetbrains.rdserver.net

/**
 * Tells whether the registry accepts the given session.
 */
internal class SessionFilter(private val validator: ConnectionRegistry): (String?) -> Boolean {
    override fun invoke(sessionInfo: String?): Boolean {
        return validator.isSessionAccepted(sessionInfo)
    }
}
