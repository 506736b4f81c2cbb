package com.jetbrains.codeWithMe.certificates;

import java.security.Provider;
import java.security.cert.CertStore;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;

/** A certificate store over a fixed SPI, for the validator that made it. */
public class CollectionCertStoreProvider extends CertStore {
  public CollectionCertStoreProvider(CertificateChainValidator owner, CertStoreSpi spi, Provider provider, String type,
                                     CertStoreParameters parameters) {
    super(spi, provider, type, parameters);
  }
}
