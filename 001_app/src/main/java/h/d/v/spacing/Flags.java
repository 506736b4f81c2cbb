/*
 * Maps each step that CostFunction drives onto an overridable hook: setup to initialize, enter to
 * prepare, evaluate to computeCost for each candidate, heuristic to heuristicCost, node cost to
 * singleCost, leave to clearCaches and detach to reset. Every hook does nothing or returns 0 by
 * default, so a subclass overrides only the hooks it needs. Unlike Penalty, it forwards both setup
 * and leave to hooks.
 */
package h.d.v.spacing;

/**
 * Base of cost terms with the prepare/computeCost hooks. evaluate puts computeCost of each
 * candidate into its cost slot.
 */
abstract class Flags extends CostTerm {

    protected void initialize(Setup setup) {
    }

    protected void prepare(TrackingContext context) {
    }

    protected void reset() {
    }

    protected double computeCost(PathNode node, Vertex vertex, Span span, Transition transition,
                                 double limit) {
        return 0;
    }

    protected double heuristicCost(PathNode node) {
        return 0;
    }

    protected void clearCaches(TrackingContext context) {
    }

    protected double singleCost(PathNode node) {
        return 0;
    }

    /**
     * spans, transitions, costs and limits are parallel arrays read at the same index;
     * transitions, costs and limits must be at least as long as spans, or the loop throws.
     * CostFunction allocates costs with spans.length.
     */
    void evaluate(PathNode node, Vertex vertex, Span[] spans, Transition[] transitions,
                  double[] costs, double[] limits) {
        for (int i = 0; i < spans.length; i++) {
            costs[i] = computeCost(node, vertex, spans[i], transitions[i], limits[i]);
        }
    }

    /**
     * note and record both just log a trace entry, which is dropped while no search context is
     * set, before the first enter or after detach.
     */
    void note(String name, double value, boolean heuristic) {
        log(name, value, heuristic);
    }

    void record(String name, double value, boolean heuristic) {
        log(name, value, heuristic);
    }

    /**
     * The step methods are final, so a subclass can change behaviour only through the hooks and
     * cannot skip the forwarding.
     */
    final void setupStep(Setup s) {
        initialize(s);
    }

    final void enterStep(TrackingContext c) {
        prepare(c);
    }

    final void evaluateStep(PathNode node, Vertex vertex, Span[] spans, Transition[] transitions,
                            double[] costs, double[] limits) {
        evaluate(node, vertex, spans, transitions, costs, limits);
    }

    final double heuristicStep(PathNode node) {
        return heuristicCost(node);
    }

    final double nodeCostStep(PathNode node) {
        return singleCost(node);
    }

    final void leaveStep(TrackingContext c) {
        clearCaches(c);
    }

    final void resetStep() {
        reset();
    }
}
