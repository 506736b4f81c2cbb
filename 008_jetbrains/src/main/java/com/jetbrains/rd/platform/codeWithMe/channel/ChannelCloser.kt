/*
 * On invocation with a Job, marks the session disconnected and closes both its channels.
 */
package com.jetbrains.rd.platform.codeWithMe.channel

import kotlinx.coroutines.Job

internal class ChannelCloser(private val owner: SessionHost) : (Job) -> Unit {
  override fun invoke(job: Job) {
    owner.connected.value = false
    owner.incoming.close()
    owner.outgoing.close()
  }
}
