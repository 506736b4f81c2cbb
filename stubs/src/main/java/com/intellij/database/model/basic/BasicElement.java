// Stand-in for the host IDE platform: an element of the database model.
package com.intellij.database.model.basic;

public interface BasicElement {
}
