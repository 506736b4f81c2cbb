package com.intellij.ide.licensing;

/** The callbacks of a property setter or invoker; each answers false unless a class overrides it. */
interface Handler {
  default boolean trySetProperty(long key, String propertyName, String propertyValue) {
    return false;
  }

  default boolean invokeProperty(long key, String name, String value) {
    return false;
  }

  default boolean isSupported(String propertyName, long key) {
    return false;
  }

  default boolean tryIncrement(String name, long key) {
    return false;
  }

  default boolean tryDecrement(long key, String name) {
    return false;
  }

  default boolean leave(long key, String name) {
    return false;
  }

  default boolean isNull(int keyPart1, String value, int keyPart2, byte keyPart3) {
    return false;
  }

  default boolean adjustCounter(int keyHigh, String name, int keyMiddle, byte keyLow) {
    return false;
  }
}
