/*
 * A node known only by its int id, printed as "v" plus the id, so id 3 prints "v3".
 */
package diagram.graph;

public class Node {
    private final int id;

    public Node(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String toString() {
        return "v" + id;
    }
}
