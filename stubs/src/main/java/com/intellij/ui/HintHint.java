// Stand-in for the host IDE platform: how a hint looks (colours) and where it points.
package com.intellij.ui;

import com.intellij.openapi.editor.Editor;

import java.awt.Color;
import java.awt.Point;

public class HintHint {
  private Color textBg;
  private Color borderColor;
  private boolean showImmediately;

  public HintHint(Editor editor, Point point) {
  }

  public HintHint setTextBg(Color color) {
    textBg = color;
    return this;
  }

  public Color getTextBackground() {
    return textBg;
  }

  public HintHint setBorderColor(Color color) {
    borderColor = color;
    return this;
  }

  public Color getBorderColor() {
    return borderColor;
  }

  public HintHint setShowImmediately(boolean value) {
    showImmediately = value;
    return this;
  }
}
