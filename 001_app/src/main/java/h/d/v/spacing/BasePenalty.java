/*
 * Gives cost terms and filters no-op hooks and final step methods that call those hooks in a fixed
 * order. enterStep runs onSetup then prepare. leaveStep runs onExit, onCleanup and then onFinish.
 * resetStep runs reset, and pathChangedStep runs onPathChanged. Subclasses override the hooks,
 * since the steps are final.
 */
package h.d.v.spacing;

/**
 * Base of cost terms and filters with the onSetup/prepare/penaltyFor hooks. evaluatePenaltyUse
 * puts penaltyFor of each candidate into its cost slot; allows and blocks answer for a path node.
 */
abstract class BasePenalty extends CostTerm {

    protected void reset() {
    }

    protected void prepare(TrackingContext context) {
    }

    protected void onSetup(TrackingContext context) {
    }

    protected void onExit(TrackingContext context) {
    }

    protected void onCleanup(TrackingContext context) {
    }

    protected void onFinish(TrackingContext context) {
    }

    protected void onPathChanged(DpPath path) {
    }

    protected double penaltyFor(PathNode node, Vertex vertex, Span span, Transition transition,
                                double limit) {
        // The default adds no cost. The limit is passed on for subclasses to use.
        return 0;
    }

    protected boolean blocks(PathNode node) {
        return false;
    }

    void evaluatePenaltyUse(PathNode node, Vertex vertex, Span[] spans, Transition[] transitions,
                            double[] costs, double[] limits) {
        // Spans, transitions, costs and limits are parallel arrays, and each must be at least as
        // long as spans. For example, three spans write costs[0] to costs[2] and leave any later
        // slots untouched.
        for (int i = 0; i < spans.length; i++) {
            costs[i] = penaltyFor(node, vertex, spans[i], transitions[i], limits[i]);
        }
    }

    boolean allows(PathNode node) {
        // Together with blocks returning false, a subclass that overrides neither method never
        // filters out a path node.
        return true;
    }

    RoutingLayout router() {
        return context().getLayout();
    }

    void recordPenalty(String name, double value, boolean heuristic) {
        log(name, value, heuristic);
    }

    /**
     * Forwards to log exactly as recordPenalty does, so the two differ only in name.
     */
    void addPenalty(String name, double value, boolean heuristic) {
        log(name, value, heuristic);
    }

    /**
     * Ignores its Setup argument; this base has no setup work.
     */
    final void setupStep(Setup s) {
    }

    final void enterStep(TrackingContext c) {
        onSetup(c);
        prepare(c);
    }

    final void evaluateStep(PathNode node, Vertex vertex, Span[] spans, Transition[] transitions,
                            double[] costs, double[] limits) {
        evaluatePenaltyUse(node, vertex, spans, transitions, costs, limits);
    }

    /**
     * Both the heuristic and the node cost are fixed at 0 and final, so subclasses cannot add to
     * them through this base.
     */
    final double heuristicStep(PathNode node) {
        return 0;
    }

    final double nodeCostStep(PathNode node) {
        return 0;
    }

    final void leaveStep(TrackingContext c) {
        onExit(c);
        onCleanup(c);
        onFinish(c);
    }

    final void resetStep() {
        reset();
    }

    final void pathChangedStep(DpPath path) {
        onPathChanged(path);
    }
}
