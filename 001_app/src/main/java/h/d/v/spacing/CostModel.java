/*
 * Holds the weights and base costs of one routing: the weights are fixed at construction, while
 * the public cost fields are assigned directly and read back through plain getters.
 * PenaltySettings is an inner class, so it reads the minimal segment length penalty of its
 * enclosing model when asked.
 */
package h.d.v.spacing;

/**
 * Weights and base costs of one routing.
 */
public class CostModel {
    private final Weights weights;
    public double baseCost;
    public double crossingWeight;
    public double minimalSegmentLengthPenalty;
    public double minimalFirstSegmentLength;
    public double minimalLastSegmentLength;

    public CostModel(Weights weights) {
        this.weights = weights;
    }

    public Weights getWeights() {
        return weights;
    }

    public double getBaseCost() {
        return baseCost;
    }

    public double getCrossingWeight() {
        return crossingWeight;
    }

    /**
     * Each call makes a new view that stores nothing itself, so a later change to
     * minimalSegmentLengthPenalty shows through any view already handed out.
     */
    public PenaltySettings penaltySettings() {
        return new PenaltySettings();
    }

    public double minimalFirstSegmentLength() {
        return minimalFirstSegmentLength;
    }

    public double minimalLastSegmentLength() {
        return minimalLastSegmentLength;
    }

    public final class PenaltySettings {
        public double minimalSegmentLengthPenalty() {
            return minimalSegmentLengthPenalty;
        }
    }
}
