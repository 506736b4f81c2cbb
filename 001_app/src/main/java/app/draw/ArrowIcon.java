/*
 * Paints a 16x16 icon: a white 14x14 square with a filled, antialiased black triangle whose tip
 * direction comes from the direction byte.
 */
package app.draw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

class ArrowIcon implements Icon {
    private final ArrowOwner owner;
    private final byte direction;

    ArrowIcon(ArrowOwner manager, byte dir) {
        this.owner = manager;
        this.direction = dir;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Colors and hints are set on a copy, which is disposed at the end, so the caller's
        // Graphics is left unchanged.
        Graphics g2 = g.create();
        g2.setColor(Color.white);
        g2.fillRect(x + 1, y + 1, 14, 14);
        g2.setColor(Color.black);
        ((Graphics2D) g2).setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        Polygon p = new Polygon();
        // With 2 the tip points down to y+14, with 4 right to x+14 and with 8 left to x+2; any
        // other value gives a tip pointing up to y+2.
        switch (direction) {
            case 2:
                p.addPoint(x + 4, y + 4);
                p.addPoint(x + 12, y + 4);
                p.addPoint(x + 8, y + 14);
                break;
            case 4:
                p.addPoint(x + 4, y + 4);
                p.addPoint(x + 4, y + 12);
                p.addPoint(x + 14, y + 8);
                break;
            case 8:
                p.addPoint(x + 12, y + 4);
                p.addPoint(x + 12, y + 12);
                p.addPoint(x + 2, y + 8);
                break;
            default:
                p.addPoint(x + 4, y + 12);
                p.addPoint(x + 12, y + 12);
                p.addPoint(x + 8, y + 2);
        }
        g2.fillPolygon(p);
        g2.dispose();
    }

    public int getIconWidth() {
        return 16;
    }

    public int getIconHeight() {
        return 16;
    }
}
