package com.jetbrains.codeWithMe.certificates;

import java.util.Collections;

/** The validators the payload reader checks its signer with; no trusted certificates are given in the sources. */
public final class CryptoHelper {
  private CryptoHelper() {}

  public static CertificateChainValidator defaultDecoder() {
    return new CertificateChainValidator(Collections.emptyList(), new byte[0], false);
  }

  public static CertificateChainValidator secondaryDecoder() {
    return new CertificateChainValidator(Collections.emptyList(), new byte[0], false);
  }
}
