// Stand-in for the host IDE platform: the licensing facade; no licence is registered here, so it hands out no confirmation stamp.
package com.intellij.ui;

public class LicensingFacade {
  private static final LicensingFacade INSTANCE = new LicensingFacade();

  public static LicensingFacade getInstance() {
    return INSTANCE;
  }

  public String getConfirmationStamp(String productCode) {
    return null;
  }
}
