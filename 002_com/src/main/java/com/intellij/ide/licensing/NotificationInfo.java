package com.intellij.ide.licensing;

/** The kind of a licensing notification; the kinds are static constants read through the member table. */
public class NotificationInfo {
}
