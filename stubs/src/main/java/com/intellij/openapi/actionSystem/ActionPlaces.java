// Stand-in for the host IDE platform: names of the places actions are shown in.
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
  public static boolean isPopupPlace(String place) {
    return place != null && (place.endsWith("Popup") || place.startsWith("popup@"));
  }
}
