package com.jetbrains.project.projectStatus

import com.intellij.openapi.util.text.TextWithMnemonic

internal open class AnActionMock(val text: String?) {
    /**
     * Mnemonic markers are stripped so the text matches what the real action reports; null text
     * stays null.
     */
    val textWithMnemonic: String? = text?.let { TextWithMnemonic.parse(it).text }
}
