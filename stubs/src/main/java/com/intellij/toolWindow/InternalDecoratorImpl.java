// Stand-in for the host IDE platform: the frame around a tool window's content.
package com.intellij.toolWindow;

public class InternalDecoratorImpl extends javax.swing.JPanel {
}
