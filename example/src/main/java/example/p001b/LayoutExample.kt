/*
 * Runs up to five independent demonstrations against the graph-layout and routing API, each
 * building its own objects and printing what comes back. ordering works on a LayoutGraph whose
 * node indices are matched to a list of names. penalties and dpPath each build a fresh Grid
 * fixture and query its CostFunction; penalties calls setup, begin, the queries, end and finish in
 * that order. spacing lays items on a Line, and helpers feeds small sorting and lookup utilities
 * hand-made inputs.
 */
package example

import app.graph.Node
import app.layout.LayoutGraph
import app.layout.ordering.EdgeListener
import app.layout.ordering.Layer
import app.layout.ordering.NodeInfos
import app.layout.ordering.Ordering
import app.layout.ordering.SegmentCallback
import diagram.layout.Side
import h.d.v.spacing.*

// Runs the layered-ordering and orthogonal-routing jobs of the graph library and prints results.
fun main(args: Array<String>) {
    // With no arguments all five jobs run in order; otherwise each argument picks one, a repeated
    // argument runs that job again, and anything other than 1 to 5 matches no branch and does
    // nothing.
    val jobs = if (args.isEmpty()) listOf("1", "2", "3", "4", "5") else args.toList()
    for (job in jobs) {
        when (job) {
            "1" -> ordering()
            "2" -> penalties()
            "3" -> dpPath()
            "4" -> spacing()
            "5" -> helpers()
        }
    }
}

private fun ordering() {
    println("== 1. EdgeComparator and SegmentBalancer")
    val g = LayoutGraph()
    // label and the segment printout read names by node index, so they rely on nodes getting
    // indices in creation order.
    val names = listOf("a", "p", "b", "c", "d", "t", "u", "e", "x", "y")
    val n = names.associateWith { g.createNode() }
    // Both arrays are indexed like names: a is on level 0, e on level 2 and every other node on
    // level 1; segments puts a, e and x in 0, y in 2, and p through u in 1.
    val levels = intArrayOf(0, 1, 1, 1, 1, 1, 1, 2, 1, 1)
    val segments = intArrayOf(0, 1, 1, 1, 1, 1, 1, 0, 0, 2)
    // a fans out to p, b, c, d and t, and e gets two incoming edges, from p and u.
    for (s in listOf("p", "b", "c", "d", "t")) g.createEdge(n["a"], n[s])
    g.createEdge(n["p"], n["e"]); g.createEdge(n["u"], n["e"])
    val infos = NodeInfos(g, levels, segments)
    // Orders nodes by creation index, e.g. b (index 2) before c (index 3).
    val order = Comparator<Node> { l, r -> l.index - r.index }
    // Only onEdgeAdded prints; entering and leaving are no-ops.
    val callback = object : SegmentCallback {
        override fun onEnter(graph: LayoutGraph, infos: NodeInfos) {}
        override fun onLeave(graph: LayoutGraph, infos: NodeInfos) {}
        override fun onEdgeAdded(graph: LayoutGraph, infos: NodeInfos, edge: app.graph.Edge) =
            println("  backward edge after move: ${label(edge, names)}")
    }
    val ordering = Ordering(infos, order, callback)
    val layer = Layer()
    // The layer gets three segments holding x, p and y in that order.
    layer.addSegment(0).add(n["x"]); layer.addSegment(1).add(n["p"]); layer.addSegment(0).add(n["y"])
    val moved = EdgeListener { _, edge -> println("  moved next to pivot: ${label(edge, names)}") }
    ordering.balance(g, n["p"], layer, listOf(n["b"], n["c"], n["d"]), listOf(), listOf(n["t"]),
        listOf(n["u"]), listOf(n["c"]), true, moved)
    // The regex rewrites each node token such as n1 to its name, here p.
    for (i in 0 until layer.size()) println("  segment $i: " + layer.get(i).nodes.toString()
        .replace(Regex("n(\\d+)")) { names[it.groupValues[1].toInt()] })
    // For each target in the order d, b, t, c, p, walks the edge cursor of node 0 (a) to its end
    // and keeps the last edge ending there. The !! would throw if a had no such edge, but all five
    // edges were created above.
    val edges = listOf("d", "b", "t", "c", "p").map { t -> g.getNode(0).edges().let { c ->
        var e: app.graph.Edge? = null
        while (c.ok()) { if (c.current().target == n[t]) e = c.current(); c.next() }
        e!! } }
    // sortEdges gets the edges in that scrambled order together with the levels, and the printout
    // shows the order it returns.
    println("  edges by target position: " + ordering.sortEdges(edges, levels).joinToString { label(it, names) })
}

/**
 * Formats an edge by the names of its ends, e.g. a->p.
 */
private fun label(e: app.graph.Edge, names: List<String>) = names[e.source.index] + "->" + names[e.target.index]

/**
 * Fixture for penalties and dpPath. The search state runs from source on v1's bounds to target on
 * v2's bounds, the context is built for v1 and v2, and costs links the four vertices in a chain
 * v1-v2-v3-v4.
 */
private class Grid {
    val v1 = Vertex("v1", 0.0, 0.0, 10.0, 10.0)
    val v2 = Vertex("v2", 10.0, 0.0, 10.0, 10.0)
    val v3 = Vertex("v3", 20.0, 0.0, 10.0, 10.0)
    val v4 = Vertex("v4", 30.0, 0.0, 10.0, 10.0)
    val weights = Weights().apply {
        labelWeight = 2.0; bendWeight = 5.0; edgeWeight = 3.0; scale = 2.0; minThreshold = 1.0
        maxThreshold = 1.0
    }
    val costModel = CostModel(weights).apply {
        crossingWeight = 1.0; minimalSegmentLengthPenalty = 4.0; minimalFirstSegmentLength = 3.0
        minimalLastSegmentLength = 3.0
    }
    val setup = Setup(weights, SpacingLimiter(2.0, 0.0))
    val source = ShapeNode(1)
    val target = ShapeNode(2)
    val graph = diagram.layout.Graph().apply {
        setNodeBox(source, diagram.layout.NodeBox(0.0, 0.0, 10.0, 10.0))
        setNodeBox(target, diagram.layout.NodeBox(10.0, 0.0, 10.0, 10.0))
    }
    val state = SearchState(SearchState.End(source, v1.bounds()), SearchState.End(target, v2.bounds()))
    val context = TrackingContext(setup, costModel,
        RoutingLayout(graph, LandmarkIndex(), diagram.geom.Rectangle2(0.0, 0.0, 40.0, 10.0)), state, v1, v2)
    val costs = CostFunction.withAllPenalties(Spacer(LayoutSource(), null)).apply {
        connect(v1, v2); connect(v2, v3); connect(v3, v4)
    }
}

private fun penalties() {
    println("== 2. Routing penalties")
    val g = Grid()
    g.v1.setAttribute(AllowedKey.BEND_NODES, listOf(g.target))
    g.v1.setAttribute(AllowedKey.LABELS, listOf("L1"))
    g.v2.setAttribute(AllowedKey.LABELS, listOf("L2", "L3"))
    g.v2.setAttribute(AllowedKey.WEIGHTS, listOf(0.5, 1.5))
    g.v2.setAttribute(AllowedKey.LABEL_WEIGHTS, listOf(1.0))
    g.v2.setAttribute(AllowedKey.TARGET_NODES, listOf(g.target))
    g.v2.setReachability(Reachability(2.0).apply { addTaken(Span(0.0, 10.0, 19.0, true)) })
    // The current segment is named "edge", the same link name that start is given below.
    g.context.setCurrentSegment(ScoredSegment("edge", 0.0))
    g.context.labels.setLabelCount(g.v1, 2)
    g.costs.setup(g.setup)
    g.costs.begin(g.context)
    val start = PathNode(g.v1).apply { setSide(Side.LEFT); setSpan(Span(2.0, 8.0, 5.0, true)); setLink("edge") }
    val spans = arrayOf(
        Span(2.0, 8.0, 20.0, true),    // straight on to the right border
        Span(10.0, 20.0, 10.0, false), // turn down to the bottom border
        Span(0.0, 1.0, 20.0, true),    // jog to the right border
        Span(2.0, 8.0, 10.0, true))    // turn back to the left border
    val sides = arrayOf(Side.LEFT, Side.TOP, Side.LEFT, Side.RIGHT)
    // Every candidate leaves start's span on the LEFT side and enters v2 with the span and side of
    // the same index, e.g. candidate 2 gets Span(10.0, 20.0, 10.0, false) and TOP.
    val transitions = Array(4) { Transition(null as diagram.graph.Edge?, g.v2, start.span, spans[it], Side.LEFT, sides[it], 0) }
    println("  candidate kinds: " + transitions.joinToString { it.kind.toString() })
    // evaluate gets a base value of 100 per candidate and yields pairs of a name and per-candidate
    // costs; %-22s left-justifies each name in a 22-character column.
    for ((name, c) in g.costs.evaluate(start, g.v2, spans, transitions, DoubleArray(4) { 100.0 }))
        println("  %-22s %s".format(name, c.joinToString()))
    println("  heuristic: " + g.costs.heuristic(start))
    println("  node cost: " + g.costs.nodeCost(PathNode(g.v2).apply { setSpan(spans[0]) }))
    // inV2 has start as its predecessor, so filters sees a one-step path from v1 into v2.
    val inV2 = PathNode(g.v2).apply { setSide(Side.LEFT); setSpan(Span(2.0, 8.0, 10.0, true)); setPredecessor(start) }
    println("  filters (allows, blocks): " + g.costs.filters(inV2).mapValues { it.value.toList() })
    println("  extra candidates: " + g.costs.candidates(start, g.v2, Span(0.0, 10.0, 12.0, true)))
    g.costs.end()
    // The trace is read after end and before finish.
    println("  trace: " + g.context.trace().size + " entries, first " + g.context.trace().take(3))
    g.costs.finish()
}

private fun dpPath() {
    println("== 3. DpPath")
    val g = Grid()
    val route = Route(g.weights)
    val a0 = PathNode(g.v1).apply { setSide(Side.LEFT); setSpan(Span(2.0, 8.0, 5.0, true)) }
    val a1 = PathNode(g.v2).apply {
        setSide(Side.LEFT); setSpan(Span(2.0, 8.0, 10.0, true)); setPredecessor(a0); setCost(5.0)
        setTransition(Transition(null as diagram.graph.Edge?, g.v1, a0.span, span, Side.LEFT, Side.LEFT, 0))
    }
    val b0 = PathNode(g.v3).apply { setSide(Side.LEFT); setSpan(Span(2.0, 8.0, 25.0, true)) }
    val b1 = PathNode(g.v4).apply {
        setSide(Side.LEFT); setSpan(Span(2.0, 8.0, 30.0, true)); setPredecessor(b0); setCost(5.0)
        setTransition(Transition(null as diagram.graph.Edge?, g.v3, b0.span, span, Side.LEFT, Side.LEFT, 0))
    }
    val ends = (5..7).map { SearchState.End(diagram.graph.Node(it), g.v1.bounds()) }
    // The two states chain through ends[1]: the first runs from node 5 to node 6, the second from
    // node 6 to node 7. Each carries a two-node path of cost 5.0, so assemble receives a0, a1 and
    // then b0, b1.
    route.addState(SearchState(ends[0], ends[1]).apply { setPath(DpPath(listOf(a0, a1), 5.0)) })
    route.addState(SearchState(ends[1], ends[2]).apply { setPath(DpPath(listOf(b0, b1), 5.0)) })
    val path = g.costs.assemble(route, g.context)
    println("  path$path")
    // Passing segmentAt(3) back into indexOfSegment shows whether the lookup round-trips to 3.
    println("  size ${path.size()}, totalCost ${path.totalCost()}, segmentAt(2) ${path.segmentAt(2)}, " +
        "indexOfSegment(segmentAt(3)) ${path.indexOfSegment(path.segmentAt(3))}")
}

private fun spacing() {
    println("== 4. SpacingSolver.layout")
    val line = Line()
    val a = SpacingItem("a", Interval(0.0, 10.0), 3.0)
    val b = SpacingItem("b", Interval(0.0, 10.0), 3.0)
    // a and b share the interval 0 to 10 and c overlaps both from 2; all six items carry the same
    // 3.0.
    val c = SpacingItem("c", Interval(2.0, 12.0), 3.0)
    val d = SpacingItem("d", Interval(30.0, 40.0), 3.0)
    val e = SpacingItem("e", Interval(31.0, 39.0), 3.0)
    val anchor = SpacingItem("de", Interval(31.0, 39.0), 3.0)
    // d and e share one Span whose anchor "de" is never added to the line itself.
    val group = Span(anchor, listOf(d, e))
    d.setSpan(group); e.setSpan(group)
    val f = SpacingItem("f", Interval(50.0, 60.0), 3.0).apply { setFixedPosition(52.0) }
    for (item in listOf(a, b, c, d, e, f)) line.addItem(item)
    // This limiter's 4.0 is larger than the 2.0 the Grid fixture uses.
    Spacer(LayoutSource(), SpacingLimiter(4.0, 0.0)).space(line)
    println("  positions: " + listOf(a, b, c, d, e, f).joinToString { "$it=${line.getPosition(it)}" })
    println("  line order: " + line.itemList)
}

private fun helpers() {
    println("== 5. Small routing helpers")
    val index = SegmentIndex()
    val s1 = Segment("a", 5.0); val s2 = Segment("b", 3.0); val s3 = Segment("c", 4.0)
    // s1 (5.0) is compared with s2 (3.0) and s3 (4.0).
    println("  SegmentIndex.nearest: ${index.nearest(s1, listOf(s2, s3))}")
    val segs = mutableListOf(s1, s2, s3)
    // The map gives a position 1, c position 2 and b position 3.
    index.sortByPosition(segs, mapOf(s1 to 1, s2 to 3, s3 to 2))
    println("  SegmentIndex.sortByPosition: $segs")
    val scored = mutableListOf(ScoredSegment("x", 7.0), ScoredSegment("y", 2.0), ScoredSegment("z", 4.0))
    SegmentSearch().sort(scored)
    println("  SegmentSearch.sort: $scored")
    val n = (0..3).map { diagram.graph.Node(it) }
    // Only n0 and n1 are landmarks, so the edge n0-n1 has two landmark ends, n0-n2 one and n2-n3
    // none.
    val landmarks = LandmarkIndex().apply { addLandmark(n[0]); addLandmark(n[1]) }
    val edges = mutableListOf(diagram.graph.Edge(n[0], n[1]), diagram.graph.Edge(n[2], n[3]), diagram.graph.Edge(n[0], n[2]))
    Landmarks().sortByLandmarkEnds(edges, landmarks)
    println("  Landmarks.sortByLandmarkEnds: $edges")
    // The path n0 to n1 to n2 is passed as two edges, starting from n0.
    println("  PathSearch.nodesOf: " +
        PathSearch().nodesOf(n[0], listOf(diagram.graph.Edge(n[0], n[1]), diagram.graph.Edge(n[1], n[2]))))
}
