// Stand-in for the host IDE platform: searches in a PSI tree.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public final class PsiTreeUtil {
  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> type, boolean strict) {
    if (element == null) return null;
    if (!strict && type.isInstance(element)) return type.cast(element);
    for (PsiElement child : element.getChildren()) {
      T found = findChildOfType(child, type, false);
      if (found != null) return found;
    }
    return null;
  }

  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<T> type) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child : element.getChildren()) if (type.isInstance(child)) result.add(type.cast(child));
    return result;
  }
}
