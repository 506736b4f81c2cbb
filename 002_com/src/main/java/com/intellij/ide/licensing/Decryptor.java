package com.intellij.ide.licensing;

/** The signed part of a licence, handed to the signature check together with the licence. */
final class Decryptor {
  final License license;
  final byte[] signed;

  Decryptor(License license, byte[] signed, long key) {
    this.license = license;
    this.signed = signed;
  }
}
