package app.draw;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import app.util.LinkNode;

public class BasicEdgeRenderer implements EdgeRenderer
{
    /**
     * Simplifies the path if simplification is enabled on the connector. In derived classes, this method can be overridden to imply unconditional simplification, for example.
     *
     * @param connector the parent Connector
     * @param bends the bend list (retrieved from the connector)
     * @param path path to refine
     * @param ctx the current RenderContext
     * @param selected if true, the connector must paint its "selected" representation
     * @return optionally simplified path
     */

    protected GeneralPath simplifyPath(Connector connector, EdgeBends bends, GeneralPath path, RenderContext ctx, boolean selected)
    {
        // The path is returned unchanged unless the connector asks for simplification, so the
        // caller may get back the same instance it passed in.
        if (connector.isSimplified())
        {
            return PathUtils.simplify(path);
        }
        else
        {
            return path;
        }
    }

    /**
     * Returns the paint to use to paint the body of the line.
     *
     * @param connector the connector
     * @param selected true if the connector is selected
     * @return the paint to use; null means the body shall not be painted
     */

    protected Paint getBodyPaint(Connector connector, boolean selected)
    {
        return connector.getFillPaint();
    }

    /**
     * Returns the paint to use to paint the outer halo of the line.
     *
     * @param connector the connector
     * @param selected true if the connector is selected
     * @return the paint to use; null means the halo shall not be painted
     */

    protected Paint getHaloPaint(Connector connector, boolean selected)
    {
        // Taken from Connector's static accessor, so every connector gets the same halo paint.
        return Connector.getSelectionPaint();
    }

    /**
     * Returns the stroke to use to paint the body.
     *
     * @param connector the connector
     * @param selected true if the connector is selected
     * @return the stroke to use
     */

    protected Stroke getBodyStroke(Connector connector, boolean selected)
    {
        return connector.getStroke();
    }

    /**
     * Returns the stroke to use to paint the halo.
     *
     * @param connector the connector
     * @param selected true if the connector is selected
     * @return the stroke to use
     * @see #getBodyStroke(Connector,boolean)
     */

    protected Stroke getHaloStroke(Connector connector, boolean selected)
    {
        return Connector.getSelectionStroke();
    }

    /**
     * Returns the stroke to use to paint the line in {@link #drawEdge(Connector,EdgeBends,GeneralPath,Graphics2D,boolean)}.
     *
     * @param connector the connector
     * @param selected true if the connector is selected
     * @return the stroke to use
     */

    protected Stroke getDefaultStroke(Connector connector, boolean selected)
    {
        return StrokeConstants.DEFAULT;
    }

    /**
     * Called each time the line is repainted. The implementation prepares the graphics context for a halo if the halo paint is non-null and the connector is selected.
     * <p/>
     * The halo paint and stroke can be retrieved through the {@link #getHaloPaint(app.draw.Connector,boolean)} and {@link #getHaloStroke(app.draw.Connector,boolean)} methods. If this method returns
     * true, the path is drawn with the prepared settings.
     * <p/>
     * To disable this behavior, you can override this method so that it always returns false.
     *
     * @param connector the connector
     * @param g the graphics context
     * @param selected true if the connector is selected
     * @return true if the halo settings were applied
     */

    protected boolean paintHalo(Connector connector, Graphics2D g, boolean selected)
    {
        // Debug mode is read once per call so the whole method sees one consistent value.
        boolean b = GraphItem.DEBUG;

        Paint paint = getHaloPaint(connector, selected);
        // A halo is only set up for selected connectors; a null halo paint disables it even then.
        if (paint != null && selected)
        {
            Stroke bodyStroke = getBodyStroke(connector, true);
            Stroke haloStroke = getHaloStroke(connector, selected);

            if (bodyStroke instanceof BasicStroke && haloStroke instanceof BasicStroke)
            {
                BasicStroke bodyBasicStroke = (BasicStroke)bodyStroke;
                BasicStroke haloBasicStroke = (BasicStroke)haloStroke;

                // The width difference is truncated before the sign test. For example, a body of
                // 3.5 and a halo of 4.0 give -0.5, which truncates to 0, so the halo counts as not
                // wider. A body of 2 and a halo of 5 give -3, so the halo stroke is used.
                if ((int)(bodyBasicStroke.getLineWidth() - haloBasicStroke.getLineWidth()) >= 0)
                {
                    // the halo stroke is not wider than the body: widen the body stroke instead
                    g.setStroke(new BasicStroke(bodyBasicStroke.getLineWidth() + 4, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
                    // Here the halo is the body width plus 4, with square caps and bevel joins, so
                    // a 3-wide body gets a 7-wide halo.
                    if (!b)
                    {
                        g.setPaint(paint);
                        return true;
                    }
                }
                g.setStroke(haloStroke);

                if (b)
                {
                    g.setStroke(haloStroke);
                }
            }
            else
            {
                // Widths can only be compared for BasicStroke, so any other stroke is used as the
                // halo unchanged.
                g.setStroke(haloStroke);
            }
            g.setPaint(paint);
            return true;
        }
        return false;
    }

    /**
     * Called each time the line is repainted. The implementation prepares the graphics context with the body paint and stroke if the body paint is non-null.
     * <p/>
     * The body paint and stroke can be retrieved through the {@link #getBodyPaint(app.draw.Connector,boolean)} and {@link #getBodyStroke(app.draw.Connector,boolean)} methods.
     *
     * @param connector the connector
     * @param g the graphics context
     * @param selected true if the connector is selected
     * @return true if the body settings were applied
     */

    protected boolean paintBody(Connector connector, Graphics2D g, boolean selected)
    {
        // A null body paint skips the body, and paintLayers then also skips the endpoints.
        Paint accessibleBodyPaint = getBodyPaint(connector, selected);
        if (accessibleBodyPaint != null)
        {
            g.setStroke(getBodyStroke(connector, selected));
            g.setPaint(accessibleBodyPaint);
            return true;
        }
        return false;
    }

    /**
     * Called each time the line is repainted, after the halo and the body. The implementation does nothing.
     *
     * @param connector the connector
     * @param g the graphics context
     * @param selected true if the connector is selected
     * @return true if the path shall be drawn with the current settings
     */

    protected boolean paintExtra(Connector connector, Graphics2D g, boolean selected)
    {
        // Returning false means paintSelection draws nothing unless a subclass overrides this.
        return false;
    }

    public void paint(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g, boolean selected)
    {
        // The context is built from the caller's graphics and is only passed to simplifyPath.
        RenderContext ctx = RendererManager.create(connector, g);
        // Painting works on a copy so stroke and paint changes never reach the caller's graphics.
        // The finally block disposes the copy even if a paint step throws.
        Graphics2D g2 = (Graphics2D)g.create();
        try
        {
            // The same simplified path is passed to every later step, so halo, body, selection and
            // labels all follow one geometry.
            GeneralPath pathToDisplay = simplifyPath(connector, bends, path, ctx, selected);
            paintLayers(connector, bends, pathToDisplay, g2, selected);
            paintSelection(connector, bends, pathToDisplay, g2, selected);

            // paint decorations afterwards if in antialising mode
            if (isAntialiasing(g2, false))
            {
                // This check is non-strict: decorations are painted unless antialiasing is
                // explicitly off, including when no hint is set. drawEdge uses the strict check
                // instead.
                paintDecorations(connector, g2, selected);
            }
            // Labels and bend marks come last so they sit on top of the line and its decorations.
            paintLabels(connector, bends, pathToDisplay, g2, selected);
            paintBendMarks(connector, bends, pathToDisplay, g2, selected);
        }
        finally
        {
            g2.dispose();
        }
    }

    /**
     * Called each time the line is repainted. The implementation paints the line halo if any and the line body, using the current paint and stroke.
     *
     * @param connector the line to paint
     * @param bends the ordered list of bend points
     * @param path path to draw, may be a simplification of the internal path
     * @param g the graphics context for painting
     * @param selected true if the item is selected
     */

    protected void paintLayers(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g, boolean selected)
    {
        // first paint the halo if any is available
        if (paintHalo(connector, g, selected))
        {
            // The halo is drawn before the body so the narrower body covers its middle and only
            // the outline stays visible.
            drawPath(connector, g, path, true);
        }
        // then paint the body
        if (paintBody(connector, g, selected))
        {
            drawPath(connector, g, path, false);
            // Endpoints are painted only when a body was drawn.
            paintEndpoints(connector, bends, path, g);
        }
    }

    /**
     * Called when the line is drawn. The implementation draws the path again if {@link #paintExtra(Connector,Graphics2D,boolean)} returns true.
     *
     * @param connector the line to paint
     * @param bends the ordered list of bend points
     * @param path path to draw, may be a simplification of the internal path
     * @param g the graphics context for painting
     * @param selected true if the item is selected
     */

    protected void paintSelection(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g, boolean selected)
    {
        if (paintExtra(connector, g, selected))
        {
            // The selected flag is passed on, so drawPath may draw this pass differently from the
            // body.
            drawPath(connector, g, path, selected);
        }
    }

    /**
     * Called by other methods to draw a GeneralPath. The default implementation calls {@link Graphics2D#draw(java.awt.Shape)}.
     *
     * @param connector the connector to draw
     * @param g graphic context
     * @param path a general path to use for drawing; does not have to be the original path (can be simplified, for example)
     * @param selected true if the connector is selected
     */

    protected void drawPath(Connector connector, Graphics2D g, GeneralPath path, boolean selected)
    {
        g.draw(path);
    }

    /**
     * Called when the line is repainted. The implementation calls the {@link Connector#paintOverlay} method.
     *
     * @param connector the parent connector
     * @param g the graphics context
     * @param selected true if the connector is selected
     */

    protected void paintDecorations(Connector connector, Graphics2D g, boolean selected)
    {
        connector.paintOverlay(g);
    }

    /**
     * Called when the line is repainted. The implementation calls the {@link Connector#paintLabels} method.
     *
     * @param connector the connector to draw
     * @param bends the ordered list of bend points
     * @param path path to draw, may be a simplification of the internal path
     * @param g the graphics context
     * @param selected true if the connector is selected
     */

    protected void paintLabels(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g, boolean selected)
    {
        connector.paintLabels(g);
    }

    /**
     * Paints the highlighted bend(s). This method gets called only if the line is selected. The implementation calls the {@link Connector#paintHighlightedBends} method.
     *
     * @param connector the connector to draw
     * @param bends the ordered list of bend points
     * @param path path to draw, may be a simplification of the internal path
     * @param g the graphics context
     */

    protected void paintHighlightedBends(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g)
    {
        connector.paintHighlightedBends(g);
    }

    /**
     * Called when the line is drawn. The implementation calls the {@link #paintHighlightedBends} method if the connector is selected, and the {@link Connector#paintBends} method in all cases.
     *
     * @param connector the connector to draw
     * @param bends the ordered list of bend points
     * @param path path to draw, may be a simplification of the internal path
     * @param g the graphics context
     * @param selected true if the connector is selected
     */

    protected void paintBendMarks(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g, boolean selected)
    {
        // Highlighted bends are painted under the regular bend marks, which are painted in every
        // case.
        if (selected)
        {
            paintHighlightedBends(connector, bends, path, g);
        }
        connector.paintBends(g);
    }

    /**
     * Called after the line body is drawn. The implementation calls the {@link Connector#paintEndpoints} method.
     *
     * @param connector the connector to draw
     * @param bends the ordered list of bend points
     * @param path path to draw, may be a simplification of the internal path
     * @param g the graphics context
     */

    protected void paintEndpoints(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g)
    {
        connector.paintEndpoints(g);
    }

    public void drawEdge(Connector connector, EdgeBends bends, GeneralPath path, Graphics2D g, boolean selected)
    {
        boolean b = GraphItem.DEBUG;

        // The caller's paint and stroke are saved here and restored before the decorations are
        // painted.
        Paint oldPaint = g.getPaint();
        Stroke oldStroke = g.getStroke();

        if (selected)
        {
            // A selected connector is drawn in the halo paint and an unselected one in the body
            // paint. A null paint means nothing is drawn at all.
            Paint accessibleSegmentPaint = getHaloPaint(connector, selected);
            if (accessibleSegmentPaint != null)
            {
                g.setPaint(accessibleSegmentPaint);

                if (b)
                {
                    return;
                }
            }
            else
            {
                return;
            }
        }
        else
        {
            Paint accessibleSegmentPaint = getBodyPaint(connector, selected);
            if (accessibleSegmentPaint != null)
            {
                g.setPaint(accessibleSegmentPaint);

                if (b)
                {
                    return;
                }
            }
            else
            {
                return;
            }
        }

        g.setStroke(getDefaultStroke(connector, selected));

        // In segment mode each leg is drawn with drawLine between integer points. Coordinates are
        // truncated, so 10.7 becomes 10. With no bends, one line joins source and target.
        if (GraphicsUtils.isSegmentDrawing(g))
        {
            // draw the segments one by one

            GraphItem node;
            double sx = 0, sy = 0;

            node = connector.getSourceNode();

            sx = connector.getSourceTransform().getX(node);
            sy = connector.getSourceTransform().getY(node);
            // Each leg starts where the previous one ended, beginning at the transformed source
            // position and following the bend list order.
            for (LinkNode bn = bends.getHead(); bn != null; bn = bn.getNext())
            {
                Bend bend = (Bend)bn.getValue();
                double px = bend.getX();
                double py = bend.getY();
                int segmentX = (int)sx;
                int segmentY = (int)sy;
                int segmentX2 = (int)px;
                int segmentY2 = (int)py;
                g.drawLine(segmentX, segmentY, segmentX2, segmentY2);
                sx = px;
                sy = py;

                if (b)
                {
                    break;
                }
            }

            node = connector.getTargetNode();

            double x = connector.getTargetTransform().getX(node);
            double y = connector.getTargetTransform().getY(node);

            // The last leg runs from the final bend, or from the source if there are no bends, to
            // the transformed target position.
            g.drawLine((int)sx, (int)sy, (int)x, (int)y);
        }
        else
        {
            // extend the path to the arrow anchors if there are arrows

            boolean sourceArrow = connector.getSourceArrow() != ArrowType.NONE;
            boolean targetArrow = connector.getTargetArrow() != ArrowType.NONE;

            if (sourceArrow || targetArrow)
            {
                // The new path keeps the original winding rule so that filled arrow outlines are
                // not changed.
                GeneralPath fillAndStroke = new GeneralPath(path.getWindingRule());
                if (sourceArrow)
                {
                    Point2D p = connector.getSourceAnchor();
                    fillAndStroke.moveTo((float)p.getX(), (float)p.getY());
                }
                // With a source arrow, connect=true turns the path's first moveTo into a line from
                // the source anchor. Without one, the path starts where it always did.
                fillAndStroke.append(path, sourceArrow);
                if (targetArrow)
                {
                    Point2D p = connector.getTargetAnchor();
                    // The line is extended from the path's last point to the target anchor. Anchor
                    // coordinates are narrowed to float.
                    fillAndStroke.lineTo((float)p.getX(), (float)p.getY());
                }
                g.draw(fillAndStroke);
                if (b)
                {
                    g.draw(path);
                }
            }
            else
            {
                g.draw(path);
            }

        }

        // Settings are restored before the decorations so that they paint with the caller's stroke
        // and paint.
        g.setStroke(oldStroke);
        g.setPaint(oldPaint);

        // paint decorations afterwards if in antialising mode
        if (isAntialiasing(g, true))
        {
            paintDecorations(connector, g, selected);
        }
    }

    /**
     * Checks the antialiasing rendering hint of the graphics context.
     *
     * @param g the graphics context to check
     * @param strict if true, only an explicit "on" hint counts; otherwise anything but an explicit "off" hint counts
     * @return true if the context is antialiased
     */

    static boolean isAntialiasing(Graphics2D g, boolean strict)
    {
        Object hint = g.getRenderingHint(GraphicsUtils.ANTIALIAS_KEY);
        if (strict)
        {
            // With no hint set, the strict check reports false and the non-strict check reports
            // true.
            return GraphicsUtils.ANTIALIAS_ON.equals(hint);
        }
        else
        {
            return !GraphicsUtils.ANTIALIAS_OFF.equals(hint);
        }
    }
}
