package com.jetbrains.rdserver.lux.util

import com.jetbrains.rd.ide.model.LxGraphicsConfiguration
import com.jetbrains.rdserver.lux.awt.graphics.LuxGraphicsConfiguration
import java.awt.Rectangle

/** The client's screen configuration as a graphics configuration of the window. */
fun LxGraphicsConfiguration.fromModel(): LuxGraphicsConfiguration =
  LuxGraphicsConfiguration(Rectangle(bounds.x, bounds.y, bounds.width, bounds.height), scale)
