/*
 * Plain mutable holder for an endpoint, a connection handle and two direction flags; it has no
 * behavior of its own.
 */
package app.draw;

final class ConnectionRecord {
    Endpoint target;
    ConnectionHandle reference;
    boolean isForward;
    boolean isReversed;

    ConnectionRecord(Endpoint target, ConnectionHandle anchor, boolean
            forward, boolean reversed) {
        this.target = target;
        this.reference = anchor;
        this.isForward = forward;
        this.isReversed = reversed;
    }
}
