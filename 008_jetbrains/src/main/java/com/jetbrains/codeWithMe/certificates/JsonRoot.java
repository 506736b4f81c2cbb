package com.jetbrains.codeWithMe.certificates;

import java.security.cert.CertPath;
import java.security.cert.X509Certificate;

/** The validated host certificate with the path built for it. */
public final class JsonRoot {
  private final X509Certificate certificate;
  private final CertPath path;

  public JsonRoot(X509Certificate certificate, CertPath path) {
    this.certificate = certificate;
    this.path = path;
  }

  public X509Certificate getCertificate() { return certificate; }

  public CertPath getPath() { return path; }
}
