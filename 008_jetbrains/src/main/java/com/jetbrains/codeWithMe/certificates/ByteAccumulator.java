/*
 * Wraps one SHA256withRSA Signature: a caller calls initVerify with the signer's key, feeds the
 * signed bytes through update in pieces, then calls verify once with the signature bytes.
 */
package com.jetbrains.codeWithMe.certificates;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/** Collects signed bytes and checks their signature with the signer's public key. */
public class ByteAccumulator {
  private final Signature signature;

  public ByteAccumulator() throws GeneralSecurityException {
    signature = Signature.getInstance("SHA256withRSA");
  }

  /**
   * Must come before update, which otherwise throws SignatureException.
   */
  public void initVerify(PublicKey key) throws GeneralSecurityException { signature.initVerify(key); }

  public void update(byte[] bytes, int offset, int length) throws GeneralSecurityException {
    signature.update(bytes, offset, length);
  }

  public boolean verify(byte[] signatureBytes) throws GeneralSecurityException { return signature.verify(signatureBytes); }
}
