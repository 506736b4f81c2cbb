package com.intellij.ide.licensing;

import java.util.Date;

/** A licence's data as the licensing code reads it; the members are keyed by split numeric keys. */
public interface LicenseData {
  String getLicenseId(int keyHigh, int keyMiddle, byte keyLow);

  LicenseValidator getToken(int keyHigh, int keyMiddle, byte keyLow);

  String getProductName(long key);

  Date getExpiryDate(long key);

  boolean isValid(long key);

  boolean isValidFor(long key, boolean option);

  Date parseDate(int keyHigh, int keyMiddle, byte keyLow);

  String describe(long key);

  boolean hasTypeE(int keyHigh, int keyMiddle, byte keyLow);

  boolean isExpired(long key);

  boolean hasTypeP(long key);

  boolean isRestricted(int keyHigh, int keyMiddle, byte keyLow);

  boolean isEnabled(int keyHigh, int keyMiddle, byte keyLow);

  int getLevel(int keyHigh, int keyMiddle, byte keyLow);

  Date getIssueDate(int keyHigh, int keyMiddle, byte keyLow);
}
