/*
 * Builds a UserIcon for a user model from its name and its background and foreground colors.
 */
@file:JvmName("BackendLineStatusClientIdRendererKt")

package com.intellij.cwm.plugin.vcs

import com.intellij.cwm.plugin.common.control.CodeWithMeColors
import com.intellij.cwm.plugin.common.control.getBackgroundColor
import com.intellij.cwm.plugin.common.control.getForegroundColor
import com.jetbrains.codeWithMe.model.RdUserModel

import javax.swing.Icon

/**
 * A null model falls back to a question-mark icon in the first user color pair.
 */
internal fun createUserIcon(userModel: RdUserModel?): Icon = userModel?.let {
    UserIcon(userModel.name, userModel.getBackgroundColor(), userModel.getForegroundColor())
} ?: UserIcon("?", CodeWithMeColors.USER_1_BG, CodeWithMeColors.USER_1_FG)
