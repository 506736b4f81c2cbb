package com.intellij.ide.h;

import com.intellij.ide.session.K;
import com.intellij.ide.session.U;

import kotlinx.coroutines.Deferred;

/** The session registry service: its entries, their channels and their tasks. */
public abstract class k {
  public abstract Iterable o_8(int keyHigh, int keyMid, byte keyLow);

  public abstract boolean h_3(long key);

  public abstract void o(String first, String second, boolean enabled, long key);

  public abstract void o(long key, U update);

  public abstract a o_3(int keyHigh, int keyMid, byte keyLow);

  public abstract e o_4(long key);

  public abstract String o_6(int keyHigh, int keyMid, byte keyLow);

  public abstract K o_9(int keyHigh, int keyMid, byte keyLow);

  public abstract Deferred o_10(long key);
}
