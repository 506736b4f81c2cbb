/*
 * Tests that CidrDocumentationTargetFixture adapts a documentation target provider to the
 * fixture's Provider. The first target supplies both the full documentation and the hint, and
 * having no targets makes both results null. The element and the targets are minimal stubs.
 */
package com.jetbrains.cidr.lang.documentation

import com.intellij.lang.Language
import com.intellij.model.Pointer
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.PsiDocumentationTargetProvider
import com.intellij.psi.PsiElement
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class CidrDocumentationTargetFixtureTest {
  /**
   * A minimal element with fixed text; it is only passed through to the target provider.
   */
  private val element = object : PsiElement {
    override fun getChildren() = emptyArray<PsiElement>()
    override fun getParent(): PsiElement? = null
    override fun getProject(): Project? = null
    override fun getLanguage(): Language? = null
    override fun getText() = "foo"
  }

  /**
   * Each target puts its own name into its hint and its HTML, so the test can tell which target
   * answered.
   */
  private fun target(name: String) = object : DocumentationTarget {
    override fun createPointer(): Pointer<out DocumentationTarget> = Pointer.hardPointer(this)
    override fun computeDocumentationHint() = "hint of $name"
    override fun computeDocumentation() = DocumentationResult.documentation("<b>$name</b>")
  }

  private fun fixture(vararg targets: DocumentationTarget) = CidrDocumentationTargetFixture(object : PsiDocumentationTargetProvider {
    // Ignores the element and returns the targets in the order they were given.
    override fun documentationTargets(element: PsiElement, originalElement: PsiElement?) = targets.toList()
  })

  @Test
  fun `first target gives the doc and the hint`() {
    val provider = fixture(target("first"), target("second")).provider
    assertEquals("<b>first</b>", provider.getDoc(element, null))
    assertEquals("hint of first", provider.getQuickDoc(element, null))
  }

  @Test
  fun `no target gives null`() {
    val provider = fixture().provider
    assertNull(provider.getDoc(element, null))
    assertNull(provider.getQuickDoc(element, null))
  }
}
