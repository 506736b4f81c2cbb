package com.intellij.ide.h.o;

import com.intellij.ide.errorreport.oZ;
import com.jetbrains.beandump.F;

import java.util.concurrent.CompletableFuture;

/** The request flow a session runs: start, send, close, refresh, read its settings and listen. */
interface V {
  CompletableFuture o_3(long magic);

  void o(long magic, F payload);

  void o(boolean flag, String message, long magic);

  void o(long magic);

  Q o_4(long magic);

  oZ o_5(long magic);

  void o(long magic, u listener);

  void h(long magic, a handler);
}
