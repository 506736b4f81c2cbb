// Stand-in for the host IDE platform (lux): AWT geometry and cursors as lux models.
package com.jetbrains.rd.platform.codeWithMe.lux

import com.jetbrains.rd.ide.model.LxCursor
import com.jetbrains.rd.ide.model.LxPoint
import com.jetbrains.rd.ide.model.LxRectangle
import com.jetbrains.rd.ide.model.LxSize
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle

fun Point.toLx(): LxPoint = LxPoint(x.toDouble(), y.toDouble())

fun Dimension.toLx(): LxSize = LxSize(width, height)

fun Rectangle.toLx(): LxRectangle = LxRectangle(x, y, width, height)

fun Cursor.toLx(): LxCursor = LxCursor(type)
