/*
 * Node painter whose paint ignores the graphics and node, drawing nothing.
 */
package app.draw;

import java.awt.Graphics2D;

final class EmptyPainter extends NodePainter {

	EmptyPainter(NodePainter painter) {
		super(painter);
	}

	public void paint(Graphics2D gfx, ShapeNode sn) {
	}
}
