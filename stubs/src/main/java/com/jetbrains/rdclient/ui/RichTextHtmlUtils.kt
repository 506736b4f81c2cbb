// Stand-in for the host IDE platform (frontend UI): turns the backend's attributed text into HTML (given as HTML already here).
package com.jetbrains.rdclient.ui

object RichTextHtmlUtils {
  fun highlightAttributedParts(text: String): String? = text.ifEmpty { null }
}
