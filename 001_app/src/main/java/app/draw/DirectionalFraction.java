/*
 * Holds a value that follows setValue directly when forward, and runs reversed from 1 when not.
 */
package app.draw;

import app.model.ValueModel;

final class DirectionalFraction implements ValueModel {
    private final boolean forward;
    private double value;

    public DirectionalFraction(boolean forward) {
        this.forward = forward;
        this.value = forward ? 0 : 1;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double newValue) {
        // Reversed: setValue(0.25) stores 0.75.
        value = forward ? newValue : 1 - newValue;
    }
}
