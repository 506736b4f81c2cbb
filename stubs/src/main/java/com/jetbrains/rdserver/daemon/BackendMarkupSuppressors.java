// Stand-in for the host IDE platform (backend daemon): holds back markup updates to a client while something runs.
package com.jetbrains.rdserver.daemon;

import com.intellij.openapi.client.ClientAppSession;
import com.jetbrains.rd.util.lifetime.Lifetime;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendMarkupSuppressors {
  /** Suppresses markup updates while a lifetime lives; keeps the reasons that are active. */
  public static final class Suppressor {
    private final CopyOnWriteArrayList<String> reasons = new CopyOnWriteArrayList<>();

    public void suppress(Lifetime lifetime, String reason) {
      reasons.add(reason);
      lifetime.onTermination(() -> {
        reasons.remove(reason);
        return kotlin.Unit.INSTANCE;
      });
    }

    public boolean isSuppressed() {
      return !reasons.isEmpty();
    }
  }

  private static final Map<ClientAppSession, BackendMarkupSuppressors> INSTANCES = new WeakHashMap<>();
  private final Suppressor globalSuppressor = new Suppressor();

  public static synchronized BackendMarkupSuppressors getInstance(ClientAppSession session) {
    return INSTANCES.computeIfAbsent(session, s -> new BackendMarkupSuppressors());
  }

  public Suppressor getGlobalSuppressor() {
    return globalSuppressor;
  }
}
