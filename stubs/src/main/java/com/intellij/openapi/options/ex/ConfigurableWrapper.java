// Stand-in for the host IDE platform: a registered settings page; a composite one filters its children.
package com.intellij.openapi.options.ex;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableWithId;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ConfigurableWrapper implements ConfigurableWithId {
  private final String id;
  private String markerText;

  public ConfigurableWrapper(String id) {
    this.id = id;
  }

  @Override
  public String getId() {
    return id;
  }

  public String getMarkerText() {
    return markerText;
  }

  public void setMarkerText(String markerText) {
    this.markerText = markerText;
  }

  public static class CompositeWrapper extends ConfigurableWrapper {
    private final List<Configurable> children;
    private Predicate<Configurable> filter = c -> true;

    public CompositeWrapper(String id, List<Configurable> children) {
      super(id);
      this.children = children;
    }

    public void setFilter(Predicate<Configurable> filter) {
      this.filter = filter;
    }

    public List<Configurable> getConfigurables() {
      List<Configurable> result = new ArrayList<>();
      for (Configurable c : children) if (filter.test(c)) result.add(c);
      return result;
    }
  }
}
