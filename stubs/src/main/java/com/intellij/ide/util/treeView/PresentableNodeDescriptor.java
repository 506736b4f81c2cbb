// Stand-in for the host IDE platform: a tree node's presentation, made of coloured text fragments.
package com.intellij.ide.util.treeView;

public abstract class PresentableNodeDescriptor {
  public static class ColoredFragment {
    private final String text;

    public ColoredFragment(String text) {
      this.text = text;
    }

    public String getText() {
      return text;
    }
  }
}
