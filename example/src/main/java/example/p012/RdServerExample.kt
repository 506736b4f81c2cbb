// Example for 012_rdserver (the slice in the build so far): the highlighter diff that the backend
// sends to a client, and the session filter of its port listener.
// Arguments: old ranges, new ranges (start-end:key, comma-separated), a registered session, a session to check.
// e.g.: "0-5:KW,10-12:STR" "0-5:KW,10-12:NUM,20-22:KW" s1 s2
package example

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.jetbrains.rdserver.daemon.syntax.THighlighterIterator
import com.jetbrains.rdserver.daemon.syntax.calculateDiff
import com.jetbrains.rdserver.net.ConnectionRegistry
import com.intellij.codeWithMe.ClientId
import com.intellij.ide.impl.ProjectUtilService
import com.intellij.ide.plugins.HostProject
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.projectViewModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.protocolModel

private class Ranges(text: String) : THighlighterIterator<String> {
  private val items = text.split(',').filter { it.isNotBlank() }
  private var index = 0
  override val current get() = items[index]
  override val start get() = current.substringBefore('-').toInt()
  override val end get() = current.substringAfter('-').substringBefore(':').toInt()
  override val textAttributesKeys get() = arrayOf(TextAttributesKey.createTextAttributesKey(current.substringAfter(':')))
  override fun atEnd() = index >= items.size
  override fun advance() { index++ }
  override fun dispose() {}
}

fun main(args: Array<String>) {
  val (removed, added) = calculateDiff(Ranges(args.getOrElse(0) { "0-5:KW,10-12:STR" }), Ranges(args.getOrElse(1) { "0-5:KW,10-12:NUM,20-22:KW" }))
  println("calculateDiff: removed $removed, added $added")
  val registry = ConnectionRegistry()
  registry.register(args.getOrElse(2) { "s1" })
  // SessionFilter is internal to the part: reached the way the port listener would, through its class.
  val filter = Class.forName("com.jetbrains.rdserver.net.SessionFilter").getDeclaredConstructor(ConnectionRegistry::class.java)
    .apply { isAccessible = true }.newInstance(registry) as (String?) -> Boolean
  for (session in listOf(args.getOrElse(2) { "s1" }, args.getOrElse(3) { "s2" })) println("SessionFilter($session): ${filter(session)}")

  // BackendProjectUtilService (plugin.xml project service): focusing for a guest goes to its client, otherwise local.
  val project = HostProject("example", "/tmp/example")
  val guest = ClientId(args.getOrElse(2) { "s1" })
  val session = object : ClientProjectSession { override fun getProject() = project }
  ClientSessionsManager.register(project, guest, session)
  session.protocolModel.projectViewModel.focusProjectWindow.advise(Lifetime.Eternal) { println("client ${guest.value} asked to focus its window (steal focus: $it)") }
  val utils = project.service<ProjectUtilService>()
  ClientId.withClientId(guest) { utils.focusProjectWindow(true) }
  utils.focusProjectWindow(false)
  println("local focus requests: ${utils.localFocusRequests}")
}
