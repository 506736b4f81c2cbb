package example

import java.util.Date

// Runs the jobs of 002's licensing packages that build here and prints what comes back.
// Each one passes through an empty packed table and stops: the example prints the failure.
fun main(args: Array<String>) {
    val job = args.firstOrNull() ?: "all"
    if (job == "all" || job == "date") run("DateUtil.formatDate") {
        com.intellij.datetime.DateUtil.formatDate(0, Date(), 0, 0)
    }
    if (job == "all" || job == "log") run("Log factory") { com.intellij.o.B.Log.getLabel() }
    if (job == "all" || job == "login") run("LoginModeMapping") {
        Class.forName("com.intellij.licensing.LoginModeMapping")
    }
}

private fun run(name: String, call: () -> Any?) {
    try {
        println("$name -> ${call()}")
    } catch (t: Throwable) {
        println("$name stopped: ${t.javaClass.simpleName}, cause ${t.cause?.javaClass?.simpleName}: ${t.cause?.message}")
    }
}
