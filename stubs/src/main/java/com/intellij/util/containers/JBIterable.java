// Stand-in for the host IDE platform: a lazy, chainable iterable.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;

import java.util.*;
import java.util.function.Function;

public class JBIterable<E> implements Iterable<E> {
  private final Iterable<E> source;

  protected JBIterable(Iterable<E> source) {
    this.source = source;
  }

  @Override
  public Iterator<E> iterator() {
    return source.iterator();
  }

  @SuppressWarnings("unchecked")
  public static <E> JBIterable<E> from(Iterable<? extends E> it) {
    if (it == null) return empty();
    if (it instanceof JBIterable<?> j) return (JBIterable<E>)j;
    return new JBIterable<>((Iterable<E>)it);
  }

  /**
   * A null element gives a one-element list here, while the platform gives an empty iterable.
   */
  public static <E> JBIterable<E> of(E element) {
    return new JBIterable<>(Collections.singletonList(element));
  }

  @SafeVarargs
  public static <E> JBIterable<E> of(E... elements) {
    return elements == null ? empty() : new JBIterable<>(Arrays.asList(elements));
  }

  /** Iterates the iterator once. */
  public static <E> JBIterable<E> once(Iterator<E> it) {
    return new JBIterable<>(() -> it);
  }

  public static <E> JBIterable<E> empty() {
    return new JBIterable<>(Collections.emptyList());
  }

  /**
   * Unlike the platform's element-at-a-time laziness, each chained step here builds its full list
   * per iterator, so first() after transform still maps every element.
   */
  public <T> JBIterable<T> filter(Class<T> type) {
    return new JBIterable<>(() -> {
      List<T> r = new ArrayList<>();
      for (E e : source) if (type.isInstance(e)) r.add(type.cast(e));
      return r.iterator();
    });
  }

  public JBIterable<E> filter(Condition<? super E> condition) {
    return new JBIterable<>(() -> {
      List<E> r = new ArrayList<>();
      for (E e : source) if (condition.value(e)) r.add(e);
      return r.iterator();
    });
  }

  public <T> JBIterable<T> transform(Function<? super E, ? extends T> f) {
    return new JBIterable<>(() -> {
      List<T> r = new ArrayList<>();
      for (E e : source) r.add(f.apply(e));
      return r.iterator();
    });
  }

  public <T> JBIterable<T> flatten(Function<? super E, ? extends Iterable<? extends T>> f) {
    return new JBIterable<>(() -> {
      List<T> r = new ArrayList<>();
      for (E e : source) {
        Iterable<? extends T> it = f.apply(e);
        if (it != null) for (T t : it) r.add(t);
      }
      return r.iterator();
    });
  }

  public JBIterable<E> append(E element) {
    return append(Collections.singletonList(element));
  }

  public JBIterable<E> append(Iterable<? extends E> other) {
    return new JBIterable<>(() -> {
      List<E> r = new ArrayList<>();
      for (E e : source) r.add(e);
      if (other != null) for (E e : other) r.add(e);
      return r.iterator();
    });
  }

  public Set<E> toSet() {
    Set<E> r = new LinkedHashSet<>();
    for (E e : source) r.add(e);
    return r;
  }

  public List<E> toList() {
    List<E> r = new ArrayList<>();
    for (E e : source) r.add(e);
    return r;
  }

  public E first() {
    Iterator<E> it = iterator();
    return it.hasNext() ? it.next() : null;
  }

  public int size() {
    int n = 0;
    for (E ignored : source) n++;
    return n;
  }

  public boolean isEmpty() {
    return !iterator().hasNext();
  }
}
