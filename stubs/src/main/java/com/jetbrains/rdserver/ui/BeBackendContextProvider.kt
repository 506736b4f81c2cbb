// Stand-in for the host IDE platform (backend UI): where on a client a popup at a point goes.
package com.jetbrains.rdserver.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import java.awt.Dimension

object BeBackendContextProvider {
  fun getPointContext(session: ClientAppSession, point: RelativePoint, size: Dimension): BePopupPositionContext? =
    point.point?.let { BePopupPositionScreenPointContext(it.x, it.y) }
}
