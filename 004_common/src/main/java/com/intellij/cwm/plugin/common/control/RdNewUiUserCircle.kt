/*
 * Shows one collaboration user as a small round widget with an initial letter, user colors, a
 * stroke for the follow or full-sync state and an overlay for call status. Each update() call
 * rebinds the widget to a user model. It ends the previous update's subscriptions through a nested
 * lifetime and subscribes to the new user's telephony properties. The mouse listener installed in
 * init sends left and right clicks to the caller's callbacks and rebuilds the tooltip on hover.
 * Message keys for the bundle are rebuilt from packed tables in the companion object by decrypt,
 * which caches each result.
 */
package com.intellij.cwm.plugin.common.control

import com.intellij.cwm.plugin.common.control.icons.coolIcon.CWMCoolUserWidget
import com.intellij.cwm.plugin.common.control.icons.coolIcon.CWMCoolUserWidgetStroke
import com.intellij.cwm.plugin.common.control.icons.coolIcon.TelephonyState
import com.intellij.cwm.plugin.common.telephony.TelephonyManager
import com.intellij.cwm.plugin.common.toolbar.CodeWithMeUsersGroup
import com.intellij.cwm.plugin.common.users.isMe
import com.intellij.ide.ui.customization.CustomizationUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.ui.ClientProperty
import com.intellij.ui.ColorUtil
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.rd.platform.codeWithMe.CodeWithMePlatformBundle
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

import javax.swing.SwingUtilities

/**
 * The callbacks come from the caller. data is null until the first update or a non-null
 * constructor argument, and while it is null, clicks and hovers do nothing.
 */
class RdNewUiUserCircle(
    val onLeftClick: (RdUserModel, MouseEvent) -> Unit,
    val onRightClick: (RdUserModel) -> Unit,
    val getTooltip: (RdUserModel) -> String,
    private var data: RdUserModel? = null
) : IRdUserCircle {
    /**
     * Starts with empty text; update sets the letter.
     */
    override val view: CWMCoolUserWidget = CWMCoolUserWidget("")

    /**
     * Owns every subscription made by the latest update, so the next update can cancel them all at
     * once.
     */
    private var lastUpdateLifetime: LifetimeDefinition? = null

    /**
     * Each assignment maps the state to a stroke style and repaints at once, so a caller never has
     * to repaint after changing the follow state.
     */
    override var state: Circle.CircleState = Circle.CircleState.NORMAL
        set(value) {
            field = value
            view.stroke = when (value) {
                Circle.CircleState.NORMAL -> CWMCoolUserWidgetStroke.None
                Circle.CircleState.FOLLOWED -> CWMCoolUserWidgetStroke.Follow
                Circle.CircleState.FULL_SYNC -> CWMCoolUserWidgetStroke.FullSync
            }
            view.repaint()
        }

    override val userModel: RdUserModel?
        get() = data

    override fun update(userModel: RdUserModel, project: Project?, userProperties: RdUserProperties?, lifetime: Lifetime?) {
        // Ends the old lifetime before anything else, so callbacks bound to the previous user stop
        // writing into the view before it shows the new one.
        lastUpdateLifetime?.terminate()
        lastUpdateLifetime = lifetime?.createNested()
        data = userModel
        view.background = getBackgroundColor(userModel)
        view.foreground = getForegroundColor(userModel)
        view.text = userModel.name[0].uppercaseChar().toString()
        // Clears the previous user's call overlay; it stays empty until the new user's telephony
        // values arrive.
        view.telephonyState = null
        view.repaint()

        if (project != null) {
            // With a null lifetime there is nothing to bind subscriptions to, so the telephony
            // overlay is skipped and stays cleared.
            adviseOnTelephony(userProperties, project, lastUpdateLifetime ?: return)
        }
    }

    /**
     * Runs on each change of the user's telephony property. If the local TelephonyManager reports
     * canJoinCall, the overlay is hidden. Otherwise the overlay follows four flags. A null
     * property hides the overlay.
     */
    private fun adviseOnTelephony(telephonyData: RdUserProperties?, project: Project, lifetime: Lifetime) {
        telephonyData?.telephonyProperty?.advise(lifetime) { telephonyState ->
            if (TelephonyManager.getInstance(project).canJoinCall()) {
                view.telephonyState = null
                return@advise
            }
            if (telephonyState != null) {
                // Every flag's callback recomputes the whole state through getState, so the result
                // does not depend on which flag changes first.
                telephonyState.isJoinedToCall.advise(lifetime) { view.telephonyState = getState(telephonyState) }
                telephonyState.isMicrophoneEnabled.advise(lifetime) { view.telephonyState = getState(telephonyState) }
                telephonyState.isCameraEnabled.advise(lifetime) { view.telephonyState = getState(telephonyState) }
                telephonyState.isSharingEnabled.advise(lifetime) { view.telephonyState = getState(telephonyState) }
            } else {
                view.telephonyState = null
            }
        }
    }

    init {
        // Disable the customization popup; right clicks are handled by the listener below.
        ClientProperty.put(view, CustomizationUtil.DISABLE_CUSTOMIZE_POPUP_KEY, true)
        // The handlers read data when the event fires rather than capturing it, so they always act
        // on the model from the latest update.
        view.addMouseListener(object : MouseAdapter() {
            override fun mouseClicked(e: MouseEvent) {
                data?.let { data ->
                    if (SwingUtilities.isLeftMouseButton(e)) {
                        onLeftClick(data, e)
                    } else if (SwingUtilities.isRightMouseButton(e)) {
                        onRightClick(data)
                    }
                }
            }

            // Rebuilds the tooltip on every hover, so it reflects the current user and tooltip
            // callback.
            override fun mouseEntered(e: MouseEvent) {
                data?.let { showToolTip() }
            }
        })
    }

    private fun showToolTip() {
        // Does not replace the tooltip while a popup is open.
        if (JBPopupFactory.getInstance().isPopupActive) return
        val userModel = data ?: return
        val tooltip = getTooltip(userModel)
        // An empty callback result falls back to the plain name. Otherwise a bundle message is
        // formatted from the name, the hex tooltip foreground color and the callback's text.
        val toolTip = if (tooltip.isNullOrEmpty()) {
            getName(userModel)
        } else {
            CodeWithMePlatformBundle.message(
                decrypt(-1637326440 - 26973, -1637326440 + -(-12479).toChar().code, 28229182681196L.toInt()),
                getName(userModel),
                ColorUtil.toHex(CWMDrawingData.toolTipForeground),
                tooltip
            )
        }
        view.toolTipText = toolTip
    }

    /**
     * Picks one overlay by priority. If the user has not joined the call the result is null; then
     * sharing beats camera, and camera beats microphone. For example, joined with camera and mic
     * both on gives CamOn. A flag with no value counts as off.
     */
    private fun getState(telephonyState: TelephonyProperties): TelephonyState? {
        if (telephonyState.isJoinedToCall.valueOrNull != true) {
            return null
        }
        if (telephonyState.isSharingEnabled.valueOrNull == true) {
            return TelephonyState.ScreenSharingOn
        }
        if (telephonyState.isCameraEnabled.valueOrNull == true) {
            return TelephonyState.CamOn
        }
        return if (telephonyState.isMicrophoneEnabled.valueOrNull == true) {
            TelephonyState.MicOn
        } else {
            TelephonyState.MicOff
        }
    }

    private fun getName(user: RdUserModel): String {
        // Only the local user gets extra text from the bundle; for anyone else, null is passed on
        // to getAdditionText.
        val additionText = if (user.isMe) {
            CodeWithMePlatformBundle.message(
                decrypt(-706991580 + -(-16257).toChar().code, 706991580 + (-11297).toChar().code, 113098666762736L.toInt())
            )
        } else null
        return CodeWithMeUsersGroup.getNameWithInfo(user, CodeWithMeUsersGroup.getAdditionText(user, additionText), false)
    }

    private companion object {
        /**
         * Combined with a segment key; the mask repeats every seven characters.
         */
        private val CHUNK_MASKS = intArrayOf(59, 36, 14, 116, 41, 109, 90)

        /**
         * Has 256 entries, indexed by the low byte of an entry's first character.
         */
        private val KEY_OFFSETS = intArrayOf(
            186, 156, 192, 51, 165, 202, 246, 187, 115, 75,
            50, 217, 80, 92, 159, 71, 237, 220, 40, 39,
            22, 78, 48, 63, 131, 191, 116, 35, 0, 17,
            64, 120, 195, 143, 182, 251, 91, 85, 76, 42,
            66, 158, 1, 218, 148, 209, 16, 254, 216, 2,
            28, 102, 250, 185, 46, 213, 212, 112, 83, 175,
            68, 140, 18, 253, 239, 6, 7, 126, 197, 205,
            225, 77, 37, 144, 104, 53, 188, 56, 81, 10,
            82, 179, 224, 150, 74, 101, 97, 96, 47, 55,
            174, 204, 230, 13, 132, 255, 129, 207, 245, 94,
            171, 247, 67, 38, 59, 141, 161, 108, 172, 134,
            166, 20, 90, 190, 54, 32, 26, 173, 153, 181,
            232, 227, 229, 111, 44, 21, 100, 73, 167, 210,
            33, 12, 124, 193, 98, 236, 242, 231, 136, 60,
            113, 163, 70, 79, 146, 25, 88, 234, 99, 147,
            208, 139, 84, 211, 183, 198, 8, 45, 133, 49,
            29, 93, 15, 240, 72, 86, 89, 223, 107, 252,
            206, 219, 184, 118, 31, 226, 170, 4, 105, 241,
            222, 3, 233, 127, 34, 164, 122, 168, 194, 162,
            5, 19, 135, 248, 87, 160, 203, 23, 145, 14,
            30, 95, 11, 128, 41, 169, 196, 9, 221, 36,
            151, 200, 142, 130, 43, 52, 155, 180, 62, 244,
            176, 110, 157, 125, 243, 61, 103, 119, 65, 114,
            189, 69, 123, 27, 106, 238, 199, 154, 201, 177,
            121, 215, 24, 117, 178, 138, 214, 149, 57, 109,
            58, 249, 235, 137, 228, 152
        )

        /**
         * Both arrays have eight slots; decryptedStrings caches the decoded form of each
         * encryptedStrings slot.
         */
        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        init {
            val strings = arrayOfNulls<String>(8)
            var count = 0
            // The second segment starts at the index returned by the first, so the two fill the
            // table in sequence.
            count = unpackSegment("", 11, 51, strings, count)
            unpackSegment("", 10, 33, strings, count)
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(8)
        }

        // A segment is a run of chunks: the first has the given length, each following one is
        // prefixed by a char holding its length. Every chunk is XOR-masked with the segment key.
        private fun unpackSegment(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            var index = start
            var length = firstLength
            var position = 0
            while (true) {
                val chars = data.substring(position, position + length).toCharArray()
                for (j in chars.indices) {
                    // The mask for position j is key xor CHUNK_MASKS[j % 7]; with key 51 at j = 0
                    // it is 51 xor 59 = 8.
                    chars[j] = (chars[j].code xor (key xor CHUNK_MASKS[j % 7])).toChar()
                }
                target[index++] = String(chars).intern()
                position += length
                // Returns the next free slot so that a caller can chain segments.
                if (position >= data.length) return index
                // The next chunk's length is the code of this character, which is then skipped.
                length = data[position].code
                position++
            }
        }

        // Unmasks a table entry on first use and caches the result.
        private fun decrypt(index: Int, seed: Int, key: Int): String {
            // Only the low 16 bits of index xor key xor 0x852 are kept, and the argument triple
            // must yield 0 to 7 or the array access throws.
            val slot = (index xor key xor 0x852) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The first character selects the offset subtracted from both starting keys.
                val offset = KEY_OFFSETS[chars[0].code and 0xff]
                val mixed = seed xor key
                // The low byte of seed xor key, minus the offset, wrapped into 0 to 255; a byte of
                // 10 with offset 186 gives 10 - 186 + 256 = 80.
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd-position key is built the same way from the second byte.
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys. After each character its key is
                // rotated right by 3 within a byte and XOR-ed with the decoded character, so each
                // result depends on all earlier characters of the same parity.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Interned and cached, so later calls return the same instance without decoding
                // again.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
