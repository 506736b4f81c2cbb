// Stand-in for the host IDE platform: a unit of work queued under an identity; the queue runs it.
package com.intellij.util.ui.update

abstract class Update(val identity: Any) : Runnable
