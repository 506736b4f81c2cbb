// Stands in for the host IDE platform: loads an SVG image; SVG is not rendered here, so it answers null.
package com.intellij.util;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class SVGLoader {
  private SVGLoader() {
  }

  public static Image load(InputStream stream, float scale) throws IOException {
    stream.readAllBytes();
    return null;
  }

  public static Image load(URL url, float scale) throws IOException {
    return null;
  }
}
