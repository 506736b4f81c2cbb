/*
 * Connects an AWT window to a remote panel model so that the window's position, size, visibility,
 * graphics configuration and input events stay in step with a client. Incoming model changes are
 * applied to the window, and local changes are written back to the model, with reenterLock used so
 * one side's update does not echo back to the other. Painting goes through a graphics adapter that
 * exists only while the component is bound to a host connection. bindTo creates that adapter under
 * a lifetime tied to both the component and the connection, and unbind or termination of either
 * lifetime removes it. Repaints are held back while a layout is in progress, and actions queued
 * during layout run when it finishes.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.rdserver.lux.adapter

import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.platform.impl.toolkit.IdeGraphicsEnvironment
import com.intellij.platform.impl.toolkit.IdeKeyboardFocusManagerPeer
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.util.ui.ImageUtil
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxLocalComponentId
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.platform.codeWithMe.lux.util.adviseAndLog
import com.jetbrains.rd.platform.codeWithMe.lux.util.setAndLog
import com.jetbrains.rd.ui.bindable.views.listControl.utils.pathToRoot
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.rdserver.lux.awt.graphics.LuxGraphicsConfiguration
import com.jetbrains.rdserver.lux.local.LuxBackendLocalBindingManager
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.lux.util.fromModel
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Graphics
import java.awt.GraphicsConfiguration
import java.awt.KeyboardFocusManager
import java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager
import java.awt.Window
import java.awt.event.ComponentEvent
import java.awt.event.FocusEvent
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.function.Consumer
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import kotlin.reflect.KMutableProperty0
import sun.awt.AWTAccessor

/**
 * Base adapter with one instance per remote panel; subclasses can change how sizes and key events
 * are handled through the open methods.
 */
abstract class LuxComponentAdapter
protected constructor(
  outerLifetime: Lifetime,
  protected val model: LxPanel,
  val window: Window,
) {

  // Every subscription and the host registration hang off this nested lifetime, so terminating it
  // (through dispose or the outer lifetime) detaches the adapter from the model.
  val lifetime = outerLifetime.createNested()
  // Set only while bound; terminating it runs the unbinding half of the bracket in bindTo.
  private var bindingLifetime: LifetimeDefinition? = null
  val disposable: Disposable = lifetime.createNestedDisposable()

  // Falls back to the window itself when it is not a RootPaneContainer, so size and coordinate
  // work always has a container.
  protected val contentPane: Container
    get() = (window as? RootPaneContainer)?.contentPane ?: window

  // Registered for this adapter's lifetime, so the id is only valid while the adapter lives.
  val luxId = LuxHostService.instance.register(lifetime, this)
  private var graphicsAdapter: LuxGraphicsAdapter? = null

  // Binding state is read from the presence of the graphics adapter, which the bracket in bindTo
  // sets and clears.
  val isBound: Boolean
    get() = graphicsAdapter != null

  val session: ClientAppSession?
    get() = graphicsAdapter?.connection?.session

  init {
    // Ties disposal to the lifetime, so an outer lifetime ending still restores focus.
    lifetime.onTermination { dispose() }

    // Model coordinates are converted to Int before they reach window logic, which works in whole
    // pixels.
    model.position.adviseAndLog(lifetime) { pos ->
      receivePosition(pos.x.toInt(), pos.y.toInt())
    }
    model.size.adviseAndLog(lifetime) { size -> receiveSize(size.width, size.height) }
    model.events.advise(lifetime) { event -> receiveEvent(event) }
    model.visible.adviseAndLog(lifetime) { receiveVisibilityChange(it) }
    model.graphicsConfiguration.advise(lifetime) {
      setGraphicsConfiguration(it.fromModel())
    }
    // Gives the client a callback that repaints this panel on request.
    model.forceRepaint.set { repaint() }

    // Starts focus tracking at construction, so input location is reported even before binding.
    trackInputLocation()
  }

  private fun receiveVisibilityChange(v: Boolean) {
    ::reenterLock.useWhileFalse {
      window.isVisible = v
      // An unbound adapter has nowhere to paint, so a repaint is only useful when bound.
      if (v && isBound) {
        window.repaint()
      }
    }
  }

  // The default runs the action and reports that nothing more is needed; a subclass returning true
  // makes receiveEvent forward key events as unprocessed.
  protected open fun runWithKeyEventCatching(action: () -> Unit): Boolean {
    action()
    return false
  }

  private fun receiveEvent(event: LxEvent) {
    val key = 106655176543684L.toInt()
    val session = session
    val clId = session?.clientId

    // Without a session and client id the event cannot be replayed, so it is logged and dropped.
    if (session == null || clId == null) {
      logger.error(
        decrypt(-1746376680 + 44337, -1746376680 + 55673, key) + event +
          decrypt(-1746376680 + 44336, -1746376680 + 43446, key) + this
      )
      return
    }

    val needToActFurther = runWithKeyEventCatching(SendBackAction(event, clId, this))

    if (!needToActFurther) return

    // Only key events are sent back to the model as unprocessed; other event types stop here.
    if (event is LxKeyEvent) model.unprocessedKeyEvents.fire(event)
  }

  private fun receivePosition(x: Int, y: Int) {
    val key = 35082880093996L.toInt()
    // Converts a point from content-pane coordinates into window coordinates; for example, with
    // the content pane at (8, 30) inside the window, (100, 200) becomes (108, 230).
    val locationOnScreen =
      SwingUtilities.convertPoint(this.contentPane, x, y, this.window)

    // Skips work when a showing window is already at the target spot, which avoids redundant move
    // events.
    if (window.isShowing && window.location == locationOnScreen) return

    ::reenterLock.useWhileFalse {
      if (logger.isTraceEnabled) {
        logger.trace(
          decrypt(1587257700 - 18881, 1587257700 - 32510, key) + this +
            decrypt(1587257700 - 18882, 1587257700 - 21855, key) + locationOnScreen
        )
      }
      window.location = locationOnScreen

      if (window.isShowing) {
        // Posts a moved event through the IDE queue so component listeners learn of the move,
        // since setting the location alone may not fire one for this window.
        val event = ComponentEvent(window, ComponentEvent.COMPONENT_MOVED)
        IdeEventQueue.getInstance().dispatchEvent(event)
        window.repaint()
      }
    }
  }

  protected open fun receiveSize(width: Int, height: Int) {
    val key = 89458332475210L.toInt()
    // A zero or negative dimension, such as (0, 400), is ignored rather than applied.
    if (width <= 0 || height <= 0) return

    val preferredSize = Dimension(width, height)

    // Returns early when the content pane already has this size, which avoids a needless pack.
    if (contentPane.size == preferredSize) return

    ::reenterLock.useWhileFalse {
      if (logger.isTraceEnabled) {
        logger.trace(
          decrypt(-1541383200 + 60395, 1541383200 - 51238, key) + this +
            decrypt(-1541383200 + 60394, 1541383200 - 43022, key) + Dimension(width, height)
        )
      }
      // Both preferred sizes are set before pack so that pack sizes the window to the requested
      // content size.
      contentPane.preferredSize = preferredSize
      window.preferredSize = preferredSize
      contentPane.revalidate()
      window.pack()
      if (window.isVisible) window.repaint()
    }
  }

  fun sendPositionToClientIfNeeded() {
    ::reenterLock.useWhileFalse {
      // This return leaves sendPositionToClientIfNeeded itself, because useWhileFalse is inline,
      // and the finally block there still clears the lock.
      if (!window.isShowing) return
      val locationOnScreen = contentPane.locationOnScreen
      model.position.setAndLog(locationOnScreen.toLx())
    }
  }

  open fun sendSizeToClientIfNeeded(initialSize: Dimension?) {
    val key = 83410536419398L.toInt()
    ::reenterLock.useWhileFalse {
      val modelSize = model.size.valueOrNull
      // An explicit initial size wins over the content pane's current size, which lets bindTo
      // report the full window size.
      val size = initialSize ?: contentPane.size
      // A missing model size counts as a change, so the first call always publishes a size.
      val isSizeChanged =
        modelSize == null || modelSize.width != size.width || modelSize.height != size.height
      if (isSizeChanged) {
        if (window.isShowing) {
          window.revalidate()
        }

        if (logger.isTraceEnabled) {
          logger.trace(
            decrypt(-2023458660 + 4137, -2023458660 + 21958, key) + size +
              decrypt(-2023458660 + 4136, 2023458660 - 19888, key) + this +
              decrypt(-2023458660 + 4135, -2023458660 + 33114, key)
          )
        }

        // Writes preferredSize rather than size, so the client decides the final size and sends it
        // back through model.size.
        model.preferredSize.setAndLog(size.toLx())
      }
    }
  }

  private val afterLayoutActions = mutableListOf<() -> Unit>()

  // Guards against re-entrant updates between the window and the model
  internal var reenterLock = false

  internal var lastMousePressedEvent: MouseEvent? = null

  fun bindTo(connection: LuxHostConnection) {
    val key = 44644649586695L.toInt()
    // Binding twice would replace a live graphics adapter, so repeat calls only warn.
    if (isBound) {
      logger.warn(decrypt(-1535485050 + 11514, -1535485050 + 25958, key))
      return
    }

    // Position and size are pushed before binding so the client has a geometry when painting
    // starts.
    if (window.isShowing) {
      sendPositionToClientIfNeeded()
      sendSizeToClientIfNeeded(window.size)
    }

    // The binding ends when either the adapter or the connection lifetime ends.
    val componentLifetime = LifetimeDefinition(intersect(lifetime, connection.lifetime))

    // The first block runs now if the lifetime is alive; the second runs on termination and clears
    // the adapter so isBound turns false.
    componentLifetime.bracketIfAlive(
      {
        graphicsAdapter = connection.bindAdapter(componentLifetime, this, model)
        LuxBackendLocalBindingManager.bindLocalComponentsIfNeeded(componentLifetime, this)
      },
      {
        graphicsAdapter?.dispose()
        graphicsAdapter = null
        bindingLifetime = null
      },
    )

    // Assigned after the bracket, so unbind can terminate this lifetime later.
    bindingLifetime = componentLifetime

    // Must follow binding, because setGraphicsConfiguration does nothing while no graphics adapter
    // exists.
    guessInitialGraphicsConfiguration()
    repaint()

    // Logging a Throwable records the stack of the caller that bound the adapter.
    logger.trace(
      Throwable(
        decrypt(-1535485050 + 11515, 1535485050 - 17104, key) + this +
          decrypt(-1535485050 + 11521, 1535485050 - 28955, key) + connection
      )
    )
  }

  fun unbind() {
    val key = 26838612997990L.toInt()
    if (!isBound) {
      logger.warn(decrypt(-637655550 + 2557, -637655550 + 21650, key))
      return
    }
    // Termination runs the cleanup block registered in bindTo.
    bindingLifetime?.terminate()
  }

  open fun adjustWindowSizeIfNeeded() {}

  // When unbound, a 1x1 RGB image stands in, so callers always get a buffer.
  fun getImageProxy() = graphicsAdapter?.backBuffer ?: createMockBuffer()

  fun getGraphicsConfiguration() = window.graphicsConfiguration

  fun getColorModel() = window.graphicsConfiguration.colorModel

  // Same fallback as getImageProxy: unbound callers draw into a throwaway 1x1 image.
  fun getGraphics() = graphicsAdapter?.createGraphics() ?: createMockBuffer().createGraphics()

  fun getFontMetrics(font: Font): FontMetrics? = graphicsAdapter?.getFontMetrics(font)

  fun setForeground(c: Color) {
    graphicsAdapter?.setColor(c)
  }

  fun setBackground(c: Color) {
    graphicsAdapter?.setBackground(c)
  }

  fun setFont(f: Font) {
    graphicsAdapter?.setFont(f)
  }

  fun dispose() {
    val key = 61631674778195L.toInt()
    if (logger.isTraceEnabled) {
      logger.trace(decrypt(-1105837590 - 59164, -1105837590 - 51451, key) + this)
    }
    // Ends all subscriptions and the binding before focus is moved away from this window.
    lifetime.terminate()
    restoreFocus()
  }

  private fun restoreFocus() {
    val focusManager = IdeFocusManager.getGlobalInstance()
    val window = window
    // Focus is only moved when the window holds it or contains the focus owner; otherwise some
    // other window keeps it.
    if (!window.isFocusOwner) {
      val focusOwner = focusManager.focusOwner
      if (focusOwner == null || focusOwner.pathToRoot().none { it == window }) return
    }

    focusManager.requestDefaultFocus(false)
  }

  private fun guessInitialGraphicsConfiguration() {
    val bounds = window.bounds
    // Replaces the bounds' location with window.location, which getLocationOnScreen returns.
    bounds.location = getLocationOnScreen()

    val env = IdeGraphicsEnvironment.getInstance()

    setGraphicsConfiguration(env.findGraphicsConfigurationFor(bounds))
  }

  fun setGraphicsConfiguration(gc: GraphicsConfiguration?): Boolean {
    val key = 91243823121029L.toInt()
    // Unbound adapters ignore configuration changes; guessInitialGraphicsConfiguration sets one
    // after binding.
    val graphicsAdapter = graphicsAdapter ?: return false
    // Only Lux configurations are applied, and one equal to the current configuration is skipped.
    if (gc !is LuxGraphicsConfiguration || gc == window.graphicsConfiguration) return false

    if (logger.isTraceEnabled) {
      logger.trace(
        decrypt(1537844310 + 30148, -1537844310 - 33511, key) + this +
          decrypt(1537844310 + 30127, -1537844310 - 47565, key) + gc
      )
    }
    // Sets the configuration on the window through the AWT accessor, then passes it to the
    // graphics adapter.
    AWTAccessor.getComponentAccessor().setGraphicsConfiguration(window, gc)
    graphicsAdapter.setGraphicsConfiguration(gc)
    if (window.isVisible) window.repaint()
    repaint()

    return false
  }

  fun setVisible(v: Boolean) {
    val key = 60450973154308L.toInt()
    // Showing an unbound adapter first tries to bind it, so there is something to paint into.
    if (v && !isBound) LuxHostService.instance.bindIfPossible(this)

    // Returns only when both the window and the model (false when unset) already match v.
    if (v == window.isVisible && v == model.visible.valueOrDefault(false)) return

    if (logger.isTraceEnabled) {
      logger.trace(
        decrypt(-691525320 - 33950, 691525320 + 12084, key) + this +
          decrypt(-691525320 - 33972, 691525320 + 18580, key) + v
      )
    }

    window.isVisible = v

    ::reenterLock.useWhileFalse { model.visible.setAndLog(v) }

    if (v) {
      repaint()
    }
  }

  fun requestFocus(
    lightweightChild: Component,
    temporary: Boolean,
    focusedWindowChangeAllowed: Boolean,
    time: Long,
    cause: FocusEvent.Cause,
  ): Boolean {
    // When the child already owns focus, delivery is skipped and success is reported.
    val focusOwner = getCurrentKeyboardFocusManager().focusOwner

    if (focusOwner == lightweightChild) return true

    return IdeKeyboardFocusManagerPeer.deliverFocus(
      focusOwner,
      lightweightChild,
      window,
      temporary,
      focusedWindowChangeAllowed,
      time,
      cause,
    )
  }

  fun flush() {
    graphicsAdapter?.flush()
  }

  fun repaint() {
    // Painting mid-layout would draw half-laid-out components; notifyLayoutFinish repaints
    // afterwards.
    if (isInLayout) return

    if (!isBound) return

    // Paints the whole window into the adapter's graphics and then flushes, so the collected
    // drawing is sent as one batch.
    paint(graphicsAdapter?.createGraphics())

    graphicsAdapter?.flush()
  }

  fun updateCursor() {
    // Uses the cursor of the component under the mouse, or the default cursor when there is none.
    val cursor = IdeMouseInfoPeer.getComponentUnderCursor()?.cursor ?: Cursor.getDefaultCursor()
    model.cursor.set(cursor.toLx())
  }

  fun paint(g: Graphics?) = window.paint(g)

  fun print(g: Graphics?) = window.print(g)

  // Returns the window location as the screen location.
  fun getLocationOnScreen() = window.location

  // The current window size serves as the minimum size.
  fun getMinimumSize() = window.size

  private var isInLayout = false

  fun notifyLayoutStarts() {
    isInLayout = true
  }

  fun notifyLayoutFinish() {
    // The flag is cleared before queued actions run, so an action that queues another runs it at
    // once instead of adding to the list being iterated.
    isInLayout = false
    afterLayoutActions.forEach { it() }
    afterLayoutActions.clear()
    if (!window.isVisible) return
    window.repaint()
  }

  fun runOrQueueAfterLayout(runnable: () -> Unit) {
    // Outside layout the action runs at once; inside, it waits for notifyLayoutFinish, in the
    // order added.
    if (!isInLayout) runnable() else afterLayoutActions.add(runnable)
  }

  fun addLocalComponent(lifetime: Lifetime, localComponentModel: LxLocalComponent): LxLocalComponentId {
    val key = 117466512727617L.toInt()
    // The counter sits in the companion object, so ids are unique across all adapters in the
    // process, not only within one panel.
    val id = LxLocalComponentId(localComponentCounter++)
    model.localComponents.addUnique(lifetime, id, localComponentModel)
    if (logger.isTraceEnabled) {
      logger.trace(
        decrypt(-842780100 - 27495, 842780100 + 41911, key) + localComponentModel::class.java.name +
          decrypt(-842780100 - 27494, -842780100 - 39455, key) + id +
          decrypt(-842780100 - 27515, 842780100 + 44885, key) + this
      )
    }
    return id
  }

  private fun trackInputLocation() {
    // Sends each focus owner inside this window to InputLocationListener for this adapter's
    // lifetime.
    window.trackFocusedComponentInWindow(lifetime, InputLocationListener(this))
  }

  private fun Window.trackFocusedComponentInWindow(
    lifetime: Lifetime,
    listener: Consumer<Component?>,
  ) {
    val kfm = getCurrentKeyboardFocusManager()

    val kfmListener = KfmListener(kfm, this, listener)

    // Registration and removal of the focus listener are bracketed by the lifetime, so the
    // listener does not outlive the adapter.
    lifetime.bracketIfAlive(FocusBindAction(kfm, kfmListener), FocusUnbindAction(kfm, kfmListener, listener))
  }

  // Reports 0 operations when unbound.
  fun drawOperationsCollected() = graphicsAdapter?.drawOperationsCollected() ?: 0

  fun clearDrawOperations() = graphicsAdapter?.clear()

  private fun createMockBuffer() =
    ImageUtil.createImage(getGraphicsConfiguration(), 1, 1, BufferedImage.TYPE_INT_RGB)

  override fun toString(): String {
    val key = 111569318684188L.toInt()
    // Shows the class name, a bound or unbound marker, the luxId and the window's class name.
    return this::class.java.simpleName + "" +
      (if (isBound) decrypt(-1046725020 - 16303, 1046725020 + 21860, key)
      else decrypt(-1046725020 - 16304, -1046725020 - 23211, key)) +
      decrypt(-1046725020 - 16301, -1046725020 - 22871, key) + luxId +
      decrypt(-1046725020 - 16302, -1046725020 - 24406, key) + window::class.java.simpleName + ""
  }

  // Runs the action only while the property is false, holds it true during the action and resets
  // it in finally, so an exception cannot leave the lock stuck.
  private inline fun KMutableProperty0<Boolean>.useWhileFalse(action: () -> Unit) {
    if (get()) return
    set(true)
    try {
      action()
    } finally {
      set(false)
    }
  }

  companion object {
    /**
     * Seven values cycled by character position in unpackStrings.
     */
    private val MASK = intArrayOf(95, 74, 31, 40, 56, 10, 43)

    private val encryptedStrings: Array<String?> = unpackStrings()

    /**
     * Cache filled by decrypt; its size matches the array unpackStrings builds, and each slot is
     * written once.
     */
    private val decodedStrings = arrayOfNulls<String>(37)

    private val logger = Logger.getInstance(LuxComponentAdapter::class.java)

    /**
     * Shared by every adapter and never reset, so local component ids keep growing for the life of
     * the process.
     */
    private var localComponentCounter = 0

    // Splits the packed data into length-prefixed chunks and unmasks each of them
    private fun unpackStrings(): Array<String?> {
      val result = arrayOfNulls<String>(37)
      var count = 0
      // Each entry gives packed text, the length of its first chunk and its own xor key; after
      // each chunk, the next chunk's length is read from the char that follows it.
      for ((packed, firstLength, key) in listOf(Triple("", 13, 55), Triple("", 9, 125))) {
        var start = 0
        var length = firstLength
        while (true) {
          val chars = packed.substring(start, start + length).toCharArray()
          for (i in chars.indices) {
            // Each char is xored with the entry key combined with the mask value for its position
            // modulo 7.
            chars[i] = (chars[i].code xor (key xor MASK[i % 7])).toChar()
          }
          result[count++] = String(chars).intern()
          start += length
          // A chunk ending at the end of the packed text ends that entry; otherwise the length
          // char is consumed and the loop goes on.
          if (start >= packed.length) break
          length = packed[start++].code
        }
      }
      return result
    }

    // Strings are stored scrambled and decoded on first use, then cached
    private fun decrypt(id: Int, seed: Int, key: Int): String {
      // The slot index comes from id, key and a constant, masked to 16 bits; a cached string is
      // returned without decoding again.
      val index = (id xor key xor 0x5889) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The shift is looked up from the low byte of the first stored char and subtracted from two
      // running keys, one for even positions and one for odd positions.
      val shift = LOOKUP_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      var even = (mixed and 0xff) - shift
      // Wraps a negative result into 0..255 so the key stays a byte.
      if (even < 0) even += 256
      var odd = ((mixed and 0xffff) ushr 8) - shift
      if (odd < 0) odd += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor even).toChar()
          // After each char the running key is rotated right by three bits within a byte and xored
          // with the decoded char, so every output char depends on the ones before it.
          even = ((even ushr 3 or (even shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor odd).toChar()
          odd = ((odd ushr 3 or (odd shl 5)) xor chars[i].code) and 0xff
        }
      }
      return String(chars).intern().also { decodedStrings[index] = it }
    }

    /**
     * Indexed in decrypt by a value masked to 0..255.
     */
    private val LOOKUP_TABLE =
      intArrayOf(
        81,
        127,
        52,
        224,
        115,
        188,
        238,
        222,
        97,
        223,
        62,
        0,
        87,
        199,
        178,
        172,
        91,
        106,
        30,
        182,
        82,
        105,
        54,
        180,
        255,
        3,
        149,
        76,
        144,
        207,
        80,
        193,
        220,
        64,
        8,
        148,
        47,
        68,
        99,
        120,
        139,
        204,
        212,
        23,
        132,
        122,
        96,
        70,
        171,
        29,
        154,
        242,
        150,
        247,
        187,
        58,
        233,
        25,
        237,
        142,
        141,
        254,
        89,
        94,
        192,
        39,
        173,
        2,
        214,
        219,
        51,
        136,
        161,
        6,
        1,
        44,
        98,
        213,
        73,
        162,
        33,
        229,
        61,
        77,
        75,
        118,
        12,
        100,
        246,
        55,
        166,
        111,
        65,
        121,
        42,
        168,
        46,
        232,
        184,
        41,
        116,
        200,
        165,
        110,
        159,
        179,
        167,
        135,
        63,
        208,
        11,
        210,
        131,
        79,
        235,
        244,
        27,
        5,
        189,
        101,
        129,
        227,
        249,
        19,
        48,
        251,
        36,
        163,
        15,
        69,
        236,
        60,
        196,
        234,
        28,
        49,
        253,
        88,
        123,
        124,
        31,
        21,
        113,
        205,
        225,
        50,
        152,
        22,
        250,
        176,
        215,
        216,
        85,
        112,
        92,
        174,
        157,
        183,
        226,
        95,
        217,
        56,
        14,
        155,
        16,
        160,
        67,
        211,
        78,
        181,
        198,
        126,
        239,
        201,
        195,
        108,
        197,
        175,
        134,
        252,
        248,
        93,
        145,
        158,
        147,
        32,
        114,
        10,
        53,
        240,
        185,
        169,
        83,
        191,
        17,
        26,
        117,
        125,
        241,
        170,
        9,
        13,
        202,
        151,
        138,
        57,
        20,
        206,
        190,
        228,
        24,
        74,
        18,
        203,
        40,
        37,
        109,
        34,
        133,
        143,
        84,
        43,
        218,
        177,
        90,
        146,
        231,
        104,
        102,
        243,
        140,
        86,
        209,
        38,
        35,
        103,
        59,
        194,
        4,
        153,
        72,
        230,
        71,
        107,
        128,
        245,
        186,
        164,
        66,
        221,
        137,
        156,
        7,
        45,
        130,
        119,
      )
  }

  // Watches the keyboard focus manager and forwards focus owners that belong to the given window
  // to the consumer.
  private class KfmListener(
    kfm: KeyboardFocusManager,
    private val window: Window,
    private val listener: Consumer<Component?>,
  ) : PropertyChangeListener {
    init {
      // Reports the current focus owner at once, so a component focused before tracking started is
      // not missed.
      kfm.focusOwner?.let { mayBeReportActiveInWindow(it) }
    }

    override fun propertyChange(evt: PropertyChangeEvent) {
      when (evt.propertyName) {
        "focusOwner" -> {
          // A null new owner means focus left, and this is ignored, so the last reported component
          // stands.
          val c = evt.getNewValue() as Component? ?: return
          mayBeReportActiveInWindow(c)
        }

        else -> {
          // ignore
        }
      }
    }

    fun mayBeReportActiveInWindow(itemUnderFocus: Component?) {
      if (itemUnderFocus == null) return

      // Compares by identity along the parent chain, so only components inside this exact window
      // are reported.
      if (itemUnderFocus.pathToRoot().none { it === window }) return

      listener.accept(itemUnderFocus)
    }
  }
}
