/*
 * Wraps a remote request as a task that keeps an optional pending Future, a set of listeners and
 * views, and display text. setMessage rebuilds its long key from three parts. It cancels any
 * unfinished earlier handle, resolves the message through a component field into a ResultSource
 * and schedules it, and turns a RemoteException into a reported result instead of throwing it.
 * notifyListeners checks a result, may pass a value to each view, calls every listener and, when
 * the result is still not accepted, sets a boolean field and sends a second call carrying the
 * cancelled flag. Almost every field read and method call goes through ReflectionBridge, using a
 * numeric id together with the caller's long key, and nested calls get keys derived from it by XOR
 * with constants. Exceptions from reflected targets are unwrapped and rethrown unchecked through
 * sneakyThrow.
 */
package com.intellij.ide.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.errorreport.TextSource;
import com.intellij.ide.licensing.ComponentList;
import com.intellij.ide.licensing.RemoteException;
import com.intellij.ide.licensing.ResultSource;
import com.intellij.ide.licensing.ResultValue;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each public operation takes a long key, or its split into an int, a 24-bit int and a byte, which
 * is forwarded into every ReflectionBridge lookup; the sign of the key or its parts also selects
 * branches in notifyListeners, getPresentableText and setMessage.
 */
public class RemoteSessionTask extends AbstractRemoteTask {
  /**
   * Stored by the constructor and not read by name anywhere below; later state reads go through
   * ReflectionBridge field handles rather than these names.
   */
  private final @NotNull ComponentList<TextSource> source;
  /**
   * Constructor argument kept as given; no code in this class reads it by name.
   */
  private final boolean forced;
  private final @Nullable String title;
  /**
   * Not assigned by name here; notifyListeners, isDone and isFlagSet work on boolean fields
   * through ReflectionBridge handles instead.
   */
  private boolean disposed;
  /**
   * Declared as a Future; setMessage and cancel read a Future-typed field through
   * ReflectionBridge, test it with a no-argument call and may then call it with true.
   */
  private Future<?> pendingTask;
  /**
   * Raw entries produced by the static initializer, one per chunk, indexed by decodeString.
   */
  private static final String[] encodedStrings;
  /**
   * Cache with the same 18 slots as the raw table; a null slot means that entry has not been
   * decoded yet.
   */
  private static final String[] decodedStrings;

  // Unpacks the encoded string table; entries are decoded lazily by decodeString.
  static {
    // Filled in order through count, so the two passes together must yield at most 18 chunks or
    // the store throws ArrayIndexOutOfBoundsException.
    String[] table = new String[18];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk is 36 chars long, the code of '$'; every later length is read from the
    // packed text itself.
    char chunkLength = '$';
    // Starts at -1 because the loop increments it before each chunk; after a chunk it points at
    // the length char, which the next increment skips.
    int offset = -1;
    // XOR key for the first pass; the second pass switches to 23.
    int key = 56;
    boolean lastPass = false;
    while (true) {
      offset++;
      // For example, the first chunk spans [0, 36); the length char then sits at 36 and the next
      // chunk starts at 37.
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by position, so index 7 reuses the mask of index 0.
        switch (index % 7) {
          case 0:
            mask = 30;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 60;
            break;
          case 3:
            mask = 27;
            break;
          case 4:
            mask = 120;
            break;
          case 5:
            mask = 9;
            break;
          default:
            mask = 126;
            break;
        }
        // Each char is XORed with key ^ mask; with key 56 at index 0 that is 56 ^ 30 = 38. Because
        // XOR is its own inverse, the same step both encodes and decodes.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interning makes equal entries share one String instance.
      table[count++] = new String(chars).intern();
      // Moves past the chunk; if text remains, the char there gives the next chunk length.
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // The second time the packed text runs out, both passes are done.
      if (lastPass) {
        break;
      }
      lastPass = true;
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0011';
      offset = -1;
      key = 23;
    }
    encodedStrings = table;
    // The decoded cache starts all null and is filled one slot at a time by decodeString.
    decodedStrings = new String[18];
  }

  /**
   * Stores the three arguments; the context goes to AbstractRemoteTask and the key parameter is
   * not used.
   */
  public RemoteSessionTask(TaskContext context, @NotNull ComponentList source, boolean forced, @Nullable String title,
                           long $key) {
    super(context);
    this.source = source;
    this.forced = forced;
    this.title = title;
  }

  /**
   * Reads a field of this through ReflectionBridge and calls a reflected method on that object
   * with a key XORed from $key, returning its String, which may be null.
   */
  public @Nullable String describe(long $key) {
    try {
      long key = $key ^ 0x31262105a422L;
      Object target = ReflectionBridge.field(-6905272870728855660L, $key).get(this);
      Object[] arguments = ReflectionBridge.args(key);
      Method method = ReflectionBridge.method(-6776891758985838048L, $key);
      try {
        return (String) method.invoke(target, arguments);
      } catch (InvocationTargetException e) {
        // Without this unwrap, callers would receive the InvocationTargetException wrapper instead
        // of the exception the target actually threw.
        throw e.getTargetException();
      }
    } catch (Throwable $cause) {
      // sneakyThrow lets checked exceptions leave without a throws clause; the throw keyword only
      // tells the compiler this path ends.
      throw sneakyThrow($cause);
    }
  }

  /**
   * Calls a reflected method on this with the result, a derived key and false, the same argument
   * shape notifyListeners takes for (result, key, cancelled).
   */
  @Override
  protected void initialize(@NotNull ResultValue result, long $key) {
    try {
      long key = $key ^ 0x1712f6271b4aL;
      Object[] arguments = ReflectionBridge.args(result, key, false);
      Method method = ReflectionBridge.method(-1296978130078585844L, $key);
      try {
        method.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  /**
   * Checks the result with a reflected boolean method and then notifies. When FlagState is zero
   * and the key is positive: on rejection each view first gets a field value, every listener gets
   * the result, and the check runs again. If it now passes the method returns; otherwise a boolean
   * field is set true and every listener gets a second call with cancelled. A non-positive key
   * stops after the first listener call. A non-zero flag skips views and the first call entirely.
   */
  private void notifyListeners(@NotNull ResultValue result, long $key, boolean cancelled) {
    try {
      long key = $key ^ 0x21b87fb5bf19L;
      // Splits the derived key: keyHigh is bits 32-63, keyMid bits 8-31 and keyLow bits 0-7. For
      // 0x123456789ABC this gives 0x1234, 0x56789A and 0xBC; setMessage and isFlagSet rebuild the
      // long from these three parts.
      int keyHigh = (int) (key >>> 32);
      int keyMid = (int) (key << 32 >>> 40);
      int keyLow = (int) (key << 56 >>> 56);
      // Read once; every branch below tests this snapshot rather than asking FlagState again.
      int flag = FlagState.current();
      Object[] checkArgs = ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow);
      Method check = ReflectionBridge.method(-831901119850898767L, $key);
      boolean accepted;
      try {
        // The reflected check returns a boxed Boolean, so a null result would fail with
        // NullPointerException on unboxing.
        accepted = (Boolean) check.invoke(result, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Collection listeners;
      Consumer notification;
      notify:
      {
        if (flag == 0) {
          // Views are touched only when the first check rejects the result, and before any
          // listener runs.
          if (!accepted) {
            ((Collection) ReflectionBridge.field(-846635735096176855L, $key).get(this))
                .forEach((Consumer<StatusView>) view -> {
                  try {
                    // Lambda keys are constants, so the lookups inside do not depend on the $key
                    // given to notifyListeners.
                    long lambdaKey = 5306797579880L;
                    long sourceKey = lambdaKey ^ 0x2d6a36e358a2L;
                    Object target = ReflectionBridge.field(-2502780260126200747L, lambdaKey).get(this);
                    Object[] readArgs = ReflectionBridge.args(sourceKey);
                    Method read = ReflectionBridge.method(-2307703459079111220L, lambdaKey);
                    Object value;
                    try {
                      value = read.invoke(target, readArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                    // The value read from the field's object is passed unchanged as the single
                    // argument of the view call.
                    Object[] updateArgs = ReflectionBridge.args(value);
                    Method update = ReflectionBridge.method(-2571750801310099175L, lambdaKey);
                    try {
                      update.invoke(view, updateArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                  } catch (Throwable $cause) {
                    throw sneakyThrow($cause);
                  }
                });
          }
          listeners = (Collection) ReflectionBridge.field(-845614856985649324L, $key).get(this);
          // Built before the key test so that the early break still leaves a notification for the
          // final forEach.
          notification = (Consumer<TaskListener>) listener -> {
            try {
              long lambdaKey = 95059262281474L;
              long listenerKey = lambdaKey ^ 0x59566c0d02a8L;
              // Each listener receives the three parts of a constant-derived key followed by the
              // result.
              Object[] listenerArgs = ReflectionBridge.args((int) (listenerKey >>> 32),
                  (int) (listenerKey << 32 >>> 40), (byte) (int) (listenerKey << 56 >>> 56), result);
              Method onResult = ReflectionBridge.method(-7769741976355000846L, lambdaKey);
              try {
                onResult.invoke(listener, listenerArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
            } catch (Throwable $cause) {
              throw sneakyThrow($cause);
            }
          };
          // A non-positive key leaves the labeled block here; the final forEach then runs this
          // result notification once, with no recheck and no change to the boolean field.
          if ($key <= 0L) {
            break notify;
          }
          listeners.forEach(notification);
          // The check is repeated after the listeners run, and this second answer alone decides
          // whether the second notification happens.
          Object[] recheckArgs = ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow);
          Method recheck = ReflectionBridge.method(-831901119850898767L, $key);
          try {
            accepted = (Boolean) recheck.invoke(result, recheckArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Reached directly when FlagState is non-zero, in which case the single first check
        // decides.
        if (accepted) {
          return;
        }
        // The boolean field is already true when the listeners receive the second call.
        ReflectionBridge.field(-770727410280533258L, $key).setBoolean(this, true);
        listeners = (Collection) ReflectionBridge.field(-845614856985649324L, $key).get(this);
        notification = (Consumer<TaskListener>) listener -> {
          try {
            long lambdaKey = 57151765071619L;
            // Passes the cancelled argument of notifyListeners, captured by the lambda, together
            // with a constant-derived key.
            Object[] listenerArgs = ReflectionBridge.args(cancelled, lambdaKey ^ 0x6fc400e0ca97L);
            Method onFinished = ReflectionBridge.method(-4310245832841697197L, lambdaKey);
            try {
              onFinished.invoke(listener, listenerArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          } catch (Throwable $cause) {
            throw sneakyThrow($cause);
          }
        };
      }
      // Runs whichever notification was assigned last: the result call after the early break, or
      // the cancelled-flag call otherwise.
      listeners.forEach(notification);
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  /**
   * Gets a description from a reflected method on this, then picks a bundle message. In the usual
   * case of a positive key and zero FlagState with a null description, the name is a String field,
   * or a decoded bundle message when that field is null. That name is formatted with two decoded
   * strings. With a description, a reflected boolean test chooses between two messages that each
   * take the description. Every bundle key passed here comes from decodeString.
   */
  public @NotNull @Nls String getPresentableText(long $key) {
    try {
      // Two derived keys: one for the description call, and one that is split into three parts for
      // the boolean test.
      long describeKey = $key ^ 0x64aaf6aac96L;
      long flagKey = $key ^ 0x2b353254c184L;
      int keyHigh = (int) (flagKey >>> 32);
      int keyMid = (int) (flagKey << 32 >>> 40);
      int keyLow = (int) (flagKey << 56 >>> 56);
      int flag = FlagState.current();
      Object[] describeArgs = ReflectionBridge.args(describeKey);
      Method describeMethod = ReflectionBridge.method(917601115421480675L, $key);
      String description;
      try {
        description = (String) describeMethod.invoke(this, describeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String text;
      // Entered for a negative key, a non-zero FlagState or a missing description; the positive,
      // zero-flag case with a description goes straight to the boolean test.
      if ($key < 0L || flag != 0 || description == null) {
        String bundleKey = description;
        // Only the non-negative, zero-flag case replaces the description with the field value;
        // otherwise bundleKey stays the description.
        if ($key >= 0L && flag == 0) {
          bundleKey = (String) ReflectionBridge.field(917469685227762107L, $key).get(this);
        }
        int argumentCount = flag;
        String name;
        // Non-positive keys use bundleKey directly as a message key, with as many null arguments
        // as FlagState's value; a value of 2 passes two nulls.
        if ($key <= 0L) {
          name = IdeBundle.message(bundleKey, new Object[argumentCount]);
        } else if (argumentCount != 0) {
          name = IdeBundle.message(bundleKey, new Object[0]);
        } else if (bundleKey == null) {
          name = IdeBundle.message(decodeString(-318762240 - -(char) -32526, -318762240 - -(char) -23147, (int) $key),
              new Object[0]);
        } else {
          // With a non-null field value, the raw string itself becomes the name, not a bundle
          // lookup.
          name = (String) ReflectionBridge.field(917469685227762107L, $key).get(this);
        }
        // The name goes first and two decoded strings follow as the three message arguments.
        text = IdeBundle.message(decodeString(-318762240 - -(char) -32525, -318762240 - -(char) -23124, (int) $key),
            new Object[]{name, decodeString(-318762240 - -(char) -32528, 318762240 - (char) -24144, (int) $key),
                decodeString(-318762240 - -(char) -32527, -318762240 - -(char) -14537, (int) $key)});
        // Returns here for negative keys or a zero flag; a non-negative key with a non-zero flag
        // falls through to the boolean test.
        if ($key < 0L || flag == 0) {
          return text;
        }
      }
      Object[] flagArgs = ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow);
      Method flagMethod = ReflectionBridge.method(917137562444819278L, $key);
      boolean flagged;
      try {
        // The test is a reflected method on this taking the split key, the same argument shape as
        // isFlagSet.
        flagged = (Boolean) flagMethod.invoke(this, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flagged) {
        text = IdeBundle.message(decodeString(-318762240 - -(char) -32522, -318762240 - -(char) -6253, (int) $key),
            new Object[]{description});
        // Returns the flagged message unless the key is positive and FlagState is non-zero, in
        // which case the message below replaces it.
        if ($key <= 0L || flag == 0) {
          return text;
        }
      }
      // Reached when the test is false, or when the flagged message was passed over above; both
      // messages take the description as their one argument.
      return IdeBundle.message(decodeString(-318762240 - -(char) -32521, -318762240 - -(char) -26610, (int) $key),
          new Object[]{description});
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  /**
   * Reads a field of this, then calls a reflected method on that object with a derived key; the
   * boxed result is unboxed, so a null would throw NullPointerException.
   */
  public boolean isReady(long $key) {
    try {
      long key = $key ^ 0x7718cc5d3cc8L;
      Object target = ReflectionBridge.field(5587254622443889206L, $key).get(this);
      Object[] arguments = ReflectionBridge.args(key);
      Method method = ReflectionBridge.method(5486339673661443986L, $key);
      try {
        return (Boolean) method.invoke(target, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  /**
   * Normal path (non-negative keyLow, zero FlagState, positive keyMid): stops an unfinished
   * earlier handle, resolves message through a component field, schedules the resulting
   * ResultSource and stores the returned task. A RemoteException from resolving or scheduling goes
   * to the failure steps at the end; any other exception propagates unchecked.
   */
  public void setMessage(@NotNull String message, int keyHigh, int keyMid, byte keyLow) {
    try {
      // Inverse of the split used elsewhere: keyHigh fills bits 32-63, the low 24 bits of keyMid
      // fill bits 8-31 and keyLow is taken unsigned into bits 0-7, so a byte of -68 becomes 0xBC.
      // Parts 0x1234, 0x56789A and 0xBC give 0x123456789ABC.
      long $key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      // Each downstream call gets its own key, derived by XOR with a different constant.
      long sourceKey = $key ^ 0x10aecbab922aL;
      long scheduleKey = $key ^ 0x76120a381d52L;
      long failureKey = $key ^ 0x5bafa4da1764L;
      long reportKey = $key ^ 0x2ea1fee59c33L;
      int flag = FlagState.current();
      RemoteException failure;
      // The labeled blocks stand in for nested ifs: break prepare skips the cancel step, break
      // resolve skips resolving, and break scheduled jumps to failure handling.
      scheduled:
      {
        Object target = this;
        resolve:
        {
          prepare:
          {
            // A non-negative keyLow with a zero flag loads the Future field into target; a
            // non-zero flag skips the cancel step.
            if (keyLow >= 0) {
              if (flag != 0) {
                break prepare;
              }
              target = ReflectionBridge.field(8229278933320935743L, $key).get(target);
            }
            if ((Future<?>) target != null) {
              target = this;
              // A non-positive keyMid skips both the cancel step and resolving.
              if (keyMid <= 0) {
                break resolve;
              }
              if (flag != 0) {
                break prepare;
              }
              // Cancel the previous task if it is still running.
              Object pending = ReflectionBridge.field(8229278933320935743L, $key).get(target);
              Object[] doneArgs = ReflectionBridge.noArgs();
              Method doneCheck = ReflectionBridge.method(8086347297586750378L, $key);
              boolean done;
              try {
                // The no-argument check is asked first, so the call with true is made only on a
                // handle whose check returned false.
                done = (Boolean) doneCheck.invoke(pending, doneArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (!done) {
                Object running = ReflectionBridge.field(8229278933320935743L, $key).get(this);
                Object[] cancelArgs = ReflectionBridge.args(true);
                Method cancelCall = ReflectionBridge.method(8110089251484453584L, $key);
                try {
                  cancelCall.invoke(running, cancelArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            }
            // Resets target so that the component field below is read from this, whatever the
            // Future lookup left in target.
            target = this;
          }
          Object component = ReflectionBridge.field(8229751863245430154L, $key).get(target);
          // The message and a derived key are the two arguments of a reflected method on the
          // component object.
          Object[] resolveArgs = ReflectionBridge.args(message, sourceKey);
          Method resolveMethod = ReflectionBridge.method(8347495340517549089L, $key);
          try {
            target = resolveMethod.invoke(component, resolveArgs);
          } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            // Only RemoteException is caught and diverted; any other cause leaves through the
            // outer catch.
            if (cause instanceof RemoteException) {
              failure = (RemoteException) cause;
              break scheduled;
            }
            throw cause;
          }
        }
        // The resolve result must be a ResultSource, or this cast throws ClassCastException.
        ResultSource resultSource = (ResultSource) target;
        Object[] scheduleArgs = ReflectionBridge.args(scheduleKey, resultSource);
        Method schedule = ReflectionBridge.method(8229645249795447018L, $key);
        Object task;
        try {
          // Scheduling takes the derived key first and the source second, and is invoked on this.
          task = schedule.invoke(this, scheduleArgs);
        } catch (InvocationTargetException e) {
          Throwable cause = e.getTargetException();
          if (cause instanceof RemoteException) {
            failure = (RemoteException) cause;
            break scheduled;
          }
          throw cause;
        }
        // The new task is written through the same field handle this call checked for an
        // unfinished task.
        ReflectionBridge.field(8229278933320935743L, $key).set(this, task);
        // Success returns here, so the failure steps below run only after break scheduled.
        return;
      }
      // A remote failure is turned into a result and reported instead of being thrown.
      Object[] failureArgs = ReflectionBridge.args(failure, failureKey);
      Method toResult = ReflectionBridge.method(8313983642864710757L, $key);
      Object failedResult;
      try {
        // Invoked with a null target, so the conversion is a static method; its result and a
        // derived key then go to a reporting method on this.
        failedResult = toResult.invoke(null, failureArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] reportArgs = ReflectionBridge.args(failedResult, reportKey);
      Method report = ReflectionBridge.method(8229394431526860160L, $key);
      try {
        report.invoke(this, reportArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  /**
   * Rebuilds the long key from the three parts exactly as setMessage does and returns a boolean
   * field of this read through ReflectionBridge, with no other logic.
   */
  public boolean isFlagSet(int keyHigh, int keyMid, byte keyLow) {
    try {
      return ReflectionBridge.field(-3657484255319011296L,
          (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56).getBoolean(this);
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  /**
   * Returns a boolean field of this looked up with the key as given; nothing is computed.
   */
  @Override
  public boolean isDone(long $key) {
    try {
      return ReflectionBridge.field(-3979799196366581889L, $key).getBoolean(this);
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  /**
   * When FlagState is zero and a Future field is set, stops it with the same
   * check-then-call-with-true pair as setMessage. Then builds an outcome with a static no-argument
   * factory and passes it, a derived key and true to a method on this, the argument shape
   * notifyListeners takes when cancelled is set.
   */
  @Override
  public void cancel(long $key) {
    try {
      long key = $key ^ 0x71d32a0f4c1aL;
      int flag = FlagState.current();
      // A null handle or non-zero flag skips the stop step, but the notification below still runs,
      // so cancel notifies even when no task was scheduled.
      if (flag == 0 && (Future<?>) ReflectionBridge.field(-5091585499328486820L, $key).get(this) != null) {
        Object pending = ReflectionBridge.field(-5091585499328486820L, $key).get(this);
        Object[] doneArgs = ReflectionBridge.noArgs();
        Method doneCheck = ReflectionBridge.method(-4946304351098050359L, $key);
        boolean done;
        try {
          done = (Boolean) doneCheck.invoke(pending, doneArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!done) {
          Object running = ReflectionBridge.field(-5091585499328486820L, $key).get(this);
          Object[] cancelArgs = ReflectionBridge.args(true);
          Method cancelCall = ReflectionBridge.method(-4904530681390169677L, $key);
          try {
            cancelCall.invoke(running, cancelArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      Object[] outcomeArgs = ReflectionBridge.noArgs();
      Method outcomeFactory = ReflectionBridge.method(-5185517563117787055L, $key);
      Object outcome;
      try {
        outcome = outcomeFactory.invoke(null, outcomeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] notifyArgs = ReflectionBridge.args(outcome, key, true);
      Method notifyMethod = ReflectionBridge.method(-5093479356599141540L, $key);
      try {
        notifyMethod.invoke(this, notifyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  /**
   * For each listener in a collection field of this, calls a reflected method with a
   * constant-derived key and this task; the value parameter only takes part in the collection
   * lookup.
   */
  @Override
  void dispatchEvent(long value) {
    try {
      ((Collection) ReflectionBridge.field(3039061235029901627L, value).get(this))
          .forEach((Consumer<TaskListener>) listener -> {
            try {
              long lambdaKey = 108789043194359L;
              // The key is a constant, so every listener gets the same key regardless of value.
              Object[] listenerArgs = ReflectionBridge.args(lambdaKey ^ 0x71f422e06e2aL, this);
              Method method = ReflectionBridge.method(7699720014940051728L, lambdaKey);
              try {
                method.invoke(listener, listenerArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
            } catch (Throwable $cause) {
              throw sneakyThrow($cause);
            }
          });
    } catch (Throwable $cause) {
      throw sneakyThrow($cause);
    }
  }

  // Decodes and caches one entry of the string table.
  private static String decodeString(int selector, int seedKey, int $key) {
    // Only the low 16 bits survive the mask; the result must lie in 0..17, the size of both
    // tables, or the array access throws.
    int index = (selector ^ $key ^ 0xffff9c65) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      // The shift is chosen from the raw first char before it is decoded; only its low 8 bits
      // count, and the default case covers 255.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 251;
          break;
        case 1:
          shift = 174;
          break;
        case 2:
          shift = 239;
          break;
        case 3:
          shift = 179;
          break;
        case 4:
          shift = 12;
          break;
        case 5:
          shift = 153;
          break;
        case 6:
          shift = 104;
          break;
        case 7:
          shift = 28;
          break;
        case 8:
          shift = 92;
          break;
        case 9:
          shift = 250;
          break;
        case 10:
          shift = 88;
          break;
        case 11:
          shift = 75;
          break;
        case 12:
          shift = 226;
          break;
        case 13:
          shift = 116;
          break;
        case 14:
          shift = 243;
          break;
        case 15:
          shift = 10;
          break;
        case 16:
          shift = 220;
          break;
        case 17:
          shift = 167;
          break;
        case 18:
          shift = 159;
          break;
        case 19:
          shift = 66;
          break;
        case 20:
          shift = 172;
          break;
        case 21:
          shift = 48;
          break;
        case 22:
          shift = 188;
          break;
        case 23:
          shift = 77;
          break;
        case 24:
          shift = 56;
          break;
        case 25:
          shift = 24;
          break;
        case 26:
          shift = 84;
          break;
        case 27:
          shift = 201;
          break;
        case 28:
          shift = 143;
          break;
        case 29:
          shift = 40;
          break;
        case 30:
          shift = 73;
          break;
        case 31:
          shift = 230;
          break;
        case 32:
          shift = 27;
          break;
        case 33:
          shift = 165;
          break;
        case 34:
          shift = 4;
          break;
        case 35:
          shift = 236;
          break;
        case 36:
          shift = 78;
          break;
        case 37:
          shift = 151;
          break;
        case 38:
          shift = 42;
          break;
        case 39:
          shift = 164;
          break;
        case 40:
          shift = 241;
          break;
        case 41:
          shift = 3;
          break;
        case 42:
          shift = 127;
          break;
        case 43:
          shift = 86;
          break;
        case 44:
          shift = 108;
          break;
        case 45:
          shift = 132;
          break;
        case 46:
          shift = 238;
          break;
        case 47:
          shift = 32;
          break;
        case 48:
          shift = 62;
          break;
        case 49:
          shift = 209;
          break;
        case 50:
          shift = 196;
          break;
        case 51:
          shift = 33;
          break;
        case 52:
          shift = 5;
          break;
        case 53:
          shift = 90;
          break;
        case 54:
          shift = 125;
          break;
        case 55:
          shift = 145;
          break;
        case 56:
          shift = 93;
          break;
        case 57:
          shift = 119;
          break;
        case 58:
          shift = 65;
          break;
        case 59:
          shift = 191;
          break;
        case 60:
          shift = 58;
          break;
        case 61:
          shift = 29;
          break;
        case 62:
          shift = 123;
          break;
        case 63:
          shift = 39;
          break;
        case 64:
          shift = 171;
          break;
        case 65:
          shift = 142;
          break;
        case 66:
          shift = 105;
          break;
        case 67:
          shift = 206;
          break;
        case 68:
          shift = 139;
          break;
        case 69:
          shift = 98;
          break;
        case 70:
          shift = 23;
          break;
        case 71:
          shift = 199;
          break;
        case 72:
          shift = 212;
          break;
        case 73:
          shift = 20;
          break;
        case 74:
          shift = 94;
          break;
        case 75:
          shift = 218;
          break;
        case 76:
          shift = 96;
          break;
        case 77:
          shift = 14;
          break;
        case 78:
          shift = 8;
          break;
        case 79:
          shift = 68;
          break;
        case 80:
          shift = 157;
          break;
        case 81:
          shift = 70;
          break;
        case 82:
          shift = 107;
          break;
        case 83:
          shift = 228;
          break;
        case 84:
          shift = 233;
          break;
        case 85:
          shift = 149;
          break;
        case 86:
          shift = 223;
          break;
        case 87:
          shift = 155;
          break;
        case 88:
          shift = 36;
          break;
        case 89:
          shift = 158;
          break;
        case 90:
          shift = 197;
          break;
        case 91:
          shift = 117;
          break;
        case 92:
          shift = 69;
          break;
        case 93:
          shift = 213;
          break;
        case 94:
          shift = 148;
          break;
        case 95:
          shift = 101;
          break;
        case 96:
          shift = 67;
          break;
        case 97:
          shift = 106;
          break;
        case 98:
          shift = 189;
          break;
        case 99:
          shift = 190;
          break;
        case 100:
          shift = 110;
          break;
        case 101:
          shift = 254;
          break;
        case 102:
          shift = 112;
          break;
        case 103:
          shift = 97;
          break;
        case 104:
          shift = 21;
          break;
        case 105:
          shift = 114;
          break;
        case 106:
          shift = 30;
          break;
        case 107:
          shift = 128;
          break;
        case 108:
          shift = 252;
          break;
        case 109:
          shift = 71;
          break;
        case 110:
          shift = 120;
          break;
        case 111:
          shift = 240;
          break;
        case 112:
          shift = 232;
          break;
        case 113:
          shift = 11;
          break;
        case 114:
          shift = 57;
          break;
        case 115:
          shift = 168;
          break;
        case 116:
          shift = 194;
          break;
        case 117:
          shift = 227;
          break;
        case 118:
          shift = 46;
          break;
        case 119:
          shift = 76;
          break;
        case 120:
          shift = 147;
          break;
        case 121:
          shift = 85;
          break;
        case 122:
          shift = 177;
          break;
        case 123:
          shift = 34;
          break;
        case 124:
          shift = 245;
          break;
        case 125:
          shift = 215;
          break;
        case 126:
          shift = 138;
          break;
        case 127:
          shift = 7;
          break;
        case 128:
          shift = 178;
          break;
        case 129:
          shift = 55;
          break;
        case 130:
          shift = 61;
          break;
        case 131:
          shift = 64;
          break;
        case 132:
          shift = 246;
          break;
        case 133:
          shift = 204;
          break;
        case 134:
          shift = 59;
          break;
        case 135:
          shift = 19;
          break;
        case 136:
          shift = 131;
          break;
        case 137:
          shift = 115;
          break;
        case 138:
          shift = 25;
          break;
        case 139:
          shift = 122;
          break;
        case 140:
          shift = 181;
          break;
        case 141:
          shift = 210;
          break;
        case 142:
          shift = 99;
          break;
        case 143:
          shift = 0;
          break;
        case 144:
          shift = 79;
          break;
        case 145:
          shift = 136;
          break;
        case 146:
          shift = 234;
          break;
        case 147:
          shift = 45;
          break;
        case 148:
          shift = 35;
          break;
        case 149:
          shift = 152;
          break;
        case 150:
          shift = 38;
          break;
        case 151:
          shift = 13;
          break;
        case 152:
          shift = 9;
          break;
        case 153:
          shift = 193;
          break;
        case 154:
          shift = 53;
          break;
        case 155:
          shift = 202;
          break;
        case 156:
          shift = 83;
          break;
        case 157:
          shift = 6;
          break;
        case 158:
          shift = 173;
          break;
        case 159:
          shift = 41;
          break;
        case 160:
          shift = 185;
          break;
        case 161:
          shift = 203;
          break;
        case 162:
          shift = 2;
          break;
        case 163:
          shift = 235;
          break;
        case 164:
          shift = 166;
          break;
        case 165:
          shift = 22;
          break;
        case 166:
          shift = 175;
          break;
        case 167:
          shift = 17;
          break;
        case 168:
          shift = 144;
          break;
        case 169:
          shift = 160;
          break;
        case 170:
          shift = 51;
          break;
        case 171:
          shift = 137;
          break;
        case 172:
          shift = 140;
          break;
        case 173:
          shift = 255;
          break;
        case 174:
          shift = 186;
          break;
        case 175:
          shift = 231;
          break;
        case 176:
          shift = 219;
          break;
        case 177:
          shift = 126;
          break;
        case 178:
          shift = 247;
          break;
        case 179:
          shift = 134;
          break;
        case 180:
          shift = 156;
          break;
        case 181:
          shift = 161;
          break;
        case 182:
          shift = 31;
          break;
        case 183:
          shift = 63;
          break;
        case 184:
          shift = 224;
          break;
        case 185:
          shift = 249;
          break;
        case 186:
          shift = 253;
          break;
        case 187:
          shift = 124;
          break;
        case 188:
          shift = 82;
          break;
        case 189:
          shift = 229;
          break;
        case 190:
          shift = 118;
          break;
        case 191:
          shift = 198;
          break;
        case 192:
          shift = 170;
          break;
        case 193:
          shift = 192;
          break;
        case 194:
          shift = 89;
          break;
        case 195:
          shift = 72;
          break;
        case 196:
          shift = 43;
          break;
        case 197:
          shift = 242;
          break;
        case 198:
          shift = 37;
          break;
        case 199:
          shift = 182;
          break;
        case 200:
          shift = 200;
          break;
        case 201:
          shift = 183;
          break;
        case 202:
          shift = 163;
          break;
        case 203:
          shift = 60;
          break;
        case 204:
          shift = 81;
          break;
        case 205:
          shift = 26;
          break;
        case 206:
          shift = 244;
          break;
        case 207:
          shift = 103;
          break;
        case 208:
          shift = 18;
          break;
        case 209:
          shift = 211;
          break;
        case 210:
          shift = 87;
          break;
        case 211:
          shift = 237;
          break;
        case 212:
          shift = 91;
          break;
        case 213:
          shift = 52;
          break;
        case 214:
          shift = 180;
          break;
        case 215:
          shift = 135;
          break;
        case 216:
          shift = 95;
          break;
        case 217:
          shift = 146;
          break;
        case 218:
          shift = 184;
          break;
        case 219:
          shift = 154;
          break;
        case 220:
          shift = 133;
          break;
        case 221:
          shift = 214;
          break;
        case 222:
          shift = 1;
          break;
        case 223:
          shift = 54;
          break;
        case 224:
          shift = 222;
          break;
        case 225:
          shift = 74;
          break;
        case 226:
          shift = 141;
          break;
        case 227:
          shift = 187;
          break;
        case 228:
          shift = 221;
          break;
        case 229:
          shift = 111;
          break;
        case 230:
          shift = 162;
          break;
        case 231:
          shift = 248;
          break;
        case 232:
          shift = 205;
          break;
        case 233:
          shift = 47;
          break;
        case 234:
          shift = 15;
          break;
        case 235:
          shift = 102;
          break;
        case 236:
          shift = 169;
          break;
        case 237:
          shift = 121;
          break;
        case 238:
          shift = 176;
          break;
        case 239:
          shift = 129;
          break;
        case 240:
          shift = 113;
          break;
        case 241:
          shift = 100;
          break;
        case 242:
          shift = 44;
          break;
        case 243:
          shift = 130;
          break;
        case 244:
          shift = 49;
          break;
        case 245:
          shift = 208;
          break;
        case 246:
          shift = 80;
          break;
        case 247:
          shift = 225;
          break;
        case 248:
          shift = 16;
          break;
        case 249:
          shift = 109;
          break;
        case 250:
          shift = 207;
          break;
        case 251:
          shift = 195;
          break;
        case 252:
          shift = 50;
          break;
        case 253:
          shift = 217;
          break;
        case 254:
          shift = 216;
          break;
        default:
          shift = 150;
          break;
      }
      // For example, with shift 251 and a seed low byte of 10, evenKey is 10 - 251 = -241, which
      // adding 256 lifts to 15.
      int seed = seedKey ^ $key;
      int evenKey = (seed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // oddKey takes bits 8-15 of the seed and applies the same subtraction and wrap.
      int oddKey = ((seed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // The key rolls forward: a rotate right by 3 within 8 bits, then an XOR with the decoded
          // char. From 15 the rotation gives 225 (0b11100001) before the XOR, so each char depends
          // on the earlier chars of the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned before caching, so equal decoded strings share one instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * The unchecked cast to T cannot fail at runtime because of erasure, and T is inferred as
   * RuntimeException at each throw sneakyThrow(...) site, so checked exceptions pass without a
   * throws clause. The method never returns normally; its return type only lets callers write
   * throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
