package com.intellij.cwm.plugin.common.control

import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color

/** The users' palette: each user gets the background at its colour index and a readable text colour on it. */
object CodeWithMeColors {
  private val palette = listOf(0x4D8AF0, 0xE06C75, 0x56B366, 0xD19A3A, 0x9C6ADE, 0x3FAFB0, 0xC75DA3, 0x7A8B99).map(::Color)

  /** The first user's colours, for a user that is not known. */
  val USER_1_BG: Color = palette[0]
  val USER_1_FG: Color = Color.WHITE

  fun background(user: RdUserModel): Color = palette[Math.floorMod(user.colorIndex, palette.size)]

  fun foreground(user: RdUserModel): Color {
    val c = background(user)
    return if (c.red * 299 + c.green * 587 + c.blue * 114 > 150_000) Color.BLACK else Color.WHITE
  }
}

fun RdUserModel.getBackgroundColor(): Color = CodeWithMeColors.background(this)

fun RdUserModel.getForegroundColor(): Color = CodeWithMeColors.foreground(this)
