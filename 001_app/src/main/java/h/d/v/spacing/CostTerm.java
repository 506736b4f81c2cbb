package h.d.v.spacing;

/**
 * What the three penalty bases share: the setup and search context, the cost trace, and the
 * steps the cost function drives, which each base maps onto its own hooks.
 */
abstract class CostTerm {
    private Setup setup;
    private TrackingContext context;

    TrackingContext context() {
        return context;
    }

    Setup setup() {
        return setup;
    }

    final void log(String name, double value, boolean heuristic) {
        if (context != null) {
            context.addTrace(name, value, heuristic);
        }
    }

    final void attach(Setup s) {
        setup = s;
        setupStep(s);
    }

    final void enter(TrackingContext c) {
        context = c;
        enterStep(c);
    }

    final void leave() {
        leaveStep(context);
    }

    final void detach() {
        resetStep();
        context = null;
    }

    abstract void setupStep(Setup s);

    abstract void enterStep(TrackingContext c);

    abstract void evaluateStep(PathNode node, Vertex vertex, Span[] spans, Transition[] transitions,
                               double[] costs, double[] limits);

    abstract double heuristicStep(PathNode node);

    abstract double nodeCostStep(PathNode node);

    abstract void leaveStep(TrackingContext c);

    abstract void resetStep();

    void pathChangedStep(DpPath path) {
    }
}
