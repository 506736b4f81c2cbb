/*
 * A text-only label; without an equals override, Graph matches labels by instance.
 */
package diagram.layout;

public class Label {
    private final String text;

    public Label(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
