/*
 * Asks the user for print settings on the printer job that PrintOwner returns for the action's
 * owner. After a confirmed print it finishes the controller and repaints the owner. A
 * PrinterException is only logged.
 */
package app.draw;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/** Runs the print dialog and the print job off the event thread. */
class PrintWorker implements Runnable {
  private final PrintAction action;
  private final PrintOwner.PrintController controller;
  private final PrintOwner owner;

  PrintWorker(PrintAction action, PrintOwner.PrintController controller, PrintOwner owner) {
    this.action = action;
    this.controller = controller;
    this.owner = owner;
  }

  public void run() {
    PrinterJob job = PrintOwner.getPrinterJob(PrintAction.getOwner(action));
    // printDialog returns false on cancel, so nothing prints and the controller is not finished.
    if (job.printDialog()) {
      try {
        job.print();
        controller.finish();
        owner.repaint();
      } catch (PrinterException ex) {
        ex.printStackTrace();
      }
    }
  }
}
