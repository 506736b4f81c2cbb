package com.intellij.ide.licensing;

/** What a licence validator reports about a licence. */
interface LicenseStatus {
}
