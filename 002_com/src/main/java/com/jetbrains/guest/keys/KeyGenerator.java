/*
 * Builds a GeneratedKey from a BigInteger p by testing random witnesses against it, with every
 * arithmetic step done through methods and fields that ReflectionBridge resolves from a numeric id
 * together with the caller's key. The static initializer first fills a four-entry string table and
 * then loads the prime, generator and order constants; decryptString later turns table entries
 * into messages on demand and caches each one. generateKey has checkArgument validate p, rejects a
 * null random source and, on the usual path, an iteration count below 1, and returns early for
 * some inputs. It then draws up to iterations witnesses and returns either a result built from a
 * witness or one of two no-argument results. Each exception raised inside a reflected call is
 * unwrapped and rethrown as itself, and wrapError passes IllegalArgumentExceptions through
 * unchanged, so callers see the original exception objects.
 */
package com.jetbrains.guest.keys;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.thinclient.CodeWithMeGuestBundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Holds only static state and static methods; callers reach it through the static generateKey.
 */
public abstract class KeyGenerator {

  /**
   * Set once by the static initializer from the reflected loader called with argument 1L.
   */
  private static final BigInteger prime;

  /**
   * Set once by the static initializer from the same reflected loader called with argument 2L.
   */
  private static final BigInteger generator;

  /**
   * Set once by the static initializer from the same reflected loader called with argument 3L.
   */
  private static final BigInteger order;

  /**
   * Four entries stored by the initializer's decoding pass; decryptString decodes one entry at a
   * time, and its computed index must fall in 0 to 3.
   */
  private static final String[] encodedStrings;

  /**
   * Parallel to encodedStrings: a null slot means that entry has not been decoded yet, and a
   * filled slot is returned as it is from then on.
   */
  private static final String[] decodedCache;

  // Unpacks the encoded string table, then loads the three group constants through reflection.
  static {
    try {
      // Passed to every ReflectionBridge.method lookup in this block, so the one id below resolves
      // the loader for all three constants.
      long key = 49208375220516L;
      // Receives the decoded entries from both packed sources in order; index counts how many have
      // been stored so far.
      String[] strings = new String[4];
      int index = 0;
      String packed = "";
      int packedLength = ""
        .length();
      // Length of the first chunk only; after each chunk the next length is read as a character of
      // packed just past that chunk, so length characters and payload alternate.
      char chunkLength = '\t';
      // Starts at -1 because each pass increments before slicing; for later chunks that increment
      // steps over the length character just read.
      int offset = -1;
      decodeLoop:
      while (true) {
        // Salt for the first source; when the second source takes over, the salt becomes 14.
        int seed = 114;
        offset++;
        String chunk = packed.substring(offset, offset + chunkLength);
        // -1 sends decoded chunks to the default branch (first source); the second source sets 0,
        // whose branch ends the whole initializer.
        int stage = -1;
        while (true) {
          int mode = stage;
          int modeCopy = stage;
          char[] chars = chunk.toCharArray();
          int charCount = chars.length;
          int position = 0;
          int limit = charCount;
          char[] buffer = chars;
          int salt = seed;
          int checkEnd;
          // A one-character chunk goes straight to the XOR step; a longer chunk runs the end check
          // first, which finds work left and clears checkEnd, so either way each character is
          // XORed once before the chunk is finished.
          if (charCount <= 1) {
            checkEnd = 0;
          } else {
            checkEnd = 1;
          }
          while (true) {
            if (checkEnd != 0) {
              int limitCopy = limit;
              char[] bufferCopy = buffer;
              int saltCopy = salt;
              limit = limitCopy;
              // The chunk is finished once position reaches its length; the text is interned and
              // then stored according to mode.
              if (limitCopy <= position) {
                String decoded = new String(buffer).intern();
                int limitAgain = limit;
                switch (mode) {
                  case 0: {
                    // Second source: store the entry, then read the next chunk length if
                    // characters remain; otherwise fall through to publish the tables.
                    strings[index++] = decoded;
                    if ((offset += chunkLength) < packedLength) {
                      chunkLength = packed.charAt(offset);
                      break;
                    }
                    // Published only once the second source is used up, after all of its entries
                    // have been stored, so decryptString never sees a table that is still being
                    // filled.
                    encodedStrings = strings;
                    decodedCache = new String[4];
                    // The three constants come from the same resolved method and differ only in
                    // the argument 1L, 2L or 3L.
                    Object[] primeArgs = ReflectionBridge.args(1L);
                    Method primeMethod = ReflectionBridge.method(-7254245983535422743L, key);
                    BigInteger primeValue;
                    try {
                      // An exception thrown inside the loader is unwrapped here, so the
                      // initializer fails with the loader's own exception instead of the
                      // reflection wrapper.
                      primeValue = (BigInteger) primeMethod.invoke(null, primeArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                    prime = primeValue;
                    Object[] generatorArgs = ReflectionBridge.args(2L);
                    Method generatorMethod = ReflectionBridge.method(-7254245983535422743L, key);
                    BigInteger generatorValue;
                    try {
                      generatorValue = (BigInteger) generatorMethod.invoke(null, generatorArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                    generator = generatorValue;
                    Object[] orderArgs = ReflectionBridge.args(3L);
                    Method orderMethod = ReflectionBridge.method(-7254245983535422743L, key);
                    BigInteger orderValue;
                    try {
                      orderValue = (BigInteger) orderMethod.invoke(null, orderArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                    order = orderValue;
                    // Leaves the outer loop; this is the only normal exit from the initializer.
                    break decodeLoop;
                  }
                  default:
                    // First source: store the entry and keep slicing while characters remain.
                    strings[index++] = decoded;
                    if ((offset += chunkLength) < packedLength) {
                      chunkLength = packed.charAt(offset);
                      continue decodeLoop;
                    }
                    // First source used up: switch to the second source, whose first chunk has
                    // length 24, and restart its offset at -1.
                    packed = "";
                    packedLength = ""
                      .length();
                    chunkLength = '\u0018';
                    offset = -1;
                    break;
                }
                // Reached only after the switch; the new salt and stage 0 make this next chunk's
                // branch the one that finishes the initializer.
                seed = 14;
                offset++;
                // The increment just before this skips nothing on the fresh source, because offset
                // was reset to -1.
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
                break;
              }
              checkEnd = 0;
              continue;
            }
            int saltValue = salt;
            char[] target = buffer;
            int cursor = position;
            while (true) {
              char[] targetRef = target;
              int cursorRef = cursor;
              int saltRef = saltValue;
              char current = target[cursor];
              int mask;
              // The mask cycles with period seven over positions, and each character is XORed with
              // salt ^ mask; for example positions 0 and 7 get the same mask, while positions 0
              // and 1 get different ones.
              switch (position % 7) {
                case 0: {
                  mask = 39;
                  break;
                }
                case 1: {
                  mask = 1;
                  break;
                }
                case 2: {
                  mask = 81;
                  break;
                }
                case 3: {
                  mask = 44;
                  break;
                }
                case 4: {
                  mask = 31;
                  break;
                }
                case 5: {
                  mask = 94;
                  break;
                }
                default: {
                  mask = 49;
                  break;
                }
              }
              // Writes the decoded character back in place; buffer and chars are the same array,
              // so the new String built from buffer sees it.
              targetRef[cursorRef] = (char) (current ^ (saltRef ^ mask));
              position++;
              // The salt is 114 or 14 here, never zero, so control goes back to the end check
              // after each character.
              if (salt != 0) {
                checkEnd = 1;
                break;
              }
              saltValue = salt;
              target = buffer;
              cursor = salt;
            }
          }
        }
      }
    } catch (Throwable t) {
      // Rethrows the original throwable unchanged, checked or not; because it escapes a static
      // initializer, the JVM reports anything that is not an Error as ExceptionInInitializerError,
      // and later uses of the class then fail.
      throw sneakyThrow(t);
    }
  }

  /**
   * Validates p, then tests up to iterations random witnesses against it and returns the first
   * result a witness settles, or a no-argument result when none does. The key steers branches by
   * its sign and is also passed to every ReflectionBridge lookup. Throws whatever a reflected call
   * throws, plus IllegalArgumentException for a null random or, on the usual path, iterations
   * below 1.
   */
  public static GeneratedKey generateKey(long key, BigInteger p, SecureRandom random, int iterations) throws Throwable {
    // Split into three parts that checkArgument reassembles; for example mixed 0x1_23456789 gives
    // tagHigh 0x1, tagMiddle 0x234567 and tagLow 0x89, and joining them gives 0x1_23456789 again.
    long mixed = key ^ 0x25e5a8ff555cL;
    int tagHigh = (int) (mixed >>> 32);
    int tagMiddle = (int) (mixed << 32 >>> 40);
    // Only the low 8 bits are kept; casting to byte below sign-extends 0x89 to -119, but
    // checkArgument masks it back to 8 bits.
    int tagLow = (int) (mixed << 56 >>> 56);
    // A second key derived from the first, passed only to the call that draws random witnesses.
    long randomKey = key ^ 0x112cbad53435L;
    // Read once per call; when set, branches below take other paths that skip comparisons, and
    // each such branch is noted where it occurs.
    int bypass = GeneratedKey.isBypassed() ? 1 : 0;
    try {
      // The decoded string is the name that checkArgument puts in front of its rejection message;
      // a rejection surfaces as IllegalArgumentException and is caught just below.
      Object[] checkArgs = ReflectionBridge.args(tagHigh, tagMiddle, p, (byte) tagLow, decryptString(-1981123050 - 13583, -1981123050 - 24858, (int) key));
      Method checkMethod = ReflectionBridge.method(4944050815208481763L, key);
      try {
        checkMethod.invoke(null, checkArgs);
      } catch (InvocationTargetException ex) {
        throw ex.getTargetException();
      }
      // Checked only after p passes, so when both p and random are bad the p error is the one
      // reported.
      if (random == null) {
        throw new IllegalArgumentException(decryptString(-1981123050 - 13584, 1981123050 + 17445, (int) key));
      }
    } catch (IllegalArgumentException ex) {
      // wrapError returns its argument, so this rethrows the same exception object.
      throw wrapError(ex);
    }
    BigInteger base;
    evenCheck:
    {
      int current;
      bitTest:
      {
        int expected;
        lengthCompare:
        {
          countValid:
          {
            IllegalArgumentException failure;
            try {
              // iterations and 1 are loaded first because the jumps below reuse these values as
              // current and expected.
              current = iterations;
              expected = 1;
              // Key not positive or bypass set: skip both the count check and the reflected call
              // on p, and compare iterations with 1 in the equality test below instead.
              if (key <= 0L || bypass != 0) {
                break lengthCompare;
              }
              // Usual path: at least one iteration continues to the reflected call on p.
              if (current >= expected) {
                break countValid;
              }
            } catch (IllegalArgumentException ex) {
              try {
                throw wrapError(ex);
              } catch (IllegalArgumentException nested) {
                failure = nested;
                throw wrapError(failure);
              }
            }
            try {
              // Usual path only: iterations of 0 or below is rejected with a message from the
              // string table.
              throw new IllegalArgumentException(decryptString(-1981123050 - 13585, -1981123050 - 12518, (int) key));
            } catch (IllegalArgumentException ex) {
              failure = ex;
            }
            throw wrapError(failure);
          }
          try {
            Object[] lengthArgs = ReflectionBridge.emptyArgs();
            Method lengthMethod = ReflectionBridge.method(5031566333005449449L, key);
            try {
              // An int taken from p by the method resolved for id 5031566333005449449L; on the
              // usual path it is compared with 2 below.
              current = (Integer) lengthMethod.invoke(p, lengthArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            expected = bypass;
            if (key > 0L) {
              // Bypass set: jump straight to the zero test on this int, skipping both the equality
              // test and the bit test.
              if (expected != 0) {
                break bitTest;
              }
              expected = 2;
            }
          } catch (IllegalArgumentException ex) {
            throw wrapError(ex);
          }
        }
        try {
          // Equal values return at once the no-argument result for id 4943994181598869754L, the
          // same call used when the attempts run out.
          if (current == expected) {
            Object[] emptyKeyArgs = ReflectionBridge.emptyArgs();
            Method emptyKeyMethod = ReflectionBridge.method(4943994181598869754L, key);
            try {
              return (GeneratedKey) emptyKeyMethod.invoke(null, emptyKeyArgs);
            } catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
          }
        } catch (IllegalArgumentException ex) {
          throw wrapError(ex);
        }
        try {
          base = p;
          // The usual path tests bit index 0; with the key not positive the index is the bypass
          // flag, 0 or 1.
          int bitIndex = bypass;
          if (key > 0L) {
            // Key positive with bypass set skips the bit test and the zero test, going on with
            // base already set to p.
            if (bitIndex != 0) {
              break evenCheck;
            }
            bitIndex = 0;
          }
          Object[] testBitArgs = ReflectionBridge.args(bitIndex);
          Method testBitMethod = ReflectionBridge.method(5031495602289021750L, key);
          BigInteger receiver = base;
          try {
            // The Boolean becomes 1 or 0 so the zero test below can share current with the bypass
            // path, which puts an int there.
            current = ((Boolean) testBitMethod.invoke(receiver, testBitArgs)).booleanValue() ? 1 : 0;
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } catch (IllegalArgumentException ex) {
          throw wrapError(ex);
        }
      }
      try {
        // A zero result returns the wrap call applied to the field value for id
        // 4944764018972217306L, without drawing any witness.
        if (current == 0) {
          Object[] wrapArgs = ReflectionBridge.args(ReflectionBridge.field(4944764018972217306L, key).get(null));
          Method wrapMethod = ReflectionBridge.method(4944697057163916225L, key);
          try {
            return (GeneratedKey) wrapMethod.invoke(null, wrapArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
      } catch (IllegalArgumentException ex) {
        throw wrapError(ex);
      }
      base = p;
    }
    // p is the modulus for every modular step below; base equals p on each path that reaches here.
    BigInteger modulus = base;
    // shifted and bound come from the same two-argument method on p, applied to two different
    // static fields; shifted is later a target for residue comparisons and bound is the limit
    // given to the random call.
    Object[] shiftArgs = ReflectionBridge.args(ReflectionBridge.field(4944926390832155678L, key).get(null));
    Method shiftMethod = ReflectionBridge.method(4903652280711276954L, key);
    BigInteger shiftedResult;
    try {
      shiftedResult = (BigInteger) shiftMethod.invoke(p, shiftArgs);
    } catch (InvocationTargetException ex) {
      throw ex.getTargetException();
    }
    BigInteger shifted = shiftedResult;
    Object[] boundArgs = ReflectionBridge.args(ReflectionBridge.field(4944764018972217306L, key).get(null));
    Method boundMethod = ReflectionBridge.method(4903652280711276954L, key);
    BigInteger boundResult;
    try {
      boundResult = (BigInteger) boundMethod.invoke(p, boundArgs);
    } catch (InvocationTargetException ex) {
      throw ex.getTargetException();
    }
    BigInteger bound = boundResult;
    Object[] lowestBitArgs = ReflectionBridge.emptyArgs();
    Method lowestBitMethod = ReflectionBridge.method(4944838758570772827L, key);
    int lowestBitResult;
    try {
      // lowestBit is the int that the method for id 4944838758570772827L returns for shifted; it
      // limits the number of squaring rounds per witness.
      lowestBitResult = (Integer) lowestBitMethod.invoke(shifted, lowestBitArgs);
    } catch (InvocationTargetException ex) {
      throw ex.getTargetException();
    }
    int lowestBit = lowestBitResult;
    Object[] oddArgs = ReflectionBridge.args(lowestBit);
    Method oddMethod = ReflectionBridge.method(5031603884481637831L, key);
    BigInteger oddPart;
    int attempt;
    try {
      // oddPart is shifted combined with lowestBit by the method for id 5031603884481637831L; it
      // is the exponent in the first modular step of each witness.
      oddPart = (BigInteger) oddMethod.invoke(shifted, oddArgs);
      // attempt counts witnesses already handled; it rises only when a witness sends control to
      // the next attempt.
      attempt = 0;
    } catch (InvocationTargetException ex) {
      throw ex.getTargetException();
    }
    InvocationTargetException invocationFailure;
    attemptLoop:
    while (true) {
      Object candidate = null;
      int exhausted;
      // While attempts remain, a candidate is drawn from the field value, bound, random and
      // randomKey; once attempt reaches iterations nothing more is drawn.
      if (attempt < iterations) {
        Object[] randomArgs = ReflectionBridge.args(ReflectionBridge.field(4944764018972217306L, key).get(null), bound, random, randomKey);
        Method randomMethod = ReflectionBridge.method(4903582702506155153L, key);
        try {
          candidate = randomMethod.invoke(null, randomArgs);
        } catch (InvocationTargetException ex) {
          // A failure inside the random call leaves the loop, and the last statement of the method
          // rethrows what that call threw.
          invocationFailure = ex;
          break;
        }
        exhausted = 0;
      } else {
        exhausted = 1;
      }
      while (true) {
        // Attempts used up without a witness settling the result: with the key not negative,
        // return the no-argument result.
        if (exhausted != 0) {
          Object[] emptyKeyArgs = ReflectionBridge.emptyArgs();
          Method emptyKeyMethod = ReflectionBridge.method(4943994181598869754L, key);
          try {
            candidate = (GeneratedKey) emptyKeyMethod.invoke(null, emptyKeyArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          if (key >= 0L) {
            return (GeneratedKey) candidate;
          }
          exhausted = 0;
          continue;
        }
        BigInteger randomValue;
        try {
          if (false) {
            throw (InvocationTargetException) null;
          }
          randomValue = (BigInteger) candidate;
        } catch (InvocationTargetException ex) {
          invocationFailure = ex;
          break;
        }
        // The drawn candidate becomes this attempt's witness.
        BigInteger witness = randomValue;
        Object[] powArgs = ReflectionBridge.args(modulus);
        Method powMethod = ReflectionBridge.method(4936536671729558979L, key);
        BigInteger power;
        try {
          // power is the single-argument method for id 4936536671729558979L applied to the
          // witness, with p as the argument.
          power = (BigInteger) powMethod.invoke(witness, powArgs);
        } catch (InvocationTargetException ex) {
          throw ex.getTargetException();
        }
        BigInteger reducedValue;
        reduced:
        {
          BigInteger multiplier;
          shiftPath:
          {
            nonPositive:
            {
              IllegalArgumentException failure;
              try {
                reducedValue = power;
                // Key negative: power itself becomes the residue, with no comparison and no
                // modular step.
                if (key < 0L) {
                  break reduced;
                }
                multiplier = (BigInteger) ReflectionBridge.field(4944926390832155678L, key).get(null);
                // Bypass set: the modular step uses power and the field value as exponent instead
                // of the witness and oddPart.
                if (bypass != 0) {
                  break shiftPath;
                }
                Object[] compareArgs = ReflectionBridge.args(multiplier);
                Method compareMethod = ReflectionBridge.method(5030704265479235147L, key);
                BigInteger compared = reducedValue;
                int comparison;
                try {
                  comparison = (Integer) compareMethod.invoke(compared, compareArgs);
                } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
                }
                // power not above the field value for id 4944926390832155678L continues the test;
                // power above it ends the whole call with that value wrapped.
                if (comparison <= 0) {
                  break nonPositive;
                }
              } catch (IllegalArgumentException ex) {
                try {
                  throw wrapError(ex);
                } catch (IllegalArgumentException nested) {
                  failure = nested;
                  throw wrapError(failure);
                }
              }
              try {
                // An early return: the wrap method for id 4944697057163916225L is applied directly
                // to power.
                Object[] wrapArgs = ReflectionBridge.args(power);
                Method wrapMethod = ReflectionBridge.method(4944697057163916225L, key);
                try {
                  return (GeneratedKey) wrapMethod.invoke(null, wrapArgs);
                } catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
                }
              } catch (IllegalArgumentException ex) {
                failure = ex;
              }
              throw wrapError(failure);
            }
            // Usual continuation: the residue becomes the witness raised through the method for id
            // 5031137944156210723L with oddPart and p.
            reducedValue = witness;
            multiplier = oddPart;
          }
          Object[] modPowArgs = ReflectionBridge.args(multiplier, modulus);
          Method modPowMethod = ReflectionBridge.method(5031137944156210723L, key);
          BigInteger receiverValue = reducedValue;
          try {
            reducedValue = (BigInteger) modPowMethod.invoke(receiverValue, modPowArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        BigInteger residue = reducedValue;
        int flag;
        flagRead:
        {
          skipTest:
          {
            nextAttempt:
            {
              IllegalArgumentException failure;
              IllegalArgumentException wrapped;
              wrapFailure:
              {
                try {
                  // Key negative skips every test; flag keeps the bypass value, and a zero flag
                  // restarts the attempt loop without counting this witness.
                  flag = bypass;
                  if (key < 0L) {
                    break flagRead;
                  }
                  // Bypass set: go to the end of the attempt, where the still-set flag ends the
                  // attempts and leads to the no-argument result.
                  if (flag != 0) {
                    break skipTest;
                  }
                  BigInteger tested = residue;
                  Object[] equalsArgs = ReflectionBridge.args(ReflectionBridge.field(4944926390832155678L, key).get(null));
                  Method equalsMethod = ReflectionBridge.method(5030620861373566614L, key);
                  boolean matches;
                  try {
                    matches = (Boolean) equalsMethod.invoke(tested, equalsArgs);
                  } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                  }
                  // Residue equal to the field value: this witness settles nothing, so it is
                  // counted and the next one is drawn.
                  if (matches) {
                    break nextAttempt;
                  }
                } catch (IllegalArgumentException ex) {
                  try {
                    throw wrapError(ex);
                  } catch (IllegalArgumentException nested) {
                    failure = nested;
                    break wrapFailure;
                  }
                }
                int matchesShifted;
                flagSet:
                {
                  try {
                    try {
                      BigInteger tested = residue;
                      Object[] equalsArgs = ReflectionBridge.args(shifted);
                      Method equalsMethod = ReflectionBridge.method(5030620861373566614L, key);
                      try {
                        matchesShifted = ((Boolean) equalsMethod.invoke(tested, equalsArgs)).booleanValue()
                          ? 1 : 0;
                      } catch (InvocationTargetException ex) {
                        throw ex.getTargetException();
                      }
                      if (bypass != 0) {
                        break flagSet;
                      }
                    } catch (IllegalArgumentException ex) {
                      failure = ex;
                      break wrapFailure;
                    }
                    // Residue equal to shifted (with the key not negative) also passes this
                    // witness on without further squaring.
                    if (matchesShifted != 0 && key >= 0L) {
                      break nextAttempt;
                    }
                  } catch (IllegalArgumentException ex) {
                    wrapped = ex;
                    throw wrapError(wrapped);
                  }
                  matchesShifted = 0;
                }
                // foundShifted starts as that shifted match, and previous holds the residue as it
                // was before the next squaring.
                int foundShifted = matchesShifted;
                BigInteger previous = residue;
                int round = 1;
                while (true) {
                  int squaringDone;
                  // At most lowestBit - 1 squarings per witness; for example lowestBit 3 allows
                  // rounds 1 and 2, and lowestBit 1 allows none.
                  if (round < lowestBit) {
                    BigInteger squared = residue;
                    Object[] squareArgs = ReflectionBridge.args(ReflectionBridge.field(4944764018972217306L, key).get(null), modulus);
                    Method squareMethod = ReflectionBridge.method(5031137944156210723L, key);
                    try {
                      // Each round raises the residue through the same modular method, with the
                      // field value for id 4944764018972217306L and p as arguments.
                      residue = (BigInteger) squareMethod.invoke(squared, squareArgs);
                    } catch (InvocationTargetException ex) {
                      throw ex.getTargetException();
                    }
                    squaringDone = 0;
                  } else {
                    squaringDone = 1;
                  }
                  while (true) {
                    IllegalArgumentException rethrown;
                    IllegalArgumentException rewrapped;
                    rethrowFailure:
                    {
                      int result;
                      int state;
                      evaluate:
                      {
                        useFlag:
                        {
                          if (squaringDone == 0) {
                            advanceSquare:
                            {
                              BigInteger kept;
                              keepCurrent:
                              {
                                checkResult:
                                {
                                  IllegalArgumentException innerFailure;
                                  try {
                                    BigInteger squareValue = residue;
                                    Object[] shiftedArgs = ReflectionBridge.args(shifted);
                                    Method shiftedMethod = ReflectionBridge.method(5030620861373566614L, key);
                                    try {
                                      // Compare the new residue with shifted; a match means this
                                      // witness settles nothing.
                                      result = ((Boolean) shiftedMethod.invoke(squareValue,
                                        shiftedArgs)).booleanValue() ? 1 : 0;
                                    } catch (InvocationTargetException ex) {
                                      throw ex.getTargetException();
                                    }
                                    state = bypass;
                                    if (key < 0L) {
                                      break evaluate;
                                    }
                                    if (state != 0) {
                                      break useFlag;
                                    }
                                    if (bypass != 0) {
                                      break checkResult;
                                    }
                                  } catch (IllegalArgumentException ex) {
                                    try {
                                      throw wrapError(ex);
                                    } catch (IllegalArgumentException nested) {
                                      innerFailure = nested;
                                      throw wrapError(innerFailure);
                                    }
                                  }
                                  notOne:
                                  {
                                    try {
                                      if (result == 0) {
                                        break notOne;
                                      }
                                    } catch (IllegalArgumentException ex) {
                                      innerFailure = ex;
                                      throw wrapError(innerFailure);
                                    }
                                    // A shifted match is recorded; on the usual path the loop then
                                    // stops squaring, and the recorded match sends control to the
                                    // next attempt.
                                    foundShifted = 1;
                                    try {
                                      int flagValue = bypass;
                                      if (key > 0L) {
                                        if (flagValue == 0) {
                                          squaringDone = 1;
                                          continue;
                                        }
                                        flagValue = 4;
                                        // Bypass set with key positive: an int array of length 4
                                        // goes to CodeWithMeGuestBundle.consume, and then the
                                        // round goes on; with the key not positive the array
                                        // length is the flag itself.
                                        CodeWithMeGuestBundle.consume(new int[flagValue]);
                                      } else {
                                        CodeWithMeGuestBundle.consume(new int[flagValue]);
                                      }
                                    } catch (IllegalArgumentException ex) {
                                      throw wrapError(ex);
                                    }
                                  }
                                  try {
                                    if (key > 0L) {
                                      // Usual path: keep the residue and test it against the field
                                      // value; a match stops squaring, leaving previous one
                                      // squaring behind the residue.
                                      kept = residue;
                                      if (bypass == 0) {
                                        Object[] oneArgs = ReflectionBridge.args(ReflectionBridge.field(4944926390832155678L, key)
                                          .get(null));
                                        Method oneMethod = ReflectionBridge.method(5030620861373566614L, key);
                                        BigInteger keptValue = kept;
                                        try {
                                          result = ((Boolean) oneMethod.invoke(keptValue,
                                            oneArgs)).booleanValue() ? 1 : 0;
                                          break checkResult;
                                        } catch (InvocationTargetException ex) {
                                          throw ex.getTargetException();
                                        }
                                      }
                                      // Key positive with bypass set: take the residue as previous
                                      // without testing it.
                                      break keepCurrent;
                                    }
                                    // Key not positive: leave previous as it is and only advance
                                    // round.
                                    break advanceSquare;
                                  } catch (IllegalArgumentException ex) {
                                    throw wrapError(ex);
                                  }
                                }
                                // Match with the field value: stop squaring and let the final
                                // stage build the result from previous.
                                if (result != 0) {
                                  squaringDone = 1;
                                  continue;
                                }
                                kept = residue;
                              }
                              // previous stays exactly one squaring behind residue, which is the
                              // value the final stage needs.
                              previous = kept;
                              round++;
                            }
                            if (bypass != 0) {
                              squaringDone = 1;
                              continue;
                            }
                            // Back to the outer loop for the next squaring round.
                            break;
                          }
                          // Key not positive sends control back into the evaluation branch instead
                          // of reading foundShifted.
                          if (key <= 0L) {
                            squaringDone = 0;
                            continue;
                          }
                          // Squaring finished: result now says whether any residue matched
                          // shifted.
                          result = foundShifted;
                        }
                        try {
                          state = bypass;
                        } catch (IllegalArgumentException ex) {
                          rethrown = ex;
                          break rethrowFailure;
                        }
                      }
                      IllegalArgumentException laterFailure;
                      afterRecheck:
                      {
                        recheck:
                        {
                          try {
                            if (key < 0L) {
                              break afterRecheck;
                            }
                            if (state != 0) {
                              break recheck;
                            }
                            // A shifted match at any point means this witness settles nothing;
                            // count it and move to the next attempt.
                            if (result != 0) {
                              break nextAttempt;
                            }
                          } catch (IllegalArgumentException ex) {
                            rethrown = ex;
                            break rethrowFailure;
                          }
                          // No shifted match: test the final residue against the field value
                          // again; the answer picks the path in the final stage.
                          try {
                            BigInteger retested = residue;
                            Object[] retestArgs = ReflectionBridge.args(ReflectionBridge.field(4944926390832155678L, key).get(null));
                            Method retestMethod = ReflectionBridge.method(5030620861373566614L, key);
                            try {
                              result = ((Boolean) retestMethod.invoke(retested, retestArgs))
                                .booleanValue() ? 1 : 0;
                            } catch (InvocationTargetException ex) {
                              throw ex.getTargetException();
                            }
                          } catch (IllegalArgumentException ex) {
                            rewrapped = ex;
                            throw wrapError(rewrapped);
                          }
                        }
                        try {
                          state = bypass;
                        } catch (IllegalArgumentException ex) {
                          laterFailure = ex;
                          throw wrapError(laterFailure);
                        }
                      }
                      Object outcome;
                      InvocationTargetException outcomeFailure;
                      finish:
                      {
                        wrapResult:
                        {
                          computeResult:
                          {
                            reuseCurrent:
                            {
                              try {
                                // Bypass set skips straight to the sign test, with result
                                // unchanged.
                                if (state != 0) {
                                  break computeResult;
                                }
                                // Residue already equal to the field value: previous, one squaring
                                // behind, is the base for the result.
                                if (result != 0) {
                                  break reuseCurrent;
                                }
                              } catch (IllegalArgumentException ex) {
                                laterFailure = ex;
                                throw wrapError(laterFailure);
                              }
                              // Otherwise square once more: if the square equals the field value
                              // the residue is the base, and if not the square itself is the base.
                              previous = residue;
                              BigInteger squareBase = residue;
                              Object[] squareArgs = ReflectionBridge.args(ReflectionBridge.field(4944764018972217306L, key).get(null),
                                modulus);
                              Method squareMethod = ReflectionBridge.method(5031137944156210723L, key);
                              BigInteger squaredNext;
                              try {
                                squaredNext = (BigInteger) squareMethod.invoke(squareBase, squareArgs);
                              } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                              }
                              try {
                                Object[] nextArgs = ReflectionBridge.args(ReflectionBridge.field(4944926390832155678L, key)
                                  .get(null));
                                Method nextMethod = ReflectionBridge.method(5030620861373566614L, key);
                                try {
                                  result = ((Boolean) nextMethod.invoke(squaredNext,
                                    nextArgs)).booleanValue() ? 1 : 0;
                                } catch (InvocationTargetException ex) {
                                  throw ex.getTargetException();
                                }
                                if (bypass != 0) {
                                  break computeResult;
                                }
                                if (result == 0) {
                                  previous = squaredNext;
                                }
                              } catch (IllegalArgumentException ex) {
                                throw wrapError(ex);
                              }
                            }
                            // The chosen base is combined with the field value by the same method
                            // that produced shifted, and then the one-argument method used for
                            // power is applied to it with p.
                            BigInteger chosen = previous;
                            Object[] chosenArgs = ReflectionBridge.args(ReflectionBridge.field(4944926390832155678L, key).get(null));
                            Method chosenMethod = ReflectionBridge.method(4903652280711276954L, key);
                            Object chosenShifted;
                            try {
                              chosenShifted = chosenMethod.invoke(chosen, chosenArgs);
                            } catch (InvocationTargetException ex) {
                              throw ex.getTargetException();
                            }
                            Object[] finalPowArgs = ReflectionBridge.args(modulus);
                            Method finalPowMethod = ReflectionBridge.method(4936536671729558979L, key);
                            try {
                              power = (BigInteger) finalPowMethod.invoke(chosenShifted, finalPowArgs);
                            } catch (InvocationTargetException ex) {
                              throw ex.getTargetException();
                            }
                            try {
                              outcome = power;
                              if (key <= 0L) {
                                break finish;
                              }
                              if (bypass != 0) {
                                break wrapResult;
                              }
                              Object[] signArgs = ReflectionBridge.args(ReflectionBridge.field(4944926390832155678L, key).get(null));
                              Method signMethod = ReflectionBridge.method(5030704265479235147L, key);
                              Object outcomeRef = outcome;
                              try {
                                // Compare the value with the field value; 0 or below takes the
                                // fallback result, and above it gets wrapped and returned.
                                result = (Integer) signMethod.invoke(outcomeRef, signArgs);
                              } catch (InvocationTargetException ex) {
                                throw ex.getTargetException();
                              }
                            } catch (IllegalArgumentException ex) {
                              throw wrapError(ex);
                            }
                          }
                          // Not above the field value: return the no-argument result for id
                          // 4944489178691932453L, which differs from the one used when the
                          // attempts run out.
                          if (result <= 0) {
                            Object[] fallbackArgs = ReflectionBridge.emptyArgs();
                            Method fallbackMethod = ReflectionBridge.method(4944489178691932453L, key);
                            try {
                              return (GeneratedKey) fallbackMethod.invoke(null, fallbackArgs);
                            } catch (InvocationTargetException ex) {
                              throw ex.getTargetException();
                            }
                          }
                          outcome = power;
                        }
                        // Wrapped by the same method used for the early returns, so each
                        // witness-based result has the same form.
                        Object[] wrapArgs = ReflectionBridge.args(outcome);
                        Method wrapMethod = ReflectionBridge.method(4944697057163916225L, key);
                        try {
                          outcome = wrapMethod.invoke(null, wrapArgs);
                        } catch (InvocationTargetException ex) {
                          outcomeFailure = ex;
                          throw outcomeFailure.getTargetException();
                        }
                      }
                      try {
                        if (false) {
                          throw (InvocationTargetException) null;
                        }
                        return (GeneratedKey) outcome;
                      } catch (InvocationTargetException ex) {
                        outcomeFailure = ex;
                      }
                      throw outcomeFailure.getTargetException();
                    }
                    try {
                      // An IllegalArgumentException caught during evaluation is rethrown as the
                      // same object; the paired wrapError calls do not change it.
                      throw wrapError(rethrown);
                    } catch (IllegalArgumentException ex) {
                      rewrapped = ex;
                    }
                    throw wrapError(rewrapped);
                  }
                }
              }
              try {
                throw wrapError(failure);
              } catch (IllegalArgumentException ex) {
                wrapped = ex;
              }
              throw wrapError(wrapped);
            }
            // This witness is counted; the flag below then decides whether another one is drawn.
            attempt++;
          }
          flag = bypass;
        }
        // A zero flag draws another witness; a set flag marks the attempts used up, so the next
        // pass returns the no-argument result.
        if (flag == 0) {
          continue attemptLoop;
        }
        exhausted = 1;
      }
      break;
    }
    // Reached only when the random call failed; rethrows the exception that call threw.
    throw invocationFailure.getTargetException();
  }

  /**
   * Rejects value unless it passes one or two reflected checks, throwing IllegalArgumentException
   * whose message is name followed by a decoded suffix. generateKey calls it reflectively with its
   * key split into three parts, which are joined again here first.
   */
  private static void checkArgument(int tagHigh, int tagMiddle, BigInteger value, byte tagLow, String name) throws Throwable {
    // Joins the parts exactly: the low 24 bits of tagMiddle go to bits 8 to 31 and the 8 bits of
    // tagLow go to bits 0 to 7, undoing the split done in generateKey.
    long key = (long) tagHigh << 32 | (long) tagMiddle << 40 >>> 32 | (long) tagLow << 56 >>> 56;
    // When set, null is rejected and a positive tagHigh turns on the second, stricter check; when
    // clear, only the first check applies.
    boolean validating = GeneratedKey.isValidating();
    IllegalArgumentException failure;
    rejected:
    {
      BigInteger checked;
      try {
        checked = value;
        if (validating) {
          // A null value is rejected at once, but only while validating.
          if (checked == null) {
            break rejected;
          }
          checked = value;
        }
      } catch (IllegalArgumentException ex) {
        throw wrapError(ex);
      }
      int actual;
      int required;
      compare:
      {
        IllegalArgumentException inner;
        try {
          Object[] firstArgs = ReflectionBridge.emptyArgs();
          Method firstMethod = ReflectionBridge.method(1238386894300960315L, key);
          BigInteger receiver = checked;
          try {
            // The first check is an int taken from value by the method for id
            // 1238386894300960315L.
            actual = (Integer) firstMethod.invoke(receiver, firstArgs);
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
          required = 1;
          // Without validation, or with tagHigh not positive, only the first check applies, and
          // its int must be at least 1.
          if (tagHigh <= 0 || !validating) {
            break compare;
          }
          // Validating with a positive tagHigh: a first int below 1 rejects at once; otherwise the
          // second check has to reach 2.
          if (actual < required) {
            break rejected;
          }
        } catch (IllegalArgumentException ex) {
          try {
            throw wrapError(ex);
          } catch (IllegalArgumentException nested) {
            inner = nested;
            throw wrapError(inner);
          }
        }
        try {
          Object[] secondArgs = ReflectionBridge.emptyArgs();
          Method secondMethod = ReflectionBridge.method(1193334115930578357L, key);
          try {
            // The second check is an int from the method for id 1193334115930578357L, and it needs
            // at least 2.
            actual = (Integer) secondMethod.invoke(value, secondArgs);
            required = 2;
            break compare;
          } catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        } catch (IllegalArgumentException ex) {
          inner = ex;
        }
        throw wrapError(inner);
      }
      try {
        // One comparison serves both paths, since required is 1 or 2 depending on which check set
        // actual; for example a second result of 1 fails against 2.
        if (actual >= required) {
          return;
        }
      } catch (IllegalArgumentException ex) {
        failure = ex;
        throw wrapError(failure);
      }
    }
    try {
      // The message is name followed by a suffix from the string table; string concatenation
      // writes a null name as null.
      throw new IllegalArgumentException("" + name
        + decryptString(555081450 - (char) -13678, -555081450 - -(char) -23109, (int) key));
    } catch (IllegalArgumentException ex) {
      failure = ex;
    }
    throw wrapError(failure);
  }

  /**
   * Returns its argument, so each throw wrapError(ex) rethrows the original exception object with
   * its original stack trace.
   */
  private static IllegalArgumentException wrapError(IllegalArgumentException wrapped) {
    return wrapped;
  }

  // Decodes an entry of the string table once and caches the result.
  private static String decryptString(int primaryKey, int seed, int secondaryKey) {
    // Table index from the first and third arguments; it must be 0 to 3, the table's length, or
    // the lookup throws ArrayIndexOutOfBoundsException.
    int index = (primaryKey ^ secondaryKey ^ 0x64a) & 0xFFFF;
    // Decoded at most once while the slot is filled; later calls with the same index return the
    // cached interned string.
    if (decodedCache[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();

      int key1;
      // key1 comes from a fixed substitution on the low byte of the first character, read while it
      // is still encoded.
      switch (chars[0] & 0xFF) {
        case 0: {
          key1 = 237;
          break;
        }
        case 1: {
          key1 = 25;
          break;
        }
        case 2: {
          key1 = 206;
          break;
        }
        case 3: {
          key1 = 152;
          break;
        }
        case 4: {
          key1 = 223;
          break;
        }
        case 5: {
          key1 = 215;
          break;
        }
        case 6: {
          key1 = 69;
          break;
        }
        case 7: {
          key1 = 120;
          break;
        }
        case 8: {
          key1 = 91;
          break;
        }
        case 9: {
          key1 = 213;
          break;
        }
        case 10: {
          key1 = 248;
          break;
        }
        case 11: {
          key1 = 204;
          break;
        }
        case 12: {
          key1 = 186;
          break;
        }
        case 13: {
          key1 = 4;
          break;
        }
        case 14: {
          key1 = 252;
          break;
        }
        case 15: {
          key1 = 99;
          break;
        }
        case 16: {
          key1 = 108;
          break;
        }
        case 17: {
          key1 = 73;
          break;
        }
        case 18: {
          key1 = 187;
          break;
        }
        case 19: {
          key1 = 111;
          break;
        }
        case 20: {
          key1 = 72;
          break;
        }
        case 21: {
          key1 = 134;
          break;
        }
        case 22: {
          key1 = 157;
          break;
        }
        case 23: {
          key1 = 96;
          break;
        }
        case 24: {
          key1 = 26;
          break;
        }
        case 25: {
          key1 = 32;
          break;
        }
        case 26: {
          key1 = 174;
          break;
        }
        case 27: {
          key1 = 146;
          break;
        }
        case 28: {
          key1 = 109;
          break;
        }
        case 29: {
          key1 = 116;
          break;
        }
        case 30: {
          key1 = 95;
          break;
        }
        case 31: {
          key1 = 104;
          break;
        }
        case 32: {
          key1 = 84;
          break;
        }
        case 33: {
          key1 = 28;
          break;
        }
        case 34: {
          key1 = 205;
          break;
        }
        case 35: {
          key1 = 93;
          break;
        }
        case 36: {
          key1 = 54;
          break;
        }
        case 37: {
          key1 = 207;
          break;
        }
        case 38: {
          key1 = 190;
          break;
        }
        case 39: {
          key1 = 75;
          break;
        }
        case 40: {
          key1 = 34;
          break;
        }
        case 41: {
          key1 = 216;
          break;
        }
        case 42: {
          key1 = 23;
          break;
        }
        case 43: {
          key1 = 6;
          break;
        }
        case 44: {
          key1 = 50;
          break;
        }
        case 45: {
          key1 = 89;
          break;
        }
        case 46: {
          key1 = 184;
          break;
        }
        case 47: {
          key1 = 20;
          break;
        }
        case 48: {
          key1 = 192;
          break;
        }
        case 49: {
          key1 = 49;
          break;
        }
        case 50: {
          key1 = 14;
          break;
        }
        case 51: {
          key1 = 121;
          break;
        }
        case 52: {
          key1 = 188;
          break;
        }
        case 53: {
          key1 = 225;
          break;
        }
        case 54: {
          key1 = 18;
          break;
        }
        case 55: {
          key1 = 102;
          break;
        }
        case 56: {
          key1 = 132;
          break;
        }
        case 57: {
          key1 = 68;
          break;
        }
        case 58: {
          key1 = 147;
          break;
        }
        case 59: {
          key1 = 228;
          break;
        }
        case 60: {
          key1 = 128;
          break;
        }
        case 61: {
          key1 = 92;
          break;
        }
        case 62: {
          key1 = 209;
          break;
        }
        case 63: {
          key1 = 122;
          break;
        }
        case 64: {
          key1 = 8;
          break;
        }
        case 65: {
          key1 = 65;
          break;
        }
        case 66: {
          key1 = 13;
          break;
        }
        case 67: {
          key1 = 229;
          break;
        }
        case 68: {
          key1 = 193;
          break;
        }
        case 69: {
          key1 = 48;
          break;
        }
        case 70: {
          key1 = 143;
          break;
        }
        case 71: {
          key1 = 227;
          break;
        }
        case 72: {
          key1 = 38;
          break;
        }
        case 73: {
          key1 = 107;
          break;
        }
        case 74: {
          key1 = 185;
          break;
        }
        case 75: {
          key1 = 40;
          break;
        }
        case 76: {
          key1 = 71;
          break;
        }
        case 77: {
          key1 = 61;
          break;
        }
        case 78: {
          key1 = 149;
          break;
        }
        case 79: {
          key1 = 239;
          break;
        }
        case 80: {
          key1 = 3;
          break;
        }
        case 81: {
          key1 = 161;
          break;
        }
        case 82: {
          key1 = 103;
          break;
        }
        case 83: {
          key1 = 230;
          break;
        }
        case 84: {
          key1 = 85;
          break;
        }
        case 85: {
          key1 = 176;
          break;
        }
        case 86: {
          key1 = 98;
          break;
        }
        case 87: {
          key1 = 51;
          break;
        }
        case 88: {
          key1 = 64;
          break;
        }
        case 89: {
          key1 = 231;
          break;
        }
        case 90: {
          key1 = 159;
          break;
        }
        case 91: {
          key1 = 173;
          break;
        }
        case 92: {
          key1 = 240;
          break;
        }
        case 93: {
          key1 = 148;
          break;
        }
        case 94: {
          key1 = 244;
          break;
        }
        case 95: {
          key1 = 82;
          break;
        }
        case 96: {
          key1 = 17;
          break;
        }
        case 97: {
          key1 = 39;
          break;
        }
        case 98: {
          key1 = 67;
          break;
        }
        case 99: {
          key1 = 46;
          break;
        }
        case 100: {
          key1 = 180;
          break;
        }
        case 101: {
          key1 = 242;
          break;
        }
        case 102: {
          key1 = 113;
          break;
        }
        case 103: {
          key1 = 57;
          break;
        }
        case 104: {
          key1 = 105;
          break;
        }
        case 105: {
          key1 = 114;
          break;
        }
        case 106: {
          key1 = 136;
          break;
        }
        case 107: {
          key1 = 226;
          break;
        }
        case 108: {
          key1 = 60;
          break;
        }
        case 109: {
          key1 = 167;
          break;
        }
        case 110: {
          key1 = 222;
          break;
        }
        case 111: {
          key1 = 246;
          break;
        }
        case 112: {
          key1 = 53;
          break;
        }
        case 113: {
          key1 = 156;
          break;
        }
        case 114: {
          key1 = 208;
          break;
        }
        case 115: {
          key1 = 59;
          break;
        }
        case 116: {
          key1 = 87;
          break;
        }
        case 117: {
          key1 = 129;
          break;
        }
        case 118: {
          key1 = 198;
          break;
        }
        case 119: {
          key1 = 194;
          break;
        }
        case 120: {
          key1 = 195;
          break;
        }
        case 121: {
          key1 = 123;
          break;
        }
        case 122: {
          key1 = 43;
          break;
        }
        case 123: {
          key1 = 139;
          break;
        }
        case 124: {
          key1 = 33;
          break;
        }
        case 125: {
          key1 = 133;
          break;
        }
        case 126: {
          key1 = 166;
          break;
        }
        case 127: {
          key1 = 70;
          break;
        }
        case 128: {
          key1 = 125;
          break;
        }
        case 129: {
          key1 = 254;
          break;
        }
        case 130: {
          key1 = 214;
          break;
        }
        case 131: {
          key1 = 177;
          break;
        }
        case 132: {
          key1 = 145;
          break;
        }
        case 133: {
          key1 = 255;
          break;
        }
        case 134: {
          key1 = 0;
          break;
        }
        case 135: {
          key1 = 45;
          break;
        }
        case 136: {
          key1 = 106;
          break;
        }
        case 137: {
          key1 = 110;
          break;
        }
        case 138: {
          key1 = 178;
          break;
        }
        case 139: {
          key1 = 150;
          break;
        }
        case 140: {
          key1 = 160;
          break;
        }
        case 141: {
          key1 = 137;
          break;
        }
        case 142: {
          key1 = 202;
          break;
        }
        case 143: {
          key1 = 31;
          break;
        }
        case 144: {
          key1 = 77;
          break;
        }
        case 145: {
          key1 = 10;
          break;
        }
        case 146: {
          key1 = 201;
          break;
        }
        case 147: {
          key1 = 83;
          break;
        }
        case 148: {
          key1 = 236;
          break;
        }
        case 149: {
          key1 = 182;
          break;
        }
        case 150: {
          key1 = 238;
          break;
        }
        case 151: {
          key1 = 58;
          break;
        }
        case 152: {
          key1 = 245;
          break;
        }
        case 153: {
          key1 = 76;
          break;
        }
        case 154: {
          key1 = 117;
          break;
        }
        case 155: {
          key1 = 44;
          break;
        }
        case 156: {
          key1 = 141;
          break;
        }
        case 157: {
          key1 = 119;
          break;
        }
        case 158: {
          key1 = 135;
          break;
        }
        case 159: {
          key1 = 88;
          break;
        }
        case 160: {
          key1 = 154;
          break;
        }
        case 161: {
          key1 = 144;
          break;
        }
        case 162: {
          key1 = 124;
          break;
        }
        case 163: {
          key1 = 80;
          break;
        }
        case 164: {
          key1 = 56;
          break;
        }
        case 165: {
          key1 = 79;
          break;
        }
        case 166: {
          key1 = 2;
          break;
        }
        case 167: {
          key1 = 164;
          break;
        }
        case 168: {
          key1 = 169;
          break;
        }
        case 169: {
          key1 = 97;
          break;
        }
        case 170: {
          key1 = 127;
          break;
        }
        case 171: {
          key1 = 35;
          break;
        }
        case 172: {
          key1 = 47;
          break;
        }
        case 173: {
          key1 = 221;
          break;
        }
        case 174: {
          key1 = 235;
          break;
        }
        case 175: {
          key1 = 29;
          break;
        }
        case 176: {
          key1 = 153;
          break;
        }
        case 177: {
          key1 = 175;
          break;
        }
        case 178: {
          key1 = 211;
          break;
        }
        case 179: {
          key1 = 203;
          break;
        }
        case 180: {
          key1 = 158;
          break;
        }
        case 181: {
          key1 = 165;
          break;
        }
        case 182: {
          key1 = 155;
          break;
        }
        case 183: {
          key1 = 219;
          break;
        }
        case 184: {
          key1 = 62;
          break;
        }
        case 185: {
          key1 = 27;
          break;
        }
        case 186: {
          key1 = 138;
          break;
        }
        case 187: {
          key1 = 1;
          break;
        }
        case 188: {
          key1 = 220;
          break;
        }
        case 189: {
          key1 = 170;
          break;
        }
        case 190: {
          key1 = 224;
          break;
        }
        case 191: {
          key1 = 37;
          break;
        }
        case 192: {
          key1 = 7;
          break;
        }
        case 193: {
          key1 = 15;
          break;
        }
        case 194: {
          key1 = 12;
          break;
        }
        case 195: {
          key1 = 191;
          break;
        }
        case 196: {
          key1 = 101;
          break;
        }
        case 197: {
          key1 = 250;
          break;
        }
        case 198: {
          key1 = 52;
          break;
        }
        case 199: {
          key1 = 19;
          break;
        }
        case 200: {
          key1 = 115;
          break;
        }
        case 201: {
          key1 = 74;
          break;
        }
        case 202: {
          key1 = 163;
          break;
        }
        case 203: {
          key1 = 253;
          break;
        }
        case 204: {
          key1 = 251;
          break;
        }
        case 205: {
          key1 = 140;
          break;
        }
        case 206: {
          key1 = 232;
          break;
        }
        case 207: {
          key1 = 200;
          break;
        }
        case 208: {
          key1 = 217;
          break;
        }
        case 209: {
          key1 = 55;
          break;
        }
        case 210: {
          key1 = 210;
          break;
        }
        case 211: {
          key1 = 24;
          break;
        }
        case 212: {
          key1 = 199;
          break;
        }
        case 213: {
          key1 = 42;
          break;
        }
        case 214: {
          key1 = 249;
          break;
        }
        case 215: {
          key1 = 126;
          break;
        }
        case 216: {
          key1 = 11;
          break;
        }
        case 217: {
          key1 = 142;
          break;
        }
        case 218: {
          key1 = 9;
          break;
        }
        case 219: {
          key1 = 241;
          break;
        }
        case 220: {
          key1 = 86;
          break;
        }
        case 221: {
          key1 = 22;
          break;
        }
        case 222: {
          key1 = 94;
          break;
        }
        case 223: {
          key1 = 30;
          break;
        }
        case 224: {
          key1 = 171;
          break;
        }
        case 225: {
          key1 = 179;
          break;
        }
        case 226: {
          key1 = 131;
          break;
        }
        case 227: {
          key1 = 78;
          break;
        }
        case 228: {
          key1 = 90;
          break;
        }
        case 229: {
          key1 = 151;
          break;
        }
        case 230: {
          key1 = 183;
          break;
        }
        case 231: {
          key1 = 189;
          break;
        }
        case 232: {
          key1 = 81;
          break;
        }
        case 233: {
          key1 = 168;
          break;
        }
        case 234: {
          key1 = 21;
          break;
        }
        case 235: {
          key1 = 100;
          break;
        }
        case 236: {
          key1 = 36;
          break;
        }
        case 237: {
          key1 = 112;
          break;
        }
        case 238: {
          key1 = 234;
          break;
        }
        case 239: {
          key1 = 63;
          break;
        }
        case 240: {
          key1 = 197;
          break;
        }
        case 241: {
          key1 = 162;
          break;
        }
        case 242: {
          key1 = 181;
          break;
        }
        case 243: {
          key1 = 5;
          break;
        }
        case 244: {
          key1 = 212;
          break;
        }
        case 245: {
          key1 = 130;
          break;
        }
        case 246: {
          key1 = 118;
          break;
        }
        case 247: {
          key1 = 196;
          break;
        }
        case 248: {
          key1 = 218;
          break;
        }
        case 249: {
          key1 = 243;
          break;
        }
        case 250: {
          key1 = 247;
          break;
        }
        case 251: {
          key1 = 16;
          break;
        }
        case 252: {
          key1 = 233;
          break;
        }
        case 253: {
          key1 = 172;
          break;
        }
        case 254: {
          key1 = 66;
          break;
        }
        default: {
          key1 = 41;
          break;
        }
      }
      int offsetKey = key1;
      int mixed;
      // Two starting counters come from the low byte and the second byte of seed ^ secondaryKey,
      // each minus key1 and wrapped into 0 to 255; for example a low byte of 10 with key1 30 gives
      // -20, then 236.
      int counterB = ((mixed = seed ^ secondaryKey) & 0xFF) - offsetKey;
      if (counterB < 0) {
        counterB += 256;
      }
      int counterE = ((mixed & 0xFFFF) >>> 8) - offsetKey;
      if (counterE < 0) {
        counterE += 256;
      }
      // Even positions use counterB and odd positions use counterE, so the two interleaved
      // character streams are decoded separately.
      for (int i = 0; i < chars.length; i++) {
        int parity = i % 2;
        int position = i;
        char c = chars[position];
        if (parity == 0) {
          chars[position] = (char) (c ^ counterB);
          // The counter rotates right by 3 within 8 bits and mixes in the character just decoded;
          // for example counterB 1 becomes 0x20 before that XOR, so each character depends on
          // every earlier one of the same parity.
          counterB = ((counterB >>> 3 | counterB << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[position] = (char) (c ^ counterE);
          counterE = ((counterE >>> 3 | counterE << 5) ^ chars[i]) & 0xFF;
        }
      }

      // Interned, so repeated lookups return the same instance as any equal string literal.
      decodedCache[index] = new String(chars).intern();
    }
    return decodedCache[index];
  }

  /**
   * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions pass
   * through unchecked. The RuntimeException return type lets callers write throw sneakyThrow(t);
   * it never returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
