package com.intellij.ide.h.d;

import com.intellij.ide.h.c;
import com.intellij.ide.session.K;

/** The registry's own channel, made from its configuration. */
final class hZ extends K {
  final c config;

  hZ(c config, long key) {
    this.config = config;
  }
}
