// Stand-in for the host IDE platform: a text range whose start is not after its end.
package com.intellij.openapi.util;

public final class ProperTextRange extends TextRange {
  public ProperTextRange(int startOffset, int endOffset) {
    super(startOffset, endOffset);
    if (startOffset > endOffset) throw new IllegalArgumentException("Invalid range: " + startOffset + ", " + endOffset);
  }
}
