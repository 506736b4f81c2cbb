package com.jetbrains.codeWithMe.certificates;

import java.security.Provider;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorSpi;

/** A path validator over a fixed SPI, for the validator that made it. */
public class PathValidatorProvider extends CertPathValidator {
  public PathValidatorProvider(CertificateChainValidator owner, CertPathValidatorSpi spi, Provider provider, String algorithm) {
    super(spi, provider, algorithm);
  }
}
