// Stand-in for the host IDE platform: the round user widget of the collaboration toolbar.
package com.intellij.cwm.plugin.common.control.icons.coolIcon

import javax.swing.JComponent

enum class CWMCoolUserWidgetStroke { None, Follow, FullSync }

enum class TelephonyState { MicOn, MicOff, CamOn, ScreenSharingOn }

open class CWMCoolUserWidget(var text: String) : JComponent() {
  var stroke: CWMCoolUserWidgetStroke = CWMCoolUserWidgetStroke.None
  var telephonyState: TelephonyState? = null
}
