// Stand-in for the host IDE platform: builds a small HTML text.
package com.intellij.openapi.util.text;

public class HtmlBuilder {
  private final StringBuilder sb = new StringBuilder();

  public HtmlBuilder append(String text) {
    sb.append(text);
    return this;
  }

  public HtmlBuilder append(HtmlChunk chunk) {
    sb.append(chunk);
    return this;
  }

  public HtmlChunk.Element wrapWith(HtmlChunk.Element element) {
    return element.addRaw(sb.toString());
  }

  public HtmlBuilder br() {
    sb.append("<br/>");
    return this;
  }

  public HtmlBuilder appendLink(String target, String text) {
    sb.append("<a href=\"").append(target).append("\">").append(text).append("</a>");
    return this;
  }

  @Override
  public String toString() {
    return sb.toString();
  }
}
