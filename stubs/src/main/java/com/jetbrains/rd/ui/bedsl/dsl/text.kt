// Stand-in for the host IDE platform (UI DSL): the text of a title.
package com.jetbrains.rd.ui.bedsl.dsl

val String.text: String get() = this
