// Stand-in for the host IDE platform: the code insight messages (the key itself here, with its parameters).
package com.intellij.codeInsight;

public final class CodeInsightBundle {
  private CodeInsightBundle() {
  }

  public static String message(String key, Object... params) {
    return params.length == 0 ? key : key + " " + java.util.Arrays.toString(params);
  }
}
