package com.jetbrains.beandump;

/** The payload of an event that a client session passes on unread. */
public class EventPayload {
}
