/*
 * Gathers, for one pivot node, four node paths and moves their nodes into layer segments.
 * reinsertNodes places the left and right paths into the segment at the pivot's position.
 * collectMoves places the top and bottom paths into the neighbouring kind-0 segments chosen by
 * updateNeighbours, and each edge whose source position is past its target's is reported to the
 * owner's callback and added to the owner's extra-edge bag. rebalance moves unfixed nodes between
 * the left and right paths when only one of them holds nodes. Package code reaches the state
 * through the static accessors. When a vertical path is non-empty, its target segment has to be
 * set before balanceBothSides runs.
 */
package app.layout.ordering;

 class SegmentBalancer {

   /**
    * The pivot's info record is looked up once and kept as context; all moved nodes are assigned
    * to it.
    */
   private SegmentBalancer (final Ordering owner, final app.graph.Node pivot, final Layer layer) {
      this.owner = owner;
      leftNodes = new app.graph.NodePath ();
      rightNodes = new app.graph.NodePath ();
      fromBottom = new app.graph.NodePath ();
      fromTop = new app.graph.NodePath ();
      this.pivot = pivot;
      context = Ordering.infos (owner).infoOf (pivot);
   }

   SegmentBalancer (final Ordering owner, final app.graph.Node pivot, final Layer layer, final AccessTag tag) {
      this (owner, pivot, layer);
   }

   /**
    * Nothing changes unless one of the vertical paths has nodes. Otherwise a one-segment layer
    * gets no neighbours, the last index gets only a previous one, index 0 gets only a next one,
    * and any other index gets both. When Flags.ONCE is set, these early returns are skipped and
    * the last two assignments decide.
    */
   private void updateNeighbours (final Layer layer, final Segment segment) {
      if (!fromTop.isEmpty () || !fromBottom.isEmpty ()) {
         if (layer.size () == 1) {
            prevSegment = null;
            nextSegment = null;
            if (!Flags.ONCE) {
               return;
            }
         }
         final int index = segment.getIndex ();
         if (index == layer.size () - 1) {
            prevSegment = findPrevSegment (layer, index);
            nextSegment = null;
            if (!Flags.ONCE) {
               return;
            }
         }
         if (index == 0) {
            prevSegment = null;
            nextSegment = findNextSegment (layer, index);
            if (!Flags.ONCE) {
               return;
            }
         }
         prevSegment = findPrevSegment (layer, index);
         nextSegment = findNextSegment (layer, index);
      }
   }

   /**
    * Scans leftward for the nearest segment of kind 0 and returns null if there is none; with
    * Flags.ONCE set, only the adjacent segment is checked.
    */
   private Segment findPrevSegment (final Layer layer, final int index) {
      for (int k = index - 1; k >= 0; k--) {
         final Segment seg = layer.get (k);
         if (seg.getKind () == 0) {
            return seg;
         }
         if (Flags.ONCE) {
            break;
         }
      }
      return null;
   }

   /**
    * Mirror of findPrevSegment, scanning rightward up to the end of the layer.
    */
   private Segment findNextSegment (final Layer layer, final int index) {
      for (int k = index + 1; k < layer.size (); k++) {
         final Segment seg = layer.get (k);
         if (seg.getKind () == 0) {
            return seg;
         }
         if (Flags.ONCE) {
            break;
         }
      }
      return null;
   }

   /**
    * bottom picks fromBottom with nextSegment, otherwise fromTop with prevSegment. The path is
    * sorted first, so nodes join the segment in sorted order.
    */
   private void collectMoves (final app.layout.LayoutGraph graph, final boolean bottom) {
      final app.graph.NodePath list = bottom ? fromBottom : fromTop;
      if (list.isEmpty ()) {
         return;
      }
      Ordering.nodeSorter (owner).sortNodes (list, true);
      final Segment target = bottom ? nextSegment : prevSegment;
      for (app.graph.NodeCursor cursor = list.cursor (); cursor.hasNext ();) {
         final app.graph.Node node = cursor.next ();
         target.add (node);
         Ordering.assignSegment (Ordering.infos (owner).infoOf (node), context);
         // Only the node's first edge is checked; it is recorded when its source's position
         // exceeds its target's.
         final app.graph.Edge edge = node.edges ().first ();
         if (Ordering.infos (owner).infoOf (edge.getSource ()).getPosition () >
               Ordering.infos (owner).infoOf (edge.getTarget ()).getPosition ()) {
            Ordering.callback (owner).onEdgeAdded (graph, Ordering.infos (owner), edge);
            // The extra-edge bag is created on the first recorded edge.
            if (Ordering.extraEdges (owner) == null) {
               Ordering.setExtraEdges (owner, new app.graph.EdgeBag ());
            }
            Ordering.extraEdges (owner).add (edge);
         }
         cursor.advance ();
         if (Flags.ONCE) {
            break;
         }
      }
   }

   private void reinsertNodes (final app.layout.LayoutGraph graph, final Layer layer, final EdgeListener listener, final boolean right) {
      // The right flag selects leftNodes and the opposite flag selects rightNodes; both lists are
      // sorted before insertion.
      final app.graph.NodePath list = right ? leftNodes : rightNodes;
      if (list.isEmpty ()) {
         return;
      }
      Ordering.nodeSorter (owner).sortNodes (list, true);
      // The pivot's position is used as the segment index in this layer.
      final Segment seg = layer.get (context.getPosition ());
      for (app.graph.NodeCursor cursor = list.cursor (); cursor.hasNext ();) {
         final app.graph.Node node = cursor.next ();
         seg.add (node);
         Ordering.assignSegment (Ordering.infos (owner).infoOf (node), context);
         // In reversed mode each node is taken out and put back next to the pivot. For example,
         // with [a, P, b] and right set, x is removed, P is at 1, and x goes in at 2, giving [a,
         // P, x, b]. Without right, it goes in at P's index, just before P.
         if (reversed) {
            final app.graph.NodePath nodes = seg.getNodes ();
            nodes.remove (node);
            final int indexOf = nodes.indexOf (pivot);
            if (right) {
               nodes.add (indexOf + 1, node);
               if (Flags.ONCE) {
                  nodes.add (indexOf, node);
               }
            } else {
               nodes.add (indexOf, node);
            }
            seg.setNodes (nodes);
            // The listener gets the moved node's first edge.
            listener.moved (graph, node.edges ().first ());
         }
         cursor.advance ();
         if (Flags.ONCE) {
            break;
         }
      }
   }

   void balanceBothSides (final app.layout.LayoutGraph graph) {
      // Bottom nodes are moved before top nodes.
      collectMoves (graph, true);
      collectMoves (graph, false);
   }

   void balanceSegments (final app.layout.LayoutGraph graph, final Layer layer, final EdgeListener listener) {
      // leftNodes are reinserted first (right = true), then rightNodes.
      reinsertNodes (graph, layer, listener, true);
      reinsertNodes (graph, layer, listener, false);
   }

   // moves unfixed nodes from the filled list into the empty one until both sides are about even
   void rebalance () {
      // It acts only when exactly one side holds nodes.
      if ((rightNodes.isEmpty () && leftNodes.isEmpty ()) ||
           (!rightNodes.isEmpty () && !leftNodes.isEmpty ())) {
         return;
      }
      if (context.getDegree () == 0) {
         return;
      }
      // The counts start from the path sizes. Each incident edge adds one to the left count if its
      // other end has a higher level, and one to the right count otherwise.
      int rightRemaining = rightNodes.size ();
      int leftRemaining = leftNodes.size ();
      boolean rightAllowed = false;
      boolean leftAllowed = false;
      final int level = context.getLevel ();
      boolean beginRight = false;
      boolean interrupted = false;

      for (app.graph.LinkNode edge = context.getEdges (); edge != null; edge = edge.next ()) {
         final app.graph.Node other = ((app.graph.Edge) edge.getValue ()).otherEnd (pivot);
         final int otherLevel = Ordering.infos (owner).infoOf (other).getLevel ();
         if (Flags.ONCE) {
            beginRight = otherLevel != 0;
            interrupted = true;
            break;
         }
         if (otherLevel > level) {
            leftRemaining++;
            if (Flags.ONCE) {
               rightRemaining++;
            }
         } else {
            rightRemaining++;
         }
         // A neighbour exactly one level above sets leftAllowed, and one exactly one level below
         // sets rightAllowed.
         if (otherLevel - level == 1) {
            leftAllowed = true;
            if (!Flags.ONCE) {
               continue;
            }
         }
         if (level - otherLevel == 1) {
            rightAllowed = true;
         }
      }

      if (!interrupted) {
         // beginRight means rightNodes is the empty side, so nodes flow from left to right.
         beginRight = rightNodes.isEmpty ();
      }

      if (beginRight) {
         app.graph.CommandGroup movable = null;
         boolean keepSide = rightAllowed;
         boolean stopped = false;
         // Collects the unfixed links of leftNodes; if none are found the method returns without
         // moving anything.
         for (app.graph.LinkNode link = leftNodes.first (); link != null; link = link.next ()) {
            final boolean fixed = isFixed ((app.graph.Node) link.getValue ());
            if (Flags.ONCE) {
               keepSide = fixed;
               stopped = true;
               break;
            }
            if (!fixed) {
               if (movable == null) {
                  movable = new app.graph.CommandGroup ();
               }
               movable.add (link);
            }
         }
         if (!stopped && movable == null) {
            return;
         }
         // With no neighbour one level below but one level above, one node is moved across before
         // the count check.
         if (!keepSide && leftAllowed) {
            final app.graph.LinkNode tail = (app.graph.LinkNode) movable.pop ();
            rightNodes.add (tail.getValue ());
            rightRemaining++;
            leftNodes.removeCell (tail);
            leftRemaining--;
         }
         // The move count is half the gap, rounded. For example, right 0 and left 5 give half = (5
         // + 1 - 0) / 2 = 3, leaving right 3 and left 2. The loop stops early when no unfixed
         // nodes remain.
         if (rightRemaining + 1 < leftRemaining) {
            final int half = (leftRemaining + 1 - rightRemaining) / 2;
            for (int k = 0; k < half; k++) {
               if (movable.size () <= 0) {
                  break;
               }
               final app.graph.LinkNode tail = (app.graph.LinkNode) movable.pop ();
               rightNodes.add (tail.getValue ());
               rightRemaining++;
               leftNodes.removeCell (tail);
               leftRemaining--;
            }
         }
      } else if (leftNodes.isEmpty ()) {
         // Mirror of the branch above for an empty leftNodes, moving unfixed nodes from right to
         // left.
         app.graph.CommandGroup movable = null;
         boolean keepSide = leftAllowed;
         boolean stopped = false;
         for (app.graph.LinkNode link = rightNodes.first (); link != null; link = link.next ()) {
            final boolean fixed = isFixed ((app.graph.Node) link.getValue ());
            if (Flags.ONCE) {
               keepSide = fixed;
               stopped = true;
               break;
            }
            if (!fixed) {
               if (movable == null) {
                  movable = new app.graph.CommandGroup ();
               }
               movable.add (link);
            }
         }
         if (!stopped && movable == null) {
            return;
         }
         // With no neighbour one level above but one level below, one node is moved across first.
         if (!keepSide && rightAllowed) {
            final app.graph.LinkNode tail = (app.graph.LinkNode) movable.pop ();
            leftNodes.add (tail.getValue ());
            leftRemaining++;
            rightNodes.removeCell (tail);
            rightRemaining--;
         }
         // Same halving rule with the sides swapped; with Flags.ONCE set, at most one node moves
         // in this loop.
         if (leftRemaining + 1 < rightRemaining) {
            final int half = (rightRemaining + 1 - leftRemaining) / 2;
            for (int k = 0; k < half; k++) {
               if (movable.size () <= 0) {
                  break;
               }
               final app.graph.LinkNode tail = (app.graph.LinkNode) movable.pop ();
               leftNodes.add (tail.getValue ());
               leftRemaining++;
               rightNodes.removeCell (tail);
               rightRemaining--;
               if (Flags.ONCE) {
                  break;
               }
            }
         }
      }
   }

   boolean isFixed (final app.graph.Node node) {
      // Every node counts as unfixed until markFixed has created the mark map.
      return fixedNodes != null && fixedNodes.getBool (node);
   }

   void markFixed (final app.graph.Node node) {
      // The mark map is created on the first call.
      if (fixedNodes == null) {
         fixedNodes = app.util.Marks.create ();
      }
      fixedNodes.put (node, true);
   }

   private final Ordering owner;
   private final app.graph.Node pivot;
   private final NodeInfo context;
   private final app.graph.NodePath leftNodes;
   private final app.graph.NodePath rightNodes;
   private final app.graph.NodePath fromBottom;
   private final app.graph.NodePath fromTop;
   private Segment prevSegment;
   private Segment nextSegment;
   /**
    * Set through setReversed; when true, reinsertNodes places nodes right beside the pivot and
    * notifies the listener.
    */
   private boolean reversed;
   /**
    * Stays null until markFixed is first called.
    */
   private app.graph.NodeMarks fixedNodes;

   /**
    * Static accessors that give package code access to this instance's state; graphOf returns the
    * pivot's info record, and the setters return the value they assign.
    */
   static NodeInfo graphOf (final SegmentBalancer i) {return i.context;}
   static void updateNeighboursOf (final SegmentBalancer i, final Layer layer, final Segment segment)
   {i.updateNeighbours (layer, segment);}
   static app.graph.NodePath getFromTop (final SegmentBalancer i) {return i.fromTop;}
   static Segment getPrevSegment (final SegmentBalancer i) {return i.prevSegment;}
   static Segment setPrevSegment (final SegmentBalancer i, final Segment v) {return i.prevSegment = v;}
   static Segment setNextSegment (final SegmentBalancer i, final Segment v) {return i.nextSegment = v;}
   static app.graph.NodePath getRightNodes (final SegmentBalancer i) {return i.rightNodes;}
   static app.graph.NodePath getFromBottomList (final SegmentBalancer i) {return i.fromBottom;}
   static Segment getNextSegment (final SegmentBalancer i) {return i.nextSegment;}
   static boolean isReversed (final SegmentBalancer i) {return i.reversed;}
   static app.graph.NodePath getLeftNodes (final SegmentBalancer i) {return i.leftNodes;}
   static boolean setReversed (final SegmentBalancer i, final boolean v) {return i.reversed = v;}
}
