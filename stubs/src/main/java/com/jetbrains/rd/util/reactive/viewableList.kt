// Stand-in for the host IDE platform (rd protocol library): a list whose changes can be advised
// (advise fires Add for each element at once), and a mapped property view.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

interface IViewableList<V : Any> : List<V>, ISource<IViewableList.Event<V>> {
  data class Event<V>(val kind: AddRemove, val index: Int, val value: V) {
    /** The value added (absent for a removal). */
    val newValueOpt: V? get() = if (kind == AddRemove.Add) value else null
  }
}

interface IMutableViewableList<V : Any> : IViewableList<V>, MutableList<V>

open class ViewableList<V : Any> : AbstractMutableList<V>(), IMutableViewableList<V> {
  private val list = ArrayList<V>()
  private val listeners = Listeners<IViewableList.Event<V>>()

  override val size: Int get() = list.size
  override fun get(index: Int): V = list[index]

  override fun add(index: Int, element: V) {
    list.add(index, element)
    listeners.fire(IViewableList.Event(AddRemove.Add, index, element))
  }

  override fun removeAt(index: Int): V {
    val old = list.removeAt(index)
    listeners.fire(IViewableList.Event(AddRemove.Remove, index, old))
    return old
  }

  override fun set(index: Int, element: V): V {
    val old = removeAt(index)
    add(index, element)
    return old
  }

  override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<V>) -> Unit) {
    if (!lifetime.isAlive) return
    listeners.add(lifetime, handler)
    list.toList().forEachIndexed { i, v -> handler(IViewableList.Event(AddRemove.Add, i, v)) }
  }
}

/** A read-only view of a property through [f]. */
fun <T, R> IPropertyView<T>.map(f: (T) -> R): IPropertyView<R> = object : IPropertyView<R> {
  override val value: R get() = f(this@map.value)
  override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = this@map.advise(lifetime) { handler(f(it)) }
}
