/*
 * Swing action that sets the owner's printer job to its printable and page format. In async mode
 * it hands the work to a PrintWorker on a new thread. Otherwise it shows the print dialog and
 * prints on the calling thread.
 */
package app.draw;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction {
    private final PrintOwner owner;

    public PrintAction(PrintOwner owner) {
        super("Print ...");
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.isAsync()) {
            startPrintJob();
        } else {
            printSynchronously();
        }
    }

    private void startPrintJob() {
        PrintOwner.getPrinterJob(owner).setPrintable(PrintOwner.getPrintable(owner), PrintOwner.getPageFormat(owner));
        Thread t = new Thread(new PrintWorker(this, PrintOwner.getController(owner), owner));
        t.start();
    }

    private void printSynchronously() {
        PrintOwner.getPrinterJob(owner).setPrintable(PrintOwner.getPrintable(owner), PrintOwner.getPageFormat(owner));
        // A cancelled dialog skips printing. After a print succeeds, the controller is finished
        // and the owner repainted. A PrinterException only prints its stack trace, so finish and
        // repaint are skipped.
        if (PrintOwner.getPrinterJob(owner).printDialog()) {
            try {
                PrintOwner.getPrinterJob(owner).print();
                PrintOwner.getController(owner).finish();
                owner.repaint();
            } catch (PrinterException ex) {
                ex.printStackTrace();
            }
        }
    }

    static PrintOwner getOwner(PrintAction action) {
        return action.owner;
    }
}
