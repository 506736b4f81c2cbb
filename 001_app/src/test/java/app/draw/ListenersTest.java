/*
 * Tests the drawing package's Swing and AWT glue. The first group covers zoom and print actions,
 * an animated scroller and an autoscroll timer action. Another covers key listeners that trigger,
 * cancel or replay mouse input and detach when done. The rest cover popup and drag-and-drop
 * cleanup, viewport synchronisation, child tracking, label editing inside a graph batch, and
 * listener fan-out. Events are built by hand and passed straight to listener methods, so no window
 * or event queue is involved.
 */
package app.draw;

import static org.junit.jupiter.api.Assertions.*;

import app.util.DoubleChangeListener;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import org.junit.jupiter.api.Test;

/** Actions, scrolling, key and mouse-mode listeners, cleanup and propagation listeners. */
class ListenersTest {
  private static final Component SOURCE = new JPanel();

  /**
   * The key code goes in the keyCode slot and the char is left undefined, which suits
   * non-character keys such as Enter, Escape and Shift; every event uses the one shared panel as
   * its source.
   */
  private static KeyEvent key(int id, int code, int modifiers) {
    return new KeyEvent(SOURCE, id, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
  }

  @Test
  void zoomActionDoublesZoom() {
    ViewController controller = new ViewController();
    // A null event is passed, and one zoom-in step doubles the zoom to 2.0.
    controller.createZoomAction("Zoom in").actionPerformed(null);
    assertEquals(2.0, controller.getZoom());
  }

  @Test
  void printActionPrintsWhenTheDialogIsConfirmedOnThisOrAWorkerThread() throws Exception {
    // The printable reports a single page: index 0 exists and any later index is NO_SUCH_PAGE, so
    // each confirmed print adds exactly one page to the recording job.
    java.awt.print.Printable page = (g, f, i) -> i > 0 ? java.awt.print.Printable.NO_SUCH_PAGE : java.awt.print.Printable.PAGE_EXISTS;
    printer.RecordingPrinterJob job = new printer.RecordingPrinterJob();
    job.setDialogAnswer(false);
    PrintOwner owner = new PrintOwner(job, page, new java.awt.print.PageFormat(), false);
    // A declined dialog prints nothing. Once the dialog is confirmed, one page is recorded and the
    // owner has repainted once.
    owner.createAction().actionPerformed(null);
    assertEquals(0, job.getPages().size());
    job.setDialogAnswer(true);
    owner.createAction().actionPerformed(null);
    assertEquals(1, job.getPages().size());
    assertEquals(1, owner.getRepaints());
    // This owner prints off the calling thread, so the test polls isFinished for up to 500 × 10 ms
    // before it counts the pages.
    PrintOwner async = new PrintOwner(job, page, new java.awt.print.PageFormat(), true);
    async.createAction().actionPerformed(null);
    for (int i = 0; i < 500 && !async.getController().isFinished(); i++) {
      Thread.sleep(10);
    }
    assertEquals(2, job.getPages().size());
  }

  @Test
  void animatedScrollerMovesByRatioAndSnapsWhenClose() {
    GraphView view = new GraphView();
    ScrollOwner owner = new ScrollOwner(view);
    // Each tick covers half of the remaining distance: 0 to 50, then to 75. A new target of 78
    // leaves 3 units, yet the centre lands on 78 at once, which shows the snap when the target is
    // close. The three ticks cause three view updates.
    owner.scrollTo(100, 0, 0.5);
    owner.tick();
    assertEquals(50, view.getCenter().getX());
    owner.tick();
    assertEquals(75, view.getCenter().getX());
    owner.scrollTo(78, 0, 0.5);
    owner.tick();
    assertEquals(78, view.getCenter().getX());
    assertEquals(3, view.getUpdateCount());
  }

  @Test
  void repeatingClickScrollsAndResendsDrag() {
    GraphView view = new GraphView();
    // At scale 2 the autoscroll deltas (12, -6) move the centre to (2, -1). The pending drag is
    // then sent again to the component's motion listeners, stamped with the timer event's time of
    // 99.
    view.setScale(2);
    List<MouseEvent> drags = new ArrayList<>();
    view.getComponent().addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) { drags.add(e); }
    });
    MouseEvent pending = new MouseEvent(view.getComponent(), MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 6, 1, false, 1);
    new DrawingEditor(view).autoscroll(12, -6, pending).actionPerformed(new ActionEvent(SOURCE, 0, "", 99L, 0));
    assertEquals(2.0, view.getCenter().getX(), 1e-9);
    assertEquals(-1.0, view.getCenter().getY(), 1e-9);
    assertEquals(1, drags.size());
    assertEquals(99L, drags.get(0).getWhen());
  }

  @Test
  void actionKeyTriggersWhileActiveAndDetachesWhenInactive() {
    int[] runs = {0};
    JButton component = new JButton();
    ActionController controller = new ActionController(component, KeyEvent.VK_ENTER, () -> runs[0]++);
    KeyListener l = controller.activate();
    // Only Enter runs the callback and the A key is ignored. After deactivation another Enter does
    // nothing, and the listener is gone from the button (counted against a fresh button's default
    // listeners). No active listener remains.
    l.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, 0));
    l.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A, 0));
    assertEquals(1, runs[0]);
    controller.setActive(false);
    l.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, 0));
    assertEquals(1, runs[0]);
    assertEquals(0, component.getKeyListeners().length - new JButton().getKeyListeners().length);
    assertNull(controller.getActiveListener());
  }

  @Test
  void cancelKeyCancelsArmedDragUnlessBusy() {
    DragController drag = new DragController(new JButton(), KeyEvent.VK_ESCAPE);
    KeyListener l = drag.arm();
    // While busy, the cancel key is ignored. Once the controller is idle, the same key cancels and
    // the listener detaches.
    drag.setBusy(true);
    l.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ESCAPE, 0));
    assertFalse(drag.isCancelled());
    drag.setBusy(false);
    l.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ESCAPE, 0));
    assertTrue(drag.isCancelled());
    assertNull(drag.getActiveListener());
  }

  @Test
  void modifierChangeReplaysLastMoveAndCancelKeyFinishes() {
    MouseSyncController mode = new MouseSyncController(new JButton(), InputEvent.SHIFT_MASK, KeyEvent.VK_ESCAPE);
    KeyListener l = mode.listen();
    // A drag at time 5 and a move at time 10 are recorded. The Shift press with its mask replays
    // the move once, stamped 11. A plain A press adds no replay, and releasing Escape finishes the
    // mode and detaches the listener.
    mode.record(new MouseEvent(SOURCE, MouseEvent.MOUSE_DRAGGED, 5, 0, 1, 2, 0, false), true);
    mode.record(new MouseEvent(SOURCE, MouseEvent.MOUSE_MOVED, 10, 0, 3, 4, 0, false), false);
    l.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT, InputEvent.SHIFT_MASK));
    assertEquals(1, mode.getReplayed().size());
    assertEquals(MouseEvent.MOUSE_MOVED, mode.getReplayed().get(0).getID());
    assertEquals(11, mode.getReplayed().get(0).getWhen());
    l.keyPressed(key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A, 0));
    assertEquals(1, mode.getReplayed().size());
    l.keyReleased(key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ESCAPE, 0));
    assertTrue(mode.isFinished());
    assertNull(mode.getActiveListener());
  }

  @Test
  void popupCloseRemovesRecordingListeners() {
    JPanel target = new JPanel();
    EditorHost host = new EditorHost(target);
    JPopupMenu popup = new JPopupMenu();
    int before = popup.getPopupMenuListeners().length;
    // While the popup is open, one mouse listener sits on the target. Closing the popup removes
    // it, leaves no motion listeners, and takes the recording listener off the popup as well.
    host.recordWhileOpen(popup, true, true);
    assertEquals(1, target.getMouseListeners().length);
    PopupMenuListener l = java.util.Arrays.stream(popup.getPopupMenuListeners())
        .filter(p -> p instanceof PopupRecordingListener).findFirst().orElseThrow();
    l.popupMenuWillBecomeInvisible(new PopupMenuEvent(popup));
    assertEquals(0, target.getMouseListeners().length);
    assertEquals(0, target.getMouseMotionListeners().length);
    assertEquals(before, popup.getPopupMenuListeners().length);
  }

  @Test
  void dragDropEndClearsOnlyTheDraggedItem() {
    DragSession session = new DragSession();
    GraphItem item = new GraphItem(0, 0, 1, 1);
    // Starting a second drag supersedes the first. The stale listener's end callback must not
    // clear the newer item; only the current listener resets it to null.
    java.awt.dnd.DragSourceListener stale = session.start(new GraphItem(0, 0, 1, 1));
    java.awt.dnd.DragSourceListener current = session.start(item);
    stale.dragDropEnd(null);
    assertSame(item, session.getDraggedItem());
    current.dragDropEnd(null);
    assertNull(session.getDraggedItem());
  }

  @Test
  void viewportSyncMovesViewAndRefreshesOverlay() {
    GraphView view = new GraphView();
    Viewport viewport = new Viewport(view);
    DoubleChangeListener sync = viewport.createSyncListener();
    sync.onXChanged(5);
    // The overlay is attached only between the two updates, so exactly one refresh is counted,
    // while both axes still reach the view centre (5, 7).
    Viewport.Overlay overlay = new Viewport.Overlay();
    viewport.setOverlay(overlay);
    sync.onYChanged(7);
    assertEquals(new java.awt.geom.Point2D.Double(5, 7), view.getCenter());
    assertEquals(1, overlay.getRefreshCount());
  }

  @Test
  void childChangesAreForwarded() {
    JPanel panel = new JPanel();
    ComponentContainer container = new ComponentContainer();
    // Adding a child to the watched panel and removing it again is mirrored in the container's
    // child list.
    container.watch(panel);
    JButton child = new JButton();
    panel.add(child);
    assertEquals(List.of(child), container.getChildren());
    panel.remove(child);
    assertTrue(container.getChildren().isEmpty());
  }

  @Test
  void labelEditIsAppliedInsideABatchWithACommand() {
    GraphView view = new GraphView();
    List<Integer> batch = new ArrayList<>();
    view.addGraphListener(e -> batch.add(e.getType()));
    // Editing a node label shows up as two graph events, types 12 then 13, and one executed
    // command named after the label.
    TextLabel label = new TextLabel(new app.base.Node("n"), null, (byte) 0, 10, 10);
    label.textEditListener(new ChangeManager(), view);
    label.editText("hello");
    assertEquals("hello", label.getText());
    assertEquals(List.of(12, 13), batch);
    assertEquals("[label of n]", view.getExecuted().toString());
    EdgeLabel edgeLabel = new EdgeLabel(new app.base.Edge(view, new app.base.Node("a"), new app.base.Node("b")));
    // An edge label's listener also works without a change manager: a "text" property event with
    // new value x sets the text directly.
    edgeLabel.textEditListener(null, view).propertyChange(new PropertyChangeEvent(edgeLabel, "text", "", "x"));
    assertEquals("x", edgeLabel.getText());
  }

  @Test
  void propertyEventsFanOutAndGraphEventsAndErrorsAreForwarded() {
    List<Object> seen = new ArrayList<>();
    PropertyChangeListenerList list = new PropertyChangeListenerList();
    // Both listeners receive the single event in registration order.
    list.add((PropertyChangeListener) e -> seen.add(e.getNewValue()));
    list.add((PropertyChangeListener) e -> seen.add(e.getPropertyName()));
    list.propertyChange(new PropertyChangeEvent(this, "p", null, 1));
    assertEquals(List.of(1, "p"), seen);

    GraphObserver observer = new GraphObserver();
    GraphEvent event = new GraphEvent("changed");
    observer.createListener().onGraphEvent(event);
    assertEquals(List.of(event), observer.getEvents());

    Job job = new Job();
    RuntimeException error = new RuntimeException("boom");
    // The job's error handler keeps the very exception instance it is given.
    job.errorHandler().handle(error);
    assertSame(error, job.getError());
  }
}
