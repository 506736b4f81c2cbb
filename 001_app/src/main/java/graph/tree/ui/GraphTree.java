package graph.tree.ui;

import app.draw.GraphView;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

/**
 * The graph model browsing tree implementation.
 */
public class GraphTree extends JTree {

  /**
   * Constructs the graph tree with a tree model built on the given
   * hierarchy. The graph tree selection model is attached
   * automatically.
   *
   * @param model The hierarchy on which the tree model is built.
   */
  public GraphTree(final GraphHierarchy model) {
    // Each tree built this way gets its own fresh GraphTreeModel.
    this(model, new GraphTreeModel(model));
  }

  /**
   * Constructs the graph tree based on the given tree model. The graph
   * tree selection model is attached automatically.
   *
   * @param model The hierarchy to support.
   * @param treeModel The tree model to display.
   */
  public GraphTree(GraphHierarchy model, TreeModel treeModel) {
    super(treeModel);
    setLargeModel(true);
    // The graph selection model replaces the default one, so tree and graph selections stay
    // synchronized.
    setSelectionModel(new GraphTreeSelectionModel(model));

    setCellRenderer(new GraphTreeCellRenderer());
    // Editing is enabled only when the root graph is a GraphView.
    if (model.getRootGraph() instanceof GraphView) {
      setEditable(true);
      setCellEditor(new DefaultTreeCellEditor(this, new DefaultTreeCellRenderer()));
    }
    setLargeModel(true);
  }

  public void reset() {
    if (getModel() instanceof GraphTreeModel) {
      GraphTreeModel model = (GraphTreeModel) getModel();
      // The tree is detached from the old model before disposing it, so the tree never queries a
      // disposed model.
      this.setModel(new DefaultTreeModel(null));
      model.dispose();
    }
    // A second reset finds only default models and does nothing.
    if (getSelectionModel() instanceof GraphTreeSelectionModel) {
      GraphTreeSelectionModel selectionModel = (GraphTreeSelectionModel) getSelectionModel();
      this.setSelectionModel(new DefaultTreeSelectionModel());
      selectionModel.dispose();
    }

  }

}
