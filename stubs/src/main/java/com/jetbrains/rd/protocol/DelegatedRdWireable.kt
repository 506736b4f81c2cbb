// Stand-in for the host IDE platform (rd protocol library): a wireable that stands for a bindable entity.
package com.jetbrains.rd.protocol

import com.jetbrains.rd.framework.RdId
import com.jetbrains.rd.framework.base.IRdWireable
import com.jetbrains.rd.framework.base.RdBindableBase

class DelegatedRdWireable(val delegate: RdBindableBase) : IRdWireable {
  override val rdid: RdId get() = RdId(delegate.rdid)
  override val location: String get() = delegate.location
}
