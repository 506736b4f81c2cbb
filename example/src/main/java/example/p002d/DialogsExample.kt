package example

import com.intellij.ide.consent.ComponentParent
import com.intellij.ide.consent.ConsentTarget
import com.intellij.ide.consent.EapConsentDialogs
import com.intellij.ide.consent.GuestConsentPanel
import com.intellij.ide.consent.RemoteSessionTask
import com.intellij.ide.consent.TaskContext
import com.intellij.ide.errorreport.NotificationHelper
import com.intellij.ide.errorreport.PluginListCellRenderer
import com.intellij.ide.errorreport.StartupDialogs
import com.intellij.ide.errorreport.StartupWindow
import com.intellij.ide.licensing.ComponentList
import com.intellij.ide.plugins.PluginRegistry
import com.intellij.ide.remoteui.GuestActions
import com.intellij.ide.statistics.StatisticsEventLogger
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import java.lang.reflect.InvocationTargetException

// Shows one consent, start-up or guest dialog (the first argument names it, the rest is its input)
// and prints what the user's choice returns. Every one of these classes unpacks a packed string table when
// it loads; the tables are empty here, so each job stops there and the example prints where.
fun main(args: Array<String>) {
  if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true")
  PluginRegistry.entries()
  val job = args.firstOrNull() ?: "consent"
  val input = args.drop(1)
  val result = runCatching<Any?> {
    when (job) {
      // 1. ask for the EAP consent of the product named by the input
      "consent" -> EapConsentDialogs.showEapConsentDialog(0L, input.firstOrNull() ?: "IDE")
      // 2. the panel for the permissions a guest (named by the input) requests
      "guest-consent" -> GuestConsentPanel(ComponentParent(), 0, { println("panel ready") }, ConsentTarget(),
        input.firstOrNull() ?: "guest", 0, 0)
      // 3. the remote session task with the title given as input
      "task" -> RemoteSessionTask(TaskContext(), ComponentList<Any>(), false, input.firstOrNull(), 0L).isReady(0L)
      // 4. raise a notification (title, content)
      "notify" -> NotificationHelper.showNotification(input.getOrElse(0) { "title" }, input.getOrElse(1) { "content" }, 0L,
        NotificationType.WARNING)
      // 5. the start-up dialogs in turn
      "startup" -> StartupDialogs.runStartupFlow(0L, StartupWindow())
      // 6. the renderer of the plug-in list
      "plugins" -> PluginListCellRenderer(StartupWindow(), 0L)
      // 7. the subscription tips panel is package-private: the host loads it by name
      "tips" -> Class.forName("com.intellij.ide.errorreport.SubscriptionTipsPanel")
      // 8. the guest actions for the start-up window; the statistics logger cannot be made here (its constructor
      // reads the member table), so the host's call is made with none, by reflection
      "guest-actions" -> try {
        GuestActions::class.java.getConstructor(StartupWindow::class.java, StatisticsEventLogger::class.java,
          Long::class.javaPrimitiveType, Runnable::class.java)
          .newInstance(StartupWindow(), null, 0L, Runnable { println("disconnected") })
      } catch (e: InvocationTargetException) {
        throw e.targetException
      }
      else -> error("unknown job $job (consent, guest-consent, task, notify, startup, plugins, tips, guest-actions)")
    }
  }
  result.onSuccess { println("$job returned: $it") }
  result.onFailure { e -> println("$job stopped: ${e.javaClass.simpleName} caused by ${e.cause?.javaClass?.simpleName}") }
  println("notifications raised: ${Notifications.Bus.RAISED.size}")
}
