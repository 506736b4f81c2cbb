package com.intellij.ide.licensing;

/** The result that a remote task reports to its listeners. */
public class ResultValue {
}
