// Stand-in for the host IDE platform: a tree node's presentation, made of coloured text fragments.
package com.intellij.ide.util.treeView;

/**
 * Only fragments; unlike the platform's class, this one extends no NodeDescriptor.
 */
public abstract class PresentableNodeDescriptor {
  public static class ColoredFragment {
    private final String text;

    public ColoredFragment(String text) {
      this.text = text;
    }

    private String toolTip;
    private com.intellij.ui.SimpleTextAttributes attributes = com.intellij.ui.SimpleTextAttributes.REGULAR_ATTRIBUTES;

    public ColoredFragment(String text, String toolTip, com.intellij.ui.SimpleTextAttributes attributes) {
      this(text);
      this.toolTip = toolTip;
      this.attributes = attributes;
    }

    public String getToolTip() {
      return toolTip;
    }

    public com.intellij.ui.SimpleTextAttributes getAttributes() {
      return attributes;
    }

    public String getText() {
      return text;
    }
  }
}
