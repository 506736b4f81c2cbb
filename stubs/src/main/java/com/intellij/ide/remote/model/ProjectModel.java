// Stands in for the host IDE platform: the model of a remote project.
package com.intellij.ide.remote.model;

public interface ProjectModel {
}
