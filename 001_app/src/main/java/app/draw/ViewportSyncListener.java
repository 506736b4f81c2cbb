/*
 * Wraps a DoubleChangeAdapter built on the viewport's graph. Each x or y change goes to the
 * adapter first, and the overlay is refreshed afterwards only when the viewport currently has one.
 */
package app.draw;

import app.util.DoubleChangeListener;

// Forwards value changes and refreshes the viewport's overlay afterwards.
class ViewportSyncListener implements DoubleChangeListener {
    private final DoubleChangeListener delegate;
    private final Viewport viewport;

    ViewportSyncListener(Viewport vpdl) {
        this.viewport = vpdl;
        delegate = new DoubleChangeAdapter(vpdl.graph);
    }

    public void onXChanged(double value) {
        delegate.onXChanged(value);
        if (viewport.overlay != null) {
            viewport.overlay.refresh();
        }
    }

    public void onYChanged(double value) {
        delegate.onYChanged(value);
        if (viewport.overlay != null) {
            viewport.overlay.refresh();
        }
    }
}
