// Stand-in for the host IDE platform: something that can be disposed.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
