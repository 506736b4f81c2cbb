package com.intellij.ide.consent;

/** Told which side of the consent flow the panel is on. */
interface FlagListener {
  void onFlag(FlagState flag);
}
