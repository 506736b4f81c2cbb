// Stands in for the host IDE platform: matches a licence field against a text.
package com.intellij.ide.licensing.core;

public class StringMatcher {
    private final String expected;

    public StringMatcher(String expected) {
        this.expected = expected;
    }
}
