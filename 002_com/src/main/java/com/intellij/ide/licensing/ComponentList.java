package com.intellij.ide.licensing;

import java.util.ArrayList;

/** A list of components that a remote task reads its text sources from. */
public class ComponentList<T> extends ArrayList<T> {
  public ComponentList() {
  }

  /** A list that reports a result (an error value) in place of its components. */
  public ComponentList(ResultValue value, T item, long key) {
  }
}
