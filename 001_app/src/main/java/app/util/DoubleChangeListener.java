/*
 * Receives new x and y values through a separate callback for each coordinate.
 */
package app.util;

public interface DoubleChangeListener {
    void onXChanged(double value);

    void onYChanged(double value);
}
