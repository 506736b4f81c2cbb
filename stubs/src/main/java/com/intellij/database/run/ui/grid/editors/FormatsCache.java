// Stand-in for the host IDE platform: a cache of grid formats.
package com.intellij.database.run.ui.grid.editors;

public class FormatsCache {
}
