package com.intellij.ide.session;

/** What a guest session connects through; the licensing code only casts and passes it on. */
public class ProxyTarget {
}
