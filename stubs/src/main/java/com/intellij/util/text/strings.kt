// Stand-in for the host IDE platform: string extensions.
package com.intellij.util.text

/** Null for a null or empty string. */
fun String?.nullize(): String? = if (isNullOrEmpty()) null else this
