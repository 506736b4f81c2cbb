package com.intellij.ide.h;

/** The entry holder of the session registry, made from its configuration. */
public class e {
  final c config;

  public e(long key, c config) {
    this.config = config;
  }
}
