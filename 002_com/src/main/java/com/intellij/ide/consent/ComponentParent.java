package com.intellij.ide.consent;

/** The window that hosts a guest consent panel; the panel registers its listeners on it through the member table. */
public class ComponentParent {
}
