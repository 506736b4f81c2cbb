/*
 * Stores the cost-term weights in public fields that callers may write directly; the getters only
 * read those fields. scale and distanceCost start at 1 and the rest at 0. getMinLabelWeight reads
 * minThreshold, getMinEdgeWeight reads maxThreshold, and bendCost reads bendWeight, so each pair
 * reports one value.
 */
package h.d.v.spacing;

/**
 * The weights of the routing cost terms. The two label-weight thresholds and the bend weight
 * have two names each.
 */
public class Weights {
    public double labelWeight;
    public double minThreshold;
    public double maxThreshold;
    public double bendWeight;
    public double scale = 1;
    public double minGap;
    public double edgeWeight;
    public double distanceCost = 1;

    public double getLabelWeight() {
        return labelWeight;
    }

    public double getMinThreshold() {
        return minThreshold;
    }

    public double getMinLabelWeight() {
        return minThreshold;
    }

    public double getMaxThreshold() {
        return maxThreshold;
    }

    public double getMinEdgeWeight() {
        return maxThreshold;
    }

    public double getBendWeight() {
        return bendWeight;
    }

    public double bendCost() {
        return bendWeight;
    }

    public double getScale() {
        return scale;
    }

    public double getMinGap() {
        return minGap;
    }

    public double getEdgeWeight() {
        return edgeWeight;
    }

    public double distanceCost() {
        return distanceCost;
    }
}
