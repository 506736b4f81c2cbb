// Stands in for the host IDE platform: the account service; only its login modes are used.
package com.intellij.ui;

public interface JBAccountInfoService {
  enum LoginMode { AUTO, MANUAL }
}
