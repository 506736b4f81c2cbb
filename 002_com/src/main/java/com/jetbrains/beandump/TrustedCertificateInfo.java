package com.jetbrains.beandump;

/** A certificate that a chain walk has accepted as trusted. */
public class TrustedCertificateInfo {
}
