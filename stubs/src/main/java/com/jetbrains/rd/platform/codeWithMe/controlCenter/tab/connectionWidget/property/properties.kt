// Stand-in for the host IDE platform: editable duration properties of the connection widget.
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** What the user typed for a duration: "5s", "1m 30s", "PT5S" or plain milliseconds. */
class ConnectionConfigDurationEntry(val text: String) {
  fun toKotlinDurationOrNull(): Duration? = Duration.parseOrNull(text.trim()) ?: text.trim().toLongOrNull()?.milliseconds

  override fun toString() = text
}

class ConnectionConfigDurationProperty(initial: Duration) : Property<ConnectionConfigDurationEntry>(ConnectionConfigDurationEntry(initial.toString()))

object ConnectionPropertyFactory {
  /** A property starting at [initial]; each entry set (and the first one) goes to [onChange] while [lifetime] lives. */
  fun createDurationProperty(lifetime: Lifetime, initial: Duration,
                             onChange: (ConnectionConfigDurationEntry) -> Unit): ConnectionConfigDurationProperty =
    ConnectionConfigDurationProperty(initial).also { it.advise(lifetime, onChange) }
}
