// Stand-in for the host IDE platform (rd protocol library): advising with the previous value, and a viewable set.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** A value that may be absent (the previous value before the first change). */
sealed class Maybe<out T> {
  object None : Maybe<Nothing>()
  data class Just<out T>(val value: T) : Maybe<T>()

  val asNullable: T? get() = (this as? Just<T>)?.value
}

fun <T> ISource<T>.adviseWithPrev(lifetime: Lifetime, handler: (prev: Maybe<T>, cur: T) -> Unit) {
  var prev: Maybe<T> = Maybe.None
  advise(lifetime) { v ->
    val p = prev
    prev = Maybe.Just(v)
    handler(p, v)
  }
}

/** A set whose changes can be advised; advise fires Add for each element at once. */
open class ViewableSet<T : Any> : AbstractMutableSet<T>(), ISource<ViewableSet.Event<T>> {
  data class Event<T>(val kind: AddRemove, val value: T)

  private val set = LinkedHashSet<T>()
  private val listeners = Listeners<Event<T>>()

  override val size: Int get() = set.size
  override fun iterator(): MutableIterator<T> = set.toMutableList().iterator()

  override fun add(element: T): Boolean {
    if (!set.add(element)) return false
    listeners.fire(Event(AddRemove.Add, element))
    return true
  }

  override fun remove(element: T): Boolean {
    if (!set.remove(element)) return false
    listeners.fire(Event(AddRemove.Remove, element))
    return true
  }

  override fun advise(lifetime: Lifetime, handler: (Event<T>) -> Unit) {
    if (!lifetime.isAlive) return
    listeners.add(lifetime, handler)
    set.toList().forEach { handler(Event(AddRemove.Add, it)) }
  }
}
