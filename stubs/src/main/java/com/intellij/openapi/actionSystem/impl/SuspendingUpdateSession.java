// Stand-in for the host IDE platform: one pass of action updates.
package com.intellij.openapi.actionSystem.impl;

public class SuspendingUpdateSession {
}
