package com.intellij.ide.h.o;

import com.intellij.ide.licensing.oe;

/** The task the request flow starts for a pending request. */
final class I extends G {
  final o flow;
  final oe request;

  I(o flow, oe request) {
    this.flow = flow;
    this.request = request;
  }
}
