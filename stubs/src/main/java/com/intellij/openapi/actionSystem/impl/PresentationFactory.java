// Stand-in for the host IDE platform: keeps the presentations of actions.
package com.intellij.openapi.actionSystem.impl;

public class PresentationFactory {
}
