package com.intellij.ide.errorreport;

import com.intellij.ide.h.n.h;

/** A session of the session registry, with its node. */
public class J {
  final h node;

  public J(long key, h node) {
    this.node = node;
  }
}
