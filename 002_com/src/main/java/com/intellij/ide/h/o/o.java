/*
 * Implements V by routing almost every operation through reflection: e.c(key, magic) yields an
 * accessor whose get and set read or write a member, e.d(key, magic) yields a Method, and e.a
 * packs the call arguments. Each method derives per-call keys from its magic argument by XOR and
 * passes them on to the reflected callees. o(long, F) replaces and starts the holder kept in a
 * G-typed slot. o(boolean, String, long) checks that holder, then moves work to the application
 * executor and from there to the Swing event thread to build a b. o(long) refreshes a member and
 * then notifies each element of a collection. Table strings are decoded lazily by a(int, int, int)
 * and cached in b.
 */
package com.intellij.ide.h.o;

import com.intellij.ide.licensing.h0;
import com.intellij.ide.licensing.h2;
import com.intellij.ide.licensing.hy;
import com.intellij.ide.licensing.oe;
import com.intellij.ide.errorreport.oZ;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.e;
import com.jetbrains.beandump.F;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fields and methods are reached through keyed reflection lookups in e.
public final class o implements V {
  /**
   * Listeners of type u, kept in insertion order. The field has no access modifier, so other
   * classes in the same package can reach it directly.
   */
  final Collection<u> B = new ArrayList<>();
  /**
   * Elements of type a. This matches the Consumer<a> cast that o(long) applies to the collection
   * it walks.
   */
  final Collection<a> h = new ArrayList<>();
  /**
   * Set once from the constructor's first argument and final afterwards.
   */
  private final hy o;
  /**
   * The only non-final instance field. It starts null because the constructor never assigns it.
   */
  private G d;
  /**
   * Set once from the constructor's second argument and final afterwards.
   */
  private final h0 n;
  /**
   * Encoded entries written only by the static initializer. a(int, int, int) reads one entry per
   * slot and never writes here.
   */
  private static final String[] a;
  /**
   * Cache that runs parallel to a, with the same length of four. A null entry means that slot has
   * not been decoded yet.
   */
  private static final String[] b;

  // Decrypts the string table from its two encoded sources.
  static {
    // The result array must hold every chunk from both sources; a fifth chunk would overrun it on
    // count++.
    String[] decoded = new String[4];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    // The char's numeric code gives the length of the first chunk only. Later lengths are read
    // from the source itself.
    char chunkLength = '*';
    // Starts at -1 because the loop increments before slicing, so the first chunk begins at index
    // 0.
    int position = -1;
    int key = 46;
    boolean lastSource = false;
    while (true) {
      position++;
      String chunk = source.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        // Seven constants cycle by index. For example, index 8 gives 8 % 7 = 1, so mask is 96, and
        // with key 46 the char is XORed with 46 ^ 96 = 78.
        switch (index % 7) {
          case 0:
            mask = 32;
            break;
          case 1:
            mask = 96;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 74;
            break;
          case 5:
            mask = 103;
            break;
          default:
            mask = 45;
            break;
        }
        // XOR with the same value is its own inverse, so applying key ^ mask once restores each
        // char.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      // Interning lets equal decoded strings share a single instance.
      decoded[count++] = new String(chars).intern();
      // Moves past the chunk. If input remains, the char at the new position is the next chunk's
      // length, and the position++ at the top of the loop steps over it.
      if ((position += chunkLength) < sourceLength) {
        chunkLength = source.charAt(position);
        continue;
      }
      // After the second source is consumed the loop ends; after the first, the state is reset
      // below.
      if (lastSource) {
        break;
      }
      // Switches to the second source with its own initial length and key, 27 for both. lastSource
      // makes the next exhaustion end the loop.
      source = "";
      sourceLength = "".length();
      chunkLength = '\u001b';
      position = -1;
      key = 27;
      lastSource = true;
    }
    a = decoded;
    // Starts all null so that each slot is decoded on first request only.
    b = new String[4];
  }

  /**
   * Stores both collaborators without calling them. d stays null until something assigns it.
   */
  public o(hy session, h0 request) {
    this.o = session;
    this.n = request;
  }

  @Override
  @NotNull
  public CompletableFuture o_3(long magic) {
    try {
      // Splits the mixed value into three parts. For example, mixed 0x0000000100000203 gives major
      // 1 from the top 32 bits, minor 0x02 from bits 8 to 31 (the shift left 32 then right 40
      // keeps 24 bits), and format 0x03 from the low byte.
      long mixed = magic ^ 0x4f5a2112c880L;
      int major = (int) (mixed >>> 32);
      int minor = (int) (mixed << 32 >>> 40);
      int format = (int) (mixed << 56 >>> 56);
      try {
        Object target = e.c(-7459906261773534736L, magic).get(this);
        Object[] args = e.a(major, minor, (byte) format);
        Method method = e.d(-7459466939494226115L, magic);
        CompletableFuture future;
        try {
          // Unwrapping InvocationTargetException lets callers see the callee's own exception
          // rather than the reflection wrapper. The same pattern repeats after every reflected
          // call below.
          future = (CompletableFuture) method.invoke(target, args);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // Only for non-negative magic does a null future lead to a static call with kind 0. The
        // private o(int) in this class takes such a kind code and always ends by throwing
        // IllegalStateException.
        if (magic >= 0L && future == null) {
          Object[] reportArgs = e.a(0);
          Method report = e.d(-7460138517451920767L, magic);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        return future;
      } catch (IllegalStateException ex) {
        // a(ex) returns its argument unchanged, so the caught exception propagates as it was.
        throw a(ex);
      }
    } catch (Throwable thrown) {
      // Passes any throwable, checked or not, to the caller without wrapping it.
      throw rethrow(thrown);
    }
  }

  @Override
  public void o(long magic, F payload) {
    try {
      // Four keys are derived from magic with fixed XOR constants. Each key is handed to one of
      // the reflected calls below.
      long checkKey = magic ^ 0x3d75e58d67dL;
      long closeKey = magic ^ 0x4833f0eaa7eeL;
      long createKey = magic ^ 0x528235a9a926L;
      long startKey = magic ^ 0x16333ee8359bL;
      // A nonzero state skips the validity check and the close, but creation of a new holder still
      // runs.
      int state = Q.h();
      Object source = this;
      creation: {
        try {
          if (state == 0 && (G) e.c(2283790553985779891L, magic).get(this) != null) {
            // For magic of zero or less, the labeled block is left early, which skips both the
            // check and the creation, so source keeps its initial value, this.
            if (magic <= 0L) {
              break creation;
            }
            Object current = e.c(2283790553985779891L, magic).get(this);
            Object[] args = e.a(checkKey);
            Method method = e.d(2283821262701728371L, magic);
            boolean valid;
            try {
              valid = (Boolean) method.invoke(current, args);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            // Only a holder whose check returns false is closed before it is replaced.
            if (!valid) {
              Object task = e.c(2283790553985779891L, magic).get(this);
              Object[] closeArgs = e.a(closeKey);
              Method closeMethod = e.d(2285018720248603717L, magic);
              try {
                closeMethod.invoke(task, closeArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
            }
          }
        } catch (IllegalStateException ex) {
          throw a(ex);
        }
        // The create call receives the payload, a derived key and a value read from this, and its
        // result becomes source.
        Object factory = e.c(2285108494494219839L, magic).get(this);
        Object[] createArgs = e.a(payload, createKey, e.c(2285165997331516657L, magic).get(this));
        Method createMethod = e.d(2270780217177726098L, magic);
        try {
          source = createMethod.invoke(factory, createArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
      }
      oe result = (oe) source;
      I task = new I(this, result);
      e.c(2283790553985779891L, magic).set(this, task);
      Object current = e.c(2283790553985779891L, magic).get(this);
      Object firstTarget = e.c(2284482418890319069L, magic).get(current);
      Object[] firstArgs = e.a(e.c(2283686272169846047L, magic).get(this));
      // The same method key is used for this call and the next, so one method is applied to two
      // members of the new holder, each time with a different member of this.
      Method firstMethod = e.d(2284564160077378154L, magic);
      try {
        firstMethod.invoke(firstTarget, firstArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object currentAgain = e.c(2283790553985779891L, magic).get(this);
      Object secondTarget = e.c(2285572568712098976L, magic).get(currentAgain);
      Object[] secondArgs = e.a(e.c(2283650240027968655L, magic).get(this));
      Method secondMethod = e.d(2284564160077378154L, magic);
      try {
        secondMethod.invoke(secondTarget, secondArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      Object started = e.c(2283790553985779891L, magic).get(this);
      Object[] startArgs = e.a(startKey);
      // Start runs last, after both members of the new holder have been given their values.
      Method startMethod = e.d(2284622212328695951L, magic);
      try {
        startMethod.invoke(started, startArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void o(boolean flag, @Nullable String message, long magic) {
    try {
      long checkKey = magic ^ 0x30ac6e0588efL;
      long closeKey = magic ^ 0x7b48c0b7f97cL;
      // When state is nonzero the method returns at once and schedules nothing.
      int state = Q.h();
      try {
        if (state != 0) {
          return;
        }
        G current = (G) e.c(4693758048524195361L, magic).get(this);
        // Negative magic also returns before any check or scheduling takes place.
        if (magic < 0L) {
          return;
        }
        if (current != null) {
          current = (G) e.c(4693758048524195361L, magic).get(this);
          // Only positive magic runs the validity check. Zero magic falls through to scheduling
          // without checking the current holder.
          if (magic > 0L) {
            Object[] checkArgs = e.a(checkKey);
            Method checkMethod = e.d(4693859315492015329L, magic);
            boolean valid;
            try {
              valid = (Boolean) checkMethod.invoke(current, checkArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            if (!valid) {
              current = (G) e.c(4693758048524195361L, magic).get(this);
              Object[] closeArgs = e.a(closeKey);
              Method closeMethod = e.d(4693937254925892311L, magic);
              try {
                closeMethod.invoke(current, closeArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
            }
          }
        }
      } catch (IllegalStateException ex) {
        throw a(ex);
      }
      // The rest of the work runs off the calling thread: a Runnable is handed to the application
      // executor through a reflected method.
      ExecutorService executor = AppExecutorUtil.getAppExecutorService();
      Object[] args = e.a((Runnable) () -> {
        try {
          // A fixed inner magic is used here instead of the caller's, so the lookups inside the
          // task do not depend on the value the caller passed.
          long innerMagic = 1337038435684L;
          long createKey = innerMagic ^ 0x7d3717f757f7L;
          Object factory = e.c(8592975863656830665L, innerMagic).get(this);
          // Passes null where o(long, F) passes its payload, with a key derived from the inner
          // magic.
          Object[] createArgs = e.a(null, createKey, e.c(8593077316894352391L, innerMagic).get(this));
          Method createMethod = e.d(8593113058914055645L, innerMagic);
          oe pending;
          try {
            pending = (oe) createMethod.invoke(factory, createArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          // Waits up to one second for the result.
          Object[] waitArgs = e.a(1000L, TimeUnit.MILLISECONDS);
          Method waitMethod = e.d(8409654023139046157L, innerMagic);
          Object result;
          try {
            result = waitMethod.invoke(pending, waitArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          // The waited result is cast to h2 and captured by the UI lambda below.
          h2 response = (h2) result;
          // Swing components must be built on the event dispatch thread, so the dialog is created
          // in invokeLater, not on the executor thread.
          SwingUtilities.invokeLater(() -> {
            try {
              long uiMagic = 66599174819266L;
              long dialogKey = uiMagic ^ 0x6997a82a65b9L;
              long firstKey = uiMagic ^ 0x1f828c3865cbL;
              long secondKey = uiMagic ^ 0x102f0ec00361L;
              // The caller's flag and message reach the dialog through capture by both lambdas,
              // along with this and the response.
              b dialog = new b(this, response, flag, message, dialogKey);
              Object firstTarget = e.c(5756749423812375693L, uiMagic).get(dialog);
              Object[] firstArgs = e.a(e.c(5755953409111815503L, uiMagic).get(this));
              // As in o(long, F), one method key is applied to two members of the dialog, each
              // with a different member of this.
              Method firstMethod = e.d(5756848606343619130L, uiMagic);
              try {
                firstMethod.invoke(firstTarget, firstArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              Object secondTarget = e.c(5757840673087055088L, uiMagic).get(dialog);
              Object[] secondArgs = e.a(e.c(5755932904417531103L, uiMagic).get(this));
              Method secondMethod = e.d(5756848606343619130L, uiMagic);
              try {
                secondMethod.invoke(secondTarget, secondArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              // Two further calls on the dialog itself follow, each with its own derived key.
              Object[] thirdArgs = e.a(firstKey);
              Method thirdMethod = e.d(5756954312256741781L, uiMagic);
              try {
                thirdMethod.invoke(dialog, thirdArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              Object[] fourthArgs = e.a(secondKey);
              Method fourthMethod = e.d(5757053131919968285L, uiMagic);
              try {
                fourthMethod.invoke(dialog, fourthArgs);
              } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
              }
              // The dialog is stored on this only after all four setup calls have succeeded; a
              // throw earlier leaves the previous value in place.
              e.c(5756074046146435299L, uiMagic).set(this, dialog);
            } catch (Throwable thrown) {
              // Exceptions raised on the event thread propagate from this lambda unwrapped.
              throw rethrow(thrown);
            }
          });
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      Method method = e.d(4774378751385785768L, magic);
      try {
        method.invoke(executor, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void o(long magic) {
    try {
      // The refresh runs before any notification, so every handler sees the state as it stands
      // after the refresh.
      long refreshKey = magic ^ 0x398f2fb7a3b5L;
      Object target = e.c(-8029324689846783717L, magic).get(this);
      Object[] args = e.a(refreshKey);
      Method method = e.d(-8028800652291555082L, magic);
      try {
        method.invoke(target, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      ((Collection) e.c(-8028504999355471301L, magic).get(this))
          .forEach((Consumer<a>) handler -> {
        try {
          long innerMagic = 122700403526086L;
          // The value is recomputed for each element: with three elements, the value method on
          // this runs three times and the notify method runs three times.
          Object[] valueArgs = e.a(innerMagic ^ 0x4621cadccf0cL);
          Method valueMethod = e.d(5467927026730249081L, innerMagic);
          Object value;
          try {
            value = valueMethod.invoke(this, valueArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          Object[] notifyArgs = e.a(value);
          Method notifyMethod = e.d(5467692166294425271L, innerMagic);
          try {
            notifyMethod.invoke(handler, notifyArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public Q o_4(long magic) {
    try {
      // The key is derived from magic and passed to a method on this that returns the settings
      // object.
      long settingsKey = magic ^ 0x600c760777acL;
      try {
        Object[] args = e.a(settingsKey);
        Method method = e.d(-8867758493561325010L, magic);
        Object settings;
        try {
          settings = method.invoke(this, args);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // e.c() with no arguments builds the argument array for a call that takes none.
        Object[] textArgs = e.c();
        Method textMethod = e.d(-8653832388306300869L, magic);
        String text;
        try {
          text = (String) textMethod.invoke(settings, textArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // A null text selects one static Q value; any non-null text falls through to the other.
        // Both are read with get(null), so they are static members.
        if (text == null) {
          return (Q) e.c(-8697530106427972015L, magic).get(null);
        }
      } catch (IllegalStateException ex) {
        throw a(ex);
      }
      return (Q) e.c(-8697439355410345783L, magic).get(null);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @NotNull
  public oZ o_5(long magic) {
    try {
      long settingsKey = magic ^ 0x252bb4eef742L;
      try {
        Object target = e.c(-918124611963792693L, magic).get(this);
        Object[] args = e.a(settingsKey);
        Method method = e.d(-1142584984668697553L, magic);
        oZ data;
        try {
          data = (oZ) method.invoke(target, args);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        // Only for positive magic does a null result lead to a static call with kind 1, the
        // counterpart of kind 0 in o_3.
        if (magic > 0L && data == null) {
          Object[] reportArgs = e.a(1);
          Method report = e.d(-917749385422585414L, magic);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        return data;
      } catch (IllegalStateException ex) {
        throw a(ex);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void o(long magic, u listener) {
    try {
      // Forwards the listener unchanged to a method on a member of this.
      Object target = e.c(-8691379082870596516L, magic).get(this);
      Object[] args = e.a(listener);
      Method method = e.d(-8922116992667078404L, magic);
      try {
        method.invoke(target, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void h(long magic, a handler) {
    try {
      // Forwards the handler unchanged to a method on a member of this, in the same way o(long, u)
      // forwards a listener.
      Object target = e.c(-4381035207979271779L, magic).get(this);
      Object[] args = e.a(handler);
      Method method = e.d(-4575866182467816275L, magic);
      try {
        method.invoke(target, args);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Reports a method that returned null.
  private static void o(int kind) {
    long key = 131770839096655L;
    // The state decides whether the second format argument is filled in.
    int state = Q.o_3();
    String format;
    Object[] args;
    try {
      // The format and the arguments are drawn from the string table through a(int, int, int), so
      // each is decoded on first use and cached.
      format = a(1242412530 + (char) -18871, -1242412530 + -(char) -26145, (int) key);
      args = new Object[2];
      args[0] = a(1242412530 + (char) -18872, 1242412530 + 20195, (int) key);
      // When state is zero, args[1] stays null. When it is nonzero, kind 1 selects one table entry
      // and any other kind selects another.
      if (state != 0) {
        if (kind == 1) {
          args[1] = a(1242412530 + (char) -18874, -1242412530 - 26010, (int) key);
        } else {
          args[1] = a(1242412530 + (char) -18873, 1242412530 + 25366, (int) key);
        }
      }
    } catch (IllegalStateException ex) {
      throw a(ex);
    }
    // This method always throws and never returns normally.
    throw new IllegalStateException(String.format(format, args));
  }

  /**
   * Returns its argument unchanged. The catch blocks use it so that a caught IllegalStateException
   * is thrown again as it was.
   */
  private static IllegalStateException a(IllegalStateException exception) {
    return exception;
  }

  // Decodes and caches an entry of the string table.
  private static String a(int id, int seed, int key) {
    // The slot must fall in the range 0 to 3, or indexing throws ArrayIndexOutOfBoundsException.
    // For example, if id ^ key is 0x3176, the slot is 0x3176 ^ 0x3174 = 2.
    int slot = (id ^ key ^ 0x3174) & 0xffff;
    // Decoding happens once per slot. Later calls return the cached string without reading a
    // again.
    if (b[slot] == null) {
      char[] chars = a[slot].toCharArray();
      int offset;
      // Only the low 8 bits of the first encoded char select the offset from the fixed table. Any
      // value not listed, which here is only 255, falls to the default.
      switch (chars[0] & 0xff) {
        case 0: offset = 11; break;
        case 1: offset = 122; break;
        case 2: offset = 76; break;
        case 3: offset = 178; break;
        case 4: offset = 61; break;
        case 5: offset = 208; break;
        case 6: offset = 73; break;
        case 7: offset = 199; break;
        case 8: offset = 4; break;
        case 9: offset = 180; break;
        case 10: offset = 52; break;
        case 11: offset = 112; break;
        case 12: offset = 74; break;
        case 13: offset = 24; break;
        case 14: offset = 194; break;
        case 15: offset = 116; break;
        case 16: offset = 141; break;
        case 17: offset = 165; break;
        case 18: offset = 30; break;
        case 19: offset = 25; break;
        case 20: offset = 35; break;
        case 21: offset = 65; break;
        case 22: offset = 182; break;
        case 23: offset = 169; break;
        case 24: offset = 81; break;
        case 25: offset = 127; break;
        case 26: offset = 38; break;
        case 27: offset = 198; break;
        case 28: offset = 42; break;
        case 29: offset = 32; break;
        case 30: offset = 159; break;
        case 31: offset = 118; break;
        case 32: offset = 17; break;
        case 33: offset = 142; break;
        case 34: offset = 95; break;
        case 35: offset = 215; break;
        case 36: offset = 248; break;
        case 37: offset = 154; break;
        case 38: offset = 193; break;
        case 39: offset = 43; break;
        case 40: offset = 121; break;
        case 41: offset = 202; break;
        case 42: offset = 18; break;
        case 43: offset = 22; break;
        case 44: offset = 150; break;
        case 45: offset = 221; break;
        case 46: offset = 220; break;
        case 47: offset = 117; break;
        case 48: offset = 82; break;
        case 49: offset = 14; break;
        case 50: offset = 41; break;
        case 51: offset = 149; break;
        case 52: offset = 130; break;
        case 53: offset = 107; break;
        case 54: offset = 164; break;
        case 55: offset = 111; break;
        case 56: offset = 240; break;
        case 57: offset = 26; break;
        case 58: offset = 1; break;
        case 59: offset = 190; break;
        case 60: offset = 219; break;
        case 61: offset = 246; break;
        case 62: offset = 170; break;
        case 63: offset = 201; break;
        case 64: offset = 177; break;
        case 65: offset = 203; break;
        case 66: offset = 172; break;
        case 67: offset = 44; break;
        case 68: offset = 91; break;
        case 69: offset = 239; break;
        case 70: offset = 94; break;
        case 71: offset = 8; break;
        case 72: offset = 40; break;
        case 73: offset = 138; break;
        case 74: offset = 186; break;
        case 75: offset = 242; break;
        case 76: offset = 247; break;
        case 77: offset = 129; break;
        case 78: offset = 64; break;
        case 79: offset = 185; break;
        case 80: offset = 37; break;
        case 81: offset = 132; break;
        case 82: offset = 232; break;
        case 83: offset = 106; break;
        case 84: offset = 238; break;
        case 85: offset = 184; break;
        case 86: offset = 174; break;
        case 87: offset = 140; break;
        case 88: offset = 84; break;
        case 89: offset = 9; break;
        case 90: offset = 71; break;
        case 91: offset = 168; break;
        case 92: offset = 54; break;
        case 93: offset = 229; break;
        case 94: offset = 171; break;
        case 95: offset = 147; break;
        case 96: offset = 205; break;
        case 97: offset = 68; break;
        case 98: offset = 183; break;
        case 99: offset = 21; break;
        case 100: offset = 36; break;
        case 101: offset = 47; break;
        case 102: offset = 97; break;
        case 103: offset = 46; break;
        case 104: offset = 103; break;
        case 105: offset = 204; break;
        case 106: offset = 70; break;
        case 107: offset = 144; break;
        case 108: offset = 157; break;
        case 109: offset = 244; break;
        case 110: offset = 109; break;
        case 111: offset = 49; break;
        case 112: offset = 6; break;
        case 113: offset = 146; break;
        case 114: offset = 153; break;
        case 115: offset = 145; break;
        case 116: offset = 119; break;
        case 117: offset = 0; break;
        case 118: offset = 131; break;
        case 119: offset = 134; break;
        case 120: offset = 176; break;
        case 121: offset = 181; break;
        case 122: offset = 191; break;
        case 123: offset = 231; break;
        case 124: offset = 33; break;
        case 125: offset = 230; break;
        case 126: offset = 179; break;
        case 127: offset = 89; break;
        case 128: offset = 34; break;
        case 129: offset = 102; break;
        case 130: offset = 3; break;
        case 131: offset = 188; break;
        case 132: offset = 123; break;
        case 133: offset = 217; break;
        case 134: offset = 108; break;
        case 135: offset = 12; break;
        case 136: offset = 100; break;
        case 137: offset = 167; break;
        case 138: offset = 209; break;
        case 139: offset = 51; break;
        case 140: offset = 200; break;
        case 141: offset = 195; break;
        case 142: offset = 224; break;
        case 143: offset = 87; break;
        case 144: offset = 207; break;
        case 145: offset = 192; break;
        case 146: offset = 2; break;
        case 147: offset = 226; break;
        case 148: offset = 85; break;
        case 149: offset = 86; break;
        case 150: offset = 23; break;
        case 151: offset = 125; break;
        case 152: offset = 48; break;
        case 153: offset = 163; break;
        case 154: offset = 114; break;
        case 155: offset = 189; break;
        case 156: offset = 13; break;
        case 157: offset = 152; break;
        case 158: offset = 99; break;
        case 159: offset = 223; break;
        case 160: offset = 197; break;
        case 161: offset = 187; break;
        case 162: offset = 225; break;
        case 163: offset = 135; break;
        case 164: offset = 255; break;
        case 165: offset = 57; break;
        case 166: offset = 10; break;
        case 167: offset = 143; break;
        case 168: offset = 72; break;
        case 169: offset = 216; break;
        case 170: offset = 92; break;
        case 171: offset = 251; break;
        case 172: offset = 166; break;
        case 173: offset = 252; break;
        case 174: offset = 136; break;
        case 175: offset = 227; break;
        case 176: offset = 236; break;
        case 177: offset = 59; break;
        case 178: offset = 62; break;
        case 179: offset = 253; break;
        case 180: offset = 115; break;
        case 181: offset = 53; break;
        case 182: offset = 139; break;
        case 183: offset = 56; break;
        case 184: offset = 175; break;
        case 185: offset = 212; break;
        case 186: offset = 78; break;
        case 187: offset = 90; break;
        case 188: offset = 20; break;
        case 189: offset = 210; break;
        case 190: offset = 67; break;
        case 191: offset = 128; break;
        case 192: offset = 120; break;
        case 193: offset = 29; break;
        case 194: offset = 104; break;
        case 195: offset = 151; break;
        case 196: offset = 137; break;
        case 197: offset = 126; break;
        case 198: offset = 249; break;
        case 199: offset = 162; break;
        case 200: offset = 50; break;
        case 201: offset = 254; break;
        case 202: offset = 173; break;
        case 203: offset = 237; break;
        case 204: offset = 213; break;
        case 205: offset = 93; break;
        case 206: offset = 75; break;
        case 207: offset = 88; break;
        case 208: offset = 245; break;
        case 209: offset = 158; break;
        case 210: offset = 113; break;
        case 211: offset = 96; break;
        case 212: offset = 19; break;
        case 213: offset = 148; break;
        case 214: offset = 69; break;
        case 215: offset = 98; break;
        case 216: offset = 15; break;
        case 217: offset = 45; break;
        case 218: offset = 235; break;
        case 219: offset = 101; break;
        case 220: offset = 80; break;
        case 221: offset = 31; break;
        case 222: offset = 218; break;
        case 223: offset = 79; break;
        case 224: offset = 243; break;
        case 225: offset = 211; break;
        case 226: offset = 105; break;
        case 227: offset = 16; break;
        case 228: offset = 5; break;
        case 229: offset = 27; break;
        case 230: offset = 196; break;
        case 231: offset = 161; break;
        case 232: offset = 222; break;
        case 233: offset = 124; break;
        case 234: offset = 66; break;
        case 235: offset = 250; break;
        case 236: offset = 58; break;
        case 237: offset = 77; break;
        case 238: offset = 155; break;
        case 239: offset = 28; break;
        case 240: offset = 241; break;
        case 241: offset = 206; break;
        case 242: offset = 133; break;
        case 243: offset = 228; break;
        case 244: offset = 110; break;
        case 245: offset = 160; break;
        case 246: offset = 55; break;
        case 247: offset = 214; break;
        case 248: offset = 156; break;
        case 249: offset = 39; break;
        case 250: offset = 83; break;
        case 251: offset = 234; break;
        case 252: offset = 233; break;
        case 253: offset = 60; break;
        case 254: offset = 63; break;
        default: offset = 7; break;
      }
      // For example, if the low byte of seed ^ key is 10 and offset is 20, low is 10 - 20 = -10,
      // and adding 256 gives 246, so the result stays in the range 0 to 255.
      int mixed = seed ^ key;
      int low = (mixed & 0xff) - offset;
      if (low < 0) {
        low += 256;
      }
      // Uses the second byte of seed ^ key, reduced by the same offset with the same wraparound.
      int high = ((mixed & 0xffff) >>> 8) - offset;
      if (high < 0) {
        high += 256;
      }
      // Even positions use low and odd positions use high. Each key then changes according to the
      // char just decoded, so every char depends on all earlier chars of the same parity.
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ low);
          // On an 8-bit value, low >>> 3 | low << 5 masked to 0xff is a rotate right by 3. For
          // example, low 5 becomes 160 before the XOR with the decoded char.
          low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (c ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning and storing the result makes later requests for this slot return the same
      // instance.
      b[slot] = new String(chars).intern();
    }
    return b[slot];
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast is erased at runtime and T is inferred as RuntimeException at the call
    // sites. A checked throwable therefore leaves the method undeclared, and writing throw
    // rethrow(...) tells the compiler control does not continue.
    throw (T) thrown;
  }
}
