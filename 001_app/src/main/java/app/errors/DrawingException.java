package app.errors;

import java.io.IOException;

/** Drawing data could not be read or written. */
public class DrawingException extends IOException {
  public DrawingException() {
  }

  public DrawingException(String message) {
    super(message);
  }
}
