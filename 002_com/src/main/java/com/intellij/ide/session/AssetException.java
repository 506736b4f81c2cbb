/*
 * A checked exception whose string key is prefixed to the detail, while a long key is not.
 */
package com.intellij.ide.session;

public class AssetException extends Exception {
  public AssetException(String key, String detail) {
    super(key + detail);
  }

  public AssetException(long key, String detail) {
    super(detail);
  }
}
