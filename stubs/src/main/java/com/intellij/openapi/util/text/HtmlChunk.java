// Stands in for the host IDE platform: a piece of HTML.
package com.intellij.openapi.util.text;

public class HtmlChunk {
  private final String html;

  HtmlChunk(String html) {
    this.html = html;
  }

  public static HtmlChunk raw(String html) {
    return new HtmlChunk(html);
  }

  public static Element tag(String name) {
    return new Element(name, "");
  }

  public static Element body() {
    return tag("body");
  }

  public static Element html() {
    return tag("html");
  }

  public Element wrapWith(Element element) {
    return element.addRaw(html);
  }

  @Override
  public String toString() {
    return html;
  }

  public static class Element extends HtmlChunk {
    private final String name;
    private final String content;

    Element(String name, String content) {
      super("<" + name + ">" + content + "</" + name + ">");
      this.name = name;
      this.content = content;
    }

    public Element addRaw(String raw) {
      return new Element(name, content + raw);
    }

    public Element child(HtmlChunk chunk) {
      return addRaw(chunk.toString());
    }
  }
}
