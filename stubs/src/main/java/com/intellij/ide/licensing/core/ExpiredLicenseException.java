// Stands in for the host IDE platform: a licence past its expiry date.
package com.intellij.ide.licensing.core;

import java.util.Date;

public class ExpiredLicenseException extends LicenseException {
    private final Date expirationDate;

    public ExpiredLicenseException(Date expirationDate, long key) {
        this.expirationDate = expirationDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
