package com.intellij.ide.licensing;

import java.util.ArrayList;

/** A list of components that a remote task reads its text sources from. */
public class ComponentList<T> extends ArrayList<T> {
}
