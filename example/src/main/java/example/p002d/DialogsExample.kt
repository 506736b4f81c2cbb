package example

import com.intellij.ide.consent.RemoteSessionTask
import com.intellij.ide.consent.TaskContext
import com.intellij.ide.licensing.ComponentList

// Issue 14: runs the remote session task with the title given as argument and prints what comes back.
// The task's packed string table is empty here, so loading the class fails and the job stops there.
fun main(args: Array<String>) {
    val title = args.firstOrNull()
    try {
        val task = RemoteSessionTask(TaskContext(), ComponentList<Any>(), false, title, 0L)
        println("RemoteSessionTask ready: " + task.isReady(0L))
    } catch (e: Throwable) {
        println("RemoteSessionTask stopped: ${e.javaClass.simpleName} caused by ${e.cause?.javaClass?.simpleName}")
    }
}
