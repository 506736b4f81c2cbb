// Stands in for the host IDE platform: something that holds a licence.
package com.intellij.ide.licensing.core;

public interface LicenseHolder {
}
