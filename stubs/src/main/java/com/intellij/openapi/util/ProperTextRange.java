// Stand-in for the host IDE platform: a text range whose start is not after its end.
package com.intellij.openapi.util;

public final class ProperTextRange {
  private final int startOffset;
  private final int endOffset;

  public ProperTextRange(int startOffset, int endOffset) {
    if (startOffset > endOffset) throw new IllegalArgumentException("Invalid range: " + startOffset + ", " + endOffset);
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProperTextRange r && r.startOffset == startOffset && r.endOffset == endOffset;
  }

  @Override
  public int hashCode() {
    return startOffset * 31 + endOffset;
  }

  @Override
  public String toString() {
    return "(" + startOffset + "," + endOffset + ")";
  }
}
