// Stand-in for the host IDE platform: walks a tree, parents before children.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class JBTreeTraverser<T> {
  private final Function<? super T, ? extends Iterable<? extends T>> children;
  private final Iterable<? extends T> roots;
  private final Condition<? super T> expand;

  public JBTreeTraverser(Function<? super T, ? extends Iterable<? extends T>> children, Iterable<? extends T> roots, Condition<? super T> expand) {
    this.children = children;
    this.roots = roots;
    this.expand = expand;
  }

  public JBTreeTraverser<T> withRoots(Iterable<? extends T> roots) {
    return new JBTreeTraverser<>(children, roots, expand);
  }

  public JBTreeTraverser<T> withRoot(T root) {
    return withRoots(List.of(root));
  }

  /** Only nodes passing the condition have their children walked. */
  public JBTreeTraverser<T> expand(Condition<? super T> condition) {
    return new JBTreeTraverser<>(children, roots, condition);
  }

  /**
   * Unlike the platform, which walks lazily, this stub collects the whole tree by recursion as
   * soon as traverse is called.
   */
  public JBIterable<T> traverse() {
    List<T> out = new ArrayList<>();
    for (T r : roots) walk(r, out);
    return JBIterable.from(out);
  }

  private void walk(T node, List<T> out) {
    out.add(node);
    if (expand != null && !expand.value(node)) return;
    Iterable<? extends T> cs = children.apply(node);
    if (cs != null) for (T c : cs) walk(c, out);
  }

  public <C> JBIterable<C> filter(Class<C> type) {
    return traverse().filter(type);
  }
}
