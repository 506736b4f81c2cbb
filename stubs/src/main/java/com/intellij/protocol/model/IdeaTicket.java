// Stands in for the host IDE platform: a ticket that admits a guest to a session.
package com.intellij.protocol.model;

public class IdeaTicket {
}
