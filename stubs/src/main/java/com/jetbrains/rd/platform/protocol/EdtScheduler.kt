// Stand-in for the host IDE platform (rd protocol library): the scheduler of the UI thread.
package com.jetbrains.rd.platform.protocol

object EdtScheduler
