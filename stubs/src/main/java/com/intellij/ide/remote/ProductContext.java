// Stands in for the host IDE platform: the product a remote session runs.
package com.intellij.ide.remote;

public class ProductContext {
}
