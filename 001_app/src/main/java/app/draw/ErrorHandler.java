package app.draw;

/** Handles an error. */
public interface ErrorHandler {
  void handle(Throwable e);
}
