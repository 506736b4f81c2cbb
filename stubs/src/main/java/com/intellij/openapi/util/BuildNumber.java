// Stand-in for the host IDE platform: a build number such as IC-251.1.
package com.intellij.openapi.util;

public final class BuildNumber {
  private final String productCode;
  private final int baseline;
  private final int build;

  public BuildNumber(String productCode, int baseline, int build) {
    this.productCode = productCode;
    this.baseline = baseline;
    this.build = build;
  }

  @Override
  public String toString() {
    return productCode + "-" + baseline + "." + build;
  }
}
