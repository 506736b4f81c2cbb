/*
 * Extends BaseSessionListener with lookups by a long key or by a three-part key of two ints and a
 * byte, plus factories for row data and error markers.
 */
package com.intellij.ide.session;

public interface SessionStateListener extends BaseSessionListener {
  boolean isActive(long sessionId);

  com.intellij.licensing.model.PluginListRowData createRowData(int keyHigh, int keyMiddle, byte keyLow, String name);

  com.intellij.ide.licensing.ErrorMarker createMarker(String s, long key, String name, String code, int a, String text,
                                                      String p1, long key2, String s2);

  com.intellij.ide.licensing.Validator getValidator();

  com.intellij.ide.licensing.AssetStore getAssetStore(long key);

  int getRank(long key);

  /**
   * Takes the same three-part key as createRowData and getDate.
   */
  Descriptor getClient(int keyHigh, int keyMiddle, byte keyLow);

  java.util.Date getDate(int keyHigh, int keyMiddle, byte keyLow);
}
