// Stand-in for the host IDE platform: the application that holds the IDE id.
package com.intellij.station.core;

public final class IdeServicesHostApplication {
  public static String ideId;
}
