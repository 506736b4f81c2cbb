/*
 * Keeps the handler configuration of a graph editor and resolves handler types by name. loadClass
 * first looks a name up in the ROLES table of sixteen handler interfaces and falls back to normal
 * class loading. createRegistry builds the configuration registry through its private no-argument
 * constructor. The static getConfig and setConfig accessors read and write an editor's current
 * ConfigEntry, and update only counts calls.
 */
package app.draw;

import java.util.HashMap;
import java.util.Map;

/** The editor component; it holds the applied handler configuration. */
public class GraphEditor {
  /**
   * Sixteen Class fields, one for each handler type in ROLES, listed in the same order as the
   * ROLES entries.
   */
  static Class pathCalculatorClass;
  static Class bendHandlerClass;
  static Class nodeStyleClass;
  static Class edgeStyleClass;
  static Class edgeRendererClass;
  static Class nodeLayouterClass;
  static Class labelLayouterClass;
  static Class edgeLabelerClass;
  static Class portStyleClass;
  static Class portRendererClass;
  static Class trackingContextClass;
  static Class edgeReorderClass;
  static Class nodeLabelerClass;
  static Class segmentClass;
  static Class graphLayouterClass;
  static Class pathFactoryClass;

  /** The handler types under the names the registry looks them up by. */
  private static final Map<String, Class> ROLES = new HashMap<>();

  static {
    ROLES.put("h.B.UY", PathCalculator.class);
    ROLES.put("h.B.ad", BendHandler.class);
    ROLES.put("h.B.cQ", NodeStyle.class);
    ROLES.put("h.B.oq", EdgeStyle.class);
    ROLES.put("h.B.sZ", EdgeRenderer.class);
    ROLES.put("h.B.rr", NodeLayouter.class);
    ROLES.put("h.B.Bd", LabelLayouter.class);
    ROLES.put("h.B.o1", EdgeLabeler.class);
    ROLES.put("h.B.cE", PortStyle.class);
    ROLES.put("h.B.dE", PortRenderer.class);
    ROLES.put("h.B.BT", TrackingContext.class);
    ROLES.put("h.B.aN", EdgeReorderer.class);
    ROLES.put("h.B.n9", NodeLabeler.class);
    ROLES.put("h.B.hc", Segment.class);
    ROLES.put("h.B.WV", GraphLayouter.class);
    ROLES.put("h.B.cI", PathFactory.class);
  }

  private ConfigEntry config;
  private int updates;

  /**
   * Table names win over class loading, so a ROLES key is never handed to Class.forName. An
   * unknown name that cannot be loaded surfaces as a NoClassDefFoundError carrying the loader's
   * message, not as a checked exception.
   */
  static Class loadClass(String name) {
    Class role = ROLES.get(name);
    if (role != null) {
      return role;
    }
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** The registry of handler configurations; its constructor is private, so it is made reflectively. */
  public static ConfigurationRegistry createRegistry() {
    // setAccessible opens the private constructor. Any reflective failure is rethrown as an
    // unchecked IllegalStateException that wraps the cause.
    try {
      java.lang.reflect.Constructor<ConfigurationRegistry> c = ConfigurationRegistry.class.getDeclaredConstructor();
      c.setAccessible(true);
      return c.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  static ConfigEntry getConfig(GraphEditor editor) {
    return editor.config;
  }

  static void setConfig(GraphEditor editor, ConfigEntry config) {
    editor.config = config;
  }

  public String getConfigName() {
    // Returns null until a configuration has been set.
    return config == null ? null : config.name;
  }

  /** Repaints with the new configuration. */
  public void update() {
    // Only counts the calls, which getUpdateCount reports.
    updates++;
  }

  public int getUpdateCount() {
    return updates;
  }
}
