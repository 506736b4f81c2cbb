package com.intellij.ide.licensing;

/** Asks a licence's validator for the date stored under a name. */
final class DateParser {
  final String name;

  DateParser(String name, long key) {
    this.name = name;
  }
}
