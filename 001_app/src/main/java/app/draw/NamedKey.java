/*
 * Key compared by identity, since equals is not overridden; printing shows its name.
 */
package app.draw;

final class NamedKey {
    private final String name;

    NamedKey(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
