/*
 * Holds a printer job, the printable and the page format for printing a view, and tells the print
 * action whether to run asynchronously. One PrintController per owner signals when a print run
 * ends. The static accessors give package code the job, printable, format and controller. repaint
 * only counts calls.
 */
package app.draw;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import javax.swing.Action;

/** Prints a view, on the calling thread or on a worker thread. */
public class PrintOwner {
  private final PrinterJob job;
  private final Printable printable;
  private final PageFormat format;
  private final boolean async;
  /**
   * One controller per owner, shared by every action this owner creates.
   */
  private final PrintController controller = new PrintController();
  private int repaints;

  public PrintOwner(PrinterJob job, Printable printable, PageFormat format, boolean async) {
    this.job = job;
    this.printable = printable;
    this.format = format;
    this.async = async;
  }

  public Action createAction() {
    return new PrintAction(this);
  }

  public boolean isAsync() {
    return async;
  }

  public void repaint() {
    repaints++;
  }

  public int getRepaints() {
    return repaints;
  }

  public PrintController getController() {
    return controller;
  }

  static PrinterJob getPrinterJob(PrintOwner o) {
    return o.job;
  }

  static Printable getPrintable(PrintOwner o) {
    return o.printable;
  }

  static PageFormat getPageFormat(PrintOwner o) {
    return o.format;
  }

  static PrintController getController(PrintOwner o) {
    return o.controller;
  }

  /** Ends a print run. */
  public static class PrintController {
    /**
     * Volatile, so a finish call on one thread is seen by isFinished on another, as in
     * asynchronous printing.
     */
    private volatile boolean finished;

    public void finish() {
      finished = true;
    }

    public boolean isFinished() {
      return finished;
    }
  }
}
