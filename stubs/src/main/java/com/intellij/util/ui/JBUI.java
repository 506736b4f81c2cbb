// Stand-in for the host IDE platform: UI scaling (scale 1).
package com.intellij.util.ui;

public final class JBUI {
  /**
   * Returns its argument unchanged in this stub, unlike the platform, which multiplies by the user
   * scale factor; so the insets and borders below are unscaled too.
   */
  public static int scale(int i) {
    return i;
  }

  public static JBInsets insets(int top, int left, int bottom, int right) {
    return new JBInsets(top, left, bottom, right);
  }

  public static JBInsets insets(int topBottom, int leftRight) {
    return new JBInsets(topBottom, leftRight, topBottom, leftRight);
  }

  public static JBInsets insetsTop(int top) {
    return new JBInsets(top, 0, 0, 0);
  }

  public static JBInsets insetsBottom(int bottom) {
    return new JBInsets(0, 0, bottom, 0);
  }

  public static JBInsets emptyInsets() {
    return JBInsets.emptyInsets();
  }

  public static final class Fonts {
    public static JBFont smallFont() {
      return JBFont.INSTANCE;
    }
  }

  /**
   * These are constants in this stub, whereas the platform reads them from the current theme.
   */
  public static final class CurrentTheme {
    public static final class StatusBar {
      public static final class Widget {
        public static String borderName() {
          return "StatusBar.Widget.border";
        }

        public static String iconBorderName() {
          return "StatusBar.Widget.iconBorder";
        }
      }
    }

    public static final class MainToolbar {
      public static final class Dropdown {
        public static java.awt.Insets borderInsets() {
          return new JBInsets(3, 3, 3, 3);
        }
      }

      public static final class Button {
        public static JBValue hoverArc() {
          return new JBValue(8);
        }
      }
    }

    public static final class Popup {
      public static final class Selection {
        public static final Value ARC = new Value(8);
        public static final Value LEFT_RIGHT_INSET = new Value(8);
      }
    }
  }

  /** A themed number. */
  public static final class Value {
    private final int value;

    Value(int value) {
      this.value = value;
    }

    public int get() {
      return value;
    }
  }

  /** A scaled number (scale 1). */
  public static final class JBValue {
    private final int value;

    JBValue(int value) {
      this.value = value;
    }

    public float getFloat() {
      return value;
    }
  }

  public static final class Borders {
    public static javax.swing.border.Border emptyTop(int top) {
      return javax.swing.BorderFactory.createEmptyBorder(top, 0, 0, 0);
    }

    public static javax.swing.border.Border empty() {
      return javax.swing.BorderFactory.createEmptyBorder();
    }

    public static javax.swing.border.Border empty(int offsets) {
      return javax.swing.BorderFactory.createEmptyBorder(offsets, offsets, offsets, offsets);
    }

    public static javax.swing.border.Border empty(int topBottom, int leftRight) {
      return javax.swing.BorderFactory.createEmptyBorder(topBottom, leftRight, topBottom, leftRight);
    }

    public static javax.swing.border.Border empty(java.awt.Insets insets) {
      return javax.swing.BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
    }

    public static javax.swing.border.Border emptyRight(int right) {
      return javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, right);
    }

    public static javax.swing.border.Border customLine(java.awt.Color color) {
      return javax.swing.BorderFactory.createLineBorder(color);
    }
  }
}
