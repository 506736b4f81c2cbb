/*
 * Periodically checks, on a pooled thread, whether drawing operations have been collected for a
 * bound window while no flush has been recorded within the configured interval. When that happens
 * it logs the state of the window's repaint manager, buffer strategy, vsync flag and a root pane
 * flag, can repair each of them, and can post a repaint to the EDT. Callers report each flush
 * through notifyFlush, which resets the elapsed time the check compares against. Configuration is
 * read once when the companion initializes, and every text it uses comes from a table decoded
 * lazily and cached.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.Alarm
import com.jetbrains.codeWithMe.model.MethodResolver
import com.jetbrains.rd.platform.codeWithMe.lux.util.setField
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.sun.java.swing.SwingUtilities3
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.time.Instant
import javax.swing.RepaintManager
import javax.swing.RootPaneContainer
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each request runs on a pooled thread, and the alarm's lifetime is tied to the adapter's
 * disposable, so disposal ends the rescheduling chain in inspect.
 */
internal class LuxFlushAwareAlarm(
    private val adapter: LuxComponentAdapter
): Alarm(Alarm.ThreadToUse.POOLED_THREAD, adapter.disposable ) {

    /**
     * Starts at construction time, so the first check measures from creation; it is written by
     * notifyFlush and read by inspect.
     */
    private var lastFlushTime: Instant = Instant.now()

    init {
        // inspect is scheduled only here and by itself, so when this flag is off no check ever
        // runs; the first delay defaults to 2000 ms.
        if (flushAwareEnabled) {
            this.addRequest(this::inspect, flushAwareFirstFlushDelayMs)
        }
    }

    fun notifyFlush() {
        this.lastFlushTime = Instant.now()
    }

    private fun inspect() {
        val key = 115470838716623L
        // Milliseconds since the last recorded flush; for example, a flush at 1000 ms checked at
        // 1250 ms gives 250, which exceeds the default interval of 100.
        val elapsedTimeSinceLastFlush = Instant.now().toEpochMilli() - this.lastFlushTime.toEpochMilli()
        val collectedPrimitives = adapter.drawOperationsCollected()
        // All three conditions must hold, and the comparison is strict, so an elapsed time exactly
        // equal to the interval does not trigger.
        if (adapter.isBound && collectedPrimitives > 0 && elapsedTimeSinceLastFlush > flushAwareIntervalMs) {
            val window = adapter.window
            // The cast throws if the window is not a RootPaneContainer, and the non-null assertion
            // below throws if no repaint manager is returned; either exception leaves inspect
            // before the rescheduling at its end.
            window as RootPaneContainer
            val currentRepaintManager = RepaintManager.currentManager(window)!!
            // The property is looked up by name reflectively; if it is absent the non-null
            // assertion throws.
            val doubleBuffer = readProperty(currentRepaintManager, decodeWith(-642962870, -642944915, key.toInt()))!!
            val repaintManagerTypeAsLetter = doubleBuffer.javaClass.name.split("").last()
            val drawnBuffer = window.bufferStrategy
            val vSyncRequested = SwingUtilities3.isVsyncRequested(window)
            val rootPane = window.rootPane
            // A missing property or a non-Boolean value counts as false.
            val hasPendingPaint = readProperty(rootPane, decodeWith(-642962867, 642964013, key.toInt())) as? Boolean == true

            if (flushAwareInformEnabled) {
                // The label is empty when forced flushing is off, so the message then carries
                // nothing for it.
                val forceLabel = if (flushAwareForceFlush) decodeWith(-642962866, 642965519, key.toInt()) else ""
                logger.warn(
                    (decodeWith(-642962865, -642964739, key.toInt()) + elapsedTimeSinceLastFlush +
                        decodeWith(-642962880, -642972373, key.toInt()) + collectedPrimitives +
                        decodeWith(-642962879, 642964237, key.toInt()) + forceLabel +
                        decodeWith(-642962878, 642954103, key.toInt()) + repaintManagerTypeAsLetter +
                        decodeWith(-642962877, -642972569, key.toInt()) + drawnBuffer +
                        decodeWith(-642962876, 642966769, key.toInt()) + vSyncRequested +
                        decodeWith(-642962875, 642958654, key.toInt()) + hasPendingPaint +
                        decodeWith(-642962874, 642943684, key.toInt())).trimIndent()
                )
            }

            // Each repair step is guarded by the state captured above, so only the pieces found
            // lacking are changed.
            if (flushAwareAutoRecovery) {
                logger.info(decodeWith(-642962873, -642969158, key.toInt()))
                logger.info(decodeWith(-642962856, -642962715, key.toInt()))
                if (repaintManagerTypeAsLetter != decodeWith(-642962855, -642960589, key.toInt())) {
                    logger.info(decodeWith(-642962854, -642972030, key.toInt()))
                    // Loads a class by name, passes its no-argument constructor and a true
                    // argument to one resolved method, then passes the constructor with no
                    // arguments to a second, and writes that second result into a field of the
                    // current repaint manager.
                    val headlessRepaintManager = Class.forName(decodeWith(-642962853, 642952506, key.toInt())).getDeclaredConstructor()
                    val accessibleArguments = MethodResolver.packArguments(true)
                    invokeResolved(MethodResolver.resolve(-2734099756968356361L, key), headlessRepaintManager, accessibleArguments)
                    val instanceArguments = MethodResolver.packArguments()
                    val headlessDoubleBuffer = invokeResolved(MethodResolver.resolve(-2683100600039246239L, key), headlessRepaintManager, instanceArguments)
                    setField(currentRepaintManager, decodeWith(-642962852, 642973498, key.toInt()), headlessDoubleBuffer)
                }
                logger.info(decodeWith(-642962851, -642953334, key.toInt()))

                if (drawnBuffer == null) {
                    logger.info(decodeWith(-642962850, 642959810, key.toInt()))
                    // Creates a two-buffer strategy only when the window has none.
                    window.createBufferStrategy(2)
                }
                logger.info(decodeWith(-642962849, -642972394, key.toInt()))

                if (!vSyncRequested) {
                    logger.info(decodeWith(-642962864, -642947797, key.toInt()))
                    SwingUtilities3.setVsyncRequested(window, true)
                }
                logger.info(decodeWith(-642962863, -642965101, key.toInt()))

                if (!hasPendingPaint) {
                    logger.info(decodeWith(-642962862, 642946993, key.toInt()))
                    // Writes true into a named field of the root pane when the flag read earlier
                    // was false.
                    setField(window.rootPane, decodeWith(-642962860, -642968534, key.toInt()), true)
                }
            }

            if (flushAwareForceFlush) {
                // Runs on the EDT with any modality, so the repaint is not held back by a modal
                // dialog; the client context is carried along and the job is bound to the
                // adapter's lifetime.
                adapter.lifetime.coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement() + ClientId.coroutineContext()) {
                    // The window is read again here and may be null by then, hence the safe call.
                    adapter.window?.repaint()
                }
            }
        }

        if (!isDisposed) {
            // Rescheduled after every run, triggered or not, so checks repeat every interval until
            // the alarm is disposed.
            this.addRequest(this::inspect, flushAwareIntervalMs)
        }
    }

    companion object {
        // Per-entry offsets used by decodeWith, indexed by the first char of the packed entry.
        private val cipherData = intArrayOf(
            18, 217, 188, 200, 193, 83, 173, 54, 195, 64, 115, 223, 236, 106, 154, 225,
            228, 40, 88, 253, 148, 10, 184, 124, 30, 235, 118, 233, 123, 90, 132, 239,
            78, 171, 201, 219, 113, 179, 7, 131, 33, 254, 97, 151, 12, 169, 251, 77,
            26, 51, 32, 232, 226, 205, 160, 74, 25, 153, 170, 85, 130, 172, 146, 229,
            246, 101, 16, 27, 208, 63, 81, 210, 240, 198, 5, 67, 100, 164, 204, 138,
            73, 82, 50, 42, 117, 60, 66, 149, 141, 99, 221, 182, 167, 1, 116, 189,
            62, 227, 206, 92, 197, 215, 21, 135, 71, 216, 79, 31, 134, 162, 159, 114,
            39, 238, 23, 209, 93, 4, 120, 91, 108, 68, 155, 102, 156, 98, 196, 122,
            28, 13, 222, 6, 245, 70, 241, 203, 104, 41, 175, 0, 2, 243, 105, 248,
            140, 48, 163, 57, 213, 152, 112, 218, 56, 29, 107, 183, 8, 187, 49, 35,
            211, 181, 9, 220, 121, 192, 244, 139, 166, 80, 17, 65, 96, 36, 237, 190,
            14, 230, 37, 180, 145, 144, 158, 126, 46, 224, 136, 20, 89, 255, 177, 199,
            55, 109, 87, 212, 242, 143, 86, 249, 22, 250, 231, 95, 176, 119, 157, 137,
            129, 58, 61, 128, 127, 45, 161, 150, 47, 103, 252, 84, 38, 69, 59, 19,
            207, 133, 52, 191, 178, 185, 75, 165, 202, 168, 3, 142, 125, 247, 194, 214,
            186, 147, 11, 234, 34, 15, 53, 110, 94, 111, 43, 24, 44, 76, 72, 174
        )

        /**
         * Companion properties initialize in textual order, so cipherData, strings and
         * decodedCache must stay above every field that calls decodeWith.
         */
        private val strings: Array<String?> = unpackStrings()
        private val decodedCache: Array<String?> = arrayOfNulls(45)

        private val FLUSH_AWARE_ENABLED_KEY: String = decodeWith(2117478479, -2117487234, 113939069917935L.toInt())
        private val FLUSH_AWARE_INFORM_KEY: String = decodeWith(2117478464, 2117483428, 113939069917935L.toInt())
        private val FLUSH_AWARE_INTERVAL_KEY: String = decodeWith(2117478465, -2117491686, 113939069917935L.toInt())
        private val FLUSH_AWARE_FIRST_FLUSH_DELAY_KEY: String = decodeWith(2117478466, -2117474960, 113939069917935L.toInt())
        private val FLUSH_AWARE_FORCE_FLUSH_KEY: String = decodeWith(2117478467, -2117495610, 113939069917935L.toInt())
        private val FLUSH_AWARE_AUTO_RECOVERY: String = decodeWith(2117478468, -2117495398, 113939069917935L.toInt())

        /**
         * An absent value enables the feature; a present value enables it only when toBoolean
         * accepts it, which is true for "true" in any letter case.
         */
        private val flushAwareEnabled: Boolean =
            readSetting(decodeWith(2117478472, 2117497452, 113939069917935L.toInt())).let { it == null || it.toBoolean() }

        private val flushAwareInformEnabled: Boolean =
            readSetting(decodeWith(2117478473, -2117494059, 113939069917935L.toInt())).let { it == null || it.toBoolean() }

        /**
         * An absent or non-numeric value falls back to 100 ms.
         */
        private val flushAwareIntervalMs: Int =
            readSetting(decodeWith(2117478474, 2117472654, 113939069917935L.toInt()))?.toIntOrNull() ?: 100

        private val flushAwareFirstFlushDelayMs: Int =
            readSetting(decodeWith(2117478475, 2117474817, 113939069917935L.toInt()))?.toIntOrNull() ?: 2000

        private val flushAwareForceFlush: Boolean =
            readSetting(decodeWith(2117478476, 2117489439, 113939069917935L.toInt())).let { it == null || it.toBoolean() }

        private val flushAwareAutoRecovery: Boolean =
            readSetting(decodeWith(2117478477, -2117469985, 113939069917935L.toInt())).let { it == null || it.toBoolean() }

        private val logger: Logger = Logger.getInstance(LuxFlushAwareAlarm::class.java)

        /**
         * Resolves a method and invokes it with a null receiver and the key as its only argument,
         * casting the result to a nullable String.
         */
        private fun readSetting(key: String): String? {
            val arguments = MethodResolver.packArguments(key)
            val method = MethodResolver.resolve(-2622565079436679700L, 113939069917935L)
            return invokeResolved(method, null, arguments) as String?
        }

        // Invokes the method and rethrows what the target itself threw.
        private fun invokeResolved(method: Method, receiver: Any?, arguments: Array<out Any?>): Any? =
            try {
                // The method's own exception is thrown in place of the reflective wrapper, so
                // callers see the original failure.
                method.invoke(receiver, *arguments)
            } catch (exception: InvocationTargetException) {
                throw exception.targetException
            }

        @Suppress("UNCHECKED_CAST")
        private fun readProperty(any: Any, name: String): Any? {
            // Takes the first member property with the given name; a property that cannot be cast
            // yields null, as does a missing one.
            val property = any::class.memberProperties.firstOrNull { it.name == name } as? KProperty1<Any, *>
            // Lifts Kotlin visibility checks so private properties can be read too.
            property?.isAccessible = true
            return property?.get(any)
        }

        // Splits the packed blocks into length-prefixed entries and unmasks each entry.
        private fun unpackStrings(): Array<String?> {
            val unpacked = arrayOfNulls<String>(45)
            // Each entry's characters are XORed with 22 combined with the mask element at their
            // position modulo 7.
            val mask = intArrayOf(20, 10, 11, 73, 122, 56, 11)
            var count = 0
            var packed = ""
            var packedLength = packed.length
            var chunkLength = 7
            var offset = -1
            var lastBlock = false
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + chunkLength).toCharArray()
                var index = 0
                do {
                    chars[index] = (chars[index].code xor (22 xor mask[index % 7])).toChar()
                    index++
                } while (index < chars.size)
                // Entries are stored in read order, so each entry's position in this array is the
                // index decodeWith computes.
                unpacked[count++] = String(chars).intern()
                offset += chunkLength
                if (offset < packedLength) {
                    // The character following an entry gives the length of the next entry.
                    chunkLength = packed[offset].code
                    continue
                }
                // After the first block is exhausted the loop moves to the second block, whose
                // first entry has length 25, and stops once that block is exhausted too.
                if (lastBlock) break
                packed = ""
                packedLength = packed.length
                chunkLength = 25
                offset = -1
                lastBlock = true
            }
            return unpacked
        }

        // Decodes one entry of the string table once and caches the result.
        private fun decodeWith(slot: Int, salt: Int, key: Int): String {
            // Only the low 16 bits are kept, and the result must fall below 45, the size of both
            // tables, or the lookups throw.
            val index = (slot xor key xor 0xfffff287.toInt()) and 0xffff
            if (decodedCache[index] == null) {
                val textChars = strings[index]!!.toCharArray()
                // The first character's low byte selects an offset from cipherData that adjusts
                // both starting keys.
                val basisOffset = cipherData[textChars[0].code and 0xff]
                val seed = salt xor key
                // The two starting keys come from the low and second bytes of salt XOR key, each
                // reduced by the offset and wrapped into 0..255; a byte of 10 with an offset of 30
                // gives -20, which wraps to 236.
                var left = (seed and 0xff) - basisOffset
                if (left < 0) left += 256
                var right = ((seed and 0xffff) ushr 8) - basisOffset
                if (right < 0) right += 256

                for (position in textChars.indices) {
                    val current = textChars[position]
                    // Even positions use one running key and odd positions the other; after each
                    // character its key is rotated right by three bits within eight and XORed with
                    // the decoded character, so every output depends on all earlier outputs at the
                    // same parity.
                    if (position % 2 == 0) {
                        textChars[position] = (current.code xor left).toChar()
                        left = ((left ushr 3 or (left shl 5)) xor textChars[position].code) and 0xff
                    } else {
                        textChars[position] = (current.code xor right).toChar()
                        right = ((right ushr 3 or (right shl 5)) xor textChars[position].code) and 0xff
                    }
                }

                // Once stored, later calls for the same index return the cached string without
                // decoding again.
                decodedCache[index] = String(textChars).intern()
            }

            return decodedCache[index]!!
        }
    }
}
