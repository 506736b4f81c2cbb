// Stand-in for the host IDE platform: the application, as a Kotlin function.
@file:JvmName("ApplicationFunctions")
package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

fun getApplication(): Application = ApplicationManager.getApplication()
