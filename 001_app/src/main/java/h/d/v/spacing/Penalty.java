/*
 * Maps the steps that CostFunction drives onto the begin, penalty, heuristic, cost and reset
 * hooks, each defaulting to nothing or 0. The setup and leave steps are empty here, so a subclass
 * gets no hook for them, although attach still stores the Setup that setup() returns.
 */
package h.d.v.spacing;

/**
 * Base of cost terms with the begin/penalty hooks. apply puts penalty of each candidate into its
 * cost slot.
 */
abstract class Penalty extends CostTerm {

    protected void begin(TrackingContext context) {
    }

    protected void reset() {
    }

    protected double cost(PathNode node) {
        return 0;
    }

    protected double heuristic(PathNode node) {
        return 0;
    }

    protected double penalty(PathNode node, Vertex vertex, Span span, Transition transition,
                             double limit) {
        return 0;
    }

    /**
     * Same parallel-array contract as in Flags: costs, transitions and limits must be indexed like
     * spans, and each slot receives penalty for that candidate.
     */
    void apply(PathNode node, Vertex vertex, Span[] spans, Transition[] transitions,
               double[] costs, double[] limits) {
        for (int i = 0; i < spans.length; i++) {
            costs[i] = penalty(node, vertex, spans[i], transitions[i], limits[i]);
        }
    }

    /**
     * Reads the layout from the current search context, so it only works between enter and detach;
     * with no context set it throws a NullPointerException.
     */
    RoutingLayout layout() {
        return context().getLayout();
    }

    /**
     * trace and traceCost both log, and log drops the entry when there is no context.
     */
    void trace(String name, double value, boolean heuristic) {
        log(name, value, heuristic);
    }

    void traceCost(String name, double value, boolean heuristic) {
        log(name, value, heuristic);
    }

    final void setupStep(Setup s) {
    }

    final void enterStep(TrackingContext c) {
        begin(c);
    }

    final void evaluateStep(PathNode node, Vertex vertex, Span[] spans, Transition[] transitions,
                            double[] costs, double[] limits) {
        apply(node, vertex, spans, transitions, costs, limits);
    }

    final double heuristicStep(PathNode node) {
        return heuristic(node);
    }

    final double nodeCostStep(PathNode node) {
        return cost(node);
    }

    final void leaveStep(TrackingContext c) {
    }

    final void resetStep() {
        reset();
    }
}
