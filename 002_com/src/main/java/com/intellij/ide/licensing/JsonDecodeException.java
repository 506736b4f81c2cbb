package com.intellij.ide.licensing;

import java.io.IOException;

/** A JSON text that cannot be walked. */
class JsonDecodeException extends IOException {
  JsonDecodeException(String message) {
    super(message);
  }
}
