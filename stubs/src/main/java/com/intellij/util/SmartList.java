// Stands in for the host IDE platform: a list that is small when it holds few items.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
}
