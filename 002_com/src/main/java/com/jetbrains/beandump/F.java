package com.jetbrains.beandump;

/** The payload a request flow sends; passed on unread. */
public class F {
}
