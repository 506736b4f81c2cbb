// Stands in for the host IDE platform: the product's names.
package com.intellij.openapi.application;

public class ApplicationNamesInfo {
  private static final ApplicationNamesInfo INSTANCE = new ApplicationNamesInfo();

  public static ApplicationNamesInfo getInstance() {
    return INSTANCE;
  }

  public String getFullProductName() {
    return "IDE";
  }

  public String getLowercaseProductName() {
    return "ide";
  }
}
