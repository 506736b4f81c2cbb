// Stand-in for the host IDE platform: toolbar customization switches.
package com.intellij.ide.ui.customization;

import com.intellij.openapi.util.Key;

public final class CustomizationUtil {
  public static final Key<Boolean> DISABLE_CUSTOMIZE_POPUP_KEY = Key.create("DISABLE_CUSTOMIZE_POPUP_KEY");
}
