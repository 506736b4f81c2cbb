// Stand-in for the host IDE platform: makes empty database models.
package com.intellij.database.model;

public interface ModelFactory {
}
