/*
 * Stores each handled throwable in slot zero of a shared array, so a later error overwrites an
 * earlier one.
 */
package app.draw;

class ErrorCapture implements ErrorHandler {
    private final Throwable[] holder;
    private final Job owner;

    ErrorCapture(Job owner, Throwable[] holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public void handle(Throwable e) {
        holder[0] = e;
    }
}
