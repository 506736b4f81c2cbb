// Stand-in for the host IDE platform (rd protocol library): signals, properties and viewable maps.
// advise fires at once with the current value (or current entries); setting notifies subscribers;
// a subscription ends with its lifetime.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

interface ISource<out T> {
  fun advise(lifetime: Lifetime, handler: (T) -> Unit)

  /** Calls the handler with each value and a lifetime that ends when the value changes again. */
  fun view(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    var current: com.jetbrains.rd.util.lifetime.LifetimeDefinition? = null
    lifetime.onTermination { current?.terminate() }
    advise(lifetime) { v ->
      current?.terminate()
      val nested = lifetime.createNested()
      current = nested
      handler(nested, v)
    }
  }
}

interface ISignal<T> : ISource<T> {
  fun fire(value: T)
}

/** Listeners that a lifetime removes again. */
internal class Listeners<T> {
  private val list = CopyOnWriteArrayList<(T) -> Unit>()

  fun add(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    list.add(handler)
    lifetime.onTermination { list.remove(handler) }
  }

  fun fire(value: T) = list.forEach { it(value) }
}

open class Signal<T> : ISignal<T> {
  private val listeners = Listeners<T>()
  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) = listeners.add(lifetime, handler)
  override fun fire(value: T) = listeners.fire(value)
}

interface IPropertyView<out T> : ISource<T> {
  val value: T
}

interface IProperty<T> : IPropertyView<T> {
  fun set(value: T)
}

open class Property<T>(initial: T) : IProperty<T> {
  private val listeners = Listeners<T>()

  @Volatile
  final override var value: T = initial
    set(v) {
      if (field == v) return
      field = v
      listeners.fire(v)
    }

  override fun set(value: T) {
    this.value = value
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    listeners.add(lifetime, handler)
    handler(value)
  }
}

interface IOptPropertyView<out T : Any> : ISource<T> {
  val valueOrNull: T?
}

interface IOptProperty<T : Any> : IOptPropertyView<T> {
  fun set(value: T)
}

/** A property that has no value until it is first set; advise fires only once it has one. */
open class OptProperty<T : Any>() : IOptProperty<T> {
  constructor(initial: T) : this() { valueOrNull = initial }

  private val listeners = Listeners<T>()

  @Volatile
  final override var valueOrNull: T? = null
    private set

  val hasValue: Boolean get() = valueOrNull != null

  override fun set(value: T) {
    if (valueOrNull == value) return
    valueOrNull = value
    listeners.fire(value)
  }

  override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
    if (!lifetime.isAlive) return
    listeners.add(lifetime, handler)
    valueOrNull?.let(handler)
  }
}

val IPropertyView<Boolean?>.hasTrueValue: Boolean get() = value == true

val IOptPropertyView<Boolean>.hasTrueValue: Boolean
  @JvmName("optHasTrueValue") get() = valueOrNull == true

enum class AddRemove { Add, Remove }

interface IViewableMap<K : Any, V : Any> : Map<K, V> {
  /** Calls the handler for each entry, now and when added, with a lifetime that ends when the entry goes. */
  fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit)

  /** Calls the handler with Add for each entry now and when added, and with Remove when one goes. */
  fun adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, K, V) -> Unit)
}

interface IMutableViewableMap<K : Any, V : Any> : IViewableMap<K, V>, MutableMap<K, V>

open class ViewableMap<K : Any, V : Any> : AbstractMutableMap<K, V>(), IMutableViewableMap<K, V> {
  private val map = LinkedHashMap<K, V>()
  private val listeners = Listeners<Triple<AddRemove, K, V>>()

  override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = map.entries

  override fun put(key: K, value: V): V? {
    val old = map.put(key, value)
    if (old == value) return old
    if (old != null) listeners.fire(Triple(AddRemove.Remove, key, old))
    listeners.fire(Triple(AddRemove.Add, key, value))
    return old
  }

  override fun remove(key: K): V? {
    val old = map.remove(key) ?: return null
    listeners.fire(Triple(AddRemove.Remove, key, old))
    return old
  }

  override fun clear() {
    keys.toList().forEach { remove(it) }
  }

  override fun adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, K, V) -> Unit) {
    if (!lifetime.isAlive) return
    listeners.add(lifetime) { (kind, k, v) -> handler(kind, k, v) }
    map.entries.toList().forEach { (k, v) -> handler(AddRemove.Add, k, v) }
  }

  override fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) {
    val entryLifetimes = HashMap<K, com.jetbrains.rd.util.lifetime.LifetimeDefinition>()
    adviseAddRemove(lifetime) { kind, k, v ->
      entryLifetimes.remove(k)?.terminate()
      if (kind == AddRemove.Add) {
        val nested = lifetime.createNested()
        entryLifetimes[k] = nested
        handler(nested, k, v)
      }
    }
  }
}
