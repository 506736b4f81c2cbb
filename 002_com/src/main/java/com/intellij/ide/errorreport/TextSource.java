package com.intellij.ide.errorreport;

/** A source of text that the session and consent code pass around. */
public interface TextSource {
}
