// Stand-in for the host IDE platform: how a project-view node is shown: coloured text fragments and an icon.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.PresentableNodeDescriptor;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class PresentationData {
  private final List<PresentableNodeDescriptor.ColoredFragment> coloredText = new ArrayList<>();
  private Icon icon;

  public void addText(PresentableNodeDescriptor.ColoredFragment fragment) {
    coloredText.add(fragment);
  }

  public List<PresentableNodeDescriptor.ColoredFragment> getColoredText() {
    return coloredText;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public Icon getIcon(boolean open) {
    return icon;
  }
}
