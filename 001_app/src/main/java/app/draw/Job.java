package app.draw;

/** A background job that keeps the last error it met. */
public class Job {
  private final Throwable[] error = new Throwable[1];

  public ErrorHandler errorHandler() {
    return new ErrorCapture(this, error);
  }

  public Throwable getError() {
    return error[0];
  }
}
