package com.intellij.ide.licensing.session;

import com.jetbrains.thinclient.CodeWithMeGuestBundle;

/** The flow guard of the guest file information: no bundles, so the normal flow runs. */
final class ObfuscationSupport {
  private ObfuscationSupport() {
  }

  static CodeWithMeGuestBundle[] getBundles() {
    return null;
  }
}
