// Example for 003_plugin and 004_common: does the host's part (a project, users, tool windows)
// and runs each job. Arguments: a guest's name, the tool window the guest has active.
package example

import com.intellij.cwm.plugin.common.control.following.CodeWithMeEditorMarkService
import com.intellij.cwm.plugin.common.telephony.TelephonyManager
import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.codeWithMe.model.RdUserModel

fun main(args: Array<String>) {
  val guestName = args.getOrElse(0) { "Guest" }
  val toolWindowId = args.getOrElse(1) { "Project" }
  val project = HostProject("collab", System.getProperty("user.dir"))

  // 004: classes that stop at their packed string tables
  for (name in listOf("com.intellij.cwm.plugin.common.ui.AccessNotification", "com.intellij.cwm.plugin.common.control.RdNewUiUserCircle")) {
    println("$name: " + runCatching { Class.forName(name) }.fold({ "loaded" }, { "${it.javaClass.simpleName} (cause ${it.cause})" }))
  }

  // 004: telephony steps (the step classes are internal; their effect is what the call window sees)
  val telephony = TelephonyManager.getInstance(project)
  println("can join call before start: ${telephony.canJoinCall()}")
  telephony.callStarted.set(true)
  println("can join call after start: ${telephony.canJoinCall()}")

  // 004: the mark service follows the lead's tool window
  val users = UserManager.getInstance(project)
  val guest = RdUserModel("guest", guestName, 1)
  users.users.add(RdUserModel("host", "Host"))
  users.users.add(guest)
  val window = ToolWindowManager.getInstance(project).registerToolWindow(toolWindowId)
  CWMUserFocusHost.getInstance(project).leadActiveToolWindowId = toolWindowId
  CodeWithMeEditorMarkService.getInstance(project)
  users.lead.set(guest)
  Thread.sleep(200)
  println("following $guestName: tool window '$toolWindowId' visible = ${window.isVisible}")
  users.lead.set(null)
  println("stopped following")
  System.exit(0)
}
