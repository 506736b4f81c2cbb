package h.d.v.spacing;

/**
 * A penalty that only keeps its spacer and overrides no cost method.
 */
class EdgeCostAdapter extends Penalty {

  private final Spacer spacer;

  /**
   * @param spacer the graph spacer which we work for.
   */
  EdgeCostAdapter(Spacer spacer) {
    this.spacer = spacer;
  }

}
