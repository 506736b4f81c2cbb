// Stands in for the host IDE platform: the running product's descriptor; no product code is set.
package com.intellij.ide.product;

public class ProductDescriptor {
    private static final ProductDescriptor INSTANCE = new ProductDescriptor();

    public static ProductDescriptor getInstance() {
        return INSTANCE;
    }

    public String getCode() {
        return null;
    }
}
