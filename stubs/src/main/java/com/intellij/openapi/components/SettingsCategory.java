// Stand-in for the host IDE platform: the category of a setting.
package com.intellij.openapi.components;

public enum SettingsCategory { CODE, UI, TOOLS, SYSTEM, OTHER }
