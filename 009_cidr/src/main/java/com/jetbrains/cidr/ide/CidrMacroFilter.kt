/*
 * Supplies a MacroFilter subclass that the macro framework can consult to decide, one macro at a
 * time, which macros stay available; the decision uses only each macro's runtime type.
 */
package com.jetbrains.cidr.ide

import com.intellij.ide.macro.AffectedModuleNamesMacro
import com.intellij.ide.macro.CompilerContextMakeMacro
import com.intellij.ide.macro.FileDirRelativeToSourcepathMacro
import com.intellij.ide.macro.FilePathRelativeToSourcepathMacro
import com.intellij.ide.macro.JdkPathMacro
import com.intellij.ide.macro.Macro
import com.intellij.ide.macro.MacroFilter
import com.intellij.ide.macro.ModuleSdkPathMacro
import com.intellij.ide.macro.SourcepathEntryMacro
import com.intellij.ide.macro.SourcepathMacro

/**
 * Rejects the JDK, module, sourcepath and compiler-context macros; accepts all others.
 */
class CidrMacroFilter : MacroFilter() {
    /**
     * The `!is` chain stops at the first match, and because `is` also matches subclasses,
     * subclasses of these eight types are rejected too; to exclude another macro, add one more `&&
     * macro !is` clause.
     */
    override fun accept(macro: Macro): Boolean =
        macro !is JdkPathMacro
            && macro !is AffectedModuleNamesMacro
            && macro !is SourcepathMacro
            && macro !is FileDirRelativeToSourcepathMacro
            && macro !is FilePathRelativeToSourcepathMacro
            && macro !is SourcepathEntryMacro
            && macro !is ModuleSdkPathMacro
            && macro !is CompilerContextMakeMacro
}
