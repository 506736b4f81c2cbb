// Stand-in for the host IDE platform: the component store; saves a component's state into the file
// its @State names (as <component name=...> under <application>) and loads it back from there.
package com.intellij.configurationStore

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import org.jdom.Document
import org.jdom.Element
import org.jdom.input.SAXBuilder
import org.jdom.output.Format
import org.jdom.output.XMLOutputter
import java.io.File

class XmlStateStore(private val dir: File) {
  private fun stateOf(component: Any): Pair<String, File> {
    val state = component.javaClass.getAnnotation(State::class.java) ?: error("no @State on ${component.javaClass}")
    return state.name to File(dir, state.storages.first().value)
  }

  fun save(component: PersistentStateComponent<Element>) {
    val (name, file) = stateOf(component)
    val root = if (file.exists()) SAXBuilder().build(file).rootElement.detach() as Element else Element("application")
    root.getChildren("component").toList().filter { (it as Element).getAttributeValue("name") == name }.forEach { root.removeContent(it as Element) }
    val element = component.state
    element.name = "component"
    element.setAttribute("name", name)
    root.addContent(element)
    file.parentFile?.mkdirs()
    file.writeText(XMLOutputter(Format.getPrettyFormat()).outputString(Document(root)))
  }

  fun load(component: PersistentStateComponent<Element>): Boolean {
    val (name, file) = stateOf(component)
    if (!file.exists()) return false
    val element = SAXBuilder().build(file).rootElement.getChildren("component")
      .map { it as Element }.firstOrNull { it.getAttributeValue("name") == name } ?: return false
    component.loadState(element)
    return true
  }
}
