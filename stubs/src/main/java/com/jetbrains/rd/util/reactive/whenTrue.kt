// Stand-in for the host IDE platform (rd protocol library): runs a handler each time a property becomes true,
// with a lifetime that ends when it turns false again.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

fun IPropertyView<Boolean>.whenTrue(lifetime: Lifetime, handler: (Lifetime) -> Unit) =
  view(lifetime) { valueLifetime, value -> if (value) handler(valueLifetime) }
