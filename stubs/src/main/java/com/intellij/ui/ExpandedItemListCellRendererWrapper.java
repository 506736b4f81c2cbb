// Stand-in for the host IDE platform: a list cell renderer wrapped to show expanded items.
package com.intellij.ui;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

public class ExpandedItemListCellRendererWrapper<T> implements ListCellRenderer<T> {
  private final ListCellRenderer<T> wrappee;

  public ExpandedItemListCellRendererWrapper(ListCellRenderer<T> wrappee) {
    this.wrappee = wrappee;
  }

  public ListCellRenderer<T> getWrappee() {
    return wrappee;
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean focused) {
    return wrappee.getListCellRendererComponent(list, value, index, selected, focused);
  }
}
