/*
 * Keeps a concurrent map from ClientId to ClientEntry and removes entries in three ways:
 * explicitly through unregister or removeIfPresent, when an entry's wire lifetime ends, and from
 * two optional background loops started in the constructor. register ties each entry to its wire
 * lifetime, and touch stamps lastTouchedAt. The expiry loop disposes entries whose stamp is older
 * than defaultTimeout, and the cleanup loop disposes touched entries whose session dataSize
 * exceeds a limit. Every removal ends in disposeEntry, which drops the map slot and queues a
 * follow-up on the EDT. Log texts and the date pattern come from an encoded table in the companion
 * object, decoded lazily and cached per slot.
 */
package com.jetbrains.rd.platform.codeWithMe.cache

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.util.text.Formats
import com.jetbrains.codeWithMe.model.ReflectiveInvoker
import com.jetbrains.rd.platform.codeWithMe.session.retry.ProtocolModel
import com.jetbrains.rd.platform.codeWithMe.routing.EntryState
import com.jetbrains.rd.platform.codeWithMe.settings.connection.ConnectionTimeouts
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.time.delay
import org.jetbrains.annotations.TestOnly
import java.lang.reflect.InvocationTargetException
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.time.toJavaDuration

/**
 * lifetime bounds both background loops and the EDT follow-ups. verbose turns on the expiry loop
 * and requires defaultTimeout, and autoCleanup turns on the size check loop. When timeout or
 * ttlMillis is null, the value is read from ConnectionTimeouts instead.
 */
public class WireEntryRegistry(
    private val lifetime: Lifetime,
    private val autoCleanup: Boolean = true,
    private val verbose: Boolean = false,
    private val defaultTimeout: Duration? = null,
    private val timeout: Duration? = null,
    private val ttlMillis: Long? = null
) {
    /**
     * Keyed by the id passed to register, and a re-registration replaces the value. Being a
     * ConcurrentHashMap, it can be iterated by the background loops while entries are removed
     * without a ConcurrentModificationException, and it accepts no null keys or values.
     */
    private val entries = ConcurrentHashMap<ClientId, ClientEntry>()
    
    
    init {
        // toInt keeps only the low 32 bits of the long; the same seed goes to every decodeString
        // call in this block.
        val seed = 117623011867560L.toInt()
        if (logger.isDebugEnabled) {
            // Each decodeString argument is a constant expression; for example (-7135 and 0xFFFF)
            // keeps the low 16 bits of the two's-complement value, giving 58401. The message is
            // built only when debug logging is on, so the decoding and concatenation cost nothing
            // otherwise.
            logger.debug(
                decodeString(-1037419050 + -(-7135 and 0xFFFF), -1037419050 + -(-2574 and 0xFFFF), seed) + autoCleanup +
                    decodeString(-1037419050 + -(-7136 and 0xFFFF), -1037419050 + -(-9997 and 0xFFFF), seed) + verbose +
                    decodeString(-1037419050 + -(-7137 and 0xFFFF), 1037550120 - (-4305 and 0xFFFF), seed) + defaultTimeout?.let { Formats.formatDuration(it) } +
                    decodeString(-1037419050 + -(-7130 and 0xFFFF), 1037550120 - (-13113 and 0xFFFF), seed) + timeout?.let { Formats.formatDuration(it) } +
                    decodeString(-1037419050 + -(-7131 and 0xFFFF), 1037550120 - (-4652 and 0xFFFF), seed) + ttlMillis
            )
        }
        lifetime.onTermination { }
        if (verbose) {
            // Fails early when expiry checks are requested without a default timeout
            getDefaultTimeout()
            // The loop runs on Dispatchers.IO inside lifetime, so it stops when lifetime
            // terminates. Its interval comes from resolveTimeout, not from defaultTimeout.
            lifetime.launch(Dispatchers.IO) { scheduleExpiryCheck(lifetime, resolveTimeout()) }
        }
        // Independent of verbose, so both loops may run at once, each on its own coroutine with
        // the same interval.
        if (autoCleanup) {
            lifetime.launch(Dispatchers.IO) { scheduleCleanup(lifetime, resolveTimeout()) }
        }
    }
    

    /**
     * Throws IllegalStateException through error when defaultTimeout is null. isEntryExpired
     * checks for null first, so expireEntry only reaches this after a positive result.
     */
    private fun getDefaultTimeout(): Duration {
        return this.defaultTimeout ?: error(decodeString(1484236680 + (-14629 and 0xFFFF), 1484236680 + (-29579 and 0xFFFF), 55601162341497L.toInt()))
    }

    /**
     * Interval for both periodic loops. The fallback converts the Kotlin Duration from the cleanup
     * interval setting to java.time.Duration, which kotlinx.coroutines.time.delay expects.
     */
    private fun resolveTimeout(): Duration {
        return timeout ?: ConnectionTimeouts.cleanupInterval().get().toJavaDuration()
    }

    /**
     * Limit that disposeIfStale compares against session dataSize. It falls back to
     * ConnectionTimeouts.sizeLimit() widened to Long, and the fallback is queried again on every
     * call.
     */
    private fun getTtlMillis(): Long {
        return this.ttlMillis ?: ConnectionTimeouts.sizeLimit().get().toLong()
    }
    

    public fun size(): Int {
        return entries.size
    }
    

    /**
     * Logs every call at info level together with the lookup result.
     */
    public fun containsClient(clientId: ClientId): Boolean {
        val seed = 5672300541043L.toInt()
        val result = entries.containsKey(clientId)
        logger.info(
            decodeString(1351331700 - (-9970 and 0xFFFF), -1351331700 - -(-15244 and 0xFFFF), seed) + clientId.value +
                decodeString(1351331700 - (-9969 and 0xFFFF), 1351200630 + (-6697 and 0xFFFF), seed) + result
        )
        return result
    }
    

    /**
     * Unlike findEntry, treats an absent id as an error and throws IllegalStateException.
     * unregister and isClientExpired rely on this, so they fail for unknown ids.
     */
    public fun getEntry(clientId: ClientId): ClientEntry {
        val seed = 104424147454872L.toInt()
        return findEntry(clientId) ?: error(
            decodeString(-607640520 - -(-31408 and 0xFFFF), -607640520 - -(-29869 and 0xFFFF), seed) + clientId.value +
                decodeString(-607640520 - -(-31407 and 0xFFFF), 607640520 - 24611, seed)
        )
    }
    

    /**
     * A single map read with an info log, returning null for unknown ids. Most lookups in this
     * class go through here, so each one is logged.
     */
    public fun findEntry(clientId: ClientId): ClientEntry? {
        val seed = 123850036393186L.toInt()
        val entry = entries[clientId]
        logger.info(
            decodeString(-359393940 + -(-388 and 0xFFFF), -359393940 + -(-11584 and 0xFFFF), seed) + clientId.value +
                decodeString(-359393940 + -(-389 and 0xFFFF), 359525010 - (-3504 and 0xFFFF), seed) + entry
        )
        return entry
    }
    

    /**
     * Map.filter copies the matching pairs into a new map before the values are taken, so the list
     * is a snapshot. Concurrent changes during the scan may or may not be seen.
     */
    public fun filterEntries(predicate: (ClientId, ClientEntry) -> Boolean): List<ClientEntry> {
        return entries.filter { (clientId, entry) ->
            predicate(clientId, entry)
        }.values.toList()
    }
    

    /**
     * Returns null in two cases, each logged: no entry for the id, or an entry whose session has
     * no model.
     */
    public fun findModel(clientId: ClientId): ProtocolModel? {
        val seed = 133175157399015L.toInt()
        logger.info(decodeString(-1106492940 - -32246, 1106492940 - 19063, seed) + clientId.value)
        val entry = findEntry(clientId)
        if (entry == null) {
            logger.info(
                decodeString(-1106492940 - -32245, 1106492940 - (-30451 and 0xFFFF), seed) + clientId.value +
                    decodeString(-1106492940 - -32244, 1106492940 - 17154, seed)
            )
            return null
        }
        
        // A null model is logged with the session name rather than the client id.
        val model = entry.state.session.model
        if (model == null) {
            logger.info(decodeString(-1106492940 - -32251, -1106492940 - -(-19561 and 0xFFFF), seed) + entry.state.session.name)
            return null
        }
        
        logger.info(decodeString(-1106492940 - -32250, 1106492940 - 30900, seed) + clientId.value)
        return model
    }
    

    /**
     * creator runs only when findEntry returns null. The new entry goes through register, so it is
     * stored only if its wire lifetime is still alive, but it is returned either way. The lookup
     * and the registration are separate steps with no lock around them.
     */
    public fun getOrCreate(clientId: ClientId, creator: () -> ClientEntry): ClientEntry {
        val existing = findEntry(clientId)
        return if (existing != null) {
            existing
        } else {
            val newEntry = creator()
            register(clientId, newEntry)
            newEntry
        }
    }
    

    /**
     * Copies the values as they are at call time.
     */
    public fun getAllEntries(): List<ClientEntry> {
        return entries.values.toList()
    }
    
    
    /**
     * Re-registering an id replaces the stored entry. The termination action removes by clientId,
     * not by entry, so when an earlier wire's lifetime ends it removes whatever entry holds that
     * id at that moment.
     */
    public fun register(clientId: ClientId, wireEntry: ClientEntry) {
        val seed = 52215815993128L.toInt()
        val key: String = wireEntry.state.session.key
        logger.info(
            decodeString(-1898548950 - 7165, -1898548950 - 21274, seed) + key +
                decodeString(-1898548950 - 7164, -1898548950 - 12714, seed) + clientId.value +
                decodeString(-1898548950 - 7163, -1898548950 - 15383, seed)
        )
        
        // bracketIfAlive runs the first block only if the wire lifetime is still alive and
        // attaches the second block to its termination. If the lifetime has already ended, neither
        // block runs and the entry is not stored.
        wireEntry.state.wire.lifetime.bracketIfAlive(
            { bracketAlive(clientId, wireEntry) },
            { bracketDead(clientId) }
        )
        
        logger.info(
            decodeString(-1898548950 - 7170, -1898548950 - 27355, seed) + key +
                decodeString(-1898548950 - 7169, 1898548950 + 12149, seed) + clientId.value +
                decodeString(-1898548950 - 7168, -1898548950 - 23279, seed)
        )
    }


    /**
     * A plain put that overwrites a previous entry for the same id without disposing of it.
     */
    private fun bracketAlive(clientId: ClientId, wireEntry: ClientEntry) {
        entries[clientId] = wireEntry
    }

    /**
     * Runs on wire termination, and an id already removed by unregister or by the loops is
     * tolerated.
     */
    private fun bracketDead(clientId: ClientId) {
        removeIfPresent(clientId)
    }

    /**
     * Throws through getEntry if the id is unknown; removeIfPresent is the tolerant path.
     */
    public fun unregister(id: ClientId) {
        val seed = 58747510683334L.toInt()
        logger.info(decodeString(-948029310 - -(-25533 and 0xFFFF), -948029310 - -23705, seed) + id.value)
        val entry = getEntry(id)
        disposeEntry(entry)
    }
    
    /**
     * Common end point for all removals. The slot is removed under state.session.clientId, so it
     * is cleared only if register was called with that same id. removed is null when the slot was
     * already empty, for example when a wire termination follows an expiry.
     */
    private fun disposeEntry(u: ClientEntry) {
        val seed = 16902220913537L.toInt()
        val state = u.state
        val removed = entries.remove(state.session.clientId)
        val key = state.session.key
        logger.info(
            decodeString(-1524606240 - 8483, -1524606240 - 11260, seed) + key +
                decodeString(-1524606240 - 8484, -1524606240 - -3277, seed) + u.state.session.clientId.value
        )
        
        // Runs on the EDT with ModalityState.any(), so an open modal dialog does not hold it back.
        // It is launched in the registry's lifetime, not the entry's.
        lifetime.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
            disposeEntryTask(state, removed)
        }
    }
    
    private suspend fun disposeEntryTask(state: EntryState, removed: ClientEntry?) {
        state.session.key
    }
    

    /**
     * Disposes only when findEntry finds the id. A repeated call or an unknown id just logs.
     */
    public fun removeIfPresent(clientId: ClientId) {
        val seed = 14007121010757L.toInt()
        logger.info(decodeString(-1232713350 - -(-1792 and 0xFFFF), -1232713350 - -(-9993 and 0xFFFF), seed) + clientId.value)
        val entry = findEntry(clientId)
        logger.info(
            decodeString(-1232713350 - -(-1829 and 0xFFFF), -1232713350 - -(-1316 and 0xFFFF), seed) + clientId.value +
                decodeString(-1232713350 - -(-1789 and 0xFFFF), -1232713350 - -(-1643 and 0xFFFF), seed) + (entry != null)
        )
        if (entry != null) {
            disposeEntry(entry)
        }
    }
    

    /**
     * Tolerant counterpart of touch: an unknown id is logged and ignored.
     */
    public fun touchIfPresent(id: ClientId) {
        val seed = 20347761833158L.toInt()
        logger.info(
            decodeString(1793168670 + (-32287 and 0xFFFF), -1793168670 - 28120, seed) + id.value +
                decodeString(1793168670 + (-32290 and 0xFFFF), -1793168670 - 31732, seed)
        )
        val entry = findEntry(id)
        if (entry == null) {
            logger.info(
                decodeString(1793168670 + (-32328 and 0xFFFF), 1793168670 + 31671, seed) + id.value +
                    decodeString(1793168670 + (-32289 and 0xFFFF), 1793168670 + (-15982 and 0xFFFF), seed)
            )
            return
        }
        touch(entry)
    }

    /**
     * Stamps lastTouchedAt, which starts the expiry clock in isEntryExpired and makes the entry
     * eligible for disposeIfStale.
     */
    public fun touch(u: ClientEntry) {
        val seed = 99436445151985L
        // The timestamp comes from a reflectively resolved method
        val args = ReflectiveInvoker.arguments()
        // The long seed is passed as is here, while decodeString below receives its low 32 bits.
        val method = ReflectiveInvoker.resolveMethod(-5528781457174084075L, seed)
        val timestamp = try {
            // The result must be a boxed Long of epoch milliseconds because it is fed to
            // Instant.ofEpochMilli; any other type throws ClassCastException. Unwrapping
            // InvocationTargetException lets callers see the method's own exception.
            method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        val key = u.state.session.key
        // The shared formatter carries no zone, so the system zone is added on each call to format
        // an Instant. The log shows both the local time and the raw millis.
        val timeStr = formatter.withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(timestamp))
        logger.info(
            decodeString(637655550 + 14022, 637655550 + 28830, seed.toInt()) + key +
                decodeString(637655550 + 14025, 637655550 + 11416, seed.toInt()) + timeStr +
                decodeString(637655550 + 14024, 637655550 + 16601, seed.toInt()) + timestamp
        )
        // Overwrites any previous stamp, so each touch restarts the timeout.
        u.lastTouchedAt = timestamp
    }

    private fun expireEntry(wireEntry: ClientEntry) {
        val seed = 11153161446945L.toInt()
        val key: String = wireEntry.state.session.key
        if (logger.isDebugEnabled) {
            logger.debug(
                decodeString(868600890 + 30679, 868600890 + 16527, seed) + key +
                    decodeString(868600890 + 30678, 868600890 + (-26754 and 0xFFFF), seed)
            )
        }
        if (isEntryExpired(wireEntry)) {
            // getDefaultTimeout cannot throw here, because isEntryExpired returns true only when
            // defaultTimeout is set.
            val timeoutInfo = Formats.formatDuration(getDefaultTimeout())
            logger.info(
                decodeString(868600890 + 30681, -868600890 + -(-21666 and 0xFFFF), seed) + key +
                    decodeString(868600890 + 30675, 868600890 + 25364, seed) + timeoutInfo +
                    decodeString(868600890 + 30674, -868600890 - 24027, seed)
            )
            disposeEntry(wireEntry)
        } else {
            if (logger.isDebugEnabled) {
                logger.debug(
                    decodeString(868600890 + 30681, -868600890 + -(-21666 and 0xFFFF), seed) + key +
                        decodeString(868600890 + 30680, 868600890 + 32646, seed)
                )
            }
        }
    }

    /**
     * Never disposes an entry that was never touched or was reset by resetEntry. Otherwise session
     * dataSize is compared with getTtlMillis, and only a strictly larger value disposes the entry.
     * Example: dataSize 5242880 against a limit of 4194304 disposes it, while 4194304 against the
     * same limit keeps it.
     */
    private fun disposeIfStale(wireEntry: ClientEntry) {
        val seed = 57742647965593L.toInt()
        val key: String = wireEntry.state.session.key
        if (logger.isDebugEnabled) {
            logger.debug(
                decodeString(-1107672570 - -21413, 1107672570 - 25642, seed) + key +
                    decodeString(-1107672570 - -21425, 1107672570 - 27456, seed)
            )
        }
        if (wireEntry.lastTouchedAt == null) {
            if (logger.isDebugEnabled) {
                logger.debug(
                    decodeString(-1107672570 - -21413, 1107672570 - 25642, seed) + key +
                        decodeString(-1107672570 - -21424, 1107672570 - 32760, seed)
                )
            }
            return
        }

        // The compared value is the session's dataSize, read at check time.
        val msSinceLastActivity = wireEntry.state.session.dataSize
        if (msSinceLastActivity <= getTtlMillis()) {
            // Both numbers go through formatBytes, so the log shows each one as the raw value plus
            // whole MiB.
            val lastActivityStr = formatBytes(msSinceLastActivity)
            val ttlStr = formatBytes(getTtlMillis())
            logger.info(
                decodeString(-1107672570 - -21413, 1107672570 - 25642, seed) + key +
                    decodeString(-1107672570 - -21419, -1107672570 - -(-16962 and 0xFFFF), seed) + lastActivityStr +
                    decodeString(-1107672570 - -21418, -1107672570 - -(-22048 and 0xFFFF), seed) + ttlStr
            )
            return
        }
        
        val lastActivityStr = formatBytes(msSinceLastActivity)
        val ttlStr = formatBytes(getTtlMillis())
        logger.info(
            decodeString(-1107672570 - -21413, 1107672570 - 25642, seed) + key +
                decodeString(-1107672570 - -21421, -1107672570 - -20385, seed) + lastActivityStr +
                decodeString(-1107672570 - -21420, -1107672570 - -30421, seed) + ttlStr
        )
        disposeEntry(wireEntry)
    }

    /**
     * Runs isEntryExpired, and possibly disposeEntry, on each entry. Removing from the concurrent
     * map during this iteration is allowed, and entries added during the pass may or may not be
     * visited. Being public, it can also be called outside the expiry loop.
     */
    public fun expireAll() {
        val seed = 21924449587814L.toInt()
        if (logger.isDebugEnabled) {
            logger.debug(decodeString(1358409480 + (-32454 and 0xFFFF), 1358409480 + (-29621 and 0xFFFF), seed) + entries.size)
        }
        entries.forEach { (_, wireEntry) ->
            expireEntry(wireEntry)
        }
    }

    /**
     * Stale-size counterpart of expireAll, run by the cleanup loop.
     */
    private fun checkAllStale() {
        val seed = 73166447231503L.toInt()
        if (logger.isDebugEnabled) {
            logger.debug(decodeString(-1679399910 - -(-1009 and 0xFFFF), 1679399910 - (-10336 and 0xFFFF), seed) + entries.size)
        }
        entries.forEach { (_, wireEntry) ->
            disposeIfStale(wireEntry)
        }
    }
    
    
    /**
     * Unknown ids are ignored. A found entry keeps its map slot and only loses its stamp.
     */
    public fun releaseById(id: ClientId) {
        val entry = findEntry(id)

        if (entry == null) {
            return
        }

        resetEntry(entry)
    }
    

    /**
     * Clearing lastTouchedAt takes the entry out of both automatic removals until the next touch:
     * isEntryExpired returns false and disposeIfStale returns early.
     */
    public fun resetEntry(u: ClientEntry) {
        val seed = 118758268394492L.toInt()
        logger.info(
            decodeString(1872334950 - 5784, -1872334950 - -17947, seed) + u.state.session.key +
                decodeString(1872334950 - 5771, -1872334950 - -28882, seed)
        )
        u.lastTouchedAt = null
    }
    

    @TestOnly
    public fun isExpiredForTest(clientId: ClientId): Boolean {
        // Throws IllegalStateException for an unknown id, because the entry is resolved through
        // getEntry.
        return isClientExpired(clientId)
    }

    private fun isClientExpired(id: ClientId): Boolean {
        return isEntryExpired(getEntry(id))
    }

    /**
     * Returns false when defaultTimeout is null or the entry has no stamp. Otherwise the entry is
     * expired once now is at least lastTouchedAt plus the timeout in millis, so reaching the
     * deadline exactly counts as expired.
     */
    private fun isEntryExpired(u: ClientEntry): Boolean {
        val seed = 21082449613421L
        val key: String = u.state.session.key
        if (logger.isDebugEnabled) {
            logger.debug(
                decodeString(1544791020 + (-29581 and 0xFFFF), -1544791020 - 24560, seed.toInt()) + key +
                    decodeString(1544791020 + (-29599 and 0xFFFF), -1544791020 + -(-10862 and 0xFFFF), seed.toInt())
            )
        }
        
        if (defaultTimeout == null) {
            if (logger.isDebugEnabled) {
                logger.debug(
                    decodeString(1544791020 + (-29581 and 0xFFFF), -1544791020 - 24560, seed.toInt()) + key +
                        decodeString(1544791020 + (-29600 and 0xFFFF), 1544791020 + (-19751 and 0xFFFF), seed.toInt())
                )
            }
            return false
        }

        val lastTouchedAt = u.lastTouchedAt
        if (lastTouchedAt == null) {
            logger.info(
                decodeString(1544791020 + (-29581 and 0xFFFF), -1544791020 - 24560, seed.toInt()) + key +
                    decodeString(1544791020 + (-29597 and 0xFFFF), -1544791020 - 31169, seed.toInt())
            )
            return false
        }

        // Example: lastTouchedAt 1000000 with a 10-minute timeout (600000 ms) gives expiresAt
        // 1600000.
        val expiresAt = lastTouchedAt + getDefaultTimeout().toMillis()
        // The current time comes from a reflectively resolved method
        val args = ReflectiveInvoker.arguments()
        val method = ReflectiveInvoker.resolveMethod(-7793026371956414839L, seed)
        val now = try {
            // Same contract as in touch: the result must be a Long in the same epoch-millis scale
            // as lastTouchedAt.
            method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }

        if (now < expiresAt) {
            // Integer division truncates: with expiresAt 1600000 and now 1450000, 150000 ms
            // remain, which gives 150 s and 2 min, not 2.5.
            val remainingSec = (expiresAt - now) / 1000
            val remainingMin = remainingSec / 60
            logger.info(
                decodeString(1544791020 + (-29581 and 0xFFFF), -1544791020 - 24560, seed.toInt()) + key +
                    decodeString(1544791020 + (-29598 and 0xFFFF), -1544791020 + -(-17916 and 0xFFFF), seed.toInt()) + remainingSec +
                    decodeString(1544791020 + (-29627 and 0xFFFF), -1544791020 + -(-30681 and 0xFFFF), seed.toInt()) + remainingMin +
                    decodeString(1544791020 + (-29628 and 0xFFFF), 1544791020 + (-17060 and 0xFFFF), seed.toInt())
            )
            return false
        }

        logger.info(
            decodeString(1544791020 + (-29581 and 0xFFFF), -1544791020 - 24560, seed.toInt()) + key +
                decodeString(1544791020 + (-29625 and 0xFFFF), -1544791020 - 30370, seed.toInt()) + u
        )
        return true
    }

    /**
     * The default parameter is evaluated at call time, but the constructor passes resolveTimeout
     * explicitly anyway.
     */
    private suspend fun scheduleCleanup(lifetime: Lifetime, timeout: Duration = resolveTimeout()) {
        runPeriodically(lifetime, timeout, decodeString(-783798600 - -23760, -783798600 - -31215, 95731309816279L.toInt())) {
            checkAllStale()
        }
    }
    

    private suspend fun scheduleExpiryCheck(lifetime: Lifetime, interval: Duration = resolveTimeout()) {
        runPeriodically(lifetime, interval, decodeString(-761516700 + -(-25759 and 0xFFFF), 761516700 + 20298, 82567212839003L.toInt())) {
            expireAll()
        }
    }
    

    /**
     * Runs action immediately and then waits interval between runs, so the first check happens at
     * launch rather than after one interval. The loop ends when lifetime terminates or the
     * coroutine is cancelled; delay throws CancellationException on cancellation, which also
     * leaves the loop.
     */
    private suspend fun runPeriodically(
        lifetime: Lifetime,
        interval: Duration,
        moniker: String,
        action: () -> Unit
    ) {
        val seed = 79025994711651L.toInt()
        logger.info(
            decodeString(1403497560 + (-19486 and 0xFFFF), -1403497560 - 32283, seed) + moniker +
                decodeString(1403497560 + (-19487 and 0xFFFF), -1403497560 - 29416, seed) + interval
        )
        while (lifetime.isAlive && coroutineContext.isActive) {
            try {
                action()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                logger.error(
                    decodeString(1403497560 + (-19488 and 0xFFFF), 1403497560 + (-28604 and 0xFFFF), seed) + moniker +
                        decodeString(1403497560 + (-19489 and 0xFFFF), 1403497560 + (-15747 and 0xFFFF), seed) + e.message,
                    e
                )
            }
            delay(interval)
        }
    }
    
    /**
     * Integer division: 1572864 bytes gives 1 whole MiB, and any value under 1048576 shows 0.
     */
    private fun formatBytes(bytesSize: Long): String {
        val seed = 100746529814552L.toInt()
        return "$bytesSize${decodeString(517988640 + (-18130 and 0xFFFF), 517988640 + (-16601 and 0xFFFF), seed)}${bytesSize / 1024 / 1024}${decodeString(517988640 + (-18129 and 0xFFFF), 517988640 + (-5422 and 0xFFFF), seed)}"
    }
    

    public companion object {
        /**
         * Encoded strings indexed by the slot that decodeString computes; filled once in init.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Lazy cache of decoded texts, the same size as encryptedStrings; a null slot means it has
         * not been decoded yet.
         */
        private val decodedStrings: Array<String?>

        // Builds the encoded string table; the first chunk of each source has a fixed length,
        // every later chunk is prefixed by its own length
        init {
            // The mask repeats every 7 chars and is combined by XOR with the per-source key before
            // being applied to each char.
            val chunkMask = intArrayOf(78, 22, 35, 32, 65, 92, 110)
            val table = arrayOfNulls<String>(77)
            var count = 0
            var data = ""
            var dataLength = data.length
            var chunkLength = 8
            var index = -1
            var key = 41
            var lastPart = false
            while (true) {
                index++
                val chars = data.substring(index, index + chunkLength).toCharArray()
                var pos = 0
                do {
                    chars[pos] = (chars[pos].code xor (key xor chunkMask[pos % 7])).toChar()
                    pos++
                } while (pos < chars.size)
                // Strings are interned and stored in order, so a slot number equals the chunk's
                // position across both sources. More than 77 chunks would overflow the table.
                table[count++] = String(chars).intern()
                index += chunkLength
                // When data remains, the char right after the chunk gives the next chunk's length,
                // and the index++ at the top of the loop then steps past that length char.
                if (index < dataLength) {
                    chunkLength = data[index].code
                    continue
                }
                if (lastPart) {
                    break
                }
                // When the first source is exhausted, the loop switches to the second source,
                // which starts with 4-char chunks and key 61. Exhausting that one ends the loop.
                data = ""
                dataLength = data.length
                chunkLength = 4
                index = -1
                key = 61
                lastPart = true
            }
            encryptedStrings = table
            decodedStrings = arrayOfNulls(77)
        }

        /**
         * The pattern text comes from the encoded table. It must stay declared after the init
         * block, because companion initializers run in source order and decodeString needs the
         * table filled.
         */
        private val formatter: DateTimeFormatter = DateTimeFormatter.ofPattern(
            decodeString(-1982958030 - 31301, 1982958030 + (-3040 and 0xFFFF), 116507265882557L.toInt())
        )

        // Decodes an entry of the string table once and caches the result
        private fun decodeString(id: Int, mix: Int, seed: Int): String {
            // Masking to 16 bits gives the slot, which must fall within 0..76 or the array access
            // throws.
            val slot = (id xor seed xor 0xffffa21c.toInt()) and 0xffff
            // Each slot is decoded once. Later calls return the cached string even if they pass a
            // different mix or seed, so a slot must always be requested with the same pair.
            if (decodedStrings[slot] == null) {
                val cs: CharArray = encryptedStrings[slot]!!.toCharArray()
                // The low byte of the first encoded char selects a fixed offset from this table,
                // and that offset is subtracted from both starting keys.
                val offset: Int = when (cs[0].code and 0xff) {
                    0 -> 203
                    1 -> 44
                    2 -> 193
                    3 -> 249
                    4 -> 84
                    5 -> 198
                    6 -> 49
                    7 -> 162
                    8 -> 61
                    9 -> 192
                    10 -> 200
                    11 -> 173
                    12 -> 55
                    13 -> 10
                    14 -> 144
                    15 -> 21
                    16 -> 218
                    17 -> 8
                    18 -> 174
                    19 -> 17
                    20 -> 159
                    21 -> 238
                    22 -> 9
                    23 -> 88
                    24 -> 106
                    25 -> 112
                    26 -> 189
                    27 -> 155
                    28 -> 141
                    29 -> 14
                    30 -> 254
                    31 -> 185
                    32 -> 128
                    33 -> 137
                    34 -> 142
                    35 -> 180
                    36 -> 239
                    37 -> 30
                    38 -> 160
                    39 -> 51
                    40 -> 157
                    41 -> 73
                    42 -> 43
                    43 -> 245
                    44 -> 237
                    45 -> 83
                    46 -> 131
                    47 -> 149
                    48 -> 163
                    49 -> 42
                    50 -> 224
                    51 -> 92
                    52 -> 18
                    53 -> 58
                    54 -> 74
                    55 -> 226
                    56 -> 98
                    57 -> 22
                    58 -> 223
                    59 -> 181
                    60 -> 123
                    61 -> 7
                    62 -> 76
                    63 -> 120
                    64 -> 169
                    65 -> 81
                    66 -> 100
                    67 -> 50
                    68 -> 191
                    69 -> 35
                    70 -> 115
                    71 -> 121
                    72 -> 130
                    73 -> 110
                    74 -> 48
                    75 -> 70
                    76 -> 67
                    77 -> 145
                    78 -> 3
                    79 -> 138
                    80 -> 228
                    81 -> 116
                    82 -> 68
                    83 -> 80
                    84 -> 33
                    85 -> 234
                    86 -> 148
                    87 -> 69
                    88 -> 46
                    89 -> 89
                    90 -> 132
                    91 -> 204
                    92 -> 65
                    93 -> 136
                    94 -> 168
                    95 -> 90
                    96 -> 190
                    97 -> 72
                    98 -> 243
                    99 -> 146
                    100 -> 247
                    101 -> 57
                    102 -> 24
                    103 -> 114
                    104 -> 179
                    105 -> 184
                    106 -> 39
                    107 -> 27
                    108 -> 216
                    109 -> 118
                    110 -> 23
                    111 -> 229
                    112 -> 235
                    113 -> 211
                    114 -> 209
                    115 -> 129
                    116 -> 140
                    117 -> 28
                    118 -> 4
                    119 -> 41
                    120 -> 170
                    121 -> 135
                    122 -> 25
                    123 -> 111
                    124 -> 208
                    125 -> 176
                    126 -> 66
                    127 -> 214
                    128 -> 82
                    129 -> 172
                    130 -> 188
                    131 -> 196
                    132 -> 212
                    133 -> 252
                    134 -> 230
                    135 -> 104
                    136 -> 246
                    137 -> 126
                    138 -> 154
                    139 -> 13
                    140 -> 219
                    141 -> 54
                    142 -> 240
                    143 -> 222
                    144 -> 164
                    145 -> 166
                    146 -> 232
                    147 -> 175
                    148 -> 227
                    149 -> 197
                    150 -> 147
                    151 -> 165
                    152 -> 213
                    153 -> 20
                    154 -> 6
                    155 -> 62
                    156 -> 221
                    157 -> 186
                    158 -> 171
                    159 -> 109
                    160 -> 105
                    161 -> 177
                    162 -> 253
                    163 -> 40
                    164 -> 202
                    165 -> 178
                    166 -> 187
                    167 -> 161
                    168 -> 97
                    169 -> 94
                    170 -> 183
                    171 -> 59
                    172 -> 36
                    173 -> 108
                    174 -> 101
                    175 -> 167
                    176 -> 125
                    177 -> 26
                    178 -> 64
                    179 -> 236
                    180 -> 134
                    181 -> 87
                    182 -> 143
                    183 -> 182
                    184 -> 122
                    185 -> 93
                    186 -> 60
                    187 -> 5
                    188 -> 19
                    189 -> 153
                    190 -> 255
                    191 -> 225
                    192 -> 11
                    193 -> 15
                    194 -> 86
                    195 -> 217
                    196 -> 77
                    197 -> 45
                    198 -> 53
                    199 -> 79
                    200 -> 206
                    201 -> 75
                    202 -> 1
                    203 -> 210
                    204 -> 152
                    205 -> 34
                    206 -> 85
                    207 -> 199
                    208 -> 38
                    209 -> 95
                    210 -> 151
                    211 -> 117
                    212 -> 127
                    213 -> 29
                    214 -> 251
                    215 -> 103
                    216 -> 56
                    217 -> 78
                    218 -> 194
                    219 -> 248
                    220 -> 244
                    221 -> 107
                    222 -> 71
                    223 -> 201
                    224 -> 91
                    225 -> 96
                    226 -> 31
                    227 -> 242
                    228 -> 63
                    229 -> 150
                    230 -> 37
                    231 -> 102
                    232 -> 124
                    233 -> 158
                    234 -> 32
                    235 -> 113
                    236 -> 133
                    237 -> 0
                    238 -> 215
                    239 -> 195
                    240 -> 139
                    241 -> 205
                    242 -> 250
                    243 -> 99
                    244 -> 220
                    245 -> 231
                    246 -> 2
                    247 -> 47
                    248 -> 241
                    249 -> 156
                    250 -> 119
                    251 -> 52
                    252 -> 12
                    253 -> 16
                    254 -> 207
                    else -> 233
                }
                // evenKey starts from the low byte of mix xor seed and oddKey from the next byte,
                // each minus offset and wrapped into 0..255. For example, a byte of 16 with an
                // offset of 40 gives 232.
                val mixed = mix xor seed
                var evenKey = (mixed and 0xff) - offset
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - offset
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate rolling keys. After a char is decoded, its
                // key is rotated right by 3 within 8 bits and XORed with the decoded char, so each
                // char depends on all earlier chars of the same parity. For example, key 9 rotates
                // to 33 before that XOR.
                for (i in cs.indices) {
                    if (i % 2 == 0) {
                        cs[i] = (cs[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor cs[i].code) and 0xff
                    } else {
                        cs[i] = (cs[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor cs[i].code) and 0xff
                    }
                }
                // Interned and cached for later calls. The cache write has no lock, so concurrent
                // first calls may each decode the same slot before either one stores it.
                decodedStrings[slot] = String(cs).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
