package com.jetbrains.codeWithMe.certificates;

import java.security.Provider;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderSpi;

/** A path builder over a fixed SPI, for the validator that made it. */
public class PathBuilderProvider extends CertPathBuilder {
  public PathBuilderProvider(CertificateChainValidator owner, CertPathBuilderSpi spi, Provider provider, String algorithm) {
    super(spi, provider, algorithm);
  }
}
