package com.intellij.ide.errorreport;

import javax.swing.JButton;

/** The arrow button that expands the subscription details. */
class ExpandButton extends JButton {
}
