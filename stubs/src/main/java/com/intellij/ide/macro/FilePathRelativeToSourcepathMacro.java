// Stand-in for the host IDE platform: a macro of the Java tools.
package com.intellij.ide.macro;

public class FilePathRelativeToSourcepathMacro extends Macro {
}
