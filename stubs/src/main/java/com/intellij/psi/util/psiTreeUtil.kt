// Stand-in for the host IDE platform: walks a PSI tree.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

/** The element and all its descendants, parents before children. */
fun PsiElement.descendants(): Sequence<PsiElement> = sequence {
  yield(this@descendants)
  for (child in children) yieldAll(child.descendants())
}
