// Stands in for the host IDE platform: a value kept together with the seed it was sealed with.
package com.jetbrains.licensing.model;

public class SealedValue<T> {
    private final long seed;
    private final T value;

    public SealedValue(long seed, T value) {
        this.seed = seed;
        this.value = value;
    }
}
