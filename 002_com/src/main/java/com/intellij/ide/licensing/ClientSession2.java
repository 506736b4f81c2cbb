/*
 * Keeps an account session: a StateStore handed in at construction, a volatile TextSource state,
 * and helpers that read, migrate and clear entries in Prefs. Almost every step calls a method or
 * field looked up at run time through ReflectionBridge with a fixed key and a long code, so those
 * numbers pick the real targets rather than names here. Slower work, such as loading the account
 * and requesting user info, runs in suppliers passed with the application executor, and their
 * futures are wrapped into ResultSource values. Constant strings come from a packed table built
 * once in the static initializer and decoded lazily per slot by decodeString.
 */
package com.intellij.ide.licensing;

import com.intellij.ide.Prefs;
import com.intellij.ide.session.ProxyTarget;
import com.intellij.ide.errorreport.TextSource;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.beandump.EventPayload;
import com.jetbrains.beandump.ServerConfig;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callers pass either a long code or three split parts, and the same convention recurs throughout:
 * a long is split into an int of bits 32-63, an int of bits 8-31 and a byte of bits 0-7, and
 * rebuilt from them by shifts.
 */
public final class ClientSession2 {
  /**
   * Set to UTF-8 in the static initializer; keyBytes gets its charset from a static field resolved
   * through ReflectionBridge instead of reading this one by name.
   */
  private static final Charset charset;
  /**
   * Bytes of one decoded table entry, computed once at class load and shared by every instance
   * because the field is static.
   */
  private static final byte[] keyBytes;
  @NotNull
  private final StateStore session;
  @NotNull
  private volatile TextSource cachedState;
  /**
   * The encoded table, 22 slots filled in order by the static initializer's two passes;
   * decodeString reads a slot from here and works on a copy, leaving the table itself unchanged.
   */
  private static final String[] strings;
  /**
   * Same length as strings; slot k stays null until decodeString first decodes strings[k], and
   * every later call gets that cached value whatever seed it passes. There is no locking, so two
   * threads can both decode a slot before one stores it.
   */
  private static final String[] decodedCache;

  // Decodes the packed string table in two passes with different xor bases.
  static {
    try {
      // Fixed code for the class-load path; only its low 32 bits reach decodeString when keyBytes
      // is computed.
      long code = 114773549865874L;
      // Sized for the total of both passes; index keeps counting when the loop switches to the
      // second block.
      String[] result = new String[22];
      int index = 0;
      String encoded = "";
      int length = "".length();
      // Length of the first chunk; each later chunk's length is stored as one char just before
      // that chunk in encoded.
      char chunkLength = 27;
      // Starts at -1 because the loop increments it before slicing, so the first chunk begins at 0
      // and each later increment steps over a length char.
      int position = -1;
      // Combined with a per-position salt to form the xor mask; the first pass uses 55 and the
      // second 96.
      int xorBase = 55;
      boolean secondPart = false;
      while (true) {
        position++;
        // Copies one chunk; substring throws StringIndexOutOfBoundsException if a stored length
        // runs past the end, so every length has to match the data that follows it.
        char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
        int j = 0;
        do {
          int salt;
          // The salt repeats every seven chars: position j uses the constant for j mod 7, so j = 9
          // uses the one under case 2.
          switch (j % 7) {
            case 0:
              salt = 25;
              break;
            case 1:
              salt = 36;
              break;
            case 2:
              salt = 74;
              break;
            case 3:
              salt = 4;
              break;
            case 4:
              salt = 16;
              break;
            case 5:
              salt = 90;
              break;
            default:
              salt = 96;
              break;
          }
          // Each char is xored with xorBase ^ salt; with base 55 and salt 25 the mask is 55 ^ 25 =
          // 46. Xor is its own inverse, so the same mask both encodes and decodes.
          chars[j] = (char) (chars[j] ^ (xorBase ^ salt));
          j++;
        } while (j < chars.length);
        // Interned so that equal entries share one instance; index advances across both passes
        // into the single result array.
        result[index++] = new String(chars).intern();
        // Moves to where the next length char sits; while that is still inside encoded, the char
        // is read as the next chunk's length and the loop's increment then steps past it.
        if ((position += chunkLength) < length) {
          chunkLength = encoded.charAt(position);
          continue;
        }
        // Reaching the end of the second block stops the loop; reaching the end of the first
        // reloads the state below for the second block.
        if (secondPart) {
          break;
        }
        // Second block: new data, a first chunk of 25, base 96, and the flag that ends the loop
        // once this block is done.
        encoded = "";
        length = "".length();
        chunkLength = 25;
        position = -1;
        xorBase = 96;
        secondPart = true;
      }
      // Both tables are assigned before decodeString runs for keyBytes; decodeString reads them,
      // so moving that call earlier would hit null arrays.
      strings = result;
      decodedCache = new String[22];
      charset = StandardCharsets.UTF_8;
      // keyBytes is the table entry picked by the two int expressions and the low 32 bits of code,
      // encoded with a Charset read from a static field resolved through ReflectionBridge.
      keyBytes = decodeString(861129900 + (char) -10558, 861260970 - (char) -1593, (int) code).getBytes((Charset) ReflectionBridge
        .field(6480192543753624060L, code).get(null));
    } catch (Throwable e) {
      // Any failure, checked or not, leaves the initializer through rethrow; the JVM reports
      // anything that is not an Error as ExceptionInInitializerError, and the class cannot be used
      // afterwards.
      throw rethrow(e);
    }
  }

  /**
   * keyHigh, keyMid and keyLow are the split form of one long code; every lookup below uses the
   * rebuilt code, so a different split gives a different code and different targets.
   */
  public ClientSession2(@NotNull int keyHigh, int keyMid, @NotNull StateStore session, byte keyLow) {
    try {
      // Rebuilds the long: keyHigh fills bits 32-63, the low 24 bits of keyMid fill bits 8-31 and
      // the low 8 bits of keyLow fill bits 0-7. For example, keyHigh 1, keyMid 0x203 and keyLow 4
      // give 0x100020304; keyMid 0x1000203 gives the same code, because its bit 24 is shifted out.
      long code = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      // Derived codes are code xored with fixed constants, so each one changes whenever code
      // changes.
      long condCode1 = code ^ 0x5df7f7d5153aL;
      long condCode2 = code ^ 0x5dea36739b0bL;
      // Copies a static field's value onto an instance field, both chosen by key; this happens
      // before session is assigned.
      Object initialState = ReflectionBridge.field(-1124437928379008000L, code).get(null);
      ReflectionBridge.field(-1109069562609787424L, code).set(this, initialState);
      this.session = session;
      // The static call runs first and its result goes to an instance method on this; by then
      // session is set, so that method can reach it through this.
      Object prefixArg = call(null, ReflectionBridge.args(condCode1), -1124357000818684321L, code);
      call(this, ReflectionBridge.args(condCode2, prefixArg), -1123652205475862331L, code);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Builds a state without an instance. It first tries to turn a stored string into a TextSource
   * and falls back to a value built from two further reads only when that gives null; the sign of
   * code and Environment.getFlag() decide which branches run.
   */
  @NotNull
  private static TextSource loadState(long code) {
    try {
      long condCode1 = code ^ 0x41e47e09cab1L;
      long condCode2 = code ^ 0x36cb4c3da0c8L;
      long condCode3 = code ^ 0x476a35678e01L;
      long condCode4 = code ^ 0x3b1e4c18a21L;
      long condCode5 = code ^ 0x32f5b497305L;
      // Read once and reused below; a non-null flag skips the first conversion attempt.
      String pref = Environment.getFlag();
      // The stored string; when it is null, the first conversion is skipped.
      String extracted = (String) call(null, ReflectionBridge.args(condCode1), -1920376580384358921L, code);
      try {
        TextSource z;
        resolve:
        {
          String value = extracted;
          Object input = pref;
          // A code of zero or less skips both inner steps, so the final call gets the stored
          // string and the flag value unchanged.
          if (code > 0L) {
            // With the flag unset and a stored string present, the string is converted first; a
            // non-null result is returned at once, and a null one falls through to fetch a
            // replacement string.
            if (input == null) {
              if (value != null) {
                z = (TextSource) call(null, ReflectionBridge.args(extracted, condCode2), -1877477550377753752L, code);
                if (code <= 0L || pref != null) {
                  break resolve;
                }
                if (z != null) {
                  return z;
                }
              }
              // Reached when there was no stored string or when converting it gave null; value is
              // replaced by a freshly read string.
              value = (String) call(null, ReflectionBridge.args(condCode3), -1920450837895317986L, code);
            }
            // For any positive code, the second argument of the final call is this read rather
            // than the flag value.
            input = call(null, ReflectionBridge.args(condCode4), -1920282886708579541L, code);
          }
          // Final conversion from the chosen string and second argument. Trace: flag unset,
          // positive code, stored string converting to null, so value comes from the third read
          // and input from the fourth.
          z = (TextSource) call(null, ReflectionBridge.args(value, input, condCode5), -1920335189176155069L, code);
        }
        return z;
      } catch (IllegalArgumentException e) {
        // Field.get and Method.invoke throw IllegalArgumentException for a wrong target or wrong
        // arguments; wrapError hands back the same exception, so the caller sees it unchanged.
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Returns the store by reading an instance field chosen by key from the rebuilt code, not
   * through the session field by name; the value is cast, so a field of another type gives
   * ClassCastException.
   */
  @NotNull
  public StateStore getSession(int keyHigh, int keyMid, byte keyLow) {
    try {
      long code = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      try {
        StateStore store = (StateStore) ReflectionBridge.field(6261151357888420056L, code).get(this);
        return store;
      } catch (IllegalArgumentException e) {
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Takes the long code directly. Reads an instance field, invokes a no-argument method on it and
   * reports true exactly when that method returns a non-null String.
   */
  public boolean isLoggedIn(long code) {
    try {
      try {
        // If this field holds null and the resolved method is an instance method, Method.invoke
        // throws NullPointerException, which propagates to the caller.
        Object accInfo = ReflectionBridge.field(2483678824734838540L, code).get(this);
        String username = (String) call(accInfo, ReflectionBridge.noArgs(), 2388685055511377658L, code);
        return username != null;
      } catch (IllegalArgumentException e) {
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Reads the current state from an instance field chosen by key and casts it to TextSource; the
   * value is returned as read.
   */
  @NotNull
  public TextSource getState(long code) {
    try {
      try {
        TextSource z = (TextSource) ReflectionBridge.field(313194446841899299L, code).get(this);
        return z;
      } catch (IllegalArgumentException e) {
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Stores the new state only while the flag is unset, yet always converts it to account data and
   * passes that on, so the second part still runs when the store is skipped.
   */
  private void setState(@NotNull long code, @NotNull TextSource z) {
    try {
      long condCode1 = code ^ 0x4d5cc6e438a2L;
      long condCode2 = code ^ 0x44717f3f7cc2L;
      String pref = Environment.getFlag();
      if (pref == null) {
        ReflectionBridge.field(7750860924143109867L, code).set(this, z);
      }
      // The static call takes condCode1 and the state and returns account data, which goes with
      // condCode2 to the next static call; a null result is passed along without a check.
      JBAccountInfoService.JBAData jbaData = (JBAccountInfoService.JBAData) call(null, ReflectionBridge.args(condCode1, z), 7741634146498325121L, code);
      call(null, ReflectionBridge.args(jbaData, condCode2), 7741566754014697386L, code);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Returns a future at once; the list inside it comes from a supplier handed, together with the
   * application executor, to a method resolved by key.
   */
  @NotNull
  public CompletableFuture loadAccountAsync(int keyHigh, int keyMid, byte keyLow) {
    try {
      long code = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      try {
        // The supplier does not capture code; it uses its own fixed stub, so its lookups are the
        // same for every caller.
        CompletableFuture cf = (CompletableFuture) call(null, ReflectionBridge.args((Supplier<List>) () -> {
          try {
            long stub = 3395034750563L;
            long methodCode = stub ^ 0x683cbe644f09L;
            long innerInvokeMethodCode = stub ^ 0x11ab8ce6a39cL;
            try {
              // First obtains an account object through a static call, then invokes a method on it
              // that returns the list.
              Object jbaAccount = call(null, ReflectionBridge.args(methodCode), 2026200982006403739L, stub);
              return (List) call(jbaAccount, ReflectionBridge.args(innerInvokeMethodCode), 2026327278544764614L, stub);
            } catch (Throwable e) {
              return (List) call(null, ReflectionBridge.noArgs(), 2268934133186508385L, stub);
            }
          } catch (Throwable e) {
            throw rethrow(e);
          }
        }, AppExecutorUtil.getAppExecutorService()), 5988473999293155171L, code);
        return cf;
      } catch (IllegalArgumentException e) {
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Looks up the user name and, when there is one, submits a request for that user and wraps the
   * resulting future into a ResultSource; with no name it returns a result built from null
   * straight away.
   */
  @NotNull
  public ResultSource loadAccountInfo(int keyHigh, int keyMid, byte keyLow) {
    try {
      long code = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long condCode1 = code ^ 0x6cf350e3506eL;
      long condCode2 = code ^ 0x42136e4cd42aL;
      // condCode2 is split into the three-part form, the inverse of the rebuild in the
      // constructor: bits 32-63, bits 8-31 and bits 0-7, so 0x100020304 gives 1, 0x203 and 4.
      int nestedHigh = (int) (condCode2 >>> 32);
      int nestedMid = (int) (condCode2 << 32 >>> 40);
      int nestedLow = (int) (condCode2 << 56 >>> 56);
      Object mutStr = ReflectionBridge.field(-2386736702531619941L, code).get(this);
      // The name comes from a method on an instance field, called with condCode1.
      String username = (String) call(mutStr, ReflectionBridge.args(condCode1), -2386491570837605660L, code);
      Object pending = username;
      // The name check and the submission run only for a non-negative keyHigh.
      if (keyHigh >= 0) {
        if (pending == null) {
          // No name means nothing to request, so a result built from null is returned without
          // using the executor.
          ResultSource firstRes = (ResultSource) call(null, ReflectionBridge.args(null), -2496529536413517257L, code);
          return firstRes;
        }
        // The supplier captures the username read above and this, which it needs for the field
        // read inside it.
        pending = call(null, ReflectionBridge.args((Supplier<ResultSource>) () -> {
          try {
            long stub = 113226630041621L;
            long methodCode = stub ^ 0x151c41d65768L;
            // methodCode is split into the three parts that the builder call takes, again bits
            // 32-63, 8-31 and 0-7.
            int builderHigh = (int) (methodCode >>> 32);
            int builderMid = (int) (methodCode << 32 >>> 40);
            int builderLow = (int) (methodCode << 56 >>> 56);
            long invokeMethodCode = stub ^ 0x3cd63589ae82L;
            try {
              Object field = ReflectionBridge.field(1327178763778563159L, stub).get(this);
              Object writeBuilder = call(null, ReflectionBridge.args(builderHigh, builderMid, (byte) builderLow), 1327419291720099126L, stub);
              return (ResultSource) call(field, ReflectionBridge.args(writeBuilder, username, invokeMethodCode), 1338944471884810247L, stub);
            } catch (Throwable e) {
              return (ResultSource) call(null, ReflectionBridge.args(null), 1284558146618717886L, stub);
            }
          } catch (Throwable e) {
            throw rethrow(e);
          }
        }, AppExecutorUtil.getAppExecutorService()), -2496638773065053918L, code);
      }
      // pending now holds what the submission call returned, cast to CompletableFuture.
      CompletableFuture future = (CompletableFuture) pending;
      try {
        // Wraps the future with the nested three-part code; the last argument is a Supplier that
        // always returns null.
        ResultSource res = (ResultSource) call(null, ReflectionBridge.args(
          nestedHigh, future, nestedMid, (byte) nestedLow, (Supplier<String>) () -> null), -2386584421597194723L, code);
        return res;
      } catch (IllegalArgumentException e) {
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Builds a request from a ServerConfig inside a supplier passed with the application executor,
   * threading f, h and handleEvent through it, then wraps the future into a ResultSource whose
   * values are mapped from StateEvent to TextSource.
   */
  @NotNull
  public ResultSource fetchUserInfo(@Nullable EventPayload f, @NotNull long code, @NotNull ClientRequest h) {
    try {
      long condCode1 = code ^ 0x6201284abc02L;
      // condCode1 in three parts, used by the wrapping call after the request is submitted.
      int keyHigh = (int) (condCode1 >>> 32);
      int keyMid = (int) (condCode1 << 32 >>> 40);
      int keyLow = (int) (condCode1 << 56 >>> 56);
      CompletableFuture future = (CompletableFuture) call(null, ReflectionBridge.args((Supplier<ComponentList>) () -> {
        try {
          // Fixed stub, so every code derived inside the supplier is the same on each call and
          // independent of the caller's code.
          long stub = 1444293642675L;
          long methodCode = stub ^ 0x6a7a8f2f58d9L;
          long textCode = stub ^ 0x72b6a65a4eceL;
          // textCode, requestCode and propCode are split into three parts because the calls that
          // take them accept (int, int, byte); the other codes are passed as plain longs.
          int textHigh = (int) (textCode >>> 32);
          int textMid = (int) (textCode << 32 >>> 40);
          int textLow = (int) (textCode << 56 >>> 56);
          long requestCode = stub ^ 0x2d2d4f86b033L;
          int requestHigh = (int) (requestCode >>> 32);
          int requestMid = (int) (requestCode << 32 >>> 40);
          int requestLow = (int) (requestCode << 56 >>> 56);
          long propCode = stub ^ 0x4aa5af9e389fL;
          int propHigh = (int) (propCode >>> 32);
          int propMid = (int) (propCode << 32 >>> 40);
          int propLow = (int) (propCode << 56 >>> 56);
          long tokenCode = stub ^ 0x7628e1099455L;
          long proxyPathCode = stub ^ 0x61998d61e439L;
          long callCode = stub ^ 0x45408a3b32acL;
          long finishCode = stub ^ 0x5af5d0297bd8L;
          long errorCode = stub ^ 0x6f8fd6996fc8L;
          long resultCode = stub ^ 0x46549cffaca0L;
          try {
            // The config supplies the request, a single property, the session token and a proxy
            // path, each read with its own code.
            ServerConfig config = (ServerConfig) call(null, ReflectionBridge.args(methodCode), 850759529636365643L, stub);
            Object field = ReflectionBridge.field(850460867655534065L, stub).get(this);
            Object varText = call(null, ReflectionBridge.args(textHigh, textMid, (byte) textLow), 850502458935753872L, stub);
            Object varClientRequest = call(config, ReflectionBridge.args(requestHigh, requestMid, (byte) requestLow), 850554642531748077L, stub);
            Object singleProp = call(config, ReflectionBridge.args(propHigh, propMid, (byte) propLow), 850105870629560923L, stub);
            Object sessionToken = call(config, ReflectionBridge.args(tokenCode), 850130126629350283L, stub);
            Object serverProxyPath = call(config, ReflectionBridge.args(proxyPathCode), 850253225392964111L, stub);
            // handleEvent is passed as the Consumer, so events raised by this request come back
            // into this session; the boolean argument is true here and false in
            // fetchUserInfoAsync, whose request is otherwise built the same way.
            ComponentList componentList = (ComponentList) call(field, ReflectionBridge.args(varText, varClientRequest, singleProp, sessionToken, callCode, true, serverProxyPath, f, (Consumer<StateEvent>) this::handleEvent, h), 850327145733443900L, stub);
            // The finishing call runs on the list before it is returned, still inside the
            // supplier.
            call(componentList, ReflectionBridge.args(finishCode), 807069231317076098L, stub);
            return componentList;
          } catch (Throwable e) {
            // Any failure while building or sending becomes a ComponentList carrying an error
            // value made from the throwable, so the supplier returns normally.
            ResultValue errorValue = (ResultValue) call(null, ReflectionBridge.args(e, errorCode), 850336121926225097L, stub);
            return new ComponentList<>(errorValue, null, resultCode);
          }
        } catch (Throwable e) {
          throw rethrow(e);
        }
      }, AppExecutorUtil.getAppExecutorService()), -5372222260558175990L, code);
      try {
        // Combines the future with condCode1's three parts, using ResultValue::fallback as the
        // Supplier of a replacement value.
        Object result = call(null, ReflectionBridge.args(keyHigh, future, keyMid, (byte) keyLow, (Supplier<ResultValue>) ResultValue::fallback), -5275678828164694475L, code);
        // The Function maps each ResultValue by passing it a second Function that turns a
        // StateEvent into its TextSource.
        ResultSource reSrc = (ResultSource) call(null, ReflectionBridge.args(result, (Function<ResultValue, ResultValue>) value -> {
          try {
            long stub = 49942382082242L;
            Object[] mapArgs = ReflectionBridge.args(stub ^ 0x3d874fed64d5L, (Function<StateEvent, TextSource>) event -> {
              try {
                long eventStub = 25801729210360L;
                long stateCode = eventStub ^ 0x523a42a35516L;
                String pref = Environment.getFlag();
                // While the flag is unset, a null event maps to null without any lookup.
                if (pref == null && event == null) {
                  return null;
                }
                // Reads the TextSource from the event with stateCode.
                return (TextSource) call(event, ReflectionBridge.args(stateCode), 8465930076370279002L, eventStub);
              } catch (Throwable e) {
                throw rethrow(e);
              }
            });
            return (ResultValue) call(value, mapArgs, 8809797124159975192L, stub);
          } catch (Throwable e) {
            throw rethrow(e);
          }
        }), -5377258163958674490L, code);
        return reSrc;
      } catch (IllegalArgumentException e) {
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Same request as fetchUserInfo, but with false for the boolean argument, and the
   * StateEvent-to-TextSource mapping is applied to the method result inside the supplier rather
   * than afterwards.
   */
  @NotNull
  public ResultSource fetchUserInfoAsync(@Nullable EventPayload f, @NotNull long code, @NotNull ClientRequest h) {
    try {
      long condCode1 = code ^ 0x6e8661bc51dfL;
      CompletableFuture fetch = (CompletableFuture) call(null, ReflectionBridge.args((Supplier<ComponentList>) () -> {
        try {
          long stub = 19231834861795L;
          long methodCode = stub ^ 0x7a570b1c2189L;
          long textCode = stub ^ 0x629b2269379eL;
          int textHigh = (int) (textCode >>> 32);
          int textMid = (int) (textCode << 32 >>> 40);
          int textLow = (int) (textCode << 56 >>> 56);
          long requestCode = stub ^ 0x3d00cbb5c963L;
          int requestHigh = (int) (requestCode >>> 32);
          int requestMid = (int) (requestCode << 32 >>> 40);
          int requestLow = (int) (requestCode << 56 >>> 56);
          long propCode = stub ^ 0x5a882bad41cfL;
          int propHigh = (int) (propCode >>> 32);
          int propMid = (int) (propCode << 32 >>> 40);
          int propLow = (int) (propCode << 56 >>> 56);
          long tokenCode = stub ^ 0x6605653aed05L;
          long proxyPathCode = stub ^ 0x71b409529d69L;
          long callCode = stub ^ 0x556d0e084bfcL;
          // mapCode is split because the mapping call takes the three parts ahead of the Function.
          long mapCode = stub ^ 0xc78a00a46f7L;
          int mapHigh = (int) (mapCode >>> 32);
          int mapMid = (int) (mapCode << 32 >>> 40);
          int mapLow = (int) (mapCode << 56 >>> 56);
          long errorCode = stub ^ 0x7fa252aa1698L;
          long resultCode = stub ^ 0x567918ccd5f0L;
          try {
            ServerConfig config = (ServerConfig) call(null, ReflectionBridge.args(methodCode), 8259198631323794459L, stub);
            Object field = ReflectionBridge.field(8258864540017097889L, stub).get(this);
            Object varText = call(null, ReflectionBridge.args(textHigh, textMid, (byte) textLow), 8258906101366736320L, stub);
            Object varClientRequest = call(config, ReflectionBridge.args(requestHigh, requestMid, (byte) requestLow), 8258993538056417725L, stub);
            Object singleProp = call(config, ReflectionBridge.args(propHigh, propMid, (byte) propLow), 8258544968019876619L, stub);
            Object sessionToken = call(config, ReflectionBridge.args(tokenCode), 8258569228314661595L, stub);
            Object serverProxyPath = call(config, ReflectionBridge.args(proxyPathCode), 8258657099620219743L, stub);
            Object methodResult = call(field, ReflectionBridge.args(varText, varClientRequest, singleProp, sessionToken, callCode, false, serverProxyPath, f, (Consumer<StateEvent>) this::handleEvent, h), 8258731063046776940L, stub);
            // Maps the request result straight away; as in fetchUserInfo, a null event maps to
            // null only while the flag is unset.
            return (ComponentList) call(methodResult, ReflectionBridge.args(mapHigh, mapMid, (byte) mapLow, (Function<StateEvent, TextSource>) event -> {
              try {
                long eventStub = 117985835318450L;
                long stateCode = eventStub ^ 0x2e039b895e5cL;
                String pref = Environment.getFlag();
                if (pref == null && event == null) {
                  return null;
                }
                return (TextSource) call(event, ReflectionBridge.args(stateCode), 9094872890682282256L, eventStub);
              } catch (Throwable e) {
                throw rethrow(e);
              }
            }), 8242442979835613153L, stub);
          } catch (Throwable e) {
            // Same error path as fetchUserInfo: the throwable becomes an error value inside a
            // ComponentList, so the supplier returns normally.
            ResultValue errorValue = (ResultValue) call(null, ReflectionBridge.args(e, errorCode), 8258775017319036313L, stub);
            return new ComponentList<>(errorValue, null, resultCode);
          }
        } catch (Throwable e) {
          throw rethrow(e);
        }
      }, AppExecutorUtil.getAppExecutorService()), 2545963088846157613L, code);
      try {
        // Wraps the future with a Supplier of a ComponentList holding an error value from a
        // no-argument call; condCode1 goes in as a plain long rather than split.
        ResultSource res = (ResultSource) call(null, ReflectionBridge.args(
          fetch, (Supplier<ComponentList>) () -> {
            try {
              long stub = 48811690662566L;
              long methodCode = stub ^ 0x6b6001183fb5L;
              ResultValue errorValue = (ResultValue) call(null, ReflectionBridge.noArgs(), -7434591735881561973L, stub);
              return new ComponentList<>(errorValue, null, methodCode);
            } catch (Throwable e) {
              throw rethrow(e);
            }
          }, condCode1), 2546156071497873215L, code);
        return res;
      } catch (IllegalArgumentException e) {
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * The Consumer handed to both fetch methods. A null event is ignored; otherwise a value read
   * from the event is passed to an instance method on this, so each event ends in a call on this
   * session.
   */
  private void handleEvent(StateEvent event) {
    try {
      // Fixed code, so the lookups here never depend on a caller's code.
      long code = 41710883211117L;
      long condCode1 = code ^ 0x60a2be24a583L;
      long condCode2 = code ^ 0x70d0968078caL;
      try {
        if (event != null) {
          Object res = call(event, ReflectionBridge.args(condCode1), -8797724610693993777L, code);
          call(this, ReflectionBridge.args(res, condCode2), -8797699285049656791L, code);
        }
      } catch (IllegalArgumentException e) {
        throw wrapError(e);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * While the flag is unset, returns early on a null state and first hands z to an instance
   * method; after that, three values read from z go to a static call, and a further step runs only
   * when a static predicate returns true.
   */
  public void applyState(TextSource z, long code) {
    try {
      long condCode1 = code ^ 0x1fe01781964bL;
      long condCode2 = code ^ 0x1acfe79a01f4L;
      long condCode3 = code ^ 0x7e7fc1547355L;
      long condCode4 = code ^ 0x5e383c8aa1c2L;
      long condCode5 = code ^ 0xb4c8bc16cccL;
      long condCode6 = code ^ 0x3b0342e03b17L;
      int keyHigh = (int) (condCode6 >>> 32);
      int keyMid = (int) (condCode6 << 32 >>> 40);
      int keyLow = (int) (condCode6 << 56 >>> 56);
      long condCode7 = code ^ 0x392e127d392eL;
      String pref = Environment.getFlag();
      if (pref == null) {
        if (z == null) {
          return;
        }
        call(this, ReflectionBridge.args(condCode1, z), -204986007744617083L, code);
      }
      // The three values are a no-argument result and the results of two calls with condCode2 and
      // condCode3; they go to the static call together with condCode4.
      Object mutString = call(z, ReflectionBridge.noArgs(), -105247673980753578L, code);
      Object intArg1 = call(z, ReflectionBridge.args(condCode2), -104990938403910155L, code);
      Object intArg2 = call(z, ReflectionBridge.args(condCode3), -154696871112764961L, code);
      call(null, ReflectionBridge.args(mutString, intArg1, intArg2, condCode4), -205388547661190411L, code);
      // The result is unboxed from Boolean, so a null return would throw NullPointerException.
      if ((Boolean) call(null, ReflectionBridge.args(condCode5), -205427598454437071L, code)) {
        // The target comes from a static call with condCode6 split into three parts.
        ProxyTarget target = (ProxyTarget) call(null, ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow), -74828327589234346L, code);
        // A negative code stops here, before the target is used.
        if (code < 0L) {
          return;
        }
        // A null target is skipped only while the flag is unset.
        if (pref == null && target == null) {
          return;
        }
        call(target, ReflectionBridge.args(condCode7), -78858216194246787L, code);
      }
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Resets stored account preferences: reads the current value, calls an instance method with a
   * static field's value, removes three preference keys, then hands the value read at the start to
   * another instance field.
   */
  public void clearPreferences(long code) {
    try {
      long condCode1 = code ^ 0x6a41c01dbdf1L;
      long condCode2 = code ^ 0xbde16c858efL;
      long condCode3 = code ^ 0x1de4e83362ccL;
      long condCode4 = code ^ 0x981cc76dc40L;
      long condCode5 = code ^ 0x482a8c3c70c5L;
      int keyHigh = (int) (condCode5 >>> 32);
      int keyMid = (int) (condCode5 << 32 >>> 40);
      int keyLow = (int) (condCode5 << 56 >>> 56);
      long condCode6 = code ^ 0x773339f664e7L;
      Object sessionObj = ReflectionBridge.field(3710857446416834052L, code).get(this);
      // Captured before the reset and the removals, so the final call gets the value held before
      // them.
      String currentValue = (String) call(sessionObj, ReflectionBridge.args(condCode1), 3710539748398096251L, code);
      call(this, ReflectionBridge.args(condCode2, ReflectionBridge.field(3711361493049409508L, code)
        .get(null)), 3711997923970329377L, code);
      // Each removed key comes from a static call; the third one uses condCode5 split into three
      // parts.
      Prefs.remove((String) call(null, ReflectionBridge.args(condCode3), 3711520279710685394L, code));
      Prefs.remove((String) call(null, ReflectionBridge.args(condCode4), 3711398239961643456L, code));
      Prefs.remove((String) call(null, ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow), 3711040879894938417L, code));
      Object sessionHolder = ReflectionBridge.field(3710176602614644033L, code).get(this);
      call(sessionHolder, ReflectionBridge.args(currentValue, condCode6), 3710997106367983574L, code);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * The key comes from a static call with condCode1, and Prefs.get returns null when that key is
   * absent. The value then goes with condCode2's three parts to a call whose argument order (int,
   * String, int, byte) matches decodeText.
   */
  @Nullable
  private static String readPref(long code) {
    try {
      long condCode1 = code ^ 0x45282e7f849fL;
      long condCode2 = code ^ 0x41214395812cL;
      int keyHigh = (int) (condCode2 >>> 32);
      int keyMid = (int) (condCode2 << 32 >>> 40);
      int keyLow = (int) (condCode2 << 56 >>> 56);
      String mutString = (String) call(null, ReflectionBridge.args(condCode1), 7736838504929632543L, code);
      // The null default is passed on; decodeText returns null for a null string whether or not
      // the flag is set.
      return (String) call(null, ReflectionBridge.args(keyHigh, Prefs.get(mutString, null), keyMid, (byte) keyLow), 7735363029595353730L, code);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Same steps as readPref, with its own constants for the key lookup and for the conversion.
   */
  @Nullable
  private static String readSecondaryPref(long code) {
    try {
      long condCode1 = code ^ 0x1596db9c3e33L;
      long condCode2 = code ^ 0x5fa9233850cL;
      int keyHigh = (int) (condCode2 >>> 32);
      int keyMid = (int) (condCode2 << 32 >>> 40);
      int keyLow = (int) (condCode2 << 56 >>> 56);
      String mutString = (String) call(null, ReflectionBridge.args(condCode1), 8034123173186176045L, code);
      return (String) call(null, ReflectionBridge.args(keyHigh, Prefs.get(mutString, null), keyMid, (byte) keyLow), 8032666273682716322L, code);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Same shape as readPref, except that the key lookup also takes the three-part form, condCode1
   * split, instead of a plain long.
   */
  @Nullable
  private static String readLegacyPref(long code) {
    try {
      long condCode1 = code ^ 0x20d255b6caaL;
      int keyHigh = (int) (condCode1 >>> 32);
      int keyMid = (int) (condCode1 << 32 >>> 40);
      int keyLow = (int) (condCode1 << 56 >>> 56);
      long condCode2 = code ^ 0x47af08fbc59cL;
      int valueHigh = (int) (condCode2 >>> 32);
      int valueMid = (int) (condCode2 << 32 >>> 40);
      int valueLow = (int) (condCode2 << 56 >>> 56);
      String mutString = (String) call(null, ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow), 3453994983113121630L, code);
      return (String) call(null, ReflectionBridge.args(valueHigh, Prefs.get(mutString, null), valueMid, (byte) valueLow), 3452432698429552178L, code);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Writes up to three preference values, each converted by a call whose argument shape (String,
   * long) matches encodeText, and removes the third key when there is nothing to write for it.
   */
  private static void migratePrefs(String pref1, String pref2, String pref3, long code) {
    try {
      long condCode1 = code ^ 0x57e2d5f00daaL;
      long condCode2 = code ^ 0x6315e0cdf62bL;
      long condCode3 = code ^ 0x4387f1b5b326L;
      long condCode4 = code ^ 0x22cb1ff1fa3L;
      int keyHigh = (int) (condCode4 >>> 32);
      int keyMid = (int) (condCode4 << 32 >>> 40);
      int keyLow = (int) (condCode4 << 56 >>> 56);
      String pref = Environment.getFlag();
      // The first value is written whatever the flag or the code.
      String firstKey = (String) call(null, ReflectionBridge.args(condCode1), 6694515090975307700L, code);
      String firstValue = (String) call(null, ReflectionBridge.args(pref1, condCode2), 6692564323216680902L, code);
      Prefs.put(firstKey, firstValue);
      String value = pref2;
      // With a positive code and the flag unset, pref2 is written under its key when it is
      // non-null, then value switches to pref3 for the test below; otherwise value stays pref2.
      if (code > 0L && pref == null) {
        if (value != null) {
          String otherCond = (String) call(null, ReflectionBridge.args(condCode3), 6694533841059518118L, code);
          String otherVal = (String) call(null, ReflectionBridge.args(pref2, condCode2), 6692564323216680902L, code);
          Prefs.put(otherCond, otherVal);
        }
        value = pref3;
      }
      if (pref == null) {
        // A non-null value stores the converted pref3 under the third key and returns, so nothing
        // is removed.
        if (value != null) {
          String thirdKey = (String) call(null, ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow), 6694053300248259671L, code);
          String thirdValue = (String) call(null, ReflectionBridge.args(pref3, condCode2), 6692564323216680902L, code);
          Prefs.put(thirdKey, thirdValue);
          return;
        }
        // With nothing to store, value becomes the third key, so the removal below deletes it. For
        // example, with pref3 null, a positive code and the flag unset, the third key is removed.
        value = (String) call(null, ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow), 6694053300248259671L, code);
      }
      Prefs.remove(value);
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Decodes a fixed table slot; only the low 32 bits of code take part.
   */
  private static String decodeLabel(long code) {
    return decodeString(308669850 - 17002, 308669850 - 19793, (int) code);
  }

  /**
   * Like decodeLabel, but with the slot and seed given by its own two constant expressions.
   */
  private static String decodeTitle(long code) {
    return decodeString(908052960 + 19421, -908052960 + -(char) -29065, (int) code);
  }

  /**
   * Rebuilds the long from the three parts, but the int cast keeps only bits 0-31, so keyHigh has
   * no effect on the result.
   */
  private static String decodeTag(int keyHigh, int keyMid, byte keyLow) {
    return decodeString(1986759060 - (char) -12199, -1986759060 - -(char) -20757, (int) ((long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56));
  }

  /**
   * Produces the stored form of a string: bytes in a charset from a reflected field, a (byte[],
   * long) step whose shape matches xorBytes, then a codec from a no-argument call, then back to a
   * String in the same charset. A set flag or a null input returns s untouched.
   */
  private static String encodeText(String s, long code) {
    try {
      long condCode1 = code ^ 0x7d36ffad0b13L;
      String pref = Environment.getFlag();
      if (pref != null) {
        return s;
      }
      if (s == null) {
        return null;
      }
      Object codec = call(null, ReflectionBridge.noArgs(), -6215387638497195362L, code);
      byte[] bytes = (byte[]) call(null, ReflectionBridge.args(s.getBytes((Charset) ReflectionBridge.field(-6182803777559647712L, code).get(null)), condCode1), -6182852552519610139L, code);
      bytes = (byte[]) call(codec, ReflectionBridge.args(bytes), -6138497478049812754L, code);
      // String(byte[], Charset) replaces byte sequences that are invalid in the charset with its
      // replacement string.
      return new String(bytes, (Charset) ReflectionBridge.field(-6182803777559647712L, code).get(null));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Runs the two steps of encodeText in the opposite order: the codec first, then the (byte[],
   * long) step with condCode1. The string sits between keyHigh and keyMid in the parameters.
   */
  static String decodeText(int keyHigh, String s, int keyMid, byte keyLow) {
    try {
      long code = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long condCode1 = code ^ 0x59ad833f4badL;
      String pref = Environment.getFlag();
      // A set flag returns s unchanged, and so does a null input.
      if (pref != null) {
        return s;
      }
      if (s == null) {
        return null;
      }
      Object codec = call(null, ReflectionBridge.noArgs(), -1637661698740027569L, code);
      byte[] bytes = (byte[]) call(codec, ReflectionBridge.args(s.getBytes((Charset) ReflectionBridge.field(-1545754866002990434L, code).get(null))), -1640101255321699708L, code);
      bytes = (byte[]) call(null, ReflectionBridge.args(bytes, condCode1), -1545793742791651237L, code);
      return new String(bytes, (Charset) ReflectionBridge.field(-1545754866002990434L, code).get(null));
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // Xors the bytes in place with a repeating mask.
  private static byte[] xorBytes(byte[] inBytes, long code) {
    try {
      String pref = Environment.getFlag();
      // The mask comes from a static field; when inBytes is non-empty, the mask must be too, since
      // i % 0 throws ArithmeticException. With a mask of length 4, byte 6 is xored with mask[2].
      byte[] mask = (byte[]) ReflectionBridge.field(-6783765728895340229L, code).get(null);
      int i = 0;
      while (i < inBytes.length) {
        if (code >= 0L) {
          // A set flag returns the array at the first check, before any byte changes; an empty
          // array is returned without entering the loop.
          if (pref != null) {
            return inBytes;
          }
          // Changes the caller's array in place and returns that same array; xoring again with the
          // same mask restores the original bytes.
          inBytes[i] ^= mask[i % mask.length];
          i++;
        }
      }
      return inBytes;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Returns its argument, so each throw wrapError(e) rethrows the original
   * IllegalArgumentException with its own stack trace.
   */
  private static IllegalArgumentException wrapError(IllegalArgumentException e) {
    return e;
  }

  // Decodes and caches one entry of the string table.
  private static String decodeString(int indexPart, int seedPart, int code) {
    // The slot is (indexPart ^ code ^ 0xFFFFF8FF) masked to 16 bits; it must fall in 0..21, or the
    // array access throws ArrayIndexOutOfBoundsException.
    int key = indexPart ^ code ^ 0xFFFFF8FF;
    key &= 0x0000FFFF;
    // Only the first call for a slot decodes; later calls return the cached string whatever
    // seedPart and code they pass.
    if (decodedCache[key] == null) {
      // toCharArray copies, so the entry in strings stays encoded.
      char[] str = strings[key].toCharArray();
      int init;
      // The low byte of the first encoded char picks a start value from a 256-way table; every
      // byte 0..255 has a case, with the default covering 255.
      switch (str[0] & 255) {
        case 0:
          init = 93;
          break;
        case 1:
          init = 107;
          break;
        case 2:
          init = 185;
          break;
        case 3:
          init = 172;
          break;
        case 4:
          init = 241;
          break;
        case 5:
          init = 177;
          break;
        case 6:
          init = 163;
          break;
        case 7:
          init = 53;
          break;
        case 8:
          init = 26;
          break;
        case 9:
          init = 227;
          break;
        case 10:
          init = 74;
          break;
        case 11:
          init = 62;
          break;
        case 12:
          init = 59;
          break;
        case 13:
          init = 122;
          break;
        case 14:
          init = 89;
          break;
        case 15:
          init = 153;
          break;
        case 16:
          init = 134;
          break;
        case 17:
          init = 28;
          break;
        case 18:
          init = 30;
          break;
        case 19:
          init = 198;
          break;
        case 20:
          init = 117;
          break;
        case 21:
          init = 0;
          break;
        case 22:
          init = 95;
          break;
        case 23:
          init = 54;
          break;
        case 24:
          init = 151;
          break;
        case 25:
          init = 229;
          break;
        case 26:
          init = 211;
          break;
        case 27:
          init = 205;
          break;
        case 28:
          init = 176;
          break;
        case 29:
          init = 61;
          break;
        case 30:
          init = 206;
          break;
        case 31:
          init = 15;
          break;
        case 32:
          init = 252;
          break;
        case 33:
          init = 233;
          break;
        case 34:
          init = 40;
          break;
        case 35:
          init = 248;
          break;
        case 36:
          init = 131;
          break;
        case 37:
          init = 202;
          break;
        case 38:
          init = 235;
          break;
        case 39:
          init = 183;
          break;
        case 40:
          init = 3;
          break;
        case 41:
          init = 255;
          break;
        case 42:
          init = 152;
          break;
        case 43:
          init = 63;
          break;
        case 44:
          init = 192;
          break;
        case 45:
          init = 129;
          break;
        case 46:
          init = 254;
          break;
        case 47:
          init = 4;
          break;
        case 48:
          init = 142;
          break;
        case 49:
          init = 125;
          break;
        case 50:
          init = 104;
          break;
        case 51:
          init = 146;
          break;
        case 52:
          init = 195;
          break;
        case 53:
          init = 77;
          break;
        case 54:
          init = 222;
          break;
        case 55:
          init = 108;
          break;
        case 56:
          init = 141;
          break;
        case 57:
          init = 224;
          break;
        case 58:
          init = 228;
          break;
        case 59:
          init = 203;
          break;
        case 60:
          init = 145;
          break;
        case 61:
          init = 13;
          break;
        case 62:
          init = 78;
          break;
        case 63:
          init = 110;
          break;
        case 64:
          init = 52;
          break;
        case 65:
          init = 37;
          break;
        case 66:
          init = 97;
          break;
        case 67:
          init = 7;
          break;
        case 68:
          init = 231;
          break;
        case 69:
          init = 226;
          break;
        case 70:
          init = 243;
          break;
        case 71:
          init = 11;
          break;
        case 72:
          init = 158;
          break;
        case 73:
          init = 103;
          break;
        case 74:
          init = 20;
          break;
        case 75:
          init = 179;
          break;
        case 76:
          init = 51;
          break;
        case 77:
          init = 170;
          break;
        case 78:
          init = 216;
          break;
        case 79:
          init = 166;
          break;
        case 80:
          init = 188;
          break;
        case 81:
          init = 237;
          break;
        case 82:
          init = 201;
          break;
        case 83:
          init = 184;
          break;
        case 84:
          init = 31;
          break;
        case 85:
          init = 50;
          break;
        case 86:
          init = 102;
          break;
        case 87:
          init = 138;
          break;
        case 88:
          init = 128;
          break;
        case 89:
          init = 132;
          break;
        case 90:
          init = 124;
          break;
        case 91:
          init = 81;
          break;
        case 92:
          init = 217;
          break;
        case 93:
          init = 204;
          break;
        case 94:
          init = 190;
          break;
        case 95:
          init = 34;
          break;
        case 96:
          init = 143;
          break;
        case 97:
          init = 168;
          break;
        case 98:
          init = 250;
          break;
        case 99:
          init = 251;
          break;
        case 100:
          init = 32;
          break;
        case 101:
          init = 112;
          break;
        case 102:
          init = 154;
          break;
        case 103:
          init = 5;
          break;
        case 104:
          init = 253;
          break;
        case 105:
          init = 96;
          break;
        case 106:
          init = 56;
          break;
        case 107:
          init = 79;
          break;
        case 108:
          init = 180;
          break;
        case 109:
          init = 76;
          break;
        case 110:
          init = 135;
          break;
        case 111:
          init = 161;
          break;
        case 112:
          init = 200;
          break;
        case 113:
          init = 60;
          break;
        case 114:
          init = 207;
          break;
        case 115:
          init = 17;
          break;
        case 116:
          init = 182;
          break;
        case 117:
          init = 189;
          break;
        case 118:
          init = 21;
          break;
        case 119:
          init = 36;
          break;
        case 120:
          init = 223;
          break;
        case 121:
          init = 119;
          break;
        case 122:
          init = 72;
          break;
        case 123:
          init = 48;
          break;
        case 124:
          init = 91;
          break;
        case 125:
          init = 165;
          break;
        case 126:
          init = 87;
          break;
        case 127:
          init = 6;
          break;
        case 128:
          init = 39;
          break;
        case 129:
          init = 82;
          break;
        case 130:
          init = 25;
          break;
        case 131:
          init = 44;
          break;
        case 132:
          init = 105;
          break;
        case 133:
          init = 75;
          break;
        case 134:
          init = 159;
          break;
        case 135:
          init = 193;
          break;
        case 136:
          init = 2;
          break;
        case 137:
          init = 46;
          break;
        case 138:
          init = 162;
          break;
        case 139:
          init = 58;
          break;
        case 140:
          init = 69;
          break;
        case 141:
          init = 90;
          break;
        case 142:
          init = 27;
          break;
        case 143:
          init = 47;
          break;
        case 144:
          init = 214;
          break;
        case 145:
          init = 115;
          break;
        case 146:
          init = 249;
          break;
        case 147:
          init = 238;
          break;
        case 148:
          init = 246;
          break;
        case 149:
          init = 85;
          break;
        case 150:
          init = 10;
          break;
        case 151:
          init = 225;
          break;
        case 152:
          init = 113;
          break;
        case 153:
          init = 100;
          break;
        case 154:
          init = 213;
          break;
        case 155:
          init = 114;
          break;
        case 156:
          init = 139;
          break;
        case 157:
          init = 186;
          break;
        case 158:
          init = 120;
          break;
        case 159:
          init = 167;
          break;
        case 160:
          init = 149;
          break;
        case 161:
          init = 94;
          break;
        case 162:
          init = 65;
          break;
        case 163:
          init = 137;
          break;
        case 164:
          init = 29;
          break;
        case 165:
          init = 181;
          break;
        case 166:
          init = 155;
          break;
        case 167:
          init = 123;
          break;
        case 168:
          init = 239;
          break;
        case 169:
          init = 86;
          break;
        case 170:
          init = 106;
          break;
        case 171:
          init = 19;
          break;
        case 172:
          init = 16;
          break;
        case 173:
          init = 42;
          break;
        case 174:
          init = 1;
          break;
        case 175:
          init = 157;
          break;
        case 176:
          init = 178;
          break;
        case 177:
          init = 245;
          break;
        case 178:
          init = 8;
          break;
        case 179:
          init = 57;
          break;
        case 180:
          init = 101;
          break;
        case 181:
          init = 212;
          break;
        case 182:
          init = 242;
          break;
        case 183:
          init = 23;
          break;
        case 184:
          init = 121;
          break;
        case 185:
          init = 147;
          break;
        case 186:
          init = 111;
          break;
        case 187:
          init = 144;
          break;
        case 188:
          init = 244;
          break;
        case 189:
          init = 88;
          break;
        case 190:
          init = 150;
          break;
        case 191:
          init = 33;
          break;
        case 192:
          init = 71;
          break;
        case 193:
          init = 73;
          break;
        case 194:
          init = 98;
          break;
        case 195:
          init = 92;
          break;
        case 196:
          init = 169;
          break;
        case 197:
          init = 220;
          break;
        case 198:
          init = 219;
          break;
        case 199:
          init = 55;
          break;
        case 200:
          init = 49;
          break;
        case 201:
          init = 215;
          break;
        case 202:
          init = 83;
          break;
        case 203:
          init = 173;
          break;
        case 204:
          init = 14;
          break;
        case 205:
          init = 127;
          break;
        case 206:
          init = 199;
          break;
        case 207:
          init = 84;
          break;
        case 208:
          init = 38;
          break;
        case 209:
          init = 133;
          break;
        case 210:
          init = 171;
          break;
        case 211:
          init = 116;
          break;
        case 212:
          init = 240;
          break;
        case 213:
          init = 196;
          break;
        case 214:
          init = 99;
          break;
        case 215:
          init = 22;
          break;
        case 216:
          init = 247;
          break;
        case 217:
          init = 197;
          break;
        case 218:
          init = 67;
          break;
        case 219:
          init = 210;
          break;
        case 220:
          init = 136;
          break;
        case 221:
          init = 70;
          break;
        case 222:
          init = 24;
          break;
        case 223:
          init = 234;
          break;
        case 224:
          init = 174;
          break;
        case 225:
          init = 187;
          break;
        case 226:
          init = 118;
          break;
        case 227:
          init = 126;
          break;
        case 228:
          init = 140;
          break;
        case 229:
          init = 236;
          break;
        case 230:
          init = 230;
          break;
        case 231:
          init = 9;
          break;
        case 232:
          init = 221;
          break;
        case 233:
          init = 164;
          break;
        case 234:
          init = 191;
          break;
        case 235:
          init = 209;
          break;
        case 236:
          init = 35;
          break;
        case 237:
          init = 160;
          break;
        case 238:
          init = 156;
          break;
        case 239:
          init = 64;
          break;
        case 240:
          init = 12;
          break;
        case 241:
          init = 66;
          break;
        case 242:
          init = 208;
          break;
        case 243:
          init = 148;
          break;
        case 244:
          init = 130;
          break;
        case 245:
          init = 232;
          break;
        case 246:
          init = 194;
          break;
        case 247:
          init = 218;
          break;
        case 248:
          init = 80;
          break;
        case 249:
          init = 109;
          break;
        case 250:
          init = 41;
          break;
        case 251:
          init = 175;
          break;
        case 252:
          init = 43;
          break;
        case 253:
          init = 68;
          break;
        case 254:
          init = 45;
          break;
        default:
          init = 18;
          break;
      }
      // xor1 is the low byte of seedPart ^ code minus the start value, wrapped into 0..255: a byte
      // of 16 with a start of 93 gives -77, and adding 256 gives 179.
      int xor1 = ((seedPart ^ code) & 255) - init;
      if (xor1 < 0) {
        xor1 += 256;
      }
      // xor2 does the same with the second byte, bits 8-15 of seedPart ^ code.
      int xor2 = (((seedPart ^ code) & 65535) >>> 8) - init;
      if (xor2 < 0) {
        xor2 += 256;
      }
      // Chars alternate between two streams: even positions use xor1 and odd positions use xor2.
      for (int i = 0; i < str.length; ++i) {
        int xor = i % 2;
        if (xor == 0) {
          str[i] = (char) (str[i] ^ xor1);
          // The next mask is the decoded char xored with the previous mask rotated right by 3
          // within 8 bits, so decoding has to run left to right; mask 179 (10110011) rotates to
          // 118 (01110110).
          xor1 = (str[i] ^ (xor1 >>> 3 | xor1 << 5)) & 255;
        } else {
          str[i] = (char) (str[i] ^ xor2);
          xor2 = (str[i] ^ (xor2 >>> 3 | xor2 << 5)) & 255;
        }
      }
      // Interned and stored, so repeated calls for this slot return the same instance.
      decodedCache[key] = new String(str).intern();
    }
    return decodedCache[key];
  }

  // Looks up the method behind the key and invokes it, rethrowing the target's own exception.
  private static Object call(Object target, Object[] arguments, long key, long code) throws Throwable {
    // ReflectionBridge maps the key and code to a Method; for a static method, invoke ignores the
    // null target passed here.
    Method method = ReflectionBridge.method(key, code);
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  /**
   * Throws any Throwable without declaring it: T is inferred as RuntimeException at the call
   * sites, so checked exceptions pass through methods that do not declare them. It never returns;
   * the return type only lets callers write throw rethrow(e), so the compiler sees that branch
   * end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
    throw (T) exception;
  }
}
