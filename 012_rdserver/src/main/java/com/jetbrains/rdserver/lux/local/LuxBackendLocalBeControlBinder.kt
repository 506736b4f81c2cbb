/*
 * Picks which Swing components in a window become backend controls, and binds them for display
 * through a Lux session. The caller runs accept first to filter candidates, then bind on the
 * accepted ones. bind converts the component to a tracked model for the given lifetime, suppresses
 * local painting for that same lifetime, and returns binding info with the component to host. The
 * companion object builds a string table once at class initialization and caches the strings it
 * decodes from it for log messages.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Component
import java.awt.Dialog
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {
    /**
     * An editor is rejected if it is forbidden for Lux, is a diff editor, sits in a settings host
     * window, lies under any modal dialog in its owner chain, or has a scroll pane among its
     * parents. All of these must pass for it to be accepted.
     */
    private fun shouldAcceptEditor(component: EditorComponentImpl, adapter: LuxComponentAdapter): Boolean {
        if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(component.editor) || component.editor.editorKind == EditorKind.DIFF) {
            return false
        }
        val container = adapter.window as? RootPaneContainer
        // Windows hosting the backend settings are never controlized
        if (container?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true) {
            return false
        }
        return !isWindowOrItsAncestorModal(adapter.window) && !isInsideScrollPane(component.editor.component)
    }

    private fun shouldAcceptComponent(component: JComponent): Boolean {
        return !RemoteTransferUIManager.isBeControlizationForbiddenInLux(component)
    }

    private fun isInsideScrollPane(component: Component): Boolean {
        // This walks the parent links from the editor's component up to the root, and any
        // JScrollPane on that path is enough.
        val path = TreeTraverse.pathToRoot<Component>(component) { it: Component -> it.parent }
        return path.firstOrNull { it is JScrollPane } != null
    }

    override fun accept(component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.AcceptBehavior {
        // Components flagged as well suited are accepted before any type check. Every accepting
        // branch skips the subtree.
        if (RemoteTransferUIManager.isWellBeControlizable(component)) {
            return LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
        } else {
            // Consoles are accepted unless forbidden, editors only if shouldAcceptEditor passes,
            // and JCEF browser panels always. Everything else is not accepted.
            return if ((component is ConsoleViewImpl && shouldAcceptComponent(component))
                || (component is EditorComponentImpl && shouldAcceptEditor(
                    component,
                    adapter
                ))
                || component is JBCefBrowser.MyPanel
            ) LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE else LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
        }
    }

    override fun bind(
        lifetime: Lifetime,
        component: JComponent,
        adapter: LuxComponentAdapter
    ): LuxBackendLocalBinder.BindingInfo? {
        // Binding needs the adapter's session. Without one, the error is logged together with the
        // adapter and null is returned, so nothing is bound.
        val session = adapter.session
        if (session != null) {
            // The model stays tracked for this lifetime and is built in the LUX conversion
            // context.
            val track = toBeModel(
                component,
                TrackOptions(
                    session,
                    conversionContext = BeConversionContext.LUX
                ),
                lifetime
            )
            // Painting is suppressed under the same lifetime, so it comes back on when the binding
            // ends.
            suppressPainting(component, lifetime)
            val hostComponent = getHostComponent(component)
            return LuxBackendLocalBinder.BindingInfo(
                LxLocalBeControl(track) as LxLocalComponent,
                hostComponent
            )
        } else {
            logger.error(decryptString(817876800 - 41790, -817876800 + 31641, 88527048067495L.toInt()) + adapter)
            return null
        }
    }

    private fun suppressPainting(component: JComponent, lifetime: Lifetime) {
        // LanguageConsoleImpl is checked before the general ConsoleViewImpl branch, and it
        // suppresses both its output editor and its input editor. JCEF panels need no suppression
        // here, and any other type only gets a warning.
        if (component is EditorComponentImpl) {
            suppressEditorPainting(component.editor, lifetime)
        } else if (component is LanguageConsoleImpl) {
            suppressEditorPainting(component.editor as EditorImpl, lifetime)
            suppressEditorPainting(component.consoleEditor as EditorImpl, lifetime)
        } else if (component is ConsoleViewImpl) {
            suppressEditorPainting(component.editor as EditorImpl, lifetime)
        } else if (component !is JBCefBrowser.MyPanel) {
            logger.warn(decryptString(-119273700 - 8899, -119273700 - 19216, 127874180579824L.toInt()) + component)
        }
    }

    private fun suppressEditorPainting(editor: EditorImpl, lifetime: Lifetime) {
        // bracketIfAlive turns painting off now and back on when the lifetime terminates. If the
        // lifetime is already over, neither action runs.
        lifetime.bracketIfAlive(
            { editor.suppressPainting(true) },
            { editor.suppressPainting(false) }
        )
    }

    private fun getHostComponent(component: JComponent): JComponent {
        // An editor is hosted by its editor's scroll pane, and every other component hosts itself.
        // The non-null assertion depends on that scroll pane existing.
        var component: JComponent? = component
        if (component is EditorComponentImpl) {
            component = component.editor.scrollPane
        }
        return component!!
    }

    private fun isWindowOrItsAncestorModal(window: Window): Boolean {
        // This follows owner links upward and returns true at the first modal Dialog. It returns
        // false once it reaches a window that has no owner.
        if (window is Dialog && window.isModal) {
            return true
        }
        val nextWindow: Window? = window.owner
        return if (nextWindow != null) isWindowOrItsAncestorModal(nextWindow) else false
    }

    companion object {
        // Per-character mask applied when unpacking the packed string table
        private val UNPACK_MASK = intArrayOf(127, 56, 94, 48, 110, 12, 90)

        // Substitution table selected by the first character of an encoded string
        private val SUBSTITUTION = intArrayOf(
            227, 29, 154, 16, 229, 71, 226, 125, 155, 91,
            21, 165, 31, 104, 53, 138, 252, 72, 232, 167,
            73, 248, 197, 208, 181, 175, 172, 133, 243, 253,
            164, 216, 101, 240, 194, 83, 176, 136, 204, 97,
            49, 130, 162, 103, 159, 54, 179, 98, 59, 65,
            150, 81, 33, 70, 50, 198, 35, 6, 69, 195,
            183, 236, 223, 30, 34, 128, 12, 0, 62, 160,
            217, 149, 170, 75, 115, 32, 79, 238, 187, 93,
            200, 140, 224, 230, 171, 74, 126, 85, 8, 55,
            67, 48, 109, 14, 52, 111, 142, 41, 105, 222,
            123, 215, 37, 92, 206, 161, 64, 225, 178, 188,
            121, 117, 25, 89, 120, 233, 163, 47, 24, 94,
            210, 84, 1, 4, 127, 26, 213, 108, 220, 96,
            118, 90, 199, 10, 182, 246, 237, 100, 13, 51,
            68, 5, 17, 77, 18, 116, 186, 147, 112, 144,
            239, 157, 169, 19, 80, 110, 156, 58, 106, 9,
            43, 168, 87, 42, 219, 86, 221, 177, 66, 235,
            254, 207, 45, 241, 141, 114, 57, 82, 180, 205,
            95, 129, 193, 36, 99, 201, 102, 119, 152, 255,
            196, 56, 173, 209, 44, 249, 251, 145, 234, 7,
            132, 107, 214, 250, 184, 135, 40, 218, 113, 20,
            124, 203, 245, 134, 151, 2, 185, 143, 27, 190,
            247, 146, 158, 122, 211, 137, 202, 60, 3, 61,
            231, 28, 23, 131, 192, 148, 242, 189, 39, 212,
            63, 11, 191, 78, 139, 228, 153, 38, 88, 46,
            76, 15, 244, 22, 166, 174
        )

        /**
         * Companion properties are initialized in textual order, so UNPACK_MASK must come before
         * this call, which reads it.
         */
        private val encryptedStrings: Array<String?> = unpackStrings()
        /**
         * This is a lazily filled cache with one entry per slot of the table, 14 in all.
         */
        private val decryptedStrings: Array<String?> = arrayOfNulls(14)

        private val logger: Logger = Logger.getInstance(LuxBackendLocalBeControlBinder::class.java)

        private fun unpackStrings(): Array<String?> {
            // The second chunk continues filling the table at the index where the first chunk
            // stopped.
            val result = arrayOfNulls<String>(14)
            var count = unpackChunk("", 14, 39, result, 0)
            count = unpackChunk("", 18, 61, result, count)
            return result
        }

        // Each chunk entry is a length character followed by that many masked characters
        private fun unpackChunk(data: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
            // pos starts at -1 so the first loop increment lands on 0. The first entry's length
            // comes from the caller, not from the data.
            var count = start
            var length = firstLength
            var pos = -1
            while (true) {
                pos++
                val chars = data.substring(pos, pos + length).toCharArray()
                for (j in chars.indices) {
                    // The mask position restarts at every entry. For example, character 8 of an
                    // entry uses UNPACK_MASK[1].
                    chars[j] = (chars[j].code xor (key xor UNPACK_MASK[j % 7])).toChar()
                }
                out[count++] = String(chars).intern()
                pos += length
                if (pos >= data.length) {
                    return count
                }
                // After an entry, pos points at the next length character, and the next loop
                // increment steps past it to the entry's text.
                length = data[pos].code
            }
        }

        private fun decryptString(index: Int, keyBits: Int, seed: Int): String {
            // Only the low 16 bits are kept, and the result must fall within 0 to 13 to index the
            // table.
            val slot = (index xor seed xor 0xffffe5a2.toInt()) and 0xffff
            // Once a slot is decoded, later calls return the cached string without decoding again.
            decryptedStrings[slot]?.let { return it }
            val chars = encryptedStrings[slot]!!.toCharArray()
            // The first character's low byte picks an offset from SUBSTITUTION. That offset is
            // subtracted from both starting keys.
            val offset = SUBSTITUTION[chars[0].code and 0xff]
            val mixed = keyBits xor seed
            // The low byte of mixed starts the even-position key and the next byte starts the
            // odd-position key. A negative difference wraps into 0 to 255; for example, a low byte
            // of 10 with an offset of 40 gives -30 + 256 = 226.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) {
                evenKey += 256
            }
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // After each character is decoded, its key is rotated right by 3 bits within a
                    // byte and XORed with that decoded character. Each decoded character therefore
                    // depends on every earlier character of the same parity.
                    evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            val result = String(chars).intern()
            decryptedStrings[slot] = result
            return result
        }
    }
}
