package com.intellij.ide.consent;

/** The project side that a consent dialog reports its choice to. */
public class ProjectProxy {
}
