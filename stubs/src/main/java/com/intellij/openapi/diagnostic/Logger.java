// Stand-in for the host IDE platform: a logger over java.util.logging.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final java.util.logging.Logger log;

  protected Logger(String name) {
    log = java.util.logging.Logger.getLogger(name);
  }

  public static Logger getInstance(String category) {
    return new Logger(category);
  }

  /**
   * Uses the bare class name as the logger name in this stub, unlike the platform, which prefixes
   * the class name with "#".
   */
  public static Logger getInstance(Class<?> cls) {
    return new Logger(cls.getName());
  }

  public boolean isDebugEnabled() {
    return log.isLoggable(java.util.logging.Level.FINE);
  }

  public boolean isTraceEnabled() {
    return log.isLoggable(java.util.logging.Level.FINEST);
  }

  public void trace(Throwable t) {
    if (isTraceEnabled()) trace(String.valueOf(t));
  }

  public void trace(String message) {
    log.finest(message);
  }

  public void debug(String message) {
    log.fine(message);
  }

  public void debug(String message, Throwable t) {
    log.log(java.util.logging.Level.FINE, message, t);
  }

  public void info(String message) {
    log.info(message);
  }

  public void info(String message, Throwable t) {
    log.log(java.util.logging.Level.INFO, message, t);
  }

  public void warn(String message) {
    log.warning(message);
  }

  public void warn(Throwable t) {
    log.log(java.util.logging.Level.WARNING, String.valueOf(t), t);
  }

  public void warn(String message, Throwable t) {
    log.log(java.util.logging.Level.WARNING, message, t);
  }

  public void error(String message) {
    log.severe(message);
  }

  public void error(Throwable t) {
    log.log(java.util.logging.Level.SEVERE, String.valueOf(t), t);
  }

  public void error(String message, Throwable t) {
    log.log(java.util.logging.Level.SEVERE, message, t);
  }
}
