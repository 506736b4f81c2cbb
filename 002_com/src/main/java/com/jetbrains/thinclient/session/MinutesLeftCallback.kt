/*
 * Turns a Boolean signal into a notification showing the session timer's remaining minutes; false
 * is ignored.
 */
package com.jetbrains.thinclient.session

import com.jetbrains.thinclient.ui.GuestNotifications

internal class MinutesLeftCallback(private val sessionTimer: SessionTimer) : Function1<Boolean, Unit> {
    override fun invoke(minutesLeft: Boolean) {
        notifyMinutesLeft(minutesLeft)
    }

    private fun notifyMinutesLeft(minutesLeft: Boolean) {
        if (minutesLeft) {
            // The count is read from the timer at call time.
            GuestNotifications.showNMinutesLeftNotification(sessionTimer.minutesLeft)
        }
    }
}
