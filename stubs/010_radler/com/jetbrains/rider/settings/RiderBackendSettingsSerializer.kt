// Stand-in for the host IDE platform: writes the backend's setting store to XML and reads it back,
// one <setting key= value=/> per entry. (Here, not in stubs/src, because it needs JDOM, which only
// this part's module brings.)
package com.jetbrains.rider.settings

import com.jetbrains.rd.ide.model.KeyPathComponents
import org.jdom.Element

object RiderBackendSettingsSerializer {
  fun writeSettingsToElement(settings: Map<KeyPathComponents, String>, element: Element) {
    for ((key, value) in settings) {
      element.addContent(Element("setting").setAttribute("key", key.rawKey).setAttribute("value", value))
    }
  }

  fun readSettingsFromElement(storage: MutableMap<KeyPathComponents, String>, element: Element) {
    for (child in element.getChildren("setting")) {
      child as Element
      storage[KeyPathComponents(child.getAttributeValue("key"))] = child.getAttributeValue("value")
    }
  }
}
