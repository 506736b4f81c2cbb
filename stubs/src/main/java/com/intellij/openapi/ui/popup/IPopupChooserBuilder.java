// Stand-in for the host IDE platform: a builder of a popup that chooses from a list, table or tree.
package com.intellij.openapi.ui.popup;

public interface IPopupChooserBuilder<T> {
  JBPopup createPopup();
}
