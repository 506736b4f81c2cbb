// Example for 001_app (a graph-drawing library): three nodes and two edges in a GraphView, the
// hierarchy in a GraphTree, then the calls of the library's jobs. Arguments: three node names, and
// a fourth that is added to the view and removed again while the tree shows it.
package example

import app.base.CommandGroup
import app.base.UndoableCommand
import app.draw.*
import com.intellij.ui.AnActionButton
import com.intellij.webcore.libraries.ui.EditLibraryDialog
import graph.tree.ui.*
import h.geom.Point
import h.layout.Graph
import h.layout.routing.core.EdgeRouter
import printer.RecordingPrinterJob
import java.awt.Color
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.geom.GeneralPath
import java.awt.geom.Point2D
import java.awt.image.BufferedImage
import java.awt.print.PageFormat
import java.awt.print.Printable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JPopupMenu
import javax.swing.SwingUtilities
import javax.swing.event.PopupMenuEvent
import javax.swing.event.TreeModelEvent
import javax.swing.event.TreeModelListener

fun main(args: Array<String>) {
  // AWT reads java.awt.headless when it first starts, so it is set before any image, panel or
  // popup below is created.
  System.setProperty("java.awt.headless", "true")
  // Missing arguments fall back to a, b, c and d, so the example runs with no arguments.
  val names = listOf(args.getOrElse(0) { "a" }, args.getOrElse(1) { "b" }, args.getOrElse(2) { "c" }, args.getOrElse(3) { "d" })

  // the graph: a and b in the root view, c inside group node b
  val view = GraphView()
  val a = view.createNode(names[0], 0.0, 0.0, 20.0, 20.0)
  val b = view.createNode(names[1], 100.0, 0.0, 40.0, 40.0)
  val inner = GraphView()
  val c = inner.createNode(names[2], 110.0, 10.0, 10.0, 10.0)
  view.createEdge(a, b)
  inner.createEdge(c, c)
  val hierarchy = GraphHierarchy(view)
  // The tree below is built after this call, so its first print already sees inner attached to b.
  hierarchy.setInnerGraph(b, inner)

  // 1 GraphTree
  val tree = GraphTree(hierarchy)
  println("1 tree: root children=" + tree.model.getChildCount(view) + ", children of $b=" + tree.model.getChild(b, 0) + ", editable=" + tree.isEditable)
  // d is added and then removed while the tree exists, so the child counts printed before and
  // after show whether the tree model follows the view.
  val d = view.createNode(names[3], 0.0, 60.0, 20.0, 20.0)
  println("1 created $d in the view: root children=" + tree.model.getChildCount(view))
  view.removeNode(d)
  println("1 removed $d from the view: root children=" + tree.model.getChildCount(view))
  tree.reset()
  println("1 reset: model=" + tree.model.javaClass.simpleName + ", selection=" + tree.selectionModel.javaClass.simpleName)

  // 2 tree events
  val model = GraphTreeModel(hierarchy)
  // The listener only prints, so the output shows which callback each fired HierarchyEvent reaches
  // and with which children.
  model.addTreeModelListener(object : TreeModelListener {
    override fun treeNodesChanged(e: TreeModelEvent) = println("2 changed " + e.children.toList())
    override fun treeNodesInserted(e: TreeModelEvent) = println("2 inserted " + e.children.toList() + " at " + e.childIndices.toList())
    override fun treeNodesRemoved(e: TreeModelEvent) = println("2 removed " + e.children.toList())
    override fun treeStructureChanged(e: TreeModelEvent) = println("2 structure changed (batch) at depth " + e.treePath.pathCount)
  })
  // The seven events use a from the root view and c from the inner view, and two of them carry no
  // node.
  hierarchy.fireEvent(HierarchyEvent(0, c, null))
  hierarchy.fireEvent(HierarchyEvent(2, a, null))
  hierarchy.fireEvent(HierarchyEvent(1, a, null))
  hierarchy.fireEvent(HierarchyEvent(10, null, null))
  hierarchy.fireEvent(HierarchyEvent(0, a, null))
  hierarchy.fireEvent(HierarchyEvent(2, c, null))
  hierarchy.fireEvent(HierarchyEvent(11, null, null))

  // 3 selection sync
  val selection = GraphTreeSelectionModel(hierarchy)
  inner.setSelected(c, true)
  // c lives in the inner view, so the printed path length shows how many levels sit above it in
  // the tree.
  println("3 select $c in view: tree path " + selection.selectionPath.path.size + " long, ends with " + selection.selectionPath.lastPathComponent)
  // a is selected between beginBatch and endBatch, so the count is read only after the batch has
  // closed.
  view.beginBatch(); view.setSelected(a, true); view.endBatch()
  println("3 batched select $a: " + selection.selectionCount + " paths selected")

  // 4 small helpers
  println("4 label point of $a: " + PointLabelMap(view).get(a))
  val f = ClampedFloat(); f.value = 1.5f
  println("4 ClampedFloat(1.5)=" + f.value)
  println("4 node bounds: " + DrawingKit.nodeBounds(view.getItem(b)).frame)
  val angle = NodeMetric.angle(false); angle.init(view)
  println("4 angle of node right of centre: " + angle.valueOf(ShapeNode(200.0, 10.0, 0.0, 0.0)))
  // The nodes start in descending y, 50 then 5, so the printed list shows the comparator's order.
  // The cast to Comparator<ShapeNode> is unchecked.
  val sorted = mutableListOf(ShapeNode(0.0, 50.0, 1.0, 1.0), ShapeNode(0.0, 5.0, 1.0, 1.0)).sortedWith(NodeArranger().comparator() as Comparator<ShapeNode>)
  println("4 ordered by y: " + sorted.map { it.y })
  val back = DrawingKit.fraction(false); back.value = 0.25
  println("4 backward fraction of 0.25: " + back.value)
  val n0 = app.graph.Node(0)
  // A second adapter is made for the read, so a true result means the selection is kept outside
  // the adapter that set it.
  DrawingKit.selectionAdapter(view).setSelected(n0, true)
  println("4 selection adapter: " + DrawingKit.selectionAdapter(view).getBool(n0))

  // 5 painting
  val edge = PolylineConnector()
  edge.setEnds(ShapeNode(0.0, 0.0, 20.0, 20.0), ShapeNode(60.0, 60.0, 20.0, 20.0))
  edge.addBend(70.0, 10.0, null, 1)
  val img = BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB)
  BasicEdgeRenderer().paint(edge, edge.bends, edge.path, img.createGraphics(), true)
  // The probe points lie on the lines y = 10 and x = 70 through the bend at (70, 10), and (40, 11)
  // is one pixel below the first line.
  println("5 paint: pixel on edge black=" + (img.getRGB(40, 10) == Color.BLACK.rgb) + ", halo orange=" + (img.getRGB(40, 11) == Color.ORANGE.rgb))
  val img2 = BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB)
  BasicEdgeRenderer().drawEdge(edge, edge.bends, edge.path, img2.createGraphics(), false)
  println("5 drawEdge: pixel on bend segment black=" + (img2.getRGB(70, 40) == Color.BLACK.rgb))
  val tri = GeneralPath(); tri.moveTo(0f, 0f); tri.lineTo(1f, 0f); tri.lineTo(0f, 1f); tri.closePath()
  val realizer = ShapeNodeRealizer(tri)
  val node = ShapeNode(10.0, 10.0, 40.0, 40.0)
  // (15, 15) and (45, 45) have x + y of 30 and 90, on either side of 60. That is the sum along the
  // diagonal from (50, 10) to (10, 50) of the 40-unit box at (10, 10).
  println("5 ShapeNodeRealizer contains (15,15)=" + realizer.containsPoint(node, 15.0, 15.0) + ", (45,45)=" + realizer.containsPoint(node, 45.0, 45.0))
  val r = DelegatingRenderer(); r.isVisible = false
  println("5 DelegatingRenderer visible=" + r.isVisible)
  val nodeLabel = TextLabel(app.base.Node(names[1]), view.getItem(b), 3, 5.0, 5.0)
  // The font context is set before paint, and the box handed to paint is printed afterwards with
  // the label's dirty flag.
  r.setFontContext(nodeLabel, java.awt.font.FontRenderContext(null, false, false))
  val labelBox = java.awt.geom.Rectangle2D.Double(); r.paint(nodeLabel, labelBox)
  println("5 label of ${names[1]} laid out at the renderer's font context (takes the node's size): $labelBox, dirty=" + nodeLabel.isDirty)

  // 6 polyline connector
  val b1 = edge.getBend(0)
  // getBend(0) is the bend at (70, 10), the only one at this point. The new bend at (40, 10) is
  // placed relative to it with index 0.
  edge.addBend(40.0, 10.0, b1, 0)
  println("6 bends after insert before: " + edge.bends.asList())
  edge.isEditing = true
  // While editing is on, insertBendAt gets (70, 40), which lies on the x = 70 line below the bend
  // at (70, 10).
  println("6 hit (70,30) while editing=" + edge.containsPoint(71.0, 30.0) + ", inserted at (70,40): " + edge.insertBendAt(70.0, 40.0))
  edge.removeBend(b1)
  val bounds = java.awt.geom.Rectangle2D.Double(); edge.extendBounds(bounds)
  // The test rectangle spans 65 to 75 on x and 35 to 45 on y, so it holds (70, 40), where a bend
  // was requested above.
  println("6 bounds: " + bounds + ", intersects (65,35,10,10)=" + edge.intersects(java.awt.geom.Rectangle2D.Double(65.0, 35.0, 10.0, 10.0)))
  // use closes each object stream, so the bytes are flushed before they are read back into the
  // copy.
  val bytes = ByteArrayOutputStream(); ObjectOutputStream(bytes).use { edge.writeData(it) }
  val copy = edge.createCopy(edge) as PolylineConnector
  ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { copy.readData(it) }
  println("6 round trip: " + copy.bends.asList())
  // ObjectOutputStream writes its stream header, so the reader opens cleanly and any failure comes
  // from readData meeting the lone byte 9. runCatching prints that exception, or null.
  val bad = ByteArrayOutputStream(); ObjectOutputStream(bad).use { it.writeByte(9) }
  println("6 unknown tag: " + runCatching { ObjectInputStream(ByteArrayInputStream(bad.toByteArray())).use { copy.readData(it) } }.exceptionOrNull())

  // 7 group selector
  val search = GraphSearch(); view.search = search
  val g = app.graph.Node(1); val x = app.graph.Node(2); val y = app.graph.Node(3)
  // x and y join group g and share an edge, but only g is passed to select, so the print shows
  // what the selector adds from the group.
  search.addToGroup(g, x); search.addToGroup(g, y)
  app.graph.Edge(0, x, y)
  GroupSelector(view).select(listOf(g))
  println("7 group selects nodes " + Graphs.getSelectedNodes() + " and edges " + Graphs.getSelectedEdges())

  // 8 registries
  val registry = GraphEditor.createRegistry()
  // The config is loaded from the default handlers, applied to a new editor, then removed, and the
  // names are printed after each step.
  registry.loadConfig("plain", registry.defaultHandlers())
  val editor = GraphEditor()
  registry.applyConfig(editor, "plain")
  println("8 configs " + registry.configNames + ", applied " + editor.configName + ", path calculator " + registry.getHandler("plain", PathCalculator::class.java).javaClass.simpleName)
  registry.removeConfig("plain")
  println("8 after remove: " + registry.configNames)
  val realizers = app.draw.Node.createRegistry()
  realizers.putConfig("round", realizers.createMap())
  val realizerNode = app.draw.Node()
  realizers.applyConfig(realizerNode, "round")
  println("8 realizer config " + realizerNode.configName + ", refreshed " + realizerNode.refreshes)

  // 9 undo and redo
  val log = mutableListOf<String>()
  val group = CommandGroup()
  // names.take(3) gives three commands, and each only appends to log, so the printed log records
  // what one undo and one redo ran.
  for (s in names.take(3)) group.add(object : UndoableCommand { override fun undo() { log.add("undo $s") }; override fun redo() { log.add("redo $s") } })
  val cmd = DrawingKit.commandGroup(group); cmd.undo(); cmd.redo()
  println("9 command group: $log")
  val baseEdge = view.createBaseEdge(app.base.Node(names[0]), app.base.Node(names[1]), edge)
  // Both connectors are tied to baseEdge before the move, so the move from edge to copy can be
  // checked through view.getConnector.
  edge.setEdge(baseEdge); copy.setEdge(baseEdge)
  val insert = DrawingKit.edgeInsert(view, baseEdge); insert.undo()
  println("9 edge insert undone: in graph=" + view.contains(baseEdge))
  insert.redo()
  val move = DrawingKit.move(edge, copy, false); move.redo()
  println("9 move redone: connector is copy=" + (view.getConnector(baseEdge) === copy))
  val nodeB = app.base.Node(names[1]); val g1 = GraphView(); val g2 = GraphView()
  // The state is taken between the two setChildGraph calls, so undo is checked against g1, the
  // child graph at that moment.
  search.setChildGraph(nodeB, g1); val state = DrawingKit.nodeState(nodeB, search); search.setChildGraph(nodeB, g2); state.undo()
  println("9 node state undone: child graph restored=" + (search.getChildGraph(nodeB) === g1))

  // 10 actions and listeners
  val zoom = ViewController(); zoom.createZoomAction("zoom").actionPerformed(null)
  println("10 zoom: " + zoom.zoom)
  ScrollOwner(view).scrollTo(100.0, 0.0, 0.5)
  var centre = view.center
  // Reads view.center on the event dispatch thread through invokeAndWait every 20 ms, until its x
  // equals 100.0, the target given to scrollTo.
  while (centre.x != 100.0) { Thread.sleep(20); SwingUtilities.invokeAndWait { centre = view.center } }
  println("10 animated scroll: the timer brought the centre to $centre and stopped")
  DrawingEditor(view).autoscroll(30, 0, null).actionPerformed(null)
  println("10 autoscroll: centre " + view.center)
  var runs = 0
  val keys = ActionController(JPanel(), KeyEvent.VK_ENTER) { runs++ }
  // The released key is VK_ENTER, the code the controller was built with, so runs counts how often
  // the callback fired.
  keys.activate().keyReleased(KeyEvent(JPanel(), KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED))
  println("10 action key ran $runs time(s)")
  val job = Job(); job.errorHandler().handle(IllegalStateException("late"))
  println("10 error capture: " + job.error.message)
  val drag = DragController(JPanel(), KeyEvent.VK_ESCAPE)
  // The event carries VK_ESCAPE, the controller's own key, and activeListener is then checked for
  // null.
  drag.arm().keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ESCAPE, 0))
  println("10 cancel key: drag cancelled=" + drag.isCancelled + ", listener detached=" + (drag.activeListener == null))
  val mode = MouseSyncController(JPanel(), InputEvent.SHIFT_MASK, KeyEvent.VK_ESCAPE)
  val modeKeys = mode.listen()
  // The two recorded events differ in time and place, (1, 2) at 5 and (3, 4) at 10, so the printed
  // replay shows which one was kept.
  mode.record(MouseEvent(JPanel(), MouseEvent.MOUSE_DRAGGED, 5, 0, 1, 2, 0, false), true)
  mode.record(MouseEvent(JPanel(), MouseEvent.MOUSE_MOVED, 10, 0, 3, 4, 0, false), false)
  modeKeys.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT, InputEvent.SHIFT_MASK))
  modeKeys.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ESCAPE, 0))
  println("10 shift replays the last move: " + mode.replayed.map { "(${it.x},${it.y}) at ${it.`when`}" } + ", escape finished=" + mode.isFinished)
  val target = JPanel(); val popup = JPopupMenu()
  EditorHost(target).recordWhileOpen(popup, true, true)
  val recording = target.mouseListeners.size + target.mouseMotionListeners.size
  // A popup is never shown when headless, so each registered popup listener is told directly that
  // it is closing before the listener counts are compared.
  popup.popupMenuListeners.forEach { it.popupMenuWillBecomeInvisible(PopupMenuEvent(popup)) }
  println("10 popup closed: recording listeners $recording -> " + (target.mouseListeners.size + target.mouseMotionListeners.size))
  val session = DragSession()
  session.start(view.getItem(a)).dragDropEnd(null)
  println("10 drop of $a ended: dragged item=" + session.draggedItem)
  val viewport = Viewport(view); val overlay = Viewport.Overlay(); viewport.setOverlay(overlay)
  // The overlay is set before the sync listener receives y = 40, and its refresh count is printed
  // with the view's centre.
  viewport.createSyncListener().onYChanged(40.0)
  println("10 viewport y=40: centre " + view.center + ", overlay refreshed " + overlay.refreshCount)
  val panel = JPanel(); val children = ComponentContainer(); children.watch(panel)
  val child = JLabel(names[0]); panel.add(child)
  val added = children.children.map { (it as JLabel).text }
  panel.remove(child)
  println("10 child $added added, then removed: " + children.children)
  val label = TextLabel(app.base.Node(names[0]), null, 0, 10.0, 10.0)
  val other = GraphView()
  // The label gets two listeners, one with a ChangeManager on view and one with null on other.
  // last() throws if a view recorded no command.
  label.textEditListener(ChangeManager(), view); label.textEditListener(null, other)
  label.editText(names[1])
  println("10 label of ${names[0]} edited to " + label.text + ", each view batched a command: " + view.executed.last() + "; " + other.executed.last())
  val observer = GraphObserver()
  observer.createListener().onGraphEvent(GraphEvent("node ${names[2]} moved"))
  println("10 forwarded graph events: " + observer.events)

  // printing through PrintOwner's action, on the printer stand-in
  val printable = Printable { g, _, page ->
    if (page > 0) Printable.NO_SUCH_PAGE else { for (n in listOf(a, b)) g.drawString(n.toString(), 72 + view.getItem(n).x.toInt(), 72); Printable.PAGE_EXISTS }
  }
  // The same job serves two prints, and setDialogAnswer(false) is called only before the second,
  // whose page count is compared with the first.
  val printer = RecordingPrinterJob()
  val sync = PrintOwner(printer, printable, PageFormat(), false)
  sync.createAction().actionPerformed(null)
  println("11 print: dialog confirmed, pages " + printer.pages.size + " (ink on page: " + inked(printer) + "), finished=" + sync.controller.isFinished + ", repaints " + sync.repaints)
  printer.setDialogAnswer(false)
  sync.createAction().actionPerformed(null)
  println("11 print: dialog cancelled, pages still " + printer.pages.size + ", repaints " + sync.repaints)
  val background = RecordingPrinterJob()
  val async = PrintOwner(background, printable, PageFormat(), true)
  async.createAction().actionPerformed(null)
  // This owner differs from sync only in its last flag, true. The loop polls isFinished every 10
  // ms before the pages are read.
  while (!async.controller.isFinished) Thread.sleep(10)
  println("11 print in the background (PrintWorker): pages " + background.pages.size + " (ink on page: " + inked(background) + "), finished=" + async.controller.isFinished)

  // 11 iterators
  val an = app.base.Node(names[0]); val item = GraphItem(0.0, 0.0, 1.0, 1.0); item.addChild("child"); view.setNodeItem(an, item)
  // The four flags are ORed into one mask, 0x63, which is passed with the node and edge lists.
  val it = DrawingKit.elements(view, 1 or 2 or 0x40 or 0x20, listOf(an), listOf(baseEdge))
  println("11 elements: " + it.asSequence().toList())
  val updater = FigureUpdater()
  val s = app.graph.Node(10); val t1 = app.graph.Node(11); val t2 = app.graph.Node(12)
  app.graph.Edge(0, s, t1); app.graph.Edge(1, s, t2); updater.markNode(t1)
  println("11 figures to update: " + updater.updateEdgesOf(s))

  // 12 dialog button
  val dialog = EditLibraryDialog()
  dialog.buttonAction.run(object : AnActionButton() {})
  println("12 dialog action ran " + dialog.actionCount + " time(s)")

  // 13: router layout
  val lg = Graph()
  val la = lg.createNode(names[0], 0.0, 0.0, 20.0, 20.0)
  val lb = lg.createNode(names[1], 100.0, 100.0, 20.0, 20.0)
  val marked = lg.createEdge(la, lb)
  val unmarked = lg.createEdge(lb, la)
  // Only the unmarked edge gets a path before layout, three points through (10, 110) and (10, 10),
  // so the print shows how routing treats each edge.
  unmarked.path = listOf(Point(110.0, 110.0), Point(10.0, 110.0), Point(10.0, 10.0))
  // The provider compares by identity, so only marked gets MARKED and every other edge gets null.
  lg.addDataProvider(RoutingKeys.PORT_SPEC) { e -> if (e === marked) RoutingKeys.MARKED else null }
  DrawingKit.routerLayout(EdgeRouter(RoutingKeys.PREFERRED_PATH)).doLayout(lg)
  println("13 routed marked edge $marked: " + marked.path + "; unmarked $unmarked: " + unmarked.path)

  // 14: anchors and moving obstacles
  val anchors = AnchorManager(2.0); anchors.addAnchor(Point(10.0, 10.0), Point(10.0, 50.0))
  val p = Point2D.Double()
  // (11, 9) is 1 from the anchor end (10, 10) on each axis, about 1.41 away. p is printed after
  // pushAway, so any position written into it shows up.
  println("14 anchor snap code " + anchors.createRouter(5.0).pushAway(Point(11.0, 9.0), p, 0) + " -> " + p)
  val obstacles = SegmentConstraint.movingObstacles(1.0, Motion(0.0, 2.0), 20.0, Point(0.0, 0.0), listOf(MovingObject(20.0, -5.0, 10.0, 10.0, 0.0, 1.0)))
  val q = Point2D.Double(22.0, 1.0)
  println("14 obstacle between anchor and (40,0): " + obstacles.hasObstacleBetween(null, Point(40.0, 0.0), 0) + "; push code " + obstacles.pushAway(null, q, 0) + " -> " + q)
}

/**
 * Key events built here have a fresh panel as source, time 0 and no character.
 */
private fun key(id: Int, code: Int, modifiers: Int) = KeyEvent(JPanel(), id, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED)

/**
 * Scans the first recorded page for any pixel that is not white. pages[0] throws if nothing was
 * printed.
 */
private fun inked(printer: RecordingPrinterJob) = printer.pages[0].let { p -> (0 until p.width).any { x -> (0 until p.height).any { y -> p.getRGB(x, y) != Color.WHITE.rgb } } }
