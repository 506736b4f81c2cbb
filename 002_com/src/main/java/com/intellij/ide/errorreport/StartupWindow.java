package com.intellij.ide.errorreport;

/** The start-up window's model: the dialogs, renderer, tips panel and guest actions read it through the member table. */
public class StartupWindow {
}
