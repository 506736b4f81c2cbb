package com.intellij.ide.errorreport;

/** One item of the welcome dialog's list; its statics also serve as control-flow markers (null: plain path). */
class ItemView {
  static String[] markers() {
    return null;
  }
}
