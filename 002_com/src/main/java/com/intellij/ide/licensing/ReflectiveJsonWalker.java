/*
 * Walks a JSON document with a Jackson streaming parser and reports its objects, arrays and scalar
 * values to a PropertyHandler, whose callbacks return booleans that decide whether to descend into
 * a container or carry on. Every step between methods, and every handler callback, goes through
 * ReflectionBridge: a method is resolved from a numeric id plus a seed, invoked reflectively, and
 * any InvocationTargetException is unwrapped so the callee's own exception propagates. Each method
 * derives per-call seeds by XORing its seed with fixed constants and passes them either as a long
 * or split into a high int, a middle int and a low byte that the receiver reassembles. A non-null
 * FlowGuard.current() value switches which branches run, and a SkipSignal that reaches deserialize
 * ends the walk quietly, with the handler still returned. Error messages are built from a small
 * string table that the static initializer unpacks and decodeString decodes lazily, caching each
 * entry.
 */
package com.intellij.ide.licensing;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stateless apart from the two static string tables, so every entry point can be called
 * independently.
 */
final class ReflectiveJsonWalker {

  /**
   * Packs its arguments in the order of readStringField's parameters, with a null name, and
   * returns whatever the resolved static method returns.
   */
  public static Object callWithContext(byte[] data, PropertyNameMatcher matcher, long seed) throws Throwable {
    long key = seed ^ 0x1d527df1074dL;
    // The key is split so that a receiver can rebuild it. The high int is key >>> 32, the middle
    // int holds bits 8 to 31 and the byte holds bits 0 to 7. For example, key 0x123456789ABC gives
    // high 0x1234, middle 0x56789A and low byte 0xBC, which the int-to-byte cast makes -68.
    Object[] args = ReflectionBridge.packArguments((int) (key >>> 32), (int) (key << 32 >>> 40), data, matcher,
        (byte) (int) (key << 56 >>> 56), null);
    // The same seed is passed to the resolver together with the id, so a different seed can
    // resolve a different target.
    Method bridgeCall = ReflectionBridge.resolveMethod(-1141062158226455815L, seed);
    try {
      return bridgeCall.invoke(null, args);
    } catch (InvocationTargetException wrapped) {
      // Rethrows the invoked method's own exception rather than the reflection wrapper, so callers
      // see the real failure type.
      throw wrapped.getTargetException();
    }
  }

  /**
   * Takes a seed split into three parts, builds a PropertySetter from a further derived seed, the
   * name and the matcher, and hands it with the data to a resolved static call. The String result
   * is read reflectively from a field of the PropertySetter that the call returns.
   */
  public static Object readStringField(int seedHigh, int seedMid, byte[] data, PropertyNameMatcher matcher, byte seedLow,
      String name) throws Throwable {
    // the seed arrives split into its high, middle and low parts
    long seed = (long) seedHigh << 32 | (long) seedMid << 40 >>> 32 | (long) seedLow << 56 >>> 56;
    // The setter receives its own XOR-derived seed, again in split form, while the static call
    // receives a different derivation as a plain long.
    long setterSeed = seed ^ 0x69df237b757dL;
    Object[] args = ReflectionBridge.packArguments(data, seed ^ 0x5ac133350637L,
        new PropertySetter((int) (setterSeed >>> 32), (int) (setterSeed << 32 >>> 40),
            (byte) (int) (setterSeed << 56 >>> 56), name, matcher));
    Method bridgeCall = ReflectionBridge.resolveMethod(-672189387641920643L, seed);
    Object setterHolder;
    try {
      setterHolder = bridgeCall.invoke(null, args);
    } catch (InvocationTargetException wrapped) {
      throw wrapped.getTargetException();
    }
    // The cast assumes that the resolved call returns a PropertySetter; anything else fails here
    // with a ClassCastException.
    PropertySetter setter = (PropertySetter) setterHolder;
    // The field is resolved by id and seed like the methods, and its value must be a String or
    // null for the cast to succeed.
    return (String) ReflectionBridge.resolveField(-672284841021618221L, seed).get(setter);
  }

  /**
   * Works in two phases. A static call loads the data into a ReflectiveInvoker built from the
   * matchers, and an instance method on the returned invoker then produces the result.
   */
  public static Object invokeVarargs(long seed, byte[] data, PropertyNameMatcher first, PropertyNameMatcher... rest)
      throws Throwable {
    // Three independent seeds are derived up front: one for the invoker, one for the loading call
    // and one for the result call.
    long invokerSeed = seed ^ 0x5f9a8920a6faL;
    long loadSeed = seed ^ 0x61247686a2d3L;
    long resultSeed = seed ^ 0x6bc7cf133ff9L;
    // The varargs matchers come first and the single leading matcher last, the reverse of this
    // method's parameter order.
    Object[] args = ReflectionBridge.packArguments(data, loadSeed, new ReflectiveInvoker(rest, invokerSeed, first));
    Method bridgeCall = ReflectionBridge.resolveMethod(5931201906136532889L, seed);
    Object loadHolder;
    try {
      loadHolder = bridgeCall.invoke(null, args);
    } catch (InvocationTargetException wrapped) {
      throw wrapped.getTargetException();
    }
    ReflectiveInvoker invoker = (ReflectiveInvoker) loadHolder;
    // The second call receives only its own seed, so everything it needs must already be held by
    // the invoker that the first call returned.
    Object[] resultArgs = ReflectionBridge.packArguments(resultSeed);
    Method bridgeCall2 = ReflectionBridge.resolveMethod(5930766981522288914L, seed);
    try {
      // Invoked on the invoker instance rather than statically, so the resolved method must be an
      // instance method of the returned object's class.
      return bridgeCall2.invoke(invoker, resultArgs);
    } catch (InvocationTargetException wrapped) {
      throw wrapped.getTargetException();
    }
  }

  /**
   * Entry point for a whole document. It returns the same handler it was given, filled in by the
   * callbacks made during the walk.
   */
  public static PropertyHandler deserialize(byte[] data, long seed, PropertyHandler handler) throws Throwable {
    long valueSeed = seed ^ 0x26a4fd1bbb17L;
    // Read once and reused, so the flag cannot change the branches partway through this call.
    String flowFlag = FlowGuard.current();
    try {
      // A fresh parser over the whole byte array is created on every call, and no parser is shared
      // between walks.
      JsonParser parser = new JsonFactory().createParser(data);
      // a set flow flag skips the parsing and only closes the parser
      if (flowFlag == null) {
        try {
          // The first token is advanced to before dispatch. Empty input yields null here, so
          // nothing is reported and the parser is simply closed.
          if (parser.nextToken() != null) {
            // The root value is dispatched with a null name, in the argument order that the
            // private value readers take.
            Object[] args = ReflectionBridge.packArguments(null, parser, valueSeed, handler);
            Method bridgeCall = ReflectionBridge.resolveMethod(-1108617462222397269L, seed);
            try {
              bridgeCall.invoke(null, args);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
          }
        } catch (Throwable failure) {
          // on failure the parser is only closed for a positive seed
          if (seed > 0L) {
            try {
              parser.close();
            } catch (Throwable closeFailure) {
              // A failure while closing is attached to the original failure rather than replacing
              // it, so the first cause stays visible.
              failure.addSuppressed(closeFailure);
            }
          }
          throw failure;
        }
      }
      // Reached on normal completion and also when the flow flag skips parsing, so the parser is
      // closed on both paths.
      parser.close();
    } catch (SkipSignal skipped) {
    }
    // Returned even after a SkipSignal, so callers get a handler that may hold only part of the
    // document.
    return handler;
  }

  /**
   * Expects the parser on an object's start. The handler's start callback decides whether the
   * fields are walked or skipped, and the end callback must approve before the parser moves past
   * the closing brace.
   */
  private static void readObject(String name, JsonParser parser, long seed, PropertyHandler handler) throws IOException {
    try {
      long startSeed = seed ^ 0x4ebdcafa75cL;
      long fieldsSeed = seed ^ 0x17c283bc3166L;
      long endSeed = seed ^ 0x199f431b1d37L;
      long tokenSeed = seed ^ 0x7a3b0ca110d0L;
      String flowFlag = FlowGuard.current();
      JsonToken token = parser.currentToken();
      // Anything other than an object start, or a set flow flag, falls through to the
      // unexpected-token call at the end.
      if (flowFlag == null && token == JsonToken.START_OBJECT) {
        Object[] args = ReflectionBridge.packArguments((int) (startSeed >>> 32), name, (int) (startSeed << 32 >>> 40),
            (byte) (int) (startSeed << 56 >>> 56));
        Method bridgeCall = ReflectionBridge.resolveMethod(5444108150882776405L, seed);
        boolean accepted;
        try {
          // The start callback receives its seed in split form, interleaved with the name, and
          // returns whether the object should be entered.
          accepted = (Boolean) bridgeCall.invoke(handler, args);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        if (accepted) {
          // Moves from the opening brace to the first field name or the closing brace before the
          // fields are read.
          parser.nextToken();
          Object[] fieldArgs = ReflectionBridge.packArguments(parser, handler, fieldsSeed);
          Method bridgeCall2 = ReflectionBridge.resolveMethod(5444190021681152866L, seed);
          try {
            bridgeCall2.invoke(null, fieldArgs);
          } catch (InvocationTargetException wrapped) {
            throw wrapped.getTargetException();
          }
        } else {
          // skipChildren leaves the parser on the matching END_OBJECT, so the end check below
          // applies to rejected objects too.
          parser.skipChildren();
        }
        // Re-read because the field walk or the skip has moved the parser.
        token = parser.currentToken();
        if (token == JsonToken.END_OBJECT) {
          Object[] endArgs = ReflectionBridge.packArguments(endSeed, name);
          Method bridgeCall3 = ReflectionBridge.resolveMethod(5444271475947305477L, seed);
          boolean finished;
          try {
            // The end callback returning false aborts the walk through SkipSignal instead of
            // returning normally.
            finished = (Boolean) bridgeCall3.invoke(handler, endArgs);
          } catch (InvocationTargetException wrapped) {
            throw wrapped.getTargetException();
          }
          if (!finished) {
            throw new SkipSignal();
          }
          // Advancing past END_OBJECT leaves the parser on the token after the object, which the
          // caller's loop depends on.
          parser.nextToken();
          return;
        }
      }
      // Reached for a wrong starting token, or when the object does not end on END_OBJECT. The
      // token is passed between the split seed parts in the order that throwUnexpectedToken takes.
      Object[] tokenArgs = ReflectionBridge.packArguments((int) (tokenSeed >>> 32), (int) (tokenSeed << 32 >>> 40), token,
          (byte) (int) (tokenSeed << 56 >>> 56));
      Method bridgeCall4 = ReflectionBridge.resolveMethod(5443754511897766790L, seed);
      try {
        bridgeCall4.invoke(null, tokenArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
    } catch (Throwable thrown) {
      // Any Throwable, including unwrapped reflective failures, leaves unchanged even though only
      // IOException is declared.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Loops over the current object's fields and returns with the parser still on the closing token,
   * for the caller to check.
   */
  private static void readObjectFields(JsonParser parser, PropertyHandler handler, long seed) throws IOException {
    try {
      long valueSeed = seed ^ 0x39ad832be43L;
      long tokenSeed = seed ^ 0x6df98f1d21b6L;
      String flowFlag = FlowGuard.current();
      // Progress depends on the value call for each field moving the parser past that value;
      // otherwise the same token would be read again.
      while (true) {
        JsonToken token = parser.currentToken();
        if (token == JsonToken.FIELD_NAME) {
          String fieldName = parser.getCurrentName();
          // Moves from the field name onto its value, which is where the value reader expects to
          // start.
          parser.nextToken();
          // The field name becomes the name under which the value is reported to the handler.
          Object[] args = ReflectionBridge.packArguments(fieldName, parser, valueSeed, handler);
          Method bridgeCall = ReflectionBridge.resolveMethod(8856969267922800685L, seed);
          try {
            bridgeCall.invoke(null, args);
          } catch (InvocationTargetException wrapped) {
            throw wrapped.getTargetException();
          }
          if (flowFlag == null) {
            continue;
          }
          // With the flow flag set, only a zero seed goes on to the unexpected-token call after a
          // field.
          if (seed != 0L) {
            return;
          }
        } else if (flowFlag == null
            && (token == JsonToken.END_OBJECT || seed >= 0L && token == JsonToken.END_ARRAY)) {
          // The closing token is not consumed here, so readObject still sees END_OBJECT. With a
          // non-negative seed an END_ARRAY also ends the loop.
          return;
        }
        // Any token that is neither a field name nor an accepted end is reported as unexpected.
        Object[] tokenArgs = ReflectionBridge.packArguments((int) (tokenSeed >>> 32), (int) (tokenSeed << 32 >>> 40),
            token, (byte) (int) (tokenSeed << 56 >>> 56));
        Method bridgeCall2 = ReflectionBridge.resolveMethod(8856907149484530400L, seed);
        try {
          bridgeCall2.invoke(null, tokenArgs);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        // With the flow flag set, the loop ends after the unexpected-token call instead of
        // repeating.
        if (flowFlag != null) {
          return;
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Dispatches on the current token: scalars go straight to the handler, objects and arrays go to
   * resolved reader calls, and any other token produces a failure message.
   */
  private static void readValue(String name, JsonParser parser, long seed, PropertyHandler handler) throws IOException {
    try {
      long scalarSeed = seed ^ 0x393e08901a61L;
      long objectSeed = seed ^ 0x14585b8e8f25L;
      long arraySeed = seed ^ 0x2f630db5b6a8L;
      String flowFlag = FlowGuard.current();
      JsonToken token = parser.currentToken();
      // isScalarValue covers strings, numbers, booleans and null, whose text is passed to the
      // handler as a string.
      if (flowFlag == null && token.isScalarValue()) {
        Object[] args = ReflectionBridge.packArguments(scalarSeed, name, parser.getText());
        Method bridgeCall = ReflectionBridge.resolveMethod(-4274052596278560116L, seed);
        boolean accepted;
        try {
          accepted = (Boolean) bridgeCall.invoke(handler, args);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        if (!accepted) {
          // A rejected scalar aborts the whole walk rather than skipping only this value.
          throw new SkipSignal();
        }
        // Leaves the parser on the token after the scalar, as the field and element loops require.
        parser.nextToken();
        return;
      }
      // a negative seed or a set flow flag hands objects to the array reader
      JsonToken arrayToken = JsonToken.START_ARRAY;
      if (flowFlag == null && seed >= 0L) {
        if (token == JsonToken.START_OBJECT) {
          Object[] objectArgs = ReflectionBridge.packArguments(name, parser, objectSeed, handler);
          Method bridgeCall2 = ReflectionBridge.resolveMethod(-4274104380373511015L, seed);
          try {
            bridgeCall2.invoke(null, objectArgs);
          } catch (InvocationTargetException wrapped) {
            throw wrapped.getTargetException();
          }
          return;
        }
      } else {
        arrayToken = JsonToken.START_OBJECT;
      }
      // With the swapped token, an object start is sent to the array-shaped call, while an array
      // start reaches the failure path below.
      if (token == arrayToken) {
        // The seed comes before the parser here, matching readArray's parameter order rather than
        // that of the object call.
        Object[] arrayArgs = ReflectionBridge.packArguments(name, arraySeed, parser, handler);
        Method bridgeCall3 = ReflectionBridge.resolveMethod(-4273959406374256656L, seed);
        try {
          bridgeCall3.invoke(null, arrayArgs);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        // With the flow flag set, even a dispatched value continues on to the failure message.
        if (flowFlag == null) {
          return;
        }
      }
      String tokenName = token.name();
      Object[] failArgs = ReflectionBridge.packArguments(
          decodeString(719836440 - 12876, 719836440 - 18410, (int) seed) + tokenName);
      Method bridgeCall4 = ReflectionBridge.resolveMethod(-4276127450661410863L, seed);
      try {
        bridgeCall4.invoke(null, failArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Mirrors readObject for arrays. The start callback decides whether elements are walked, each
   * element is dispatched with a null name, and the end callback must approve the closing bracket.
   */
  private static void readArray(String name, long seed, JsonParser parser, PropertyHandler handler) throws IOException {
    try {
      long startSeed = seed ^ 0x136b1a786298L;
      long elementSeed = seed ^ 0x2f630db5b6a8L;
      long endSeed = seed ^ 0x1f7f48ca9c50L;
      long tokenSeed = seed ^ 0x41005a9a295dL;
      String flowFlag = FlowGuard.current();
      JsonToken token = parser.currentToken();
      // Only an array start with no flow flag set takes this path; everything else is reported as
      // an unexpected token.
      if (flowFlag == null && token == JsonToken.START_ARRAY) {
        Object[] args = ReflectionBridge.packArguments(name, startSeed);
        Method bridgeCall = ReflectionBridge.resolveMethod(8215057503047986921L, seed);
        boolean accepted;
        try {
          accepted = (Boolean) bridgeCall.invoke(handler, args);
        } catch (InvocationTargetException wrapped) {
          throw wrapped.getTargetException();
        }
        if (accepted) {
          // Moves from the opening bracket to the first element, or straight onto END_ARRAY for an
          // empty array, so that the loop then runs zero times.
          parser.nextToken();
          // Each element call must leave the parser past its element, or this loop never reaches
          // END_ARRAY.
          while (parser.currentToken() != JsonToken.END_ARRAY) {
            // The element seed uses the same XOR constant as readValue's array seed, and elements
            // are reported without a name.
            Object[] elementArgs = ReflectionBridge.packArguments(null, parser, elementSeed, handler);
            Method bridgeCall2 = ReflectionBridge.resolveMethod(8214964184514828486L, seed);
            try {
              bridgeCall2.invoke(null, elementArgs);
            } catch (InvocationTargetException wrapped) {
              throw wrapped.getTargetException();
            }
          }
        } else {
          // Leaves the parser on the matching END_ARRAY, so a rejected array still reaches the end
          // callback.
          parser.skipChildren();
        }
        token = parser.currentToken();
        if (token == JsonToken.END_ARRAY) {
          Object[] endArgs = ReflectionBridge.packArguments(endSeed, name);
          Method bridgeCall3 = ReflectionBridge.resolveMethod(8215122372126875077L, seed);
          boolean finished;
          try {
            finished = (Boolean) bridgeCall3.invoke(handler, endArgs);
          } catch (InvocationTargetException wrapped) {
            throw wrapped.getTargetException();
          }
          if (!finished) {
            // As with objects, a false from the end callback stops the whole walk through
            // SkipSignal.
            throw new SkipSignal();
          }
          // Consumes END_ARRAY so that the caller continues from the following token.
          parser.nextToken();
          return;
        }
      }
      // Same argument layout as the unexpected-token call in readObject, with a different seed
      // constant and resolved id.
      Object[] tokenArgs = ReflectionBridge.packArguments((int) (tokenSeed >>> 32), (int) (tokenSeed << 32 >>> 40), token,
          (byte) (int) (tokenSeed << 56 >>> 56));
      Method bridgeCall4 = ReflectionBridge.resolveMethod(8214885513658864139L, seed);
      try {
        bridgeCall4.invoke(null, tokenArgs);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Rebuilds the long seed from its three parts and passes a message made of a decoded string and
   * the token's name to a resolved one-argument call.
   */
  private static void throwUnexpectedToken(int seedHigh, int seedMid, JsonToken token, byte seedLow) throws IOException {
    try {
      // The shifts undo the split made by callers: the middle int contributes only its low 24 bits
      // at bits 8 to 31, and the byte is masked back to an unsigned 8-bit value.
      long seed = (long) seedHigh << 32 | (long) seedMid << 40 >>> 32 | (long) seedLow << 56 >>> 56;
      String tokenName = token.name();
      Object[] args = ReflectionBridge.packArguments(
          decodeString(2110227000 + (char) -17664, -2110227000 + -(char) -1737, (int) seed) + tokenName);
      Method bridgeCall = ReflectionBridge.resolveMethod(6583500547732027428L, seed);
      try {
        bridgeCall.invoke(null, args);
      } catch (InvocationTargetException wrapped) {
        throw wrapped.getTargetException();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Wraps the message in a JsonDecodeException and throws it, so this method never returns
   * normally.
   */
  private static void fail(String message) throws IOException {
    throw new JsonDecodeException(message);
  }

  /**
   * Encoded strings as produced by the static initializer, indexed by decodeString's cache slot.
   */
  private static final String[] strings;
  /**
   * Decoded strings, filled on first use; a null slot means that entry has not yet been decoded.
   */
  private static final String[] decodedCache;

  // unpacks the string table, chunk by chunk
  static {
    // Sized for exactly two entries, so the packed table is expected to hold two chunks.
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk's length is fixed at 17; each later length is read from the packed text
    // itself.
    char chunkLength = '\u0011';
    int offset = -1;
    while (true) {
      offset++;
      // Starting the offset at -1 and incrementing before each read skips the length character
      // that precedes every chunk after the first. For example, the first chunk covers 0 to 16,
      // its successor's length sits at 17, and that chunk starts at 18.
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0:
            mask = 32;
            break;
          case 1:
            mask = 57;
            break;
          case 2:
            mask = 19;
            break;
          case 3:
            mask = 102;
            break;
          case 4:
            mask = 34;
            break;
          case 5:
            mask = 1;
            break;
          default:
            mask = 92;
            break;
        }
        // Each character is XORed with 115 ^ mask, where the mask cycles every seven positions.
        // Position 0 uses 115 ^ 32 = 83, and position 7 uses the same value again.
        chars[position] = (char) (chars[position] ^ (115 ^ mask));
        position++;
      } while (position < chars.length);
      // Interning lets equal table strings share one instance.
      decoded[count++] = new String(chars).intern();
      // Stops once the offset reaches the end of the packed text; otherwise the character at the
      // offset gives the next chunk's length.
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    strings = decoded;
    // Starts empty and is filled by decodeString, one entry per decoded string.
    decodedCache = new String[2];
  }

  /**
   * Decodes one table entry with two rolling 8-bit keys derived from len ^ length and a value
   * chosen by the entry's first character, then caches the result, so later calls with the same
   * slot skip decoding.
   */
  private static String decodeString(int index, int len, int length) {
    // The slot is the low 16 bits of index ^ length ^ 0x6520 and must be 0 or 1 to fit both
    // tables; for example, index ^ length equal to 0x6521 selects slot 1.
    int cacheIndex = (index ^ length ^ 0x6520) & 0xffff;
    if (decodedCache[cacheIndex] == null) {
      char[] chars = strings[cacheIndex].toCharArray();
      int seed;
      // The low byte of the entry's first character selects a fixed value from this table, and
      // default covers byte 255.
      switch (chars[0] & 0xff) {
        case 0: seed = 187; break;
        case 1: seed = 215; break;
        case 2: seed = 40; break;
        case 3: seed = 179; break;
        case 4: seed = 214; break;
        case 5: seed = 212; break;
        case 6: seed = 216; break;
        case 7: seed = 164; break;
        case 8: seed = 151; break;
        case 9: seed = 175; break;
        case 10: seed = 134; break;
        case 11: seed = 30; break;
        case 12: seed = 196; break;
        case 13: seed = 54; break;
        case 14: seed = 159; break;
        case 15: seed = 2; break;
        case 16: seed = 235; break;
        case 17: seed = 98; break;
        case 18: seed = 129; break;
        case 19: seed = 104; break;
        case 20: seed = 171; break;
        case 21: seed = 218; break;
        case 22: seed = 191; break;
        case 23: seed = 87; break;
        case 24: seed = 66; break;
        case 25: seed = 44; break;
        case 26: seed = 195; break;
        case 27: seed = 119; break;
        case 28: seed = 26; break;
        case 29: seed = 135; break;
        case 30: seed = 172; break;
        case 31: seed = 43; break;
        case 32: seed = 39; break;
        case 33: seed = 153; break;
        case 34: seed = 199; break;
        case 35: seed = 86; break;
        case 36: seed = 105; break;
        case 37: seed = 201; break;
        case 38: seed = 132; break;
        case 39: seed = 168; break;
        case 40: seed = 38; break;
        case 41: seed = 15; break;
        case 42: seed = 147; break;
        case 43: seed = 149; break;
        case 44: seed = 154; break;
        case 45: seed = 197; break;
        case 46: seed = 194; break;
        case 47: seed = 63; break;
        case 48: seed = 4; break;
        case 49: seed = 112; break;
        case 50: seed = 37; break;
        case 51: seed = 77; break;
        case 52: seed = 140; break;
        case 53: seed = 244; break;
        case 54: seed = 181; break;
        case 55: seed = 12; break;
        case 56: seed = 205; break;
        case 57: seed = 53; break;
        case 58: seed = 124; break;
        case 59: seed = 11; break;
        case 60: seed = 74; break;
        case 61: seed = 71; break;
        case 62: seed = 158; break;
        case 63: seed = 206; break;
        case 64: seed = 233; break;
        case 65: seed = 55; break;
        case 66: seed = 245; break;
        case 67: seed = 114; break;
        case 68: seed = 130; break;
        case 69: seed = 29; break;
        case 70: seed = 180; break;
        case 71: seed = 165; break;
        case 72: seed = 72; break;
        case 73: seed = 243; break;
        case 74: seed = 231; break;
        case 75: seed = 62; break;
        case 76: seed = 32; break;
        case 77: seed = 255; break;
        case 78: seed = 51; break;
        case 79: seed = 116; break;
        case 80: seed = 73; break;
        case 81: seed = 222; break;
        case 82: seed = 23; break;
        case 83: seed = 57; break;
        case 84: seed = 123; break;
        case 85: seed = 96; break;
        case 86: seed = 120; break;
        case 87: seed = 127; break;
        case 88: seed = 209; break;
        case 89: seed = 117; break;
        case 90: seed = 36; break;
        case 91: seed = 45; break;
        case 92: seed = 139; break;
        case 93: seed = 48; break;
        case 94: seed = 221; break;
        case 95: seed = 163; break;
        case 96: seed = 125; break;
        case 97: seed = 97; break;
        case 98: seed = 56; break;
        case 99: seed = 18; break;
        case 100: seed = 93; break;
        case 101: seed = 223; break;
        case 102: seed = 106; break;
        case 103: seed = 118; break;
        case 104: seed = 28; break;
        case 105: seed = 111; break;
        case 106: seed = 186; break;
        case 107: seed = 253; break;
        case 108: seed = 183; break;
        case 109: seed = 103; break;
        case 110: seed = 203; break;
        case 111: seed = 251; break;
        case 112: seed = 122; break;
        case 113: seed = 228; break;
        case 114: seed = 22; break;
        case 115: seed = 128; break;
        case 116: seed = 137; break;
        case 117: seed = 177; break;
        case 118: seed = 82; break;
        case 119: seed = 155; break;
        case 120: seed = 25; break;
        case 121: seed = 42; break;
        case 122: seed = 156; break;
        case 123: seed = 115; break;
        case 124: seed = 184; break;
        case 125: seed = 227; break;
        case 126: seed = 246; break;
        case 127: seed = 160; break;
        case 128: seed = 167; break;
        case 129: seed = 69; break;
        case 130: seed = 10; break;
        case 131: seed = 100; break;
        case 132: seed = 238; break;
        case 133: seed = 185; break;
        case 134: seed = 198; break;
        case 135: seed = 252; break;
        case 136: seed = 138; break;
        case 137: seed = 145; break;
        case 138: seed = 47; break;
        case 139: seed = 202; break;
        case 140: seed = 213; break;
        case 141: seed = 166; break;
        case 142: seed = 59; break;
        case 143: seed = 142; break;
        case 144: seed = 76; break;
        case 145: seed = 178; break;
        case 146: seed = 65; break;
        case 147: seed = 121; break;
        case 148: seed = 176; break;
        case 149: seed = 230; break;
        case 150: seed = 207; break;
        case 151: seed = 148; break;
        case 152: seed = 146; break;
        case 153: seed = 150; break;
        case 154: seed = 79; break;
        case 155: seed = 241; break;
        case 156: seed = 19; break;
        case 157: seed = 220; break;
        case 158: seed = 50; break;
        case 159: seed = 17; break;
        case 160: seed = 131; break;
        case 161: seed = 3; break;
        case 162: seed = 141; break;
        case 163: seed = 89; break;
        case 164: seed = 152; break;
        case 165: seed = 101; break;
        case 166: seed = 157; break;
        case 167: seed = 1; break;
        case 168: seed = 229; break;
        case 169: seed = 78; break;
        case 170: seed = 80; break;
        case 171: seed = 110; break;
        case 172: seed = 188; break;
        case 173: seed = 192; break;
        case 174: seed = 170; break;
        case 175: seed = 0; break;
        case 176: seed = 46; break;
        case 177: seed = 102; break;
        case 178: seed = 67; break;
        case 179: seed = 85; break;
        case 180: seed = 208; break;
        case 181: seed = 95; break;
        case 182: seed = 9; break;
        case 183: seed = 84; break;
        case 184: seed = 249; break;
        case 185: seed = 211; break;
        case 186: seed = 248; break;
        case 187: seed = 5; break;
        case 188: seed = 217; break;
        case 189: seed = 189; break;
        case 190: seed = 173; break;
        case 191: seed = 237; break;
        case 192: seed = 52; break;
        case 193: seed = 31; break;
        case 194: seed = 94; break;
        case 195: seed = 8; break;
        case 196: seed = 7; break;
        case 197: seed = 113; break;
        case 198: seed = 20; break;
        case 199: seed = 242; break;
        case 200: seed = 232; break;
        case 201: seed = 254; break;
        case 202: seed = 41; break;
        case 203: seed = 204; break;
        case 204: seed = 224; break;
        case 205: seed = 108; break;
        case 206: seed = 16; break;
        case 207: seed = 226; break;
        case 208: seed = 64; break;
        case 209: seed = 161; break;
        case 210: seed = 144; break;
        case 211: seed = 34; break;
        case 212: seed = 109; break;
        case 213: seed = 240; break;
        case 214: seed = 236; break;
        case 215: seed = 136; break;
        case 216: seed = 61; break;
        case 217: seed = 21; break;
        case 218: seed = 250; break;
        case 219: seed = 210; break;
        case 220: seed = 14; break;
        case 221: seed = 143; break;
        case 222: seed = 169; break;
        case 223: seed = 133; break;
        case 224: seed = 174; break;
        case 225: seed = 70; break;
        case 226: seed = 126; break;
        case 227: seed = 239; break;
        case 228: seed = 88; break;
        case 229: seed = 91; break;
        case 230: seed = 107; break;
        case 231: seed = 24; break;
        case 232: seed = 90; break;
        case 233: seed = 247; break;
        case 234: seed = 234; break;
        case 235: seed = 182; break;
        case 236: seed = 49; break;
        case 237: seed = 225; break;
        case 238: seed = 58; break;
        case 239: seed = 6; break;
        case 240: seed = 193; break;
        case 241: seed = 190; break;
        case 242: seed = 219; break;
        case 243: seed = 68; break;
        case 244: seed = 13; break;
        case 245: seed = 75; break;
        case 246: seed = 27; break;
        case 247: seed = 92; break;
        case 248: seed = 35; break;
        case 249: seed = 83; break;
        case 250: seed = 200; break;
        case 251: seed = 162; break;
        case 252: seed = 33; break;
        case 253: seed = 60; break;
        case 254: seed = 81; break;
        default: seed = 99; break;
      }
      // Mixing in the caller's length value makes the keys depend on the seed passed in, not only
      // on the stored entry.
      int mixed = len ^ length;
      // Both keys are reduced into 0 to 255 by adding 256 when the subtraction goes negative. For
      // example, a low byte of 0x05 with a table value of 0x20 gives -27 + 256 = 229.
      int key1 = (mixed & 0xff) - seed;
      if (key1 < 0) {
        key1 = key1 + 256;
      }
      int key2 = ((mixed & 0xffff) >>> 8) - seed;
      if (key2 < 0) {
        key2 = key2 + 256;
      }
      // Even positions use the first key and odd positions the second, so the two keys advance
      // independently.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ key1);
          // The key is rotated right by three within eight bits and then XORed with the decoded
          // character. For example, 0x24 rotates to 0x84 before the XOR.
          key1 = ((key1 >>> 3 | key1 << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ key2);
          key2 = ((key2 >>> 3 | key2 << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interned and stored so that repeated calls return the same instance without decoding
      // again.
      decodedCache[cacheIndex] = new String(chars).intern();
    }
    return decodedCache[cacheIndex];
  }

  // lets checked exceptions from reflective calls pass through unchanged
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets any Throwable leave a method that declares only IOException; the
    // RuntimeException return type exists only so that callers can write throw and satisfy flow
    // analysis, since this method never returns.
    throw (T) thrown;
  }
}
