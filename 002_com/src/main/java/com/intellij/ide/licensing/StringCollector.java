package com.intellij.ide.licensing;

/** Collects the text of a licence's kind while the loader reads it. */
public class StringCollector {
}
