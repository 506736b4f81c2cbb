// Stand-in for the host IDE platform: a text with its mnemonic marker (_ or &) taken out;
// a doubled marker stands for the character itself.
package com.intellij.openapi.util.text;

public final class TextWithMnemonic {
  private final String text;

  private TextWithMnemonic(String text) {
    this.text = text;
  }

  public static TextWithMnemonic parse(String s) {
    StringBuilder out = new StringBuilder();
    boolean found = false;
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if ((c == '_' || c == '&') && i + 1 < s.length()) {
        if (s.charAt(i + 1) == c) {
          out.append(c);
          i++;
          continue;
        }
        if (!found) {
          found = true;
          continue;
        }
      }
      out.append(c);
    }
    return new TextWithMnemonic(out.toString());
  }

  public String getText() {
    return text;
  }
}
