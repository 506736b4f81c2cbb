package app.draw;

/** The default path calculator. */
public class PathCalculatorImpl implements PathCalculator {
}
