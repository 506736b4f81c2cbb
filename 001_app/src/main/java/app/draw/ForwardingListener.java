/*
 * Graph listener that hands every received event to its observer through
 * GraphObserver.forwardEvent.
 */
package app.draw;

class ForwardingListener implements GraphListener {
    private final GraphObserver owner;

    ForwardingListener(GraphObserver owner) {
        this.owner = owner;
    }

    public void onGraphEvent(GraphEvent e) {
        GraphObserver.forwardEvent(owner, e);
    }
}
