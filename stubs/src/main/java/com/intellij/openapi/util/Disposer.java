// Stand-in for the host IDE platform: the disposal tree of parents and children.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.*;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();
  private static final Set<Disposable> disposed = Collections.newSetFromMap(new WeakHashMap<>());

  public static Disposable newDisposable() {
    return () -> { };
  }

  public static Disposable newDisposable(String debugName) {
    return newDisposable();
  }

  public static Disposable newDisposable(Disposable parent) {
    Disposable d = newDisposable();
    register(parent, d);
    return d;
  }

  public static synchronized void register(Disposable parent, Disposable child) {
    if (disposed.contains(parent)) {
      dispose(child);
      return;
    }
    children.computeIfAbsent(parent, k -> new ArrayList<>()).add(child);
  }

  public static boolean isDisposed(Disposable d) {
    synchronized (Disposer.class) {
      return disposed.contains(d);
    }
  }

  public static void dispose(Disposable d) {
    List<Disposable> kids;
    synchronized (Disposer.class) {
      if (!disposed.add(d)) return;
      kids = children.remove(d);
    }
    if (kids != null) {
      for (int i = kids.size() - 1; i >= 0; i--) dispose(kids.get(i));
    }
    d.dispose();
  }
}
