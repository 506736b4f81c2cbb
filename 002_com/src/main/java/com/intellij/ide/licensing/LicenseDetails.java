package com.intellij.ide.licensing;

import java.util.Date;

/** The details a licence hands its validator when it is checked for a product. */
final class LicenseDetails {
  final String name;
  final Date issueDate;
  final Date expiryDate;
  final boolean option;

  LicenseDetails(long key, String name, Date issueDate, Date expiryDate, boolean option) {
    this.name = name;
    this.issueDate = issueDate;
    this.expiryDate = expiryDate;
    this.option = option;
  }
}
