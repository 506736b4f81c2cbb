// Stand-in for the host IDE platform: a macro usable in tool settings.
package com.intellij.ide.macro;

public abstract class Macro {
}
