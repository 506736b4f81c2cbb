/*
 * Records usage events for one session: the constructor captures a start time and a session
 * number, and each public log method builds an event payload, turns it into a list of pairs and
 * hands that list on with an event id. Most member calls and field accesses go through
 * ReflectionBridge lookups keyed by a numeric id plus a long key, and each public method derives
 * its per-step keys from one key by XOR with fixed constants. Many methods receive that key split
 * into an int, an int and a byte and pack it back into a long first. Two volatile slots of
 * SessionState and PendingEvent type are created, forwarded to or nulled by the start, flush, end,
 * close and clear methods. A static initializer fills the string table that decodeString and
 * throwFormatted read, and each reflected call unwraps its exception and rethrows it unchecked.
 */
package com.intellij.ide.statistics;

import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logs the statistics events of one session through {@link VarargEventId}.
 */
public class StatisticsEventLogger {
    /**
     * Static AtomicInteger shared by all instances of the class. It is created with value 0 as the
     * last step of the static initializer, and since it is final that block is its only
     * assignment.
     */
    private static final AtomicInteger counter;

    /**
     * Session number fixed once at construction from the int returned by a reflected no-argument
     * call. It is protected, so subclasses can read it directly while this class's own methods
     * read int fields by reflection.
     */
    protected final int sessionId;
    /**
     * Long captured once at construction from a reflected static call. buildEventData subtracts a
     * long field of this object from a freshly obtained long to produce an elapsed value, so this
     * field acts as the reference point for such a subtraction.
     */
    private final long timestamp;
    /**
     * Volatile, so a SessionState reference written by one thread is visible to others without
     * locking. startRecord fills a SessionState field of this object by reflection, clearRecord
     * empties it, and endSession, setSessionFlag and closeRecord forward calls to whatever it
     * holds.
     */
    protected volatile SessionState currentRecord;
    /**
     * Volatile slot of PendingEvent type. startEvent stores a new PendingEvent in such a field,
     * flushPending forwards a call to the stored value, and clearPending forwards a final call and
     * then sets the slot to null.
     */
    protected volatile PendingEvent pendingEvent;

    /**
     * Package-private, so only code in this package can create instances. It fills both final
     * fields in a fixed order: first the timestamp from a static no-argument call, then the
     * session number from a no-argument call made on an object read from a static field. If either
     * step throws, the Throwable escapes unchecked through sneakyThrow and no instance is
     * produced.
     */
    StatisticsEventLogger() {
        try {
            // One long key serves all four lookups in the constructor. It is passed unchanged to
            // each lookup, unlike the log methods, which XOR their key with per-step constants
            // before passing it on.
            long j = 21224211210141L;
            // The resolved method is called without arguments, so an empty array is passed to
            // Method.invoke rather than building one through ReflectionBridge.args.
            Object[] args = ReflectionBridge.emptyArgs();
            Method method = ReflectionBridge.findMethod(-2438246556848936071L, j);
            long now;
            try {
                // A null receiver means the resolved method is invoked as a static method. The
                // Long result is cast and unboxed, so the call must return a non-null Long or
                // construction stops with an exception.
                now = (Long) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException rethrows the exception that the called
                // method itself raised, so callers see the real cause instead of the reflection
                // wrapper. The outer catch then passes it on through sneakyThrow. Each reflected
                // call in the class follows this same pattern.
                throw e.getTargetException();
            }
            this.timestamp = now;
            // get(null) reads a static field, and the object it holds becomes the receiver of the
            // next reflected call, whose result is the session number.
            Object sessionCounter = ReflectionBridge.findField(-2464113467772499482L, j).get(null);
            args = ReflectionBridge.emptyArgs();
            method = ReflectionBridge.findMethod(-2464176053973371624L, j);
            int nextId;
            try {
                // The Integer returned by the reflected call is unboxed into the session number.
                // Each construction performs its own call, so every instance takes whatever value
                // that call yields at that moment.
                nextId = (Integer) method.invoke(sessionCounter, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            this.sessionId = nextId;
        } catch (Throwable tThrowable) {
            // sneakyThrow declares a RuntimeException return type, so writing throw in front of it
            // lets the compiler accept that both final fields are definitely assigned on every
            // path that completes normally. The original Throwable, whether checked or not,
            // propagates unchanged.
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Defers the actual logging. The call id.log(data) is wrapped in a Runnable and handed,
     * together with a key derived from j by XOR, to a static method found by id; nothing is logged
     * directly here. The lambda captures the list reference itself, so changes made to the list
     * before the Runnable runs are visible to it.
     */
    protected void logEvent(VarargEventId id, List data, long j) {
        try {
            // ReflectionBridge.args bundles the Runnable and the derived key into the argument
            // array for the reflected call, in that order.
            Object[] args = ReflectionBridge.args((Runnable) () -> id.log(data), j ^ 0x243d8adb83L);
            Method method = ReflectionBridge.findMethod(355713482229718539L, j);
            try {
                method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Builds the base payload that the log methods extend. A new EventData first gets a session
     * entry, which is a static field value paired with an int field of this object. It then gets
     * an elapsed entry, which is an EventField paired with a fresh long minus a long field of this
     * object. Each step calls a reflected method on the previous step's result, so the chain works
     * whether that method returns the same object or a new one. Both steps use j2.
     */
    @NotNull
    protected EventData buildEventData(long j) {
        try {
            // j2 is the only derived key in this method; both add steps receive it, while every
            // lookup uses the raw j.
            long j2 = j ^ 0x1417f0c3e9b4L;
            try {
                EventData eventData = new EventData();
                // getInt(this) reads an int instance field, and Integer.valueOf boxes it because
                // Method.invoke takes all of its arguments as objects.
                Object[] args = ReflectionBridge.args(ReflectionBridge.findField(-1416726302525555631L, j).get(null),
                        Integer.valueOf(ReflectionBridge.findField(-1416564996207858625L, j).getInt(this)), j2);
                Method method = ReflectionBridge.findMethod(-1416491448889802126L, j);
                Object withSession;
                try {
                    withSession = method.invoke(eventData, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The static field is cast to EventField before use, so a value of another type
                // fails here with ClassCastException rather than inside the reflected call.
                EventField field = (EventField) ReflectionBridge.findField(-1416648129935373035L, j).get(null);
                args = ReflectionBridge.emptyArgs();
                method = ReflectionBridge.findMethod(-1174717861407614238L, j);
                long now;
                try {
                    now = (Long) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The elapsed value is a plain subtraction. A fresh long of 5000 with a stored
                // long of 1200 gives 3800, and a stored value larger than the fresh one gives a
                // negative result. Long.valueOf boxes it for invoke.
                args = ReflectionBridge.args(field, Long.valueOf(now - ReflectionBridge.findField(-1416395761823372505L, j).getLong(this)), j2);
                // This uses the same method id as the first add step, so both entries go through
                // one method, applied here to withSession instead of the new EventData.
                method = ReflectionBridge.findMethod(-1416491448889802126L, j);
                EventData result;
                try {
                    // The result is cast to EventData because this value is what the method
                    // returns and what the log methods continue building on.
                    result = (EventData) method.invoke(withSession, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Only when j is positive and the chain returned null is a static method called
                // with 0. With a zero or negative j, a null result is returned as it is. If the
                // static call returns normally, the null is returned as well.
                if (j > 0L && result == null) {
                    args = ReflectionBridge.args(0);
                    method = ReflectionBridge.findMethod(-1417453332354151155L, j);
                    try {
                        method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return result;
            } catch (IllegalStateException e) {
                throw asIllegalState(e);
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Rebuilds a long key from its three parts and passes a key XORed with a constant to a static
     * method resolved by the rebuilt key. No payload is built and no event id is read here, unlike
     * the other log methods.
     */
    public void logCounter(int keyHigh, int keyMiddle, byte keyLow) {
        try {
            // the three parts are packed back into a single key
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            Object[] args = ReflectionBridge.args(key ^ 0x69138ef64860L);
            Method method = ReflectionBridge.findMethod(7749398288949965315L, key);
            try {
                method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Logs three booleans in one event. It builds the base payload, adds flag, secondFlag and
     * thirdFlag in that order under three different static fields, converts the result to a pair
     * list and passes that list with an event id to a method on this. The parameter order mixes
     * key parts with flags, so callers must pass keyHigh, flag, keyMiddle, keyLow, secondFlag and
     * thirdFlag in exactly that order.
     */
    public void logFlags(int keyHigh, boolean flag, int keyMiddle, byte keyLow, boolean secondFlag, boolean thirdFlag) {
        try {
            // keyHigh fills bits 32 to 63, the low 24 bits of keyMiddle fill bits 8 to 31, and the
            // low 8 bits of keyLow fill bits 0 to 7. For keyHigh 1, keyMiddle 2 and keyLow 3 the
            // key is 0x100000203. The shifts remove sign extension, so a keyMiddle of -1
            // contributes only 0xFFFFFF00 and a keyLow of -1 contributes only 0xFF.
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            // Four step keys come from the one packed key, one for each stage: building the
            // payload, adding entries, listing pairs and the final log call. The same addKey is
            // reused for all three additions below.
            long buildKey = key ^ 0x6c67dff3c08L;
            long addKey = key ^ 0x12d18d3cd5bcL;
            long listKey = key ^ 0x591c602b5f5dL;
            long logKey = key ^ 0x75dc0bacd7beL;
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(-3432517238774116761L, key);
            Object data;
            try {
                // This is invoked on this, so the base payload comes from an instance method of
                // this logger and can draw on its own fields.
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Boolean.valueOf boxes the flag for invoke. The result replaces data, so each
            // addition works on what the previous one returned.
            args = ReflectionBridge.args(ReflectionBridge.findField(-3432784006514871794L, key).get(null), Boolean.valueOf(flag), addKey);
            method = ReflectionBridge.findMethod(-3431854730086400390L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // secondFlag is added under a different static field from flag, but through the same
            // method id and the same addKey.
            args = ReflectionBridge.args(ReflectionBridge.findField(-3432699812842336325L, key).get(null), Boolean.valueOf(secondFlag), addKey);
            method = ReflectionBridge.findMethod(-3431854730086400390L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // thirdFlag is added last, so the payload holds the three entries in parameter order,
            // preceded by the base entries.
            args = ReflectionBridge.args(ReflectionBridge.findField(-3432637123065602146L, key).get(null), Boolean.valueOf(thirdFlag), addKey);
            method = ReflectionBridge.findMethod(-3431854730086400390L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(-3432471869360313201L, key);
            List pairs;
            try {
                // The list step turns the finished payload into the List passed to the final call.
                // The cast to List fails if another type comes back.
                pairs = (List) method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The event id is read from a static field only at this point, after the payload is
            // complete, so a failing lookup here happens after all build calls have already run.
            args = ReflectionBridge.args(ReflectionBridge.findField(-3432388200768566274L, key).get(null), pairs, logKey);
            method = ReflectionBridge.findMethod(-3432346286505235357L, key);
            try {
                // The final call goes to an instance method of this logger and receives the event
                // id, the pair list and logKey in that order.
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Follows the same build, add, list and log sequence as logFlags, but for two booleans. The
     * key arrives whole as a long, so there is no packing step. Its XOR constants and method ids
     * are its own and cannot be shared with the other methods.
     */
    public void logToggle(long key, boolean flag, boolean secondFlag) {
        try {
            long buildKey = key ^ 0x59f5d104faeL;
            long addKey = key ^ 0x1188add3a61aL;
            long listKey = key ^ 0x5a4540c42cfbL;
            long logKey = key ^ 0x76852b43a418L;
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(-6630639399323714111L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // flag is added before secondFlag. Both additions resolve the same method id and share
            // addKey, and they differ only in the static field used as their key.
            args = ReflectionBridge.args(ReflectionBridge.findField(-6630201990894631037L, key).get(null), Boolean.valueOf(flag), addKey);
            method = ReflectionBridge.findMethod(-6631100650575114788L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(ReflectionBridge.findField(-6630089809567207047L, key).get(null), Boolean.valueOf(secondFlag), addKey);
            method = ReflectionBridge.findMethod(-6631100650575114788L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(-6630589081029009623L, key);
            List pairs;
            try {
                pairs = (List) method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // As in logFlags, the event id is read only after the pair list exists.
            args = ReflectionBridge.args(ReflectionBridge.findField(-6630047890877178666L, key).get(null), pairs, logKey);
            method = ReflectionBridge.findMethod(-6630468093802569787L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Logs one boolean. Unlike logFlags, it reads the event id before building anything, so a
     * failed static field lookup stops the method before any build call is made. The pair result
     * is kept as Object instead of being cast to List, so its type is checked only by the final
     * reflected call.
     */
    public void logBoolean(boolean flag, long key) {
        try {
            long buildKey = key ^ 0x33e4692a7bddL;
            long addKey = key ^ 0x27f399e99269L;
            long listKey = key ^ 0x6c3e74fe1888L;
            long logKey = key ^ 0x40fe1f79906bL;
            Object eventId = ReflectionBridge.findField(-7525842517416074879L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(-7527754803223230030L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // This is the single add step of this method: flag is boxed and paired with a static
            // field under addKey.
            args = ReflectionBridge.args(ReflectionBridge.findField(-7525895045134799384L, key).get(null), Boolean.valueOf(flag), addKey);
            method = ReflectionBridge.findMethod(-7527010947452241489L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(-7527665453476041894L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // eventId was read at the start of the method, so the final call reuses that earlier
            // read and does not read the field again.
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(-7527504961137267786L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Packs the key in the same way as logFlags and logs a single boolean. The pairs are cast to
     * List, and the event id is read at the final call, in the same order as logFlags.
     */
    public void logCount(int keyHigh, boolean flag, int keyMiddle, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long buildKey = key ^ 0x5a611d4ec117L;
            long addKey = key ^ 0x4e76ed8d28a3L;
            long listKey = key ^ 0x5bb009aa242L;
            long logKey = key ^ 0x297b6b1d2aa1L;
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(3261278372353225592L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The only entry added on top of the base payload is flag, under the static field
            // resolved here.
            args = ReflectionBridge.args(ReflectionBridge.findField(3261469819647037201L, key).get(null), Boolean.valueOf(flag), addKey);
            method = ReflectionBridge.findMethod(3260824834862826341L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(3261228050975560080L, key);
            List pairs;
            try {
                pairs = (List) method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The event id is looked up as part of building the final argument array, after the
            // pair list has been produced.
            args = ReflectionBridge.args(ReflectionBridge.findField(3262102320617109228L, key).get(null), pairs, logKey);
            method = ReflectionBridge.findMethod(3261318183147573628L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Adds the given EventRecord to the base payload and logs it. The NotNull annotation does not
     * stop a null argument at run time, so the method checks for null itself and first passes 1 to
     * a static method. If that call returns normally, the null record is still added to the
     * payload.
     */
    public void logRecord(@NotNull EventRecord eventRecord, int keyHigh, int keyMiddle, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long buildKey = key ^ 0x6a0ae64894beL;
            long addKey = key ^ 0x7e1d168b7d0aL;
            long listKey = key ^ 0x35d0fb9cf7ebL;
            long logKey = key ^ 0x1910901b7f08L;
            if (eventRecord == null) {
                // Codes 1, 2 and 3 are passed by logRecord, logTyped and startEvent respectively,
                // so each null check reaches the same static call with its own number.
                Object[] args = ReflectionBridge.args(1);
                Method method = ReflectionBridge.findMethod(8712877303406713267L, key);
                try {
                    method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // The event id is read before the payload is built, in the same order as logBoolean,
            // so a failed lookup here means no build call is made.
            Object eventId = ReflectionBridge.findField(8713913518643385112L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(8713149221169096401L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The record object itself, not a copy or a field of it, is the value added under the
            // static field key.
            args = ReflectionBridge.args(ReflectionBridge.findField(8714030307978982089L, key).get(null), eventRecord, addKey);
            method = ReflectionBridge.findMethod(8712765996085221068L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(8713064268397167673L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(8713260146656986325L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Has the same shape as logRecord but adds an EventGroup, which is checked for null with code
     * 2. The parameters come in the order keyHigh, keyMiddle, eventGroup, keyLow, so callers must
     * place the group between the middle and low key parts.
     */
    public void logTyped(@NotNull int keyHigh, int keyMiddle, @NotNull EventGroup eventGroup, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long buildKey = key ^ 0x14a55c6af129L;
            long addKey = key ^ 0xb2aca9189dL;
            long listKey = key ^ 0x4b7f41be927cL;
            long logKey = key ^ 0x67bf2a391a9fL;
            if (eventGroup == null) {
                Object[] args = ReflectionBridge.args(2);
                Method method = ReflectionBridge.findMethod(2124895354590379044L, key);
                try {
                    method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object eventId = ReflectionBridge.findField(2123584050180331330L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(2124623301524521798L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The group is added as a single entry; the result is kept as Object, and its type is
            // checked only by later reflected calls.
            args = ReflectionBridge.args(ReflectionBridge.findField(2123499639399061608L, key).get(null), eventGroup, addKey);
            method = ReflectionBridge.findMethod(2125285802729632603L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(2124708804188971438L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(2124794538352222530L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Adds a FusInputEvent, which may be null, to the base payload and logs it. There is no null
     * check here, so a null event goes to the add step unchanged, and the reflected add method
     * decides what happens with it.
     */
    public void logInputEvent(@Nullable FusInputEvent fusInputEvent, long key) {
        try {
            long buildKey = key ^ 0x357373f45718L;
            long addKey = key ^ 0x21648337beacL;
            long listKey = key ^ 0x6aa96e20344dL;
            long logKey = key ^ 0x466905a7bcaeL;
            // The event id is read first, as in logBoolean and logRecord.
            Object eventId = ReflectionBridge.findField(-4951481199544804039L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(-4950286718768142985L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(ReflectionBridge.findField(-4951501494752363842L, key).get(null), fusInputEvent, addKey);
            method = ReflectionBridge.findMethod(-4949550568705108630L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(-4950200701917952097L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(-4950044736800815245L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Forwards a call with a derived key to the stored PendingEvent. When the string table is set
     * and the field holds null, the method returns without calling anything. When the table is set
     * and an event is present, the field is read a second time and that fresh value becomes the
     * receiver, so a replacement stored by another thread in between is the one called.
     */
    public void flushPending(long key) {
        try {
            long innerKey = key ^ 0x17a81fe37f4dL;
            // getStrings returns the static table set by setStrings, and whether it is null
            // decides which path below is taken.
            String[] strings = getStrings();
            PendingEvent pending = (PendingEvent) ReflectionBridge.findField(-1020863850986321889L, key).get(this);
            if (strings != null) {
                if (pending == null) {
                    return;
                }
                pending = (PendingEvent) ReflectionBridge.findField(-1020863850986321889L, key).get(this);
            }
            Object[] args = ReflectionBridge.args(innerKey);
            // The reflected method is invoked on the PendingEvent instance with innerKey as its
            // only argument.
            Method method = ReflectionBridge.findMethod(-1020278583289119779L, key);
            try {
                method.invoke(pending, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Creates a new PendingEvent for this logger from the recorder, label and input event, and
     * stores it in a PendingEvent field of this object. Any earlier one is replaced without a
     * flush or clear call. A null recorder first causes a static call with code 3. The key is
     * packed from keyHigh, keyMiddle and keyLow, which sit at the third, fifth and sixth parameter
     * positions.
     */
    public void startEvent(@NotNull EventRecorder eventRecorder, @Nullable String label, @Nullable int keyHigh, @Nullable FusInputEvent fusInputEvent, int keyMiddle, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            // innerKey is derived from the packed key and goes to the PendingEvent constructor,
            // not to a reflected call.
            long innerKey = key ^ 0x5624540ef8fdL;
            if (eventRecorder == null) {
                Object[] args = ReflectionBridge.args(3);
                Method method = ReflectionBridge.findMethod(-7688165763508718569L, key);
                try {
                    method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // The PendingEvent receives a reference to this logger along with the key, recorder,
            // label and input event, and label and fusInputEvent may both be null here.
            PendingEvent pending = new PendingEvent(this, innerKey, eventRecorder, label, fusInputEvent);
            // The new event is written by reflection into a field of this object, which replaces
            // any event already stored there.
            ReflectionBridge.findField(-7691011715149976434L, key).set(this, pending);
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Lets the stored PendingEvent finish with the given flag and then empties the slot. The
     * reflected call on the event happens only when the string table is set and the field is
     * non-null. The field is set to null on every path that reaches the end, so after a normal
     * return no pending event is held.
     */
    public void clearPending(long key, boolean flag) {
        try {
            long innerKey = key ^ 0x4e5d572e0adL;
            String[] strings = getStrings();
            if (strings != null) {
                if ((PendingEvent) ReflectionBridge.findField(311924317790715294L, key).get(this) != null) {
                    Object pending = ReflectionBridge.findField(311924317790715294L, key).get(this);
                    // The arguments here are the key followed by the flag, which is the reverse of
                    // clearRecord's flag then key. Each order must match the method that its id
                    // resolves to.
                    Object[] args = ReflectionBridge.args(innerKey, flag);
                    Method method = ReflectionBridge.findMethod(312526884123964144L, key);
                    try {
                        method.invoke(pending, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
            // Nulling the slot after the call means a later flushPending with the table set finds
            // nothing and returns quietly.
            ReflectionBridge.findField(311924317790715294L, key).set(this, null);
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Packs the key and forwards a call with a derived key to the stored SessionState. It uses the
     * same guard as flushPending: with the table set and no state stored it returns quietly, and
     * otherwise it reads the field again and calls the method on that value.
     */
    public void endSession(int keyHigh, int keyMiddle, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long innerKey = key ^ 0x59d3f765fc85L;
            String[] strings = getStrings();
            // This first read is only used for the null test when the table is set, because the
            // call itself uses the second read.
            SessionState sessionState = (SessionState) ReflectionBridge.findField(-6679697277105932115L, key).get(this);
            if (strings != null) {
                if (sessionState == null) {
                    return;
                }
                sessionState = (SessionState) ReflectionBridge.findField(-6679697277105932115L, key).get(this);
            }
            Object[] args = ReflectionBridge.args(innerKey);
            Method method = ReflectionBridge.findMethod(-6679774913175947842L, key);
            try {
                method.invoke(sessionState, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Passes flag and then a derived key, in that order, to a method on the stored SessionState.
     * It uses the same guard and double read as endSession. The key is packed from the first,
     * third and fourth parameters, with flag in second place.
     */
    public void setSessionFlag(int keyHigh, boolean flag, int keyMiddle, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long innerKey = key ^ 0x4b8565cd0c47L;
            String[] strings = getStrings();
            SessionState sessionState = (SessionState) ReflectionBridge.findField(8115719122604469057L, key).get(this);
            if (strings != null) {
                if (sessionState == null) {
                    return;
                }
                sessionState = (SessionState) ReflectionBridge.findField(8115719122604469057L, key).get(this);
            }
            Object[] args = ReflectionBridge.args(flag, innerKey);
            Method method = ReflectionBridge.findMethod(8115855575891012787L, key);
            try {
                method.invoke(sessionState, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Follows the same guarded forwarding as endSession, but the key arrives whole, and a method
     * id of its own is used on the SessionState.
     */
    public void closeRecord(long key) {
        try {
            long innerKey = key ^ 0x6e36763fbd7eL;
            String[] strings = getStrings();
            SessionState sessionState = (SessionState) ReflectionBridge.findField(7418551231464553746L, key).get(this);
            if (strings != null) {
                if (sessionState == null) {
                    return;
                }
                sessionState = (SessionState) ReflectionBridge.findField(7418551231464553746L, key).get(this);
            }
            Object[] args = ReflectionBridge.args(innerKey);
            Method method = ReflectionBridge.findMethod(7418017376448889713L, key);
            try {
                method.invoke(sessionState, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Creates a fresh SessionState from a key derived by XOR and stores it in a SessionState field
     * of this object. Any earlier state is replaced without being closed or cleared.
     */
    public void startRecord(long key) {
        try {
            // The split reverses the packing used elsewhere: an innerKey of 0x100000203 gives the
            // parts 1, 2 and 3, with the middle part taken from bits 8 to 31 and the byte from
            // bits 0 to 7. A low byte above 127 comes back negative, so 0xFF becomes -1.
            long innerKey = key ^ 0x698bd3f834a9L;
            // the key is split again into the three parts the constructor expects
            SessionState sessionState = new SessionState((int) (innerKey >>> 32), this, (int) (innerKey << 32 >>> 40), (byte) (innerKey << 56 >>> 56));
            // The SessionState is created with this logger as one of its constructor arguments,
            // before being written into the field.
            ReflectionBridge.findField(8264635417905670480L, key).set(this, sessionState);
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Mirrors clearPending for the SessionState slot. It calls a method on the stored state with
     * flag and a derived key only when the string table is set and the slot is non-null. It then
     * sets the slot to null, after which endSession, setSessionFlag and closeRecord with the table
     * set return quietly.
     */
    public void clearRecord(long key, boolean flag) {
        try {
            long innerKey = key ^ 0x70f278ae04f7L;
            String[] strings = getStrings();
            if (strings != null) {
                if ((SessionState) ReflectionBridge.findField(-5286992052353241791L, key).get(this) != null) {
                    Object sessionState = ReflectionBridge.findField(-5286992052353241791L, key).get(this);
                    // The argument order here is flag then key, which matches setSessionFlag and
                    // is the reverse of clearPending.
                    Object[] args = ReflectionBridge.args(flag, innerKey);
                    Method method = ReflectionBridge.findMethod(-5286695144115335245L, key);
                    try {
                        method.invoke(sessionState, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
            ReflectionBridge.findField(-5286992052353241791L, key).set(this, null);
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Logs an event that carries only the base payload. There is no add step, so the event holds
     * only what the build call puts in. The three derived keys cover the build, list and log
     * stages.
     */
    public void logTimed(long key) {
        try {
            long buildKey = key ^ 0x5cb09aa7e898L;
            long listKey = key ^ 0x36a87738bcdL;
            long logKey = key ^ 0x2faaecf4032eL;
            // The event id is read before the build starts, so this method makes no reflected call
            // at all if that read fails.
            Object eventId = ReflectionBridge.findField(344242624056850113L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(346044583402937079L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The list step runs directly on the base payload, because nothing is added in
            // between.
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(345989318379649055L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(346074902176053491L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Works in the same way as logTimed, with only the base payload and no add step, but it takes
     * its key as three parts and packs it first. Its constants and ids are its own.
     */
    public void logDuration(int keyHigh, int keyMiddle, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long buildKey = key ^ 0x4ce8db4a4898L;
            long listKey = key ^ 0x1332c69e2bcdL;
            long logKey = key ^ 0x3ff2ad19a32eL;
            // The event id is read first, before the build call.
            Object eventId = ReflectionBridge.findField(-6573412021629916728L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(-6571466610433606921L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(-6571557609580226529L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(-6571436772754188045L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Adds a boolean and then an EventNode, both through one method id and one addKey, and casts
     * the second result to EventData before listing the pairs. The event id is read between the
     * add and list steps, so a failed lookup there comes after both additions have run.
     */
    public void logWithNode(boolean flag, long key, EventNode eventNode) {
        try {
            long buildKey = key ^ 0x14ee2d9f4b8dL;
            long addKey = key ^ 0xf9dd5ca239L;
            long listKey = key ^ 0x4b34304b28d8L;
            long logKey = key ^ 0x67f45bcca03bL;
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(-6352276792952833566L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(ReflectionBridge.findField(-6351941301039430261L, key).get(null), Boolean.valueOf(flag), addKey);
            method = ReflectionBridge.findMethod(-6351614352447714817L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The eventNode is added exactly as passed; the method does no null check of its own.
            args = ReflectionBridge.args(ReflectionBridge.findField(-6350257984750592392L, key).get(null), eventNode, addKey);
            method = ReflectionBridge.findMethod(-6351614352447714817L, key);
            EventData eventData;
            try {
                eventData = (EventData) method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The event id is read at this point, after the payload is complete but before its
            // pairs are listed.
            Object eventId = ReflectionBridge.findField(-6350197651584137633L, key).get(null);
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(-6352191841116251382L, key);
            Object pairs;
            try {
                pairs = method.invoke(eventData, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(-6352106184272962586L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Another event that carries only the base payload: it builds, lists and logs with three
     * derived keys, and it reads the event id before building.
     */
    public void logSnapshot(long key) {
        try {
            long buildKey = key ^ 0x614b35efea11L;
            long listKey = key ^ 0x3e91283b8944L;
            long logKey = key ^ 0x125143bc01a7L;
            // The event id read comes first; the build call on this follows.
            Object eventId = ReflectionBridge.findField(454417033599696816L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(451582949195126910L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(451501840414096022L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(451693333566831226L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Logs the base payload alone under its own event id, with the same three-stage order as
     * logSnapshot and with different constants.
     */
    public void logEnd(long key) {
        try {
            long buildKey = key ^ 0x1f3db202794dL;
            long listKey = key ^ 0x40e7afd61a18L;
            long logKey = key ^ 0x6c27c45192fbL;
            // The event id static field is read before any reflected call is made.
            Object eventId = ReflectionBridge.findField(-7704992963337947047L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(-7703365131017942238L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(-7703282923797173814L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(-7703193002373273306L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Same three-stage, base-only pattern as logEnd: the event id is read first, then the payload
     * is built, listed and passed to the final call.
     */
    public void logStart(long key) {
        try {
            long buildKey = key ^ 0x4e75d99763dfL;
            long listKey = key ^ 0x11afc443008aL;
            long logKey = key ^ 0x3d6fafc48869L;
            // As in logEnd, a failed lookup of the event id prevents every later step.
            Object eventId = ReflectionBridge.findField(-8106214171113983771L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(-8103533246561742416L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(-8103627509885979816L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(-8103502335049649228L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * The last of the base-only events. Its steps and order match logStart, and only the constants
     * and ids differ.
     */
    public void logReset(long key) {
        try {
            long buildKey = key ^ 0x29db257581a5L;
            long listKey = key ^ 0x760138a1e2f0L;
            long logKey = key ^ 0x5ac153266a13L;
            // The event id is read first here too, so the build, list and log calls run only after
            // that lookup succeeds.
            Object eventId = ReflectionBridge.findField(7924871878515930338L, key).get(null);
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(7921850284475446218L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(7921908813669290274L, key);
            Object pairs;
            try {
                pairs = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(eventId, pairs, logKey);
            method = ReflectionBridge.findMethod(7922100169367343566L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Adds one EventBuilder to the packed-key base payload. The pairs are cast to List, and the
     * event id is read at the final call, in the same order as logFlags.
     */
    public void logDetailed(int keyHigh, int keyMiddle, EventBuilder eventBuilder, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long buildKey = key ^ 0x2ee3bef9bdafL;
            long addKey = key ^ 0x3af44e3a541bL;
            long listKey = key ^ 0x7139a32ddefaL;
            long logKey = key ^ 0x5df9c8aa5619L;
            Object[] args = ReflectionBridge.args(buildKey);
            Method method = ReflectionBridge.findMethod(5907060130116030400L, key);
            Object data;
            try {
                data = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The EventBuilder object is added as the entry value under the static field key,
            // using addKey.
            args = ReflectionBridge.args(ReflectionBridge.findField(5908339272748643146L, key).get(null), eventBuilder, addKey);
            method = ReflectionBridge.findMethod(5906667086200061917L, key);
            try {
                data = method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(listKey);
            method = ReflectionBridge.findMethod(5907105469465849128L, key);
            List pairs;
            try {
                pairs = (List) method.invoke(data, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = ReflectionBridge.args(ReflectionBridge.findField(5908381189155882186L, key).get(null), pairs, logKey);
            method = ReflectionBridge.findMethod(5907301150448676292L, key);
            try {
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable tThrowable) {
            throw sneakyThrow(tThrowable);
        }
    }

    /**
     * Builds a message from decoded strings and never returns normally. Codes 1, 2 and 3 produce
     * an IllegalArgumentException, and any other code produces an IllegalStateException. The
     * format string and its arguments depend on the code and on whether the string table is set.
     * With the table set, codes 1 to 3 fill three arguments and any other code fills two.
     */
    private static void throwFormatted(int formatId) {
        // Its low 32 bits, taken by the int cast, are passed as the third key part to each
        // decodeString call in this method.
        long seed = 35_970_870_304_318L;
        String[] strings = getStrings();

        // Codes 1 to 3 share one format string, and all other codes share a second one.
        String formatString;
        switch (formatId) {
            case 1:
            case 2:
            case 3:
                formatString = decodeString(-519168270 + -(char) -26048, -519168270 - 16986, (int) seed);
                break;
            default:
                formatString = decodeString(-519168270 + -(char) -26049, 519168270 + 10257, (int) seed);
        }

        // paramCount starts as the code itself and is replaced by 3 or 2 only when the string
        // table is set.
        int paramCount = formatId;
        if (strings != null) {
            switch (formatId) {
                case 1:
                case 2:
                case 3:
                    paramCount = 3;
                    break;
                default:
                    paramCount = 2;
            }
        }
        Object[] args = new Object[paramCount];
        // The first argument is chosen per code only when the table is set; the default case
        // covers every code outside 1 to 3.
        if (strings != null) {
            switch (formatId) {
                case 1:
                    args[0] = decodeString(-519168270 + -(char) -26046, -519168270 - 12802, (int) seed);
                    break;
                case 2:
                    args[0] = decodeString(-519168270 + -(char) -26053, -519168270 - 21212, (int) seed);
                    break;
                case 3:
                    args[0] = decodeString(-519168270 + -(char) -26052, 519168270 + 30624, (int) seed);
                    break;
                default:
                    args[0] = decodeString(-519168270 + -(char) -26047, -519168270 - 32735, (int) seed);
            }
        }

        // The second argument is set for each code. For codes outside 1 to 3 with no table, a
        // second assignment replaces it with the string that codes 1 to 3 use.
        switch (formatId) {
            case 1:
            case 2:
            case 3:
                args[1] = decodeString(-519168270 + -(char) -26050, -519168270 + -(char) -32510, (int) seed);
                break;
            default:
                args[1] = decodeString(-519168270 + -(char) -26051, 519168270 + 23312, (int) seed);
                if (strings == null) {
                    args[1] = decodeString(-519168270 + -(char) -26050, -519168270 + -(char) -32510, (int) seed);
                }
        }

        // without the string table every assignment falls through to the next one
        switch (formatId) {
            // With the table set, each case writes its own third argument and stops. The default
            // case stops without writing, because the two-element array has no index 2.
            default:
                if (strings != null) {
                    break;
                }
            case 1:
                args[2] = decodeString(-519168270 + -(char) -26057, 519168270 + (char) -25055, (int) seed);
                if (strings != null) {
                    break;
                }
            case 2:
                args[2] = decodeString(-519168270 + -(char) -26056, -519168270 - 22727, (int) seed);
                if (strings != null) {
                    break;
                }
            case 3:
                args[2] = decodeString(-519168270 + -(char) -26055, -519168270 - 17948, (int) seed);
        }

        // String.format ignores surplus arguments, so a format with fewer placeholders than array
        // entries still works. Too few arguments would raise MissingFormatArgumentException.
        String message = String.format(formatString, args);

        RuntimeException exception;
        // The exception type depends only on the code, not on the table, so codes 1 to 3 always
        // produce IllegalArgumentException.
        switch (formatId) {
            case 1:
            case 2:
            case 3:
                exception = new IllegalArgumentException(message);
                break;
            default:
                exception = new IllegalStateException(message);
        }

        throw exception;
    }

    /**
     * Static table returned by getStrings, whose null test is the guard in flushPending,
     * clearPending, endSession, setSessionFlag, closeRecord, clearRecord and throwFormatted. The
     * static initializer sets it to a new two-element array before decrypting.
     */
    private static String[] decodedStrings;

    /**
     * Replaces the table reference itself without copying it, so changes the caller later makes to
     * the array are visible here. Passing null switches each guard to its null path.
     */
    public static void setStrings(final String[] newStrings) {
        decodedStrings = newStrings;
    }

    /**
     * Returns the same array reference that was stored, so callers share it with this class.
     */
    public static String[] getStrings() {
        return decodedStrings;
    }

    // Decrypts the string table in blocks; the first block length and each following one are read from the data.
    static {
        // Eleven slots, matching decodeCache, and each decrypted block goes into the next slot
        // through stringNumber.
        String[] stringsArray = new String[11];
        // The position starts at -1 because each block step increments it before taking the
        // substring, so the first block starts at index 0.
        int addString = -1;
        int stringNumber = 0;
        String stringData = "";
        int dataLength = stringData.length();
        // currentChar holds the length of the current block. It starts at 42, and each later
        // length is read as the char found at the position just after the previous block.
        int currentChar = 42;
        // The table is made non-null before the loop starts, so code that tests it only for null
        // treats it as present from this point on.
        setStrings(new String[2]);

        mainLoop:
        while (true) {
            // Each pass that enters through the outer loop uses 67 as its XOR key, while a pass
            // continued through the inner tail uses 21.
            int xorKey = 67;
            addString++;
            String blockChars = stringData.substring(addString, addString + currentChar);
            // keyBase starts at -1, so the first block of each outer pass goes through the default
            // branch of the switch below.
            int keyBase = -1;

            while (true) {
                char[] charArray = blockChars.toCharArray();
                int i = 0;
                // a block of at most one char is decrypted before its length is checked
                do {
                    int baseKey;
                    // The per-position key repeats with a period of 7, so positions 0 and 7 share
                    // a key. Cases 5 and 6, the latter through the default, both give 104.
                    switch (i % 7) {
                        case 0:
                            baseKey = 111;
                            break;
                        case 1:
                            baseKey = 3;
                            break;
                        case 2:
                            baseKey = 81;
                            break;
                        case 3:
                            baseKey = 103;
                            break;
                        case 4:
                            baseKey = 64;
                            break;
                        case 5:
                            baseKey = 104;
                            break;
                        default:
                            baseKey = 104;
                    }
                    // Each char is XORed with xorKey combined with the position key, and that
                    // combination changes only when xorKey does.
                    charArray[i] = (char) (charArray[i] ^ (xorKey ^ baseKey));
                    i++;
                } while (i < charArray.length);

                // Interning makes equal decoded strings share a single instance.
                String decrypted = new String(charArray).intern();
                // Case 0 is reached only from the inner tail. It stores the block, moves past it,
                // exits once the data is used up, and otherwise reads the next length and
                // continues in the tail with key 21. The default branch stores the block, and if
                // data remains it reads the next length and restarts the outer loop with key 67.
                // Otherwise it loads a second data string, resets the position and length, and
                // continues in the tail.
                switch (keyBase) {
                    case 0:
                        stringsArray[stringNumber++] = decrypted;
                        if ((addString += currentChar) >= dataLength) {
                            break mainLoop;
                        }
                        currentChar = stringData.charAt(addString);
                        break;
                    default:
                        stringsArray[stringNumber++] = decrypted;
                        if ((addString += currentChar) < dataLength) {
                            currentChar = stringData.charAt(addString);
                            continue mainLoop;
                        }
                        stringData = "";
                        dataLength = stringData.length();
                        currentChar = 18;
                        addString = -1;
                        break;
                }
                // This is the inner tail, which moves to the next block with key 21 and marks the
                // following pass as case 0.
                xorKey = 21;
                addString++;
                blockChars = stringData.substring(addString, addString + currentChar);
                keyBase = 0;
            }
        }
        // The final fields are assigned only after the loop ends, so decodeString cannot work
        // until the static initializer has finished.
        encodedStrings = stringsArray;
        decodeCache = new String[11];
        // The counter is created last and starts at 0.
        counter = new AtomicInteger(0);
    }

    // Decodes one entry of the string table on first use and caches it.
    private static String decodeString(int keyPart1, int keyPart2, int keyPart3) {
        // Only the low 16 bits of keyPart1 ^ keyPart3 ^ 0xffffda8d choose the slot, so the result
        // must fall between 0 and 10 for the eleven-entry tables. keyPart2 plays no part in
        // choosing the slot and only seeds the char keys.
        int stringIndex = (keyPart1 ^ keyPart3 ^ 0xffffda8d) & 0xffff;
        // A null slot means the entry has not been decoded yet. Once the slot is filled, later
        // calls return the cached interned string without recomputing it.
        if (decodeCache[stringIndex] == null) {
            char[] decodeChars = encodedStrings[stringIndex].toCharArray();
            // The first char of the encoded entry, masked to its low 8 bits, selects a base key
            // from the 256-case table below, where the default case covers 255.
            int mapKey = (int) decodeChars[0];
            int baseKey;
            switch (mapKey & 255) {
                case 0:
                    baseKey = 35;
                    break;
                case 1:
                    baseKey = 97;
                    break;
                case 2:
                    baseKey = 30;
                    break;
                case 3:
                    baseKey = 65;
                    break;
                case 4:
                    baseKey = 254;
                    break;
                case 5:
                    baseKey = 38;
                    break;
                case 6:
                    baseKey = 59;
                    break;
                case 7:
                    baseKey = 183;
                    break;
                case 8:
                    baseKey = 24;
                    break;
                case 9:
                    baseKey = 100;
                    break;
                case 10:
                    baseKey = 240;
                    break;
                case 11:
                    baseKey = 4;
                    break;
                case 12:
                    baseKey = 196;
                    break;
                case 13:
                    baseKey = 144;
                    break;
                case 14:
                    baseKey = 134;
                    break;
                case 15:
                    baseKey = 137;
                    break;
                case 16:
                    baseKey = 189;
                    break;
                case 17:
                    baseKey = 230;
                    break;
                case 18:
                    baseKey = 20;
                    break;
                case 19:
                    baseKey = 11;
                    break;
                case 20:
                    baseKey = 155;
                    break;
                case 21:
                    baseKey = 163;
                    break;
                case 22:
                    baseKey = 49;
                    break;
                case 23:
                    baseKey = 82;
                    break;
                case 24:
                    baseKey = 244;
                    break;
                case 25:
                    baseKey = 143;
                    break;
                case 26:
                    baseKey = 70;
                    break;
                case 27:
                    baseKey = 76;
                    break;
                case 28:
                    baseKey = 128;
                    break;
                case 29:
                    baseKey = 245;
                    break;
                case 30:
                    baseKey = 108;
                    break;
                case 31:
                    baseKey = 63;
                    break;
                case 32:
                    baseKey = 145;
                    break;
                case 33:
                    baseKey = 177;
                    break;
                case 34:
                    baseKey = 224;
                    break;
                case 35:
                    baseKey = 247;
                    break;
                case 36:
                    baseKey = 156;
                    break;
                case 37:
                    baseKey = 216;
                    break;
                case 38:
                    baseKey = 167;
                    break;
                case 39:
                    baseKey = 132;
                    break;
                case 40:
                    baseKey = 252;
                    break;
                case 41:
                    baseKey = 185;
                    break;
                case 42:
                    baseKey = 6;
                    break;
                case 43:
                    baseKey = 186;
                    break;
                case 44:
                    baseKey = 180;
                    break;
                case 45:
                    baseKey = 182;
                    break;
                case 46:
                    baseKey = 203;
                    break;
                case 47:
                    baseKey = 192;
                    break;
                case 48:
                    baseKey = 219;
                    break;
                case 49:
                    baseKey = 124;
                    break;
                case 50:
                    baseKey = 233;
                    break;
                case 51:
                    baseKey = 45;
                    break;
                case 52:
                    baseKey = 243;
                    break;
                case 53:
                    baseKey = 204;
                    break;
                case 54:
                    baseKey = 187;
                    break;
                case 55:
                    baseKey = 171;
                    break;
                case 56:
                    baseKey = 36;
                    break;
                case 57:
                    baseKey = 222;
                    break;
                case 58:
                    baseKey = 103;
                    break;
                case 59:
                    baseKey = 211;
                    break;
                case 60:
                    baseKey = 58;
                    break;
                case 61:
                    baseKey = 227;
                    break;
                case 62:
                    baseKey = 21;
                    break;
                case 63:
                    baseKey = 34;
                    break;
                case 64:
                    baseKey = 197;
                    break;
                case 65:
                    baseKey = 15;
                    break;
                case 66:
                    baseKey = 26;
                    break;
                case 67:
                    baseKey = 64;
                    break;
                case 68:
                    baseKey = 46;
                    break;
                case 69:
                    baseKey = 236;
                    break;
                case 70:
                    baseKey = 47;
                    break;
                case 71:
                    baseKey = 150;
                    break;
                case 72:
                    baseKey = 84;
                    break;
                case 73:
                    baseKey = 22;
                    break;
                case 74:
                    baseKey = 61;
                    break;
                case 75:
                    baseKey = 9;
                    break;
                case 76:
                    baseKey = 166;
                    break;
                case 77:
                    baseKey = 79;
                    break;
                case 78:
                    baseKey = 239;
                    break;
                case 79:
                    baseKey = 66;
                    break;
                case 80:
                    baseKey = 51;
                    break;
                case 81:
                    baseKey = 184;
                    break;
                case 82:
                    baseKey = 68;
                    break;
                case 83:
                    baseKey = 12;
                    break;
                case 84:
                    baseKey = 90;
                    break;
                case 85:
                    baseKey = 242;
                    break;
                case 86:
                    baseKey = 0;
                    break;
                case 87:
                    baseKey = 28;
                    break;
                case 88:
                    baseKey = 1;
                    break;
                case 89:
                    baseKey = 241;
                    break;
                case 90:
                    baseKey = 33;
                    break;
                case 91:
                    baseKey = 48;
                    break;
                case 92:
                    baseKey = 169;
                    break;
                case 93:
                    baseKey = 7;
                    break;
                case 94:
                    baseKey = 121;
                    break;
                case 95:
                    baseKey = 113;
                    break;
                case 96:
                    baseKey = 165;
                    break;
                case 97:
                    baseKey = 118;
                    break;
                case 98:
                    baseKey = 120;
                    break;
                case 99:
                    baseKey = 16;
                    break;
                case 100:
                    baseKey = 2;
                    break;
                case 101:
                    baseKey = 232;
                    break;
                case 102:
                    baseKey = 41;
                    break;
                case 103:
                    baseKey = 116;
                    break;
                case 104:
                    baseKey = 31;
                    break;
                case 105:
                    baseKey = 123;
                    break;
                case 106:
                    baseKey = 105;
                    break;
                case 107:
                    baseKey = 75;
                    break;
                case 108:
                    baseKey = 94;
                    break;
                case 109:
                    baseKey = 110;
                    break;
                case 110:
                    baseKey = 114;
                    break;
                case 111:
                    baseKey = 179;
                    break;
                case 112:
                    baseKey = 119;
                    break;
                case 113:
                    baseKey = 237;
                    break;
                case 114:
                    baseKey = 140;
                    break;
                case 115:
                    baseKey = 223;
                    break;
                case 116:
                    baseKey = 44;
                    break;
                case 117:
                    baseKey = 5;
                    break;
                case 118:
                    baseKey = 246;
                    break;
                case 119:
                    baseKey = 42;
                    break;
                case 120:
                    baseKey = 133;
                    break;
                case 121:
                    baseKey = 8;
                    break;
                case 122:
                    baseKey = 57;
                    break;
                case 123:
                    baseKey = 98;
                    break;
                case 124:
                    baseKey = 253;
                    break;
                case 125:
                    baseKey = 149;
                    break;
                case 126:
                    baseKey = 32;
                    break;
                case 127:
                    baseKey = 210;
                    break;
                case 128:
                    baseKey = 102;
                    break;
                case 129:
                    baseKey = 160;
                    break;
                case 130:
                    baseKey = 212;
                    break;
                case 131:
                    baseKey = 161;
                    break;
                case 132:
                    baseKey = 115;
                    break;
                case 133:
                    baseKey = 106;
                    break;
                case 134:
                    baseKey = 126;
                    break;
                case 135:
                    baseKey = 101;
                    break;
                case 136:
                    baseKey = 238;
                    break;
                case 137:
                    baseKey = 170;
                    break;
                case 138:
                    baseKey = 112;
                    break;
                case 139:
                    baseKey = 37;
                    break;
                case 140:
                    baseKey = 54;
                    break;
                case 141:
                    baseKey = 218;
                    break;
                case 142:
                    baseKey = 199;
                    break;
                case 143:
                    baseKey = 217;
                    break;
                case 144:
                    baseKey = 215;
                    break;
                case 145:
                    baseKey = 178;
                    break;
                case 146:
                    baseKey = 91;
                    break;
                case 147:
                    baseKey = 194;
                    break;
                case 148:
                    baseKey = 25;
                    break;
                case 149:
                    baseKey = 190;
                    break;
                case 150:
                    baseKey = 88;
                    break;
                case 151:
                    baseKey = 141;
                    break;
                case 152:
                    baseKey = 168;
                    break;
                case 153:
                    baseKey = 29;
                    break;
                case 154:
                    baseKey = 157;
                    break;
                case 155:
                    baseKey = 71;
                    break;
                case 156:
                    baseKey = 23;
                    break;
                case 157:
                    baseKey = 146;
                    break;
                case 158:
                    baseKey = 221;
                    break;
                case 159:
                    baseKey = 207;
                    break;
                case 160:
                    baseKey = 138;
                    break;
                case 161:
                    baseKey = 95;
                    break;
                case 162:
                    baseKey = 139;
                    break;
                case 163:
                    baseKey = 19;
                    break;
                case 164:
                    baseKey = 125;
                    break;
                case 165:
                    baseKey = 96;
                    break;
                case 166:
                    baseKey = 104;
                    break;
                case 167:
                    baseKey = 72;
                    break;
                case 168:
                    baseKey = 251;
                    break;
                case 169:
                    baseKey = 55;
                    break;
                case 170:
                    baseKey = 60;
                    break;
                case 171:
                    baseKey = 152;
                    break;
                case 172:
                    baseKey = 205;
                    break;
                case 173:
                    baseKey = 214;
                    break;
                case 174:
                    baseKey = 250;
                    break;
                case 175:
                    baseKey = 69;
                    break;
                case 176:
                    baseKey = 85;
                    break;
                case 177:
                    baseKey = 176;
                    break;
                case 178:
                    baseKey = 130;
                    break;
                case 179:
                    baseKey = 117;
                    break;
                case 180:
                    baseKey = 43;
                    break;
                case 181:
                    baseKey = 202;
                    break;
                case 182:
                    baseKey = 195;
                    break;
                case 183:
                    baseKey = 220;
                    break;
                case 184:
                    baseKey = 13;
                    break;
                case 185:
                    baseKey = 50;
                    break;
                case 186:
                    baseKey = 225;
                    break;
                case 187:
                    baseKey = 131;
                    break;
                case 188:
                    baseKey = 83;
                    break;
                case 189:
                    baseKey = 235;
                    break;
                case 190:
                    baseKey = 86;
                    break;
                case 191:
                    baseKey = 89;
                    break;
                case 192:
                    baseKey = 93;
                    break;
                case 193:
                    baseKey = 136;
                    break;
                case 194:
                    baseKey = 193;
                    break;
                case 195:
                    baseKey = 109;
                    break;
                case 196:
                    baseKey = 173;
                    break;
                case 197:
                    baseKey = 10;
                    break;
                case 198:
                    baseKey = 159;
                    break;
                case 199:
                    baseKey = 135;
                    break;
                case 200:
                    baseKey = 255;
                    break;
                case 201:
                    baseKey = 147;
                    break;
                case 202:
                    baseKey = 151;
                    break;
                case 203:
                    baseKey = 148;
                    break;
                case 204:
                    baseKey = 153;
                    break;
                case 205:
                    baseKey = 3;
                    break;
                case 206:
                    baseKey = 248;
                    break;
                case 207:
                    baseKey = 226;
                    break;
                case 208:
                    baseKey = 158;
                    break;
                case 209:
                    baseKey = 234;
                    break;
                case 210:
                    baseKey = 56;
                    break;
                case 211:
                    baseKey = 249;
                    break;
                case 212:
                    baseKey = 18;
                    break;
                case 213:
                    baseKey = 39;
                    break;
                case 214:
                    baseKey = 154;
                    break;
                case 215:
                    baseKey = 27;
                    break;
                case 216:
                    baseKey = 40;
                    break;
                case 217:
                    baseKey = 164;
                    break;
                case 218:
                    baseKey = 174;
                    break;
                case 219:
                    baseKey = 14;
                    break;
                case 220:
                    baseKey = 78;
                    break;
                case 221:
                    baseKey = 87;
                    break;
                case 222:
                    baseKey = 198;
                    break;
                case 223:
                    baseKey = 74;
                    break;
                case 224:
                    baseKey = 122;
                    break;
                case 225:
                    baseKey = 92;
                    break;
                case 226:
                    baseKey = 201;
                    break;
                case 227:
                    baseKey = 73;
                    break;
                case 228:
                    baseKey = 62;
                    break;
                case 229:
                    baseKey = 129;
                    break;
                case 230:
                    baseKey = 111;
                    break;
                case 231:
                    baseKey = 80;
                    break;
                case 232:
                    baseKey = 17;
                    break;
                case 233:
                    baseKey = 67;
                    break;
                case 234:
                    baseKey = 162;
                    break;
                case 235:
                    baseKey = 213;
                    break;
                case 236:
                    baseKey = 107;
                    break;
                case 237:
                    baseKey = 206;
                    break;
                case 238:
                    baseKey = 172;
                    break;
                case 239:
                    baseKey = 181;
                    break;
                case 240:
                    baseKey = 229;
                    break;
                case 241:
                    baseKey = 52;
                    break;
                case 242:
                    baseKey = 191;
                    break;
                case 243:
                    baseKey = 200;
                    break;
                case 244:
                    baseKey = 208;
                    break;
                case 245:
                    baseKey = 77;
                    break;
                case 246:
                    baseKey = 209;
                    break;
                case 247:
                    baseKey = 175;
                    break;
                case 248:
                    baseKey = 53;
                    break;
                case 249:
                    baseKey = 99;
                    break;
                case 250:
                    baseKey = 228;
                    break;
                case 251:
                    baseKey = 188;
                    break;
                case 252:
                    baseKey = 142;
                    break;
                case 253:
                    baseKey = 231;
                    break;
                case 254:
                    baseKey = 127;
                    break;
                default:
                    baseKey = 81;
            }

            // Masking to 255 keeps the base key within a byte, as the subtractions below require.
            int xorKey2 = (baseKey & 255);
            // dataKey1 mixes keyPart2 with keyPart3. Its low byte and its second byte, each
            // reduced by the base key and wrapped into 0 to 255, seed the keys for even and odd
            // positions. For example, a low byte of 10 with a base key of 20 gives 10 - 20 + 256 =
            // 246.
            int dataKey1 = keyPart2 ^ keyPart3;
            int step1XOR = (dataKey1 & 255) - xorKey2;
            if (step1XOR < 0) {
                step1XOR += 256;
            }
            int step2XOR = ((dataKey1 & '\uffff') >>> 8) - xorKey2;
            if (step2XOR < 0) {
                step2XOR += 256;
            }
            // even and odd positions use two separate rolling keys
            for (int i = 0; i < decodeChars.length; ++i) {
                int i2 = i % 2;
                char decodedChar = decodeChars[i];
                if (i2 == 0) {
                    int decodedChar_ = decodedChar ^ step1XOR;
                    decodeChars[i] = (char) decodedChar_;
                    // The key rotates right by 3 within 8 bits and mixes in the char just decoded,
                    // so each output depends on all earlier outputs of the same parity. For
                    // example, key 0x12 rotates to 0x42 after masking, and with a decoded char of
                    // 0x41 the next key is 0x03.
                    int nextKey = (step1XOR >>> 3 | step1XOR << 5);
                    nextKey ^= decodeChars[i];
                    step1XOR = nextKey & 255;
                } else {
                    int decodedChar_ = decodedChar ^ step2XOR;
                    decodeChars[i] = (char) decodedChar_;
                    int nextKey = (step2XOR >>> 3 | step2XOR << 5);
                    nextKey ^= decodeChars[i];
                    step2XOR = nextKey & 255;
                }
            }
            // The decoded entry is interned and cached, so each slot is computed at most once per
            // thread that finds it empty.
            decodeCache[stringIndex] = new String(decodeChars).intern();
        }

        return decodeCache[stringIndex];
    }

    /**
     * Set once at the end of the static initializer to the decrypted blocks. decodeString reads
     * one entry per slot and never changes this array.
     */
    private static final String[] encodedStrings;
    /**
     * Filled lazily by decodeString, one slot per index, as each entry is first requested.
     */
    private static final String[] decodeCache;

    /**
     * At each call, inference picks an unchecked type for T, and the cast is erased, so the
     * original Throwable, checked or not, is thrown as it is. The method never returns, and its
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Returns its argument unchanged, so buildEventData rethrows the very same
     * IllegalStateException instance it caught.
     */
    private static IllegalStateException asIllegalState(IllegalStateException ex) {
        return ex;
    }
}
