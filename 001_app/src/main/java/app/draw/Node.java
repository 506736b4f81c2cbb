package app.draw;

/** A node realizer whose parts come from a named configuration. */
public class Node {
  RealizerConfig config;
  private int configChanges;
  private int refreshes;

  public String getConfigName() {
    return config == null ? null : config.name;
  }

  void onConfigChanged() {
    configChanges++;
  }

  void refresh() {
    refreshes++;
  }

  public int getConfigChanges() {
    return configChanges;
  }

  public int getRefreshes() {
    return refreshes;
  }

  /** The registry of realizer configurations; its constructor is private, so it is made reflectively. */
  public static RealizerRegistry createRegistry() {
    try {
      java.lang.reflect.Constructor<RealizerRegistry> c = RealizerRegistry.class.getDeclaredConstructor();
      c.setAccessible(true);
      return c.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
