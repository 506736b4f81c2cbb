package com.intellij.ide.h.d;

import com.intellij.ide.errorreport.J;
import com.intellij.ide.h.a;

/** The task the registry hands out for a session. */
final class b implements a {
  final oI registry;
  final J session;

  b(oI registry, J session) {
    this.registry = registry;
    this.session = session;
  }
}
