package com.intellij.cwm.plugin.common.control

import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color

// Function forms of the extensions in CodeWithMeColors.kt (a separate file: same JVM signature).
fun getBackgroundColor(userModel: RdUserModel): Color = CodeWithMeColors.background(userModel)

fun getForegroundColor(userModel: RdUserModel): Color = CodeWithMeColors.foreground(userModel)
