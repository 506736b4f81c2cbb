// Stand-in for the host IDE platform: thrown when code needs the indexes while they are being built.
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
}
