package app.util;

public final class Marks {
    private Marks() {
    }

    /** A fresh set of boolean node marks, all false. */
    public static app.graph.NodeMarks create() {
        return new app.graph.NodeMarks();
    }
}
