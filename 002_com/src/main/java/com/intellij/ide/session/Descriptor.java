package com.intellij.ide.session;

/** Describes one product or plug-in that a session or the start-up window offers; read through the member table. */
public class Descriptor {
}
