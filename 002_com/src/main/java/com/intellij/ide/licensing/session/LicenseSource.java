package com.intellij.ide.licensing.session;

/** Where a guest's file information comes from; only checked for null. */
public class LicenseSource {
}
