package com.intellij.ide.licensing;

import com.intellij.ide.session.AssetException;
import com.intellij.license.base.LicenseBase;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Random;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public final class License extends LicenseBase implements LicenseData {
  @NotNull private final String productName;
  @NotNull private final String licenseId;
  @NotNull private final Date expiryDate;
  @NotNull private final Date issueDate;
  private final LicenseValidator token;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    String[] decoded = new String[14];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0006';
    int position = -1;
    int key = 75;
    boolean secondPart = false;
    while (true) {
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 82;
            break;
          case 1:
            mask = 60;
            break;
          case 2:
            mask = 96;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 2;
            break;
          case 5:
            mask = 126;
            break;
          default:
            mask = 89;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      // The table is stored in two parts with different keys.
      secondPart = true;
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0015';
      position = -1;
      key = 52;
    }
    encodedStrings = decoded;
    decodedStrings = new String[14];
  }

  public License(@NotNull String productName, @NotNull long productCode, @NotNull String licenseId, @NotNull Date issueDate, Date expiryDate)
    throws AssetException {
    long validatorKey = productCode ^ 0x11e878829e36L;
    long claimKey = productCode ^ 0x523463abe3fbL;
    long errorKey = productCode ^ 0x37044c018a67L;
    long parseKey = productCode ^ 0x46b6b610053cL;
    long charKey = productCode ^ 0x447c7a342252L;
    long decryptorKey = productCode ^ 0x76aa86836f5dL;
    long textKey = productCode ^ 0x1ece51487d21L;
    long verifyKey = productCode ^ 0x358a141f9c39L;
    String flag = Environment.flag();
    if (productName == null) {
      fail(0);
    }

    if (licenseId == null) {
      fail(1);
    }

    if (issueDate == null) {
      fail(2);
    }

    try {
      this.productName = productName;
      this.licenseId = licenseId;
      this.issueDate = issueDate;
      this.expiryDate = expiryDate;
      Object[] seedArgs = ReflectionBridge.noArgs();
      long seedValue = (Long) invoke(ReflectionBridge.method(-2110523994047020049L, productCode), null, seedArgs);
      Random random = new Random(seedValue);
      Object[] bitArgs = ReflectionBridge.noArgs();
      int randomBit = ((Boolean) invoke(ReflectionBridge.method(-2164184455812959614L, productCode), random, bitArgs)).booleanValue() ? 1 : 0;

      checkConverted: {
        int state;
        compare: {
          state = randomBit;
          if (productCode <= 0L || flag != null) {
            break compare;
          }
          if (state == 0) {
            break checkConverted;
          }
          Boolean expected = Boolean.TRUE;
          Class functionType = Function.class;
          Object[] factoryArgs = ReflectionBridge.args(null, new Class[]{},
            ReflectionBridge.field(-2164074725548848581L, productCode).get(null));
          Function function = (Function) functionType.cast(invoke(ReflectionBridge.method(-2135962839932018825L, productCode), null, factoryArgs));
          Object[] convertArgs = ReflectionBridge.args(productName);
          Object converted = invoke(ReflectionBridge.method(-2134957254533228641L, productCode), function, convertArgs);
          LicenseValidator convertedValidator = new LicenseValidator(validatorKey, converted);
          Object[] matchArgs = ReflectionBridge.args(claimKey, new BooleanMatcher());
          Object matched = invoke(ReflectionBridge.method(-2143112718079361777L, productCode), convertedValidator, matchArgs);
          state = expected.equals(matched) ? 1 : 0;
        }
        if (state != 0) {
          throw new AssetException(errorKey, "");
        }
      }

      LicenseValidator validator = new LicenseValidator(validatorKey, productName);
      Object[] valueArgs = ReflectionBridge.args(claimKey, new BooleanMatcher());
      Object value = invoke(ReflectionBridge.method(-2143112718079361777L, productCode), validator, valueArgs);
      if (flag == null) {
        if (value != Boolean.TRUE) {
          throw new AssetException(errorKey, "");
        }
        Object[] claimArgs = ReflectionBridge.args(claimKey, new ClaimReader());
        value = invoke(ReflectionBridge.method(-2143112718079361777L, productCode), validator, claimArgs);
      }
      Object[] parseArgs = ReflectionBridge.args(String.valueOf(value), parseKey);
      Object parsed = invoke(ReflectionBridge.method(-2217940784851339676L, productCode), null, parseArgs);
      Object[] charArgs = ReflectionBridge.args(parsed, charKey);
      char kindChar = (Character) invoke(ReflectionBridge.method(-2164010079818024319L, productCode), null, charArgs);

      done: {
        int state;
        recheck: {
          String marker;
          verified: {
            state = "".charAt(0);
            marker = flag;
            if (productCode < 0L) {
              break verified;
            }
            if (marker == null) {
              if (state != kindChar) {
                Object payload;
                payloadRead: {
                  int payloadState = "".charAt(0);
                  if (productCode > 0L && flag == null) {
                    if (payloadState != kindChar) {
                      throw new AssetException(errorKey, "");
                    }
                    payload = Boolean.TRUE;
                    if (flag != null) {
                      break payloadRead;
                    }
                    Object[] flagArgs = ReflectionBridge.args(claimKey, new FlagMatcher());
                    Object matched = invoke(ReflectionBridge.method(-2143112718079361777L, productCode), validator, flagArgs);
                    payloadState = ((Boolean) payload).equals(matched) ? 1 : 0;
                  }
                  if (payloadState == 0) {
                    throw new AssetException(errorKey, "");
                  }
                  Object[] payloadArgs = ReflectionBridge.args(claimKey, new PayloadReader());
                  payload = invoke(ReflectionBridge.method(-2143112718079361777L, productCode), validator, payloadArgs);
                }

                String payloadText = String.valueOf(payload);
                int separator;
                prefixCheck: {
                  separator = payloadText.startsWith(decodeString(1596301530 + (char) -29839,
                    -1596301530 - 28155, (int) productCode)) ? 1 : 0;
                  if (flag != null) {
                    break prefixCheck;
                  }
                  if (separator == 0) {
                    throw new AssetException(errorKey, "");
                  }
                  separator = payloadText.indexOf(58,
                    decodeString(1596301530 + (char) -29840, 1596301530 + 25386, (int) productCode).length());
                }
                if (separator <= decodeString(1596301530 + (char) -29840, 1596301530 + 25386, (int) productCode).length()) {
                  throw new AssetException(errorKey, "");
                }
                Object[] decoderArgs = ReflectionBridge.noArgs();
                Object decoder = invoke(ReflectionBridge.method(-2164473756294474663L, productCode), null, decoderArgs);
                Object[] signedArgs = ReflectionBridge.args(payloadText.substring(decodeString(1596301530
                  + (char) -29840, 1596301530 + 25386, (int) productCode).length(), separator)
                  .getBytes(StandardCharsets.UTF_8));
                byte[] signed = (byte[]) invoke(ReflectionBridge.method(-2108674005349388027L, productCode), decoder, signedArgs);
                Decryptor decryptor = new Decryptor(this, signed, decryptorKey);
                Object[] textArgs = ReflectionBridge.args(textKey);
                String text = (String) invoke(ReflectionBridge.method(-2164423897957817556L, productCode), null, textArgs);
                Object[] verifyArgs = ReflectionBridge.args(decryptor, verifyKey, text.getBytes(StandardCharsets.UTF_8));
                boolean verifiedPayload = (Boolean) invoke(ReflectionBridge.method(-2164354777084753332L, productCode), null, verifyArgs);
                if (productCode >= 0L && !verifiedPayload) {
                  throw new AssetException(errorKey, "");
                }
                if (flag != null) {
                  throw new AssetException(errorKey, "");
                }
              }
              state = randomBit;
            }
            if (productCode <= 0L) {
              break recheck;
            }
            marker = flag;
          }
          if (marker != null) {
            break recheck;
          }
          if (state != 0) {
            break done;
          }
          Boolean expected = Boolean.TRUE;
          Class functionType = Function.class;
          Object[] factoryArgs = ReflectionBridge.args(null, new Class[]{},
            ReflectionBridge.field(-2164074725548848581L, productCode).get(null));
          Function function = (Function) functionType.cast(invoke(ReflectionBridge.method(-2135962839932018825L, productCode), null, factoryArgs));
          Object[] convertArgs = ReflectionBridge.args(productName);
          Object converted = invoke(ReflectionBridge.method(-2134957254533228641L, productCode), function, convertArgs);
          LicenseValidator convertedValidator = new LicenseValidator(validatorKey, converted);
          Object[] matchArgs = ReflectionBridge.args(claimKey, new BooleanMatcher());
          Object matched = invoke(ReflectionBridge.method(-2143112718079361777L, productCode), convertedValidator, matchArgs);
          state = expected.equals(matched) ? 1 : 0;
        }
        if (state != 0) {
          throw new AssetException(errorKey, "");
        }
      }
      this.token = validator;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @NotNull
  public String getLicenseId(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      try {
        String value = (String) ReflectionBridge.field(1685575973687382437L, key).get(this);
        if (value == null) {
          Object[] failArgs = ReflectionBridge.args(3);
          invoke(ReflectionBridge.method(1685623992812882727L, key), null, failArgs);
        }
        return value;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @NotNull
  public LicenseValidator getToken(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      try {
        LicenseValidator value = (LicenseValidator) ReflectionBridge.field(-5018497856952332774L, key).get(this);
        if (value == null) {
          Object[] failArgs = ReflectionBridge.args(4);
          invoke(ReflectionBridge.method(-5020131964843825641L, key), null, failArgs);
        }
        return value;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @NotNull
  public String getProductName(long key) {
    try {
      try {
        String value = (String) ReflectionBridge.field(-5842960048963345215L, key).get(this);
        if (key > 0L && value == null) {
          Object[] failArgs = ReflectionBridge.args(5);
          invoke(ReflectionBridge.method(-5842868808196394326L, key), null, failArgs);
        }
        return value;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  @NotNull
  public Date getExpiryDate(long key) {
    try {
      try {
        Date value = (Date) ReflectionBridge.field(-1902971304796035520L, key).get(this);
        if (key > 0L && value == null) {
          Object[] failArgs = ReflectionBridge.args(6);
          invoke(ReflectionBridge.method(-1903056360672445995L, key), null, failArgs);
        }
        return value;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isValid(long key) {
    try {
      Object[] validArgs = ReflectionBridge.args(key ^ 0x469aee34ec23L, true);
      return (Boolean) invoke(ReflectionBridge.method(-2597689508915799520L, key), this, validArgs);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isValidFor(long key, boolean option) {
    try {
      long nameKey = key ^ 0xcc29eec993aL;
      long detailsKey = key ^ 0x7552e60a5cc7L;
      long checkKey = key ^ 0x26cb4d8835d0L;
      String flag = Environment.flag();
      try {
        Boolean expected = Boolean.TRUE;
        Object target = ReflectionBridge.field(4025557666984657821L, key).get(this);
        Object[] nameArgs = ReflectionBridge.args(nameKey);
        String name = (String) invoke(ReflectionBridge.method(4022325669304719665L, key), this, nameArgs);
        Object[] checkArgs = ReflectionBridge.args(checkKey,
          new LicenseDetails(detailsKey, name, (Date) ReflectionBridge.field(4022362047808156677L, key).get(this),
            (Date) ReflectionBridge.field(4022519526121073638L, key).get(this), option));
        Object result = invoke(ReflectionBridge.method(3776645047506840356L, key), target, checkArgs);
        boolean equals = expected.equals(result);
        if (flag == null) {
          equals = !equals;
        }
        return equals;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public Date parseDate(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long nameKey = key ^ 0x1a8352e54f44L;
      long parserKey = key ^ 0x26751ebaa238L;
      long callKey = key ^ 0x308a8181e3aeL;
      Object target = ReflectionBridge.field(-2187710245534345757L, key).get(this);
      Object[] nameArgs = ReflectionBridge.args(nameKey);
      String name = (String) invoke(ReflectionBridge.method(-2185303947317735601L, key), this, nameArgs);
      Object[] parseArgs = ReflectionBridge.args(callKey, new DateParser(name, parserKey));
      Object result = invoke(ReflectionBridge.method(-2155182529090683558L, key), target, parseArgs);
      return (Date) result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public String describe(long key) {
    try {
      long innerKey = key ^ 0x31fb5df15eefL;
      Object[] describeArgs = ReflectionBridge.args((int) (innerKey >>> 32), (int) (innerKey << 32 >>> 40),
        (byte) (int) (innerKey << 56 >>> 56));
      return (String) invoke(ReflectionBridge.method(-5050713571137380933L, key), this, describeArgs);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean hasTypeE(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long innerKey = key ^ 0x1eccb0d8766bL;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 40);
      int innerLow = (int) (innerKey << 56 >>> 56);
      long claimKey = key ^ 0x29909c64ce3cL;
      long parseKey = key ^ 0x3d1249df28fbL;
      long charKey = key ^ 0x7b3024d38e94L;
      String flag = Environment.flag();
      try {
        Object[] tokenArgs = ReflectionBridge.args(innerHigh, innerMiddle, (byte) innerLow);
        Object tokenValue = invoke(ReflectionBridge.method(-3729339703162346364L, key), this, tokenArgs);
        Object[] claimArgs = ReflectionBridge.args(claimKey, new ClaimReader());
        Object claim = invoke(ReflectionBridge.method(-3493287037580160824L, key), tokenValue, claimArgs);
        Object[] parseArgs = ReflectionBridge.args(String.valueOf(claim), parseKey);
        Object parsed = invoke(ReflectionBridge.method(-3675164622012638301L, key), null, parseArgs);
        Object[] charArgs = ReflectionBridge.args(charKey, parsed);
        char kind = (Character) invoke(ReflectionBridge.method(-3675006241976578888L, key), null, charArgs);
        if (flag == null) {
          kind = kind == 'E' ? '\u0001' : '\0';
        }
        return (kind & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isExpired(long key) {
    try {
      long checkKey = key ^ 0x68ecbc28bd18L;
      Boolean expected = Boolean.TRUE;
      Object target = ReflectionBridge.field(-4677575930529969323L, key).get(this);
      Object[] checkArgs = ReflectionBridge.args(checkKey, new ExpiryCheck());
      Object result = invoke(ReflectionBridge.method(-4854571922165160980L, key), target, checkArgs);
      return expected.equals(result);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean hasTypeP(long key) {
    try {
      long innerKey = key ^ 0x38afb7f31766L;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 40);
      int innerLow = (int) (innerKey << 56 >>> 56);
      long claimKey = key ^ 0xff39b4faf31L;
      long parseKey = key ^ 0x1b714ef449f6L;
      long charKey = key ^ 0x5d5323f8ef99L;
      String flag = Environment.flag();
      try {
        Object[] tokenArgs = ReflectionBridge.args(innerHigh, innerMiddle, (byte) innerLow);
        Object tokenValue = invoke(ReflectionBridge.method(-5966250054890814071L, key), this, tokenArgs);
        Object[] claimArgs = ReflectionBridge.args(claimKey, new ClaimReader());
        Object claim = invoke(ReflectionBridge.method(-5870301851019791931L, key), tokenValue, claimArgs);
        Object[] parseArgs = ReflectionBridge.args(String.valueOf(claim), parseKey);
        Object parsed = invoke(ReflectionBridge.method(-5912637674682713426L, key), null, parseArgs);
        Object[] charArgs = ReflectionBridge.args(charKey, parsed);
        char kind = (Character) invoke(ReflectionBridge.method(-5912409200850375243L, key), null, charArgs);
        if (flag == null) {
          kind = kind == 'P' ? '\u0001' : '\0';
        }
        return (kind & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public boolean isRestricted(int keyHigh, int keyMiddle, byte keyLow) {
    return false;
  }

  @Override
  public boolean isEnabled(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long innerKey = key ^ 0xead5a8f1c17L;
      int innerHigh = (int) (innerKey >>> 32);
      int innerMiddle = (int) (innerKey << 32 >>> 40);
      int innerLow = (int) (innerKey << 56 >>> 56);
      long claimKey = key ^ 0x39f17633a440L;
      long parseKey = key ^ 0x2d73a3884287L;
      long charKey = key ^ 0x6b51ce84e4e8L;
      String flag = Environment.flag();
      try {
        Object[] tokenArgs = ReflectionBridge.args(innerHigh, innerMiddle, (byte) innerLow);
        Object tokenValue = invoke(ReflectionBridge.method(-6466420102460338440L, key), this, tokenArgs);
        Object[] claimArgs = ReflectionBridge.args(claimKey, new ClaimReader());
        Object claim = invoke(ReflectionBridge.method(-6487072890513933644L, key), tokenValue, claimArgs);
        Object[] parseArgs = ReflectionBridge.args(String.valueOf(claim), parseKey);
        Object parsed = invoke(ReflectionBridge.method(-6448273551982202401L, key), null, parseArgs);
        Object[] charArgs = ReflectionBridge.args(charKey, parsed);
        char kind = (Character) invoke(ReflectionBridge.method(-6448080259556055356L, key), null, charArgs);
        if (flag == null) {
          kind = kind == 'O' ? '\u0001' : '\0';
        }
        return (kind & 1) != 0;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public int getLevel(int keyHigh, int keyMiddle, byte keyLow) {
    return 0;
  }

  @Override
  public Date getIssueDate(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long claimKey = key ^ 0x883e8a72cfL;
      long parseKey = key ^ 0x6679ffb3f84eL;
      String flag = Environment.flag();
      Object target = ReflectionBridge.field(8125198642915755138L, key).get(this);
      Object[] claimArgs = ReflectionBridge.args(claimKey, new ClaimReader());
      Object claim = invoke(ReflectionBridge.method(8319961512749853755L, key), target, claimArgs);
      Object[] parseArgs = ReflectionBridge.args(parseKey, String.valueOf(claim));
      Date date = (Date) invoke(ReflectionBridge.method(8128004731336128423L, key), null, parseArgs);
      if (flag != null) {
        return date;
      }
      return date != null ? date : new Date();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void fail(int code) {
    long key = 66189613960376L;
    String flag = Environment.flag();
    String format;
    switch (code) {
      case 3:
      case 4:
      case 5:
      case 6:
        format = decodeString(127006830 + 19219, 127006830 + 3536, (int) key);
        break;
      default:
        format = decodeString(127006830 + 19218, 127006830 + 6808, (int) key);
        break;
    }

    int size = code;
    if (flag == null) {
      switch (code) {
        case 3:
        case 4:
        case 5:
        case 6:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }

    Object[] arguments = new Object[size];
    if (flag == null) {
      switch (code) {
        case 1:
          arguments[0] = decodeString(127006830 + 19225, -127006830 - 6709, (int) key);
          break;
        case 2:
          arguments[0] = decodeString(127006830 + 19222, -127006830 - 27091, (int) key);
          break;
        case 3:
        case 4:
        case 5:
        case 6:
          arguments[0] = decodeString(127006830 + 19223, -127006830 - 29564, (int) key);
          break;
        default:
          arguments[0] = decodeString(127006830 + 19224, 127006830 + 25743, (int) key);
          break;
      }
    }

    // Each case stops at its own value unless the flag is set, then the later cases follow.
    switch (code) {
      default:
        arguments[1] = decodeString(127006830 + 19228, 127006830 + 13377, (int) key);
        if (flag == null) {
          break;
        }
      case 3:
        arguments[1] = decodeString(127006830 + 19229, 127006830 + 8492, (int) key);
        if (flag == null) {
          break;
        }
      case 4:
        arguments[1] = decodeString(127006830 + 19226, 127006830 + 4074, (int) key);
        if (flag == null) {
          break;
        }
      case 5:
        arguments[1] = decodeString(127006830 + 19227, -127006830 - 29359, (int) key);
        if (flag == null) {
          break;
        }
      case 6:
        arguments[1] = decodeString(127006830 + 19232, 127006830 + 19696, (int) key);
        break;
    }

    switch (code) {
      case 3:
      case 4:
      case 5:
      case 6:
        break;
      default:
        arguments[2] = decodeString(127006830 + 19233, -127006830 - 22324, (int) key);
        break;
    }

    String message = String.format(format, arguments);
    RuntimeException error;
    switch (code) {
      case 3:
      case 4:
      case 5:
      case 6:
        error = new IllegalStateException(message);
        break;
      default:
        error = new IllegalArgumentException(message);
        break;
    }
    throw error;
  }

  private static Exception unwrap(Exception var0) {
    return var0;
  }

  private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Decodes the string table entry selected by index and key, caching the result.
  private static String decodeString(int index, int mask, int key) {
    int slot = (index ^ key ^ 0xffffcf3a) & 0xffff;
    if (License.decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int[] shifts = {
        173, 169, 147, 119, 47, 174, 203, 148, 198, 244,
        160, 138, 5, 186, 141, 27, 73, 127, 200, 51,
        20, 156, 153, 236, 211, 176, 93, 101, 44, 252,
        67, 96, 83, 228, 57, 219, 233, 74, 2, 7,
        212, 58, 155, 238, 109, 25, 29, 26, 222, 34,
        245, 154, 39, 214, 31, 181, 135, 97, 112, 227,
        175, 133, 234, 65, 3, 92, 52, 159, 15, 168,
        125, 253, 38, 247, 196, 164, 70, 106, 128, 124,
        162, 11, 8, 80, 143, 242, 237, 114, 235, 54,
        158, 22, 10, 224, 249, 79, 163, 184, 63, 220,
        241, 6, 86, 46, 53, 66, 146, 254, 108, 16,
        113, 199, 157, 77, 56, 71, 102, 24, 229, 81,
        191, 68, 28, 49, 208, 99, 21, 18, 145, 9,
        205, 189, 45, 82, 223, 226, 60, 107, 43, 116,
        149, 197, 95, 110, 231, 91, 19, 207, 13, 33,
        225, 170, 48, 126, 209, 36, 178, 187, 72, 130,
        246, 123, 230, 140, 215, 185, 41, 129, 195, 255,
        240, 84, 85, 17, 161, 165, 188, 76, 171, 144,
        213, 190, 142, 105, 239, 172, 62, 59, 139, 30,
        216, 183, 115, 232, 194, 192, 111, 251, 137, 206,
        42, 4, 1, 118, 182, 61, 180, 87, 136, 98,
        201, 243, 75, 217, 221, 152, 210, 121, 32, 179,
        218, 88, 250, 100, 64, 117, 104, 40, 50, 120,
        37, 78, 134, 177, 0, 90, 202, 94, 89, 14,
        131, 248, 166, 151, 69, 12, 35, 204, 55, 23,
        150, 122, 167, 193, 103, 132
      };
      int shift = shifts[chars[0] & 0xff];
      int seed = mask ^ key;
      int evenKey = (seed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      License.decodedStrings[slot] = new String(chars).intern();
    }
    return License.decodedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
