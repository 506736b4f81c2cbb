package com.intellij.ide.licensing;

/** Checks a licence, a licence holder or an error marker; throws when the check fails. */
@FunctionalInterface
public interface Validator {
  boolean validate(Object target);
}
