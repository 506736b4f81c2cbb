package com.intellij.ide.consent;

/** What a consent dialog or panel asks about; the targets are static constants read through the member table. */
public class ConsentTarget {
}
