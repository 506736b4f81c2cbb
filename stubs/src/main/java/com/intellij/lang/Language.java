// Stand-in for the host IDE platform: a language of the editor.
package com.intellij.lang;

public class Language {
  private final String id;

  protected Language(String id) {
    this.id = id;
  }

  public String getID() {
    return id;
  }

  @Override
  public String toString() {
    return id;
  }
}
