/*
 * Converts rows of a Swing JTable or JList into BeTreeGridLine models whose controls come from
 * each cell's editor or renderer component via toBeModel. Both loadRow overloads finish in
 * subscribeRow, which ties the row's signal to the Swing ListSelectionModel, so a selection change
 * on the model side updates the component and repaints it. Strings used as log text, as extension
 * keys and for LIST_ROW_DATA are kept encoded in encryptedStrings, filled once by the init block.
 * decrypt decodes them on first use and caches each result in decryptedStrings.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeWithMe.ClientId
import com.intellij.concurrency.client.ClientIdPropagation
import com.intellij.ui.ExpandedItemListCellRendererWrapper
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.BeTreeSelection
import com.jetbrains.rd.ui.bedsl.dsl.withColor
import com.jetbrains.rd.ui.bedsl.extensions.UpdateFlag
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.whenTrue
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Component
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.ListCellRenderer
import javax.swing.ListSelectionModel

internal object TreeGridConverterUtil {

  // substitution table of the string cipher, indexed by the low byte of the first encoded char
  private val substitutionTable = intArrayOf(
    2, 35, 186, 61, 149, 104, 167, 69, 110, 247, 173, 5, 6, 33, 105, 94,
    206, 129, 168, 70, 10, 76, 253, 19, 153, 172, 53, 148, 133, 4, 215, 92,
    226, 205, 146, 210, 197, 223, 128, 237, 200, 185, 252, 14, 156, 184, 25, 150,
    66, 119, 230, 234, 44, 231, 123, 222, 95, 56, 198, 191, 45, 107, 121, 74,
    171, 122, 132, 220, 29, 147, 208, 88, 255, 228, 170, 207, 75, 39, 188, 40,
    251, 18, 36, 106, 0, 49, 181, 26, 164, 124, 11, 221, 63, 30, 37, 62,
    199, 136, 100, 248, 154, 239, 42, 141, 195, 179, 127, 85, 229, 80, 8, 233,
    211, 227, 189, 238, 50, 212, 77, 152, 78, 55, 183, 178, 155, 93, 1, 163,
    31, 161, 84, 213, 140, 98, 162, 41, 180, 236, 245, 209, 116, 3, 137, 192,
    177, 217, 202, 201, 214, 12, 101, 134, 81, 142, 47, 176, 244, 52, 160, 135,
    21, 43, 143, 254, 51, 65, 72, 240, 64, 224, 166, 32, 159, 120, 165, 103,
    182, 145, 102, 60, 241, 13, 111, 157, 235, 203, 34, 20, 187, 144, 24, 114,
    108, 57, 79, 139, 96, 175, 97, 118, 67, 138, 17, 9, 86, 15, 48, 58,
    109, 115, 117, 16, 22, 99, 194, 193, 126, 73, 250, 218, 246, 151, 174, 82,
    83, 169, 91, 242, 249, 71, 46, 219, 158, 27, 90, 68, 59, 112, 232, 190,
    28, 7, 113, 87, 38, 131, 196, 23, 125, 216, 204, 225, 130, 243, 89, 54,
  )

  /**
   * Both arrays share one index space: decrypt reads an entry here and stores its decoded form at
   * the same slot of decryptedStrings, which stays null until first requested.
   */
  private val encryptedStrings = arrayOfNulls<String>(19)
  private val decryptedStrings = arrayOfNulls<String>(19)

  init {
    // the encoded strings are packed into two blobs, every entry is preceded by its length
    var count = 0
    var blob = ""
    var blobLength = blob.length
    // The first entry's length is given here; every later entry's length is read from the char
    // just before it.
    var entryLength = 9
    var blobKey = 39
    var position = -1
    var lastBlob = false
    while (true) {
      // Position is advanced before slicing, so the substring starts after the length char (or at
      // 0, since position starts at -1).
      position++
      val chars = blob.substring(position, position + entryLength).toCharArray()
      var index = 0
      do {
        // The mask cycles with period 7 over the char index and is combined with the blob-wide
        // key, so equal chars at different positions decode differently.
        val mask = when (index % 7) {
          0 -> 110
          1 -> 32
          2 -> 112
          3 -> 65
          4 -> 8
          5 -> 79
          else -> 4
        }
        chars[index] = (chars[index].code xor (blobKey xor mask)).toChar()
        index++
      } while (index < chars.size)
      // Entries are stored in the order they are unpacked, first blob then second, which fixes the
      // slot numbers decrypt later computes.
      encryptedStrings[count++] = String(chars).intern()
      position += entryLength
      // If chars remain in the current blob, the char at position is the next entry's length.
      if (position < blobLength) {
        entryLength = blob[position].code
        continue
      }
      if (lastBlob) {
        break
      }
      // After the first blob is used up, the loop restarts on the second blob with its own first
      // length and key; lastBlob stops the loop once that one ends.
      blob = ""
      blobLength = blob.length
      entryLength = 6
      blobKey = 6
      position = -1
      lastBlob = true
    }
  }

  /**
   * Kotlin runs property initializers and init blocks in textual order, so this decrypt call runs
   * only after the init block has filled encryptedStrings.
   */
  @JvmField
  val LIST_ROW_DATA: String = decrypt(1813759789, -1813748933, 41216319918249L.toInt())

  /**
   * Builds one line for a table row. An editable cell with a non-null editor component becomes a
   * constantly tracked control; otherwise the renderer component is converted, through
   * customConvert when given.
   */
  internal fun loadRow(
    row: Int,
    component: JTable,
    root: BeTreeGridLine,
    lifetime: Lifetime,
    treeGridTrackOptions: TrackOptions,
    customConvert: ((Component, cellValue: Any, column: Int) -> BeControl?)? = null,
  ): BeTreeGridLine {
    val columnCount = component.columnCount
    val controls = mutableListOf<BeControl?>()
    for (column in 0..<columnCount) {
      val model = component.model
      val cellValue = model.getValueAt(row, column)
      val isEditable = model.isCellEditable(row, column)
      if (isEditable) {
        val editorComponent = component
          .getCellEditor(row, column)
          .getTableCellEditorComponent(component, cellValue, false, row, column)
        if (editorComponent != null) {
          // The intentions read the value again on each call: tableIntention by model coordinates,
          // listIntention through JTable.getValueAt by view coordinates.
          controls.add(editorComponent.toBeModel(TrackOptions(
            treeGridTrackOptions.session,
            isConstTrack = true,
            tableIntention = { model.getValueAt(row, column) },
            listIntention = { component.getValueAt(row, column) },
          ), lifetime = lifetime))
          // An editor control replaces the renderer for this column, so the renderer path below is
          // skipped.
          continue
        }
      }

      // The renderer is asked for an unselected, focused cell, so the selection highlight is not
      // baked into the converted control.
      val cellComponent = component
        .getCellRenderer(row, column)
        .getTableCellRendererComponent(component, cellValue, false, true, row, column)

      // customConvert is tried only for a non-null cell value; a null value, or a null result from
      // customConvert, falls through the elvis to convertCellComponent.
      cellValue?.let { customConvert?.invoke(cellComponent!!, it, column) }?.let {
        controls.add(it)
      } ?: convertCellComponent(cellComponent!!, treeGridTrackOptions, lifetime, component).let {
        controls.add(it)
      }
    }

    return controls.getBeTreeGridLine(lifetime, root, component, row)
  }

  /**
   * Any null controls are dropped, so a row can hold fewer controls than the table has columns.
   */
  private fun List<BeControl?>.getBeTreeGridLine(
    lifetime: Lifetime,
    root: BeTreeGridLine,
    component: JTable,
    row: Int,
  ): BeTreeGridLine = BeTreeGridLine(controls = filterNotNull()).also { rowModel ->
    rowModel.isSelected.whenTrue(lifetime) {
      // in single selection mode a selected row takes the selection away from the root line
      if (component.selectionModel.selectionMode == ListSelectionModel.SINGLE_SELECTION && root !== rowModel) {
        root.isSelected.set(false)
      }
    }
    subscribeRow(rowModel, lifetime, component, component.selectionModel, row)
  }

  private fun convertCellComponent(
    cellComponent: Component,
    treeGridTrackOptions: TrackOptions,
    lifetime: Lifetime,
    component: JComponent,
  ): BeControl {
    // Destructures conversionSettings into its first two components; conversionContext is read
    // separately below.
    val (javaComponent, rdComponentId) = treeGridTrackOptions.conversionSettings
    return cellComponent.toBeModel(TrackOptions(
      treeGridTrackOptions.session,
      false,
      isConstTrack = false,
      javaComponent = javaComponent,
      rdComponentId = rdComponentId,
      conversionContext = treeGridTrackOptions.conversionSettings.conversionContext,
    ), lifetime = lifetime, conversionContext = BeConversionContext.TREE_GRID).let {
      // The renderer's background is kept only if it was set explicitly and differs from both the
      // owning component's background and the focused list selection background. For example, a
      // renderer left on the table's own background gets no color.
      if (cellComponent.background == component.background
          || !cellComponent.isBackgroundSet
          || cellComponent.background == UIUtil.getListSelectionBackground(true)) {
        return@let it
      }

      // A non-opaque renderer does not paint its background, so no color is attached.
      if (cellComponent.isOpaque) {
        it.withColor(cellComponent.background)
      } else {
        it
      }
    }
  }

  private fun subscribeRow(
    rowModel: BeTreeGridLine,
    lifetime: Lifetime,
    component: JComponent,
    selectionModel: ListSelectionModel,
    row: Int,
  ) {
    // The row index is captured when the row is loaded; each signal adds or removes exactly that
    // one index according to the current isSelected value.
    rowModel.signal.advise(lifetime) {
      // mirror the selection state of the row in the Swing selection model
      if (rowModel.isSelected.value) {
        selectionModel.addSelectionInterval(row, row)
      } else {
        selectionModel.removeSelectionInterval(row, row)
      }
      component.repaint()
    }
  }

  /**
   * Builds a single-control line for a list element. When a ClientId service exists, rendering
   * runs with the session's client id set as current.
   */
  internal fun loadRow(row: Int, component: JList<Any>, selectionUpdate: UpdateFlag, treeGridTrackOptions: TrackOptions, lifetime: Lifetime): BeTreeGridLine {
    val stringKey = 14418064612659L.toInt()
    val clientId = treeGridTrackOptions.session.clientId
    // Without the service, rendering takes the plain path further down and the current client id
    // is left unchanged.
    val sessionsManager = ClientId.cachedService
    if (sessionsManager != null) {
      // the row is rendered on behalf of the session's client, an invalid client id is replaced by none
      val sessionScopeId = if (clientId == null || sessionsManager.isValid(clientId)) {
        // A fake local id is replaced by the real local id; a null client id stays null.
        if (clientId != null && ClientId.isFakeLocalId(clientId)) ClientId.localId.value else clientId?.value
      } else {
        val logger = ClientId.clientIdLogger
        if (logger.isTraceEnabled) {
          logger.trace("${decrypt(-140588376, -140576120, stringKey)}$clientId${decrypt(-140588373, 140601477, stringKey)}${Throwable().fillInStackTrace()}")
        }
        null
      }
      // The previous id is restored in finally, so an exception from the renderer cannot leave the
      // session's id as current.
      val previousClientId = ClientIdPropagation.currentClientIdString
      try {
        ClientIdPropagation.currentClientIdString = sessionScopeId
        val value = component.model.getElementAt(row)
        // An ExpandedItemListCellRendererWrapper is unwrapped so that the inner renderer produces
        // the component.
        val cellRenderer = (component.cellRenderer as? ExpandedItemListCellRendererWrapper<*>)?.wrappee ?: component.cellRenderer

        @Suppress("UNCHECKED_CAST")
        val listCellRendererComponent = (cellRenderer as ListCellRenderer<Any>).getListCellRendererComponent(component, value, row, false, true)
        val rowModel = BeTreeGridLine(
          controls = listOf(
            convertCellComponent(listCellRendererComponent!!, treeGridTrackOptions, lifetime, component)
          )
        )
        run {
          value?.let {
            val extensionName = decrypt(-140588374, -140576988, stringKey)
            // Stores the list element on the row model as an extension keyed by two decoded
            // strings joined together; null elements get no extension.
            rowModel.getOrCreateExtension(decrypt(-140588363, -140600616, stringKey) + extensionName, Any::class) { value }
          }
        }
        // contains uses equals, so if the list holds duplicate equal elements and one is selected,
        // every row with an equal element starts as selected.
        rowModel.isSelected.set(component.selectedValuesList.contains(value))
        // Each later change of isSelected writes the list's own current selection state for this
        // element into selectionUpdate, not the new value of isSelected.
        rowModel.isSelected.advise(lifetime) {
          selectionUpdate.set(component.selectedValuesList.contains(value))
        }

        subscribeRow(rowModel, lifetime, component, component.selectionModel, row)

        return rowModel
      } finally {
        ClientIdPropagation.currentClientIdString = previousClientId
      }
    }

    // Same steps as the path above, without changing the current client id.
    val value = component.model.getElementAt(row)
    val cellRenderer = (component.cellRenderer as? ExpandedItemListCellRendererWrapper<*>)?.wrappee ?: component.cellRenderer

    @Suppress("UNCHECKED_CAST")
    val listCellRendererComponent = (cellRenderer as ListCellRenderer<Any>).getListCellRendererComponent(component, value, row, false, true)
    val rowModel = BeTreeGridLine(
      controls = listOf(
        convertCellComponent(listCellRendererComponent!!, treeGridTrackOptions, lifetime, component)
      )
    )
    run {
      value?.let {
        val extensionName = decrypt(-140588369, 140597170, stringKey)
        rowModel.getOrCreateExtension(decrypt(-140588370, 140581807, stringKey) + extensionName, Any::class) { value }
      }
    }
    rowModel.isSelected.set(component.selectedValuesList.contains(value))
    rowModel.isSelected.advise(lifetime) {
      selectionUpdate.set(component.selectedValuesList.contains(value))
    }

    subscribeRow(rowModel, lifetime, component, component.selectionModel, row)

    return rowModel
  }

  /**
   * Only SINGLE_SELECTION maps to Single; both interval modes map to Multi.
   */
  fun ListSelectionModel.toBeSelectionModel() =
    if (selectionMode == ListSelectionModel.SINGLE_SELECTION) {
      BeTreeSelection.Single
    } else {
      BeTreeSelection.Multi
    }

  private fun decrypt(indexKey: Int, cipherKey: Int, methodKey: Int): String {
    // The slot index is the three keys XORed and reduced to 16 bits, so it must land inside the 19
    // unpacked entries.
    val index = (indexKey xor methodKey xor 0x5796) and 0xffff
    // Cached strings are returned at once, so each entry is decoded at most once.
    decryptedStrings[index]?.let { return it }
    val chars = encryptedStrings[index]!!.toCharArray()
    // The shift is taken from the first encoded char before any char is changed by the loop below.
    val shift = substitutionTable[chars[0].code and 0xff]
    val mixedKey = cipherKey xor methodKey
    // Subtracting the shift can go negative; adding 256 wraps it back into 0..255. For example, 5
    // minus 10 gives -5, which becomes 251.
    var evenKey = (mixedKey and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    // The odd key comes from the second byte of the mixed key and is wrapped into 0..255 in the
    // same way.
    var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    // even and odd positions use separate rolling keys fed by the decoded chars
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // The key is rotated right by 3 bits within a byte and then XORed with the decoded char.
        // For example, key 1 becomes 32 before the XOR, so each output depends on all earlier
        // chars at the same parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      } else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    // The interned result is cached, so repeated calls return the same String instance.
    val decrypted = String(chars).intern()
    decryptedStrings[index] = decrypted
    return decrypted
  }
}
