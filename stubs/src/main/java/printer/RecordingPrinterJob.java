// Stands in for the device: a printer. It prints each page into an image and keeps the images.
package printer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

/** A printer job whose print dialog gives the answer set beforehand (the user's choice). */
public class RecordingPrinterJob extends PrinterJob {
  private final List<BufferedImage> pages = new ArrayList<>();
  private volatile boolean dialogAnswer = true;
  private Printable printable;
  private PageFormat format = new PageFormat();

  public void setDialogAnswer(boolean confirm) {
    dialogAnswer = confirm;
  }

  /** The pages printed so far. */
  public synchronized List<BufferedImage> getPages() {
    return new ArrayList<>(pages);
  }

  @Override
  public boolean printDialog() {
    return dialogAnswer;
  }

  @Override
  public synchronized void print() throws PrinterException {
    for (int page = 0; ; page++) {
      BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      g.setColor(Color.BLACK);
      int result = printable.print(g, format, page);
      g.dispose();
      if (result == Printable.NO_SUCH_PAGE) {
        return;
      }
      pages.add(image);
    }
  }

  @Override
  public void setPrintable(Printable painter) {
    printable = painter;
  }

  @Override
  public void setPrintable(Printable painter, PageFormat format) {
    this.printable = painter;
    this.format = format;
  }

  // The members below are abstract in PrinterJob; nothing calls them.

  @Override
  public void setPageable(Pageable document) {
    throw new UnsupportedOperationException();
  }

  @Override
  public PageFormat pageDialog(PageFormat page) {
    return page;
  }

  @Override
  public PageFormat defaultPage(PageFormat page) {
    return page;
  }

  /**
   * Returns the very page given, unlike PrinterJob, which returns a copy adjusted to fit the
   * current printer.
   */
  @Override
  public PageFormat validatePage(PageFormat page) {
    return page;
  }

  /**
   * The count given here is dropped and getCopies returns 1, unlike PrinterJob, which reports the
   * count that was set.
   */
  @Override
  public void setCopies(int copies) {
  }

  @Override
  public int getCopies() {
    return 1;
  }

  @Override
  public String getUserName() {
    return "";
  }

  @Override
  public void setJobName(String jobName) {
  }

  @Override
  public String getJobName() {
    return "";
  }

  @Override
  public void cancel() {
  }

  @Override
  public boolean isCancelled() {
    return false;
  }
}
