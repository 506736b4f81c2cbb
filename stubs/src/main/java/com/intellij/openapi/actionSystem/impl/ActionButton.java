// Stand-in for the host IDE platform: a toolbar button of an action.
package com.intellij.openapi.actionSystem.impl;

import javax.swing.JComponent;

public class ActionButton extends JComponent {
}
