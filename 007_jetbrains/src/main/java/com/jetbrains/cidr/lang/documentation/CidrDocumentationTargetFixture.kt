package com.jetbrains.cidr.lang.documentation

import com.intellij.openapi.application.runReadAction
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.PsiDocumentationTargetProvider
import com.intellij.platform.backend.documentation.impl.computeDocumentationBlocking
import com.intellij.psi.PsiElement
import org.junit.Assert

class CidrDocumentationTargetFixture(targetProvider: PsiDocumentationTargetProvider) :
    CidrDocumentationFixture(TargetBasedProvider(targetProvider)) {

    @Suppress("UnstableApiUsage")
    class TargetBasedProvider(private val myTargetProvider: PsiDocumentationTargetProvider) : Provider {
        override fun getDoc(element: PsiElement?, originalElement: PsiElement?): String? {
            Assert.assertNotNull(element)
            // The target is looked up inside a read action, but the documentation is computed from
            // a pointer outside it, so it can be resolved again when needed.
            val target = runReadAction { getTarget(element, originalElement) } ?: return null
            val documentationResult = computeDocumentationBlocking(target.createPointer())
            return documentationResult?.html
        }

        override fun getQuickDoc(element: PsiElement?, originalElement: PsiElement?): String? {
            Assert.assertNotNull(element)
            // Unlike getDoc, no read action is taken here, so the provider is queried on the
            // calling thread as it is.
            val target = getTarget(element, originalElement) ?: return null
            return target.computeDocumentationHint()
        }

        private fun getTarget(element: PsiElement?, originalElement: PsiElement?): DocumentationTarget? {
            // Only the first target is used; an empty list gives null, which both callers return
            // as no documentation.
            return myTargetProvider.documentationTargets(element!!, originalElement).firstOrNull()
        }
    }
}
