// Stand-in for the host IDE platform: the debugger settings service.
package com.intellij.xdebugger.settings

import com.intellij.openapi.components.Service

@Service
class XDebuggerSettingsManager
