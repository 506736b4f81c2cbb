/*
 * animateTo stores the target, the step fraction and a deadline 500 ms ahead, then starts a 20 ms
 * repeating Swing timer if it is idle. Each timer tick moves the view center by that fraction of
 * the remaining distance and refreshes the view.
 */
package app.draw;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.Timer;

// Moves the view center towards a target step by step until it is reached or time runs out.
final class AnimatedScroller implements ActionListener {
    private final Timer timer;
    private Point2D.Double target;
    private long deadline;
    private double ratio;
    private final ScrollOwner owner;

    public AnimatedScroller(ScrollOwner parent) {
        this.owner = parent;
        this.target = new Point2D.Double(0, 0);
        timer = new Timer(20, this);
        timer.setRepeats(true);
        timer.setDelay(20);
    }

    public void actionPerformed(ActionEvent e) {
        Point2D center = owner.view.getCenter();
        double oldScale = owner.view.getScale();
        double dx = target.x - center.getX();
        double dy = target.y - center.getY();
        double xn = center.getX() + dx * ratio;
        double yn = center.getY() + dy * ratio;
        dx = target.x - xn;
        dy = target.y - yn;

        // The remaining distance is scaled to screen units before the 5.0 test. For example, with
        // ratio 0.25 and dx 100, the center moves 25, leaving 75; at scale 0.05 that is 3.75, so
        // the animation stops and snaps to the target.
        if (ratio >= 1 || System.currentTimeMillis() > deadline
                || Math.max(Math.abs(dx), Math.abs(dy)) * oldScale < 5.0) {
            timer.stop();
            xn = target.x;
            yn = target.y;
        }
        owner.view.setCenter(xn, yn);
        owner.view.updateView();
    }

    public void animateTo(double x, double y, double speed) {
        target.x = x;
        target.y = y;
        ratio = speed;
        deadline = System.currentTimeMillis() + 500;
        // A call made while the animation is running only retargets it and pushes the deadline
        // out.
        if (!timer.isRunning()) {
            timer.start();
        }
    }
}
