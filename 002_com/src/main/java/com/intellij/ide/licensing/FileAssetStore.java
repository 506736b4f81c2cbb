package com.intellij.ide.licensing;

import com.intellij.ide.session.Descriptor;

import java.util.Date;

/** The store a guest's file information keeps in a file under the given path. */
public class FileAssetStore implements AssetStore {
  final Descriptor client;
  final Date issueDate;
  final Date expiryDate;
  final String name;
  final String path;
  final String backupPath;

  public FileAssetStore(Descriptor client, int keyHigh, int keyMiddle, Date issueDate, Date expiryDate, byte keyLow,
                        String name, String path, String backupPath) {
    this.client = client;
    this.issueDate = issueDate;
    this.expiryDate = expiryDate;
    this.name = name;
    this.path = path;
    this.backupPath = backupPath;
  }
}
