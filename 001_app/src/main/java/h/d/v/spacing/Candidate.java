/*
 * Holds a side-flags value and a vertex, set at construction and read through getters.
 */
package h.d.v.spacing;

import h.d.SideFlags;

class Candidate {

  private SideFlags edge;
  private Vertex node;

  Candidate(SideFlags edge, Vertex node) {
    this.edge = edge;
    this.node = node;
  }

  SideFlags getEdge() {
    return edge;
  }

  Vertex getNode() {
    return node;
  }

}
