// Stand-in for the host IDE platform: actions registered in plugin.xml, by id.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class ActionManager {
  private static final ActionManager INSTANCE = new ActionManager();
  private final Map<String, AnAction> actions = new HashMap<>();

  public static ActionManager getInstance() {
    return INSTANCE;
  }

  public synchronized AnAction getAction(String id) {
    if (!actions.containsKey(id)) {
      AnAction action = null;
      for (PluginRegistry.Entry e : PluginRegistry.byName("action")) {
        if (id.equals(e.get("id"))) action = (AnAction)PluginRegistry.instantiate(PluginRegistry.loadClass(e.implementation()));
      }
      actions.put(id, action);
    }
    return actions.get(id);
  }

  /** The id of an action made through {@link #getAction}, or null. */
  public synchronized String getId(AnAction action) {
    for (Map.Entry<String, AnAction> e : actions.entrySet()) if (e.getValue() == action) return e.getKey();
    return null;
  }
}
