package com.jetbrains.cidr.lang.documentation

import com.intellij.psi.PsiElement

/**
 * Checks C/C++ documentation through a [Provider] that gives the full documentation and the quick
 * hint of an element.
 */
open class CidrDocumentationFixture(val provider: Provider) {
  interface Provider {
    fun getDoc(element: PsiElement?, originalElement: PsiElement?): String?

    fun getQuickDoc(element: PsiElement?, originalElement: PsiElement?): String?
  }
}
