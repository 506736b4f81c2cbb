package com.intellij.ide.h.o;

import com.intellij.ide.licensing.h2;

/** The dialog the request flow shows for a response. */
final class b {
  final o flow;
  final h2 response;
  final boolean flag;
  final String message;

  b(o flow, h2 response, boolean flag, String message, long key) {
    this.flow = flow;
    this.response = response;
    this.flag = flag;
    this.message = message;
  }
}
