// Stand-in for the host IDE platform (UI DSL): borders, margins, sizes and colours of controls; a control keeps
// the last of each.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import java.awt.Color
import java.util.WeakHashMap

private val layouts = WeakHashMap<BeControl, MutableMap<String, Any>>()

/** What a control was given (border, margin, sizes, color), by name. */
fun BeControl.layout(): Map<String, Any> = synchronized(layouts) { layouts[this]?.toMap().orEmpty() }

private fun BeControl.with(name: String, value: Any): BeControl = apply {
  synchronized(layouts) { layouts.getOrPut(this) { HashMap() }[name] = value }
}

fun BeControl.withBorder(border: BeTitledBorder): BeControl = with("border", border)
fun BeControl.withMargin(margin: BeMargin): BeControl = with("margin", margin)
fun BeControl.withPreferredSize(width: Int, height: Int): BeControl = with("preferredSize", width to height)
fun BeControl.withMaxSize(width: Int, height: Int): BeControl = with("maxSize", width to height)
fun BeControl.withMinSize(width: Int, height: Int): BeControl = with("minSize", width to height)
fun BeControl.withColor(color: Color): BeControl = with("color", color)
