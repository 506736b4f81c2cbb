/*
 * Defines a rendering hint key that accepts null or any instance of the given class, and prints as
 * its description.
 */
package app.draw;

import java.awt.RenderingHints;

class TypedRenderingKey
extends RenderingHints.Key {
    private final Class valueType;
    private final String description;

    /**
     * n goes to RenderingHints.Key as its private key number.
     */
    TypedRenderingKey(int n, Class valueType, String description) {
        super(n);
        this.valueType = valueType;
        this.description = description;
    }

    public boolean isCompatibleValue(Object object) {
        return object == null || valueType.isInstance(object);
    }

    @Override
    public String toString() {
        return description;
    }
}
