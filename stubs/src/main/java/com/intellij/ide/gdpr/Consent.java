// Stands in for the host IDE platform: one data-sharing consent and whether it is accepted.
package com.intellij.ide.gdpr;

public class Consent {
  private final String id;
  private final boolean accepted;

  public Consent(String id, boolean accepted) {
    this.id = id;
    this.accepted = accepted;
  }

  public String getId() {
    return id;
  }

  public boolean isAccepted() {
    return accepted;
  }
}
