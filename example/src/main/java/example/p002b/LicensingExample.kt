/*
 * Picks licensing jobs by the first argument and runs each call through one guard, which prints
 * either the call's result or the root cause of its failure and then carries on, so one failing
 * job does not stop the ones after it.
 */
package example

import java.io.File
import java.util.Date

// Runs the jobs of 002's licensing packages and prints what comes back.
// Each one passes through an empty packed table and stops: the example prints the failure.
fun main(args: Array<String>) {
    val job = args.firstOrNull() ?: "all"
    // Unless the job is "all", only a job whose name matches exactly runs; an unknown name runs
    // nothing.
    fun on(name: String) = job == "all" || job == name
    if (on("validator")) {
        run("LicenseValidator.evaluate") {
            // The second argument doubles as the licence text here and as the file path in the
            // fileinfo job.
            com.intellij.ide.licensing.LicenseValidator(1L, args.getOrElse(1) { "licence text" }).evaluate(1L, null)
        }
        run("License") { com.intellij.ide.licensing.License("product", 1L, "licence id", Date(), Date()) }
    }
    if (on("jba")) run("JbaLicenseLoader.readAccountData") {
        com.intellij.licensing.JbaLicenseLoader.readAccountData(1L, null)
    }
    if (on("login")) run("LoginModeMapping") { Class.forName("com.intellij.licensing.LoginModeMapping") }
    if (on("session")) {
        run("ClientSession2") { com.intellij.ide.licensing.ClientSession2(0, 0, com.intellij.ide.licensing.StateStore(), 0) }
        run("CodeWithMeLoginTask") { Class.forName("com.intellij.ide.licensing.CodeWithMeLoginTask") }
        run("RemoteClientState") { Class.forName("com.intellij.ide.licensing.RemoteClientState") }
    }
    if (on("fileinfo")) run("GuestFileInfo") {
        com.intellij.ide.licensing.session.GuestFileInfo(1L, com.intellij.ide.licensing.session.LicenseSource(), "guest",
            File(args.getOrElse(1) { "." }))
    }
    if (on("json")) run("ReflectiveJsonWalker") { Class.forName("com.intellij.ide.licensing.ReflectiveJsonWalker") }
    if (on("date")) run("DateUtil.formatDate") { com.intellij.datetime.DateUtil.formatDate(0, Date(), 0, 0) }
    if (on("flow")) {
        run("request flow o.o_3") {
            com.intellij.ide.h.o.o(com.intellij.ide.licensing.hy(), com.intellij.ide.licensing.h0()).o_3(1L)
        }
        run("task service oI") {
            com.intellij.openapi.application.ApplicationManager.getApplication().getService(com.intellij.ide.h.k::class.java)
        }
    }
    if (on("log")) run("Log factory") { com.intellij.o.B.Log.getLabel() }
}

private fun run(name: String, call: () -> Any?) {
    try {
        println("$name -> ${call()}")
    } catch (t: Throwable) {
        var cause: Throwable = t
        // Walks the cause chain until it reaches an ExceptionInInitializerError or a throwable
        // with no cause. If t wraps an ExceptionInInitializerError around X, root becomes X; if t
        // has no cause, root is t itself.
        while (cause !is ExceptionInInitializerError && cause.cause != null) cause = cause.cause!!
        val root = cause.cause ?: cause
        println("$name stopped: ${t.javaClass.simpleName}, cause ${root.javaClass.simpleName}: ${root.message}")
    }
}
