package graph.tree.ui;

import graph.core.GraphModel;
import app.draw.GraphView;
import graph.tree.SelectionListener;

/**
 * Registers the selection synchronizer of the owning selection model
 * as listener on each visited graph.
 */
class ViewVisitor implements Visitable {

  private final GraphTreeSelectionModel owner;

  ViewVisitor(GraphTreeSelectionModel owner) {
    this.owner = owner;
  }

  /**
   * The same synchronizer is registered as graph listener on every model, and also as selection
   * listener on GraphView models.
   */
  public void accept(GraphModel model) {
    model.addGraphListener(GraphTreeSelectionModel.selectionSync(owner));
    if (model instanceof GraphView) {
      ((GraphView) model).addSelectionListener((SelectionListener) GraphTreeSelectionModel.selectionSync(owner));
    }
  }

}
