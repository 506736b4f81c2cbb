// Stand-in for the host IDE platform: reads every META-INF/plugin.xml on the class path and
// keeps its registrations (services, extensions, actions, listeners, starters).
package com.intellij.ide.plugins;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.net.URL;
import java.util.*;

public final class PluginRegistry {
  /** One registration: its tag (qualified by its namespace) and its attributes. */
  public record Entry(String name, Map<String, String> attributes, Element element) {
    public String get(String key) {
      return attributes.get(key);
    }

    /** The class this registration names, whichever attribute names it. */
    public String implementation() {
      for (String key : List.of("serviceImplementation", "implementation", "implementationClass", "instance", "class")) {
        if (attributes.containsKey(key)) return attributes.get(key);
      }
      return null;
    }
  }

  private static List<Entry> entries;

  public static synchronized List<Entry> entries() {
    if (entries == null) {
      entries = new ArrayList<>();
      try {
        Enumeration<URL> urls = PluginRegistry.class.getClassLoader().getResources("META-INF/plugin.xml");
        while (urls.hasMoreElements()) {
          URL url = urls.nextElement();
          try (var in = url.openStream()) {
            read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
          }
        }
      }
      catch (Exception e) {
        throw new IllegalStateException("cannot read plugin.xml", e);
      }
    }
    return entries;
  }

  private static void read(Element root) {
    for (Element section : children(root)) {
      String tag = section.getTagName();
      if (tag.equals("extensions")) {
        String ns = section.getAttribute("defaultExtensionNs");
        for (Element e : children(section)) add((ns.isEmpty() ? "" : ns + ".") + e.getTagName(), e);
      }
      else if (tag.equals("actions")) {
        for (Element e : children(section)) add(e.getTagName(), e);
      }
      else if (tag.endsWith("Listeners")) {
        for (Element e : children(section)) add(tag, e);
      }
    }
  }

  private static void add(String name, Element e) {
    Map<String, String> attrs = new LinkedHashMap<>();
    for (int i = 0; i < e.getAttributes().getLength(); i++) {
      Node a = e.getAttributes().item(i);
      attrs.put(a.getNodeName(), a.getNodeValue());
    }
    entries.add(new Entry(name, attrs, e));
    if (e.getTagName().equals("group")) {
      for (Element child : children(e)) if (child.getTagName().equals("action")) add("action", child);
    }
  }

  private static List<Element> children(Element e) {
    List<Element> result = new ArrayList<>();
    NodeList nodes = e.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i) instanceof Element el) result.add(el);
    }
    return result;
  }

  public static List<Entry> byName(String name) {
    List<Entry> result = new ArrayList<>();
    for (Entry e : entries()) if (e.name().equals(name)) result.add(e);
    return result;
  }

  public static Class<?> loadClass(String name) {
    try {
      return Class.forName(name, true, PluginRegistry.class.getClassLoader());
    }
    catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Makes an instance: a Kotlin object's INSTANCE, or a constructor fed from the given arguments by type. */
  public static Object instantiate(Class<?> cls, Object... args) {
    try {
      try {
        return cls.getField("INSTANCE").get(null);
      }
      catch (NoSuchFieldException ignored) {
      }
      var ctors = cls.getDeclaredConstructors();
      Arrays.sort(ctors, Comparator.comparingInt(c -> -c.getParameterCount()));
      outer:
      for (var ctor : ctors) {
        Object[] values = new Object[ctor.getParameterCount()];
        for (int i = 0; i < values.length; i++) {
          Class<?> type = ctor.getParameterTypes()[i];
          Object found = null;
          for (Object arg : args) if (type.isInstance(arg)) found = arg;
          if (found == null) continue outer;
          values[i] = found;
        }
        ctor.setAccessible(true);
        return ctor.newInstance(values);
      }
      throw new IllegalStateException("no usable constructor in " + cls);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
