package graph.tree.ui;

import graph.core.GraphModel;

/**
 * Visits a graph model.
 */
interface Visitable {

  /**
   * Called with each graph model to be visited.
   */
  void accept(GraphModel model);

}
