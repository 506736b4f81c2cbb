/*
 * Hooks called around a segment pass; collectMoves calls onEdgeAdded for each moved node's edge
 * whose source lies past its target.
 */
package app.layout.ordering;

public interface SegmentCallback {
   void    onEnter     (app.layout.LayoutGraph graph, NodeInfos infos);
   void    onLeave     (app.layout.LayoutGraph graph, NodeInfos infos);
   void    onEdgeAdded (app.layout.LayoutGraph graph, NodeInfos infos, app.graph.Edge edge);
}
