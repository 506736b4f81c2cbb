// Stand-in for the host IDE platform: decides which macros are offered.
package com.intellij.ide.macro;

public abstract class MacroFilter {
  public abstract boolean accept(Macro macro);
}
