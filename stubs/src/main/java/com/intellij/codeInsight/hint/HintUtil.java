// Stand-in for the host IDE platform: hint colours and the label hints are made of.
package com.intellij.codeInsight.hint;

import javax.swing.JLabel;
import java.awt.Color;

public final class HintUtil {
  public static Color getInformationColor() {
    return new Color(0xF7F7F7);
  }

  public static Color getHintBorderColor() {
    return Color.GRAY;
  }

  public static class HintLabel extends JLabel {
  }
}
