// Stands in for the host IDE platform: the known consents; none are known here.
package com.intellij.ide.gdpr;

import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ConsentOptions {
  private static final ConsentOptions INSTANCE = new ConsentOptions();
  private final List<Consent> consents = new ArrayList<>();

  public static ConsentOptions getInstance() {
    return INSTANCE;
  }

  public static Predicate<Consent> condEAPFeedbackConsent() {
    return consent -> consent.getId().startsWith("eap");
  }

  public Pair<List<Consent>, Boolean> getConsents(Predicate<Consent> filter) {
    return Pair.create(consents.stream().filter(filter).toList(), false);
  }
}
