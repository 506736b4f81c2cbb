// Stand-in for the host IDE platform: shows a file in the system file manager; here it only records the file.
package com.intellij.ide.actions;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class RevealFileAction {
  /** The files shown so far, in order. */
  public static final BlockingQueue<File> SHOWN = new LinkedBlockingQueue<>();

  public static void openFile(File file) {
    SHOWN.add(file);
  }
}
