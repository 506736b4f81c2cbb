// Stand-in for the host IDE platform: how an action is shown; a text's mnemonic marker is taken out.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.text.TextWithMnemonic;

public class Presentation {
  private String text;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text == null ? null : TextWithMnemonic.parse(text).getText();
  }
}
