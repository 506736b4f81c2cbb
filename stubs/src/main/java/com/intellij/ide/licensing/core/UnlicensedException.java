// Stands in for the host IDE platform: no valid licence.
package com.intellij.ide.licensing.core;

public class UnlicensedException extends LicenseException {
}
