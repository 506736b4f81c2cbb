package com.intellij.cwm.plugin.common.control

/** The classic user circle; only its states are used. */
class Circle {
  enum class CircleState { NORMAL, FOLLOWED, FULL_SYNC }
}
