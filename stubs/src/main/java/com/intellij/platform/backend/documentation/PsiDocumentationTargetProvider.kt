// Stand-in for the host IDE platform: gives the documentation targets of a PSI element.
package com.intellij.platform.backend.documentation

import com.intellij.psi.PsiElement

interface PsiDocumentationTargetProvider {
  fun documentationTargets(element: PsiElement, originalElement: PsiElement?): List<DocumentationTarget>
}
