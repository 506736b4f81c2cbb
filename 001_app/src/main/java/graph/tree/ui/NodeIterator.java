package graph.tree.ui;

import graph.core.Edge;
import graph.core.Node;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * In edge or out edge iterator.
 */
abstract class NodeIterator implements Iterator {

  /**
   * The start of the iterator domain.
   */
  final Edge startNode;

  /**
   * The iterator cursor pointing to the returned current node.
   */
  Edge currentNode;

  /**
   * The iterator cursor pointing to the next node
   * to be returned.
   */
  Edge nextNode;

  /**
   * The return node element.
   */
  Node nextElement;

  /**
   * This flags stands for the next node to return
   * is ready to be returned.
   */
  boolean hasPending;

  /**
   * The expected model count.
   */
  private final int expectedModCount;

  /**
   * The prerequisite for the next operation
   * execution.
   */
  private boolean needsAdvance;

  /**
   * The iterator's owner.
   */
  private final GraphHierarchy owner;

  /**
   * Constructor.
   *
   * @param tree The iterator's owner.
   * @param node The node whose edges are iterated.
   */
  NodeIterator(GraphHierarchy tree, Node node) {
    this.owner = tree;
    this.startNode = node.firstEdge();
    this.currentNode = startNode;
    // The modification count is captured once. Any later change to the hierarchy makes hasNext and
    // next fail fast.
    this.expectedModCount = GraphHierarchy.modCount(tree);
    this.needsAdvance = true;
    this.hasPending = false;
  }

  /**
   * Checks if the iteration has more elements.
   */
  public boolean hasNext() {
    // Repeated hasNext calls compute the next element only once, until next consumes it.
    checkModCount();
    return hasPendingElement();
  }

  /**
   * Returns the next element in this iteration.
   */
  public Object next() {
    try {
      checkModCount();
      if (hasPendingElement()) {
        // Marks the returned element as consumed, so the following call computes a new one.
        needsAdvance = true;
        return this.nextElement;
      }
    } catch (NoSuchElementException e) {
      throw e;
    }
    // Reached when no element is pending. The iteration is exhausted.
    throw new NoSuchElementException();
  }

  /**
   * Provokes an unsupported operation exception.
   */
  public void remove() {
    // Edges cannot be removed through this iterator.
    throw new UnsupportedOperationException();
  }

  /**
   * Computes the next element if needed.
   *
   * @return True if there are any more pending elements.
   */
  private boolean hasPendingElement() {
    try {
      if (needsAdvance) {
        // Subclasses must set hasPending, and nextElement when one exists, inside computeNext.
        computeNext();
        needsAdvance = false;
      }
    } catch (NoSuchElementException e) {
      throw e;
    }
    return hasPending;
  }

  /**
   * Checks the tree modification count.
   */
  private void checkModCount() {
    try {
      if (GraphHierarchy.modCount(owner) != expectedModCount) {
        throw new ConcurrentModificationException();
      }
    } catch (NoSuchElementException e) {
      throw e;
    }
  }

  /**
   * Returns the iterator start position
   * within the given node.
   */
  abstract Edge startOf(Node node);

  /**
   * Advances the iterator position.
   */
  abstract Edge advance(Edge e);

  /**
   * Computes the next iterator element.
   */
  abstract void computeNext();

}
