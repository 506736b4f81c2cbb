// Stands in for the host IDE platform: a licence token given as text.
package com.intellij.ide.licensing.core;

public class Token {
    private final String text;

    public Token(String text) {
        this.text = text;
    }
}
