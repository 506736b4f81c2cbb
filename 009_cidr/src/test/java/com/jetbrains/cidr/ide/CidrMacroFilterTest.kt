/*
 * Checks that the single registered macro filter hides the three listed macro classes and any
 * subclass of them, such as an anonymous JdkPathMacro, while a plain anonymous Macro passes.
 */
package com.jetbrains.cidr.ide

import com.intellij.ide.macro.CompilerContextMakeMacro
import com.intellij.ide.macro.JdkPathMacro
import com.intellij.ide.macro.Macro
import com.intellij.ide.macro.MacroFilter
import com.intellij.ide.macro.SourcepathMacro
import com.intellij.openapi.extensions.ExtensionPointName
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CidrMacroFilterTest {
  @Test
  fun `listed macros and their subclasses are hidden, others pass`() {
    val filter = ExtensionPointName<MacroFilter>("com.intellij.macroFilter").extensionList.single()
    val macros = listOf(JdkPathMacro(), SourcepathMacro(), CompilerContextMakeMacro(), object : JdkPathMacro() {}, object : Macro() {})
    // The results map one-to-one onto the five macros above: four rejected, the last accepted.
    assertEquals(listOf(false, false, false, false, true), macros.map(filter::accept))
  }
}
