/*
 * Lays out text labels. It clears the dirty flag and runs the default placement for the label's
 * placement value. It then sizes the label from its own measured width and height, replacing one
 * or both with the node's size for some placements. Hit tests delegate to the object's shape.
 */
package app.draw;

import java.awt.font.FontRenderContext;

final class LabelLayoutStrategy implements LabelStrategy {
    public void updateLayout(GraphObject gObj, FontRenderContext frc) {
        // Objects other than TextLabel are left untouched.
        if (gObj instanceof TextLabel) {
            TextLabel label = (TextLabel) gObj;
            label.dirty = false;
            LabelPlacement.DEFAULT.place(gObj, frc, label.placement);
            double w = label.width;
            double h = label.height;
            GraphItem ni;
            // placements 1 to 3 take the node's width, its height or both
            switch (label.placement) {
                case 2:
                    ni = label.getNodeItem();
                    // Without a node item, the label keeps its own dimension. For example,
                    // placement 2 on a 40x12 label whose node is 80x30 gives 40x30.
                    if (ni != null) {
                        h = ni.getHeight();
                    }
                    break;
                case 3:
                    ni = label.getNodeItem();
                    if (ni != null) {
                        w = ni.getWidth();
                        h = ni.getHeight();
                    }
                    break;
                case 1:
                    ni = label.getNodeItem();
                    if (ni != null) {
                        w = ni.getWidth();
                    }
                    break;
            }
            label.setSize(w, h);
        }
    }

    public boolean containsPoint(GraphObject go, double x, double y) {
        return go.getShape().contains(x, y, true);
    }
}
