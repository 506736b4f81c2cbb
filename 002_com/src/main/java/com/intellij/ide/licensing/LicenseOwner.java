package com.intellij.ide.licensing;

/** The owner of an account's licences; the loader reads its list only through the member table. */
public class LicenseOwner {
}
