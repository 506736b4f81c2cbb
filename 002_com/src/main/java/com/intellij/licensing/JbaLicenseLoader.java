package com.intellij.licensing;

import com.intellij.ide.session.ProxyTarget;
import com.intellij.ide.licensing.Asset;
import com.intellij.ide.licensing.ClientSession2;
import com.intellij.ide.licensing.Environment;
import com.intellij.ide.licensing.LicenseData;
import com.intellij.ide.licensing.LicenseOwner;
import com.intellij.ide.licensing.SessionServices;
import com.intellij.ide.licensing.StringCollector;
import com.intellij.ide.errorreport.TextSource;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.thinclient.CodeWithMeGuestBundle;

import java.lang.reflect.InvocationTargetException;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JbaLicenseLoader {
  // Set during class initialization; several branches below depend on whether it is present.
  private static CodeWithMeGuestBundle[] guard;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    String[] strings = new String[17];
    int count = 0;
    setGuard(new CodeWithMeGuestBundle[3]);
    // Two blobs of length-prefixed chunks, each chunk XOR-masked
    for (int blob = 0; blob < 2; blob++) {
      String data = blob == 0 ? "" : "";
      int dataLength = data.length();
      char chunkLength = blob == 0 ? '\u0006' : '\u0017';
      int blobKey = blob == 0 ? 43 : 67;
      int pos = -1;
      while (true) {
        pos++;
        char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
        int j = 0;
        do {
          int mask;
          switch (j % 7) {
            case 0: mask = 71; break;
            case 1: mask = 10; break;
            case 2: mask = 91; break;
            case 3: mask = 4; break;
            case 4: mask = 25; break;
            case 5: mask = 100; break;
            default: mask = 17; break;
          }
          chars[j] = (char)(chars[j] ^ (blobKey ^ mask));
          j++;
        }
        while (j < chars.length);
        strings[count++] = new String(chars).intern();
        if ((pos += chunkLength) >= dataLength) break;
        chunkLength = data.charAt(pos);
      }
    }
    encodedStrings = strings;
    decodedStrings = new String[17];
  }

  @Nullable
  public static JBAccountInfoService.JBAData readAccountData(@Nullable long l, @Nullable TextSource source) {
    try {
      CodeWithMeGuestBundle[] bundles = getGuard();
      if (bundles != null && source == null) return null;
      String jbaLoginId = (String)ReflectionBridge.findMethod(5792552094298097599L, l).invoke(source, ReflectionBridge.noArgs());
      if (jbaLoginId == null) return null;

      String jbaUserId = (String)ReflectionBridge.findMethod(5792664795969315612L, l).invoke(source, ReflectionBridge.args(l ^ 0x487336ffaf1dL));
      String jbaLoginEmail = (String)ReflectionBridge.findMethod(5836202383046398178L, l).invoke(source, ReflectionBridge.args(l ^ 0x385ff86658ffL));
      String jbaLoginName = (String)ReflectionBridge.findMethod(5811561084361150534L, l).invoke(source, ReflectionBridge.args(l ^ 0x26844b36cd43L));

      return new JBAccountInfoService.JBAData(jbaLoginId, jbaUserId, jbaLoginEmail, jbaLoginName);
    }
    catch (InvocationTargetException ex) {
      throw rethrow(ex.getTargetException());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  public static JBAccountInfoService.LicenseListResult.LicenseList buildLicenseList(@NotNull LicenseOwner licenseOwner, @NotNull JBAccountInfoService.JBAData jbaData, long l) {
    try {
      if (l > 0 && licenseOwner == null) {
        ReflectionBridge.findMethod(2184645393374937787L, l).invoke(null, ReflectionBridge.args(0));
      }
      // for a non-positive key the account data itself is taken as the list
      Object licensesValue = jbaData;
      if (l > 0) {
        if (jbaData == null) {
          ReflectionBridge.findMethod(2184645393374937787L, l).invoke(null, ReflectionBridge.args(1));
        }
        licensesValue = ReflectionBridge.findMethod(2197957907991428591L, l).invoke(licenseOwner, ReflectionBridge.noArgs());
      }
      @SuppressWarnings("unchecked")
      List<Asset> licenses = (List<Asset>)licensesValue;
      List<JBAccountInfoService.JbaLicense> res =
        ContainerUtil.map(licenses, asset -> toJbaLicense(jbaData, asset));
      return new JBAccountInfoService.LicenseListResult.LicenseList(res);
    }
    catch (InvocationTargetException ex) {
      throw rethrow(ex.getTargetException());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  public static JBAccountInfoService.JbaLicense createJbaLicense(@NotNull long l, @NotNull Asset asset, @NotNull JBAccountInfoService.JBAData jbaData) {
    try {
      long dateKey = l ^ 0x38db27f69667L;
      int byte3 = (int)(dateKey >>> 32);
      int byte2 = (int)(dateKey << 32 >>> 40);
      int byte1 = (int)(dateKey << 56 >>> 56);
      CodeWithMeGuestBundle[] bundles = getGuard();

      if (asset == null) {
        ReflectionBridge.findMethod(8627793684601498454L, l).invoke(null, ReflectionBridge.args(2));
      }
      // for a negative key the account data itself is taken as the key
      Object licKeyValue = jbaData;
      if (l >= 0) {
        if (jbaData == null) {
          ReflectionBridge.findMethod(8627793684601498454L, l).invoke(null, ReflectionBridge.args(3));
        }
        licKeyValue = ReflectionBridge.findMethod(8420597856049903278L, l).invoke(asset, ReflectionBridge.args(l ^ 0x71199cd9f7d3L));
      }
      String licKey = (String)licKeyValue;
      JBAccountInfoService.LicenseKind licKind = (JBAccountInfoService.LicenseKind)ReflectionBridge.findMethod(8627915260252572840L, l)
        .invoke(null, ReflectionBridge.args(asset, l ^ 0x30cea99b4b3fL));
      char ltype = (char)ReflectionBridge.findMethod(8628033588672220813L, l).invoke(asset, ReflectionBridge.args(l ^ 0x6a79cad50a87L));
      JBAccountInfoService.LicenseeType licensee;

      switch (ltype) {
        default:
          licensee = JBAccountInfoService.LicenseeType.UNKNOWN;
          break;
        case 'O':
          licensee = JBAccountInfoService.LicenseeType.OPENSOURCE;
          break;
        case 'E':
          licensee = JBAccountInfoService.LicenseeType.STUDENT;
          break;
        case 'F':
          licensee = JBAccountInfoService.LicenseeType.INDIVIDUAL;
          break;
        case 'P':
          licensee = JBAccountInfoService.LicenseeType.INDIVIDUAL;
          break;
        case 'L':
          licensee = JBAccountInfoService.LicenseeType.CLASSROOM;
          break;
        case 'C':
          licensee = JBAccountInfoService.LicenseeType.COMPANY;
          break;
      }

      String productCodes = (String)ReflectionBridge.findMethod(8372452954721678742L, l).invoke(asset, ReflectionBridge.args(l ^ 0x779f2931ce21L));
      Date expirationDate = (Date)ReflectionBridge.findMethod(8367829565028881097L, l).invoke(asset, ReflectionBridge.args(byte3, byte2, (byte)byte1));
      Instant expiration = bundles != null && expirationDate == null ? Instant.MAX : expirationDate.toInstant();

      JBAccountInfoService.JbaLicense license = new JBAccountInfoService.JbaLicense(licKey, jbaData, licKind, licensee, productCodes, expiration);
      if (l >= 0 && bundles == null) {
        CodeWithMeGuestBundle.o(new int[5]);
      }
      return license;
    }
    catch (InvocationTargetException ex) {
      throw rethrow(ex.getTargetException());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  private static JBAccountInfoService.LicenseKind resolveLicenseKind(@NotNull Asset asset, long l) {
    try {
      long sessionKey = l ^ 0xfc3235086a1L;
      int byte3 = (int)(sessionKey >>> 32);
      int byte2 = (int)(sessionKey << 32 >>> 40);
      int byte1 = (int)(sessionKey << 56 >>> 56);
      CodeWithMeGuestBundle[] bundles = getGuard();

      if (bundles != null && asset == null) {
        ReflectionBridge.findMethod(4360368903245570153L, l).invoke(null, ReflectionBridge.args(4));
      }
      String r = "";
      if (bundles == null || asset instanceof LicenseData) {
        LicenseData licenseData = (LicenseData)asset;
        Object session = ReflectionBridge.findMethod(4561749728280556355L, l).invoke(licenseData, ReflectionBridge.args(byte3, byte2, (byte)byte1));
        StringCollector sc = new StringCollector();
        Object[] collectArgs = ReflectionBridge.args(l ^ 0x389f0fec3ef6L, sc);
        r = String.valueOf(ReflectionBridge.findMethod(4561945199030706178L, l).invoke(session, collectArgs));
      }
      boolean isTrial = r.startsWith(decodeString(-862047390 - 1678, -862047390 - -12107, (int)l));
      // without a positive key and the guard, the first prefix alone decides FREE
      boolean isFree = isTrial;
      if (l > 0 && bundles != null) {
        if (isTrial) {
          JBAccountInfoService.LicenseKind kind = JBAccountInfoService.LicenseKind.TRIAL;
          if (kind == null) {
            ReflectionBridge.findMethod(4360368903245570153L, l).invoke(null, ReflectionBridge.args(5));
          }
          return kind;
        }
        isFree = r.startsWith(decodeString(-862047390 - 1677, -862047390 - -8665, (int)l));
      }
      if (isFree) {
        JBAccountInfoService.LicenseKind kind = JBAccountInfoService.LicenseKind.FREE;
        if (kind == null) {
          ReflectionBridge.findMethod(4360368903245570153L, l).invoke(null, ReflectionBridge.args(6));
        }
        return kind;
      }
      else {
        JBAccountInfoService.LicenseKind kind = JBAccountInfoService.LicenseKind.STANDARD;
        if (l > 0 && kind == null) {
          ReflectionBridge.findMethod(4360368903245570153L, l).invoke(null, ReflectionBridge.args(7));
        }
        return kind;
      }
    }
    catch (InvocationTargetException ex) {
      throw rethrow(ex.getTargetException());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void notifyAuthStateChanged(@Nullable JBAccountInfoService.JBAData authData, long l) {
    CodeWithMeGuestBundle[] bundles = getGuard();
    Application app = ApplicationManager.getApplication();
    Object authStateChanged = app;
    if (bundles != null) {
      if (app == null) return;
      authStateChanged = app.getMessageBus().syncPublisher(JBAccountInfoService.AuthStateListener.TOPIC);
    }
    ((JBAccountInfoService.AuthStateListener)authStateChanged).authStateChanged(authData);
  }

  @NotNull
  public static TextSource lookupAuthService(long l) {
    try {
      CodeWithMeGuestBundle[] bundles = getGuard();
      ClientSession2 clientSession = (ClientSession2)ReflectionBridge.findMethod(-7442419916509429242L, l).invoke(null, ReflectionBridge.args(l ^ 0x7790fcf24808L));
      // for a negative key the guard array is passed as the argument list
      Object[] serviceArgs = bundles;
      if (l >= 0) {
        if (bundles != null && clientSession == null) {
          TextSource fallback = (TextSource)ReflectionBridge.findField(-7406935014505294512L, l).get(null);
          if (fallback == null) {
            ReflectionBridge.findMethod(-7401613490887326302L, l).invoke(null, ReflectionBridge.args(8));
          }
          return fallback;
        }
        serviceArgs = ReflectionBridge.args(l ^ 0xddb342c9d93L);
      }
      TextSource textSource = (TextSource)ReflectionBridge.findMethod(-7280752753605679362L, l).invoke(clientSession, serviceArgs);
      if (l >= 0 && textSource == null) {
        ReflectionBridge.findMethod(-7401613490887326302L, l).invoke(null, ReflectionBridge.args(9));
      }
      return textSource;
    }
    catch (InvocationTargetException ex) {
      throw rethrow(ex.getTargetException());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  public static ClientSession2 createSession(int i1, int i2, byte b) {
    try {
      long l = (long)i1 << 32 | (long)i2 << 40 >>> 32 | (long)b << 56 >>> 56;
      CodeWithMeGuestBundle[] bundles = getGuard();
      boolean hasLocalEnv = (boolean)ReflectionBridge.findMethod(2162741744044403611L, l).invoke(null, ReflectionBridge.args(l ^ 0x25f96089606L));
      if (!hasLocalEnv) throw new IllegalStateException(decodeString(533848110 + 11722, -533848110 + -(char) -30698, (int)(l)));
      ClientSession2 session = (ClientSession2)ReflectionBridge.findMethod(2040798443669374691L, l).invoke(null, ReflectionBridge.args(l ^ 0x1e4bb6ceccedL));
      if (b < 0 || bundles == null || session != null) {
        if (i2 < 0 || session != null) {
          return session;
        }
        ReflectionBridge.findMethod(2138442800307405127L, l).invoke(null, ReflectionBridge.args(10));
        return session;
      }
      throw new IllegalStateException(decodeString(533848110 + 11723, 533848110 + 10955, (int)(l)));
    }
    catch (InvocationTargetException ex) {
      throw rethrow(ex.getTargetException());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nullable
  public static ClientSession2 findSession(long l) {
    try {
      long targetKey = l ^ 0x78e9ef1c170fL;
      int byte3 = (int)(targetKey >>> 32);
      int byte2 = (int)(targetKey << 32 >>> 40);
      int byte1 = (int)(targetKey << 56 >>> 56);
      CodeWithMeGuestBundle[] bundles = getGuard();
      ProxyTarget remoteTarget = null;
      boolean hasLocalEnv = (boolean)ReflectionBridge.findMethod(-3247512716719282314L, l).invoke(null, ReflectionBridge.args(l ^ 0x1c1420c65aebL));
      if (hasLocalEnv) {
        remoteTarget = (ProxyTarget)ReflectionBridge.findMethod(-3247539658601261746L, l).invoke(null, ReflectionBridge.args(byte3, byte2, (byte)byte1));
      }
      // without the guard, an Environment target is taken as SessionServices
      boolean matched = remoteTarget instanceof Environment;
      if (bundles != null) {
        if (matched) {
          Environment env = (Environment)remoteTarget;
          return (ClientSession2)ReflectionBridge.findMethod(-3243280132559907363L, l).invoke(env, ReflectionBridge.args(l ^ 0x115483d4732fL));
        }
        matched = remoteTarget instanceof SessionServices;
      }
      if (!matched) return null;
      SessionServices services = (SessionServices)remoteTarget;
      return (ClientSession2)ReflectionBridge.findMethod(-3404989207937783286L, l).invoke(services, ReflectionBridge.args(l ^ 0x3289aee59a45L));
    }
    catch (InvocationTargetException ex) {
      throw rethrow(ex.getTargetException());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static JBAccountInfoService.JbaLicense toJbaLicense(JBAccountInfoService.JBAData jbaData, Asset asset) {
    try {
      long l = 42565625751986L;
      return (JBAccountInfoService.JbaLicense)ReflectionBridge.findMethod(-6146667023699208705L, l)
        .invoke(null, ReflectionBridge.args(l ^ 0x7ce9f005dcf1L, asset, jbaData));
    }
    catch (InvocationTargetException ex) {
      throw rethrow(ex.getTargetException());
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static void throwLicenseError(int errCode) {
    long l = 49488771582004L;
    CodeWithMeGuestBundle[] bundles = getGuard();
    String msg;
    switch (errCode) {
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
        msg = decodeString(-2136572070 - -6975, 2136572070 - 23356, (int)l);
        break;
      default:
        msg = decodeString(-2136572070 - -6974, -2136572070 - -2127, (int)l);
    }

    int paramCount;
    if (bundles == null) {
      paramCount = errCode;
    }
    else {
      switch (errCode) {
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
          paramCount = 2;
          break;
        default:
          paramCount = 3;
      }
    }
    Object[] params = new Object[paramCount];

    if (bundles != null) {
      switch (errCode) {
        case 1:
        case 3:
          params[0] = decodeString(-2136572070 - -6977, 2136572070 - 24446, (int)l);
          break;
        case 2:
        case 4:
          params[0] = decodeString(-2136572070 - -6970, 2136572070 - 23398, (int)l);
          break;
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
          params[0] = decodeString(-2136572070 - -6971, -2136572070 - -2989, (int)l);
          break;
        default:
          params[0] = decodeString(-2136572070 - -6976, -2136572070 - -7122, (int)l);
      }
    }

    if (bundles == null) {
      params[1] = decodeString(-2136572070 - -6967, -2136572070 - -4434, (int)l);
    }
    else {
      switch (errCode) {
        case 5:
        case 6:
        case 7:
          params[1] = decodeString(-2136572070 - -6973, -2136572070 - -22552, (int)l);
          break;
        case 8:
        case 9:
          params[1] = decodeString(-2136572070 - -6966, -2136572070 - -21514, (int)l);
          break;
        case 10:
          params[1] = decodeString(-2136572070 - -6967, -2136572070 - -4434, (int)l);
          break;
        default:
          params[1] = decodeString(-2136572070 - -6972, 2136572070 - 15993, (int)l);
      }
    }

    switch (errCode) {
      case 2:
      case 3:
        params[2] = bundles != null
                    ? decodeString(-2136572070 - -6969, 2136572070 - 16448, (int)l)
                    : decodeString(-2136572070 - -6962, 2136572070 - 25820, (int)l);
        break;
      case 4:
        params[2] = decodeString(-2136572070 - -6962, 2136572070 - 25820, (int)l);
        break;
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
        break;
      default:
        params[2] = bundles != null
                    ? decodeString(-2136572070 - -6968, -2136572070 - -26247, (int)l)
                    : decodeString(-2136572070 - -6962, 2136572070 - 25820, (int)l);
    }

    String eMessage = String.format(msg, params);
    switch (errCode) {
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
        throw new IllegalStateException(eMessage);
      default:
        throw new IllegalArgumentException(eMessage);
    }
  }

  public static void setGuard(CodeWithMeGuestBundle[] bundles) {
    guard = bundles;
  }

  public static CodeWithMeGuestBundle[] getGuard() {
    return guard;
  }

  // Decodes and caches an entry of the string table
  private static String decodeString(int index, int key, int salt) {
    int slot = (index ^ salt ^ 0x12a8) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 168; break;
        case 1: shift = 159; break;
        case 2: shift = 32; break;
        case 3: shift = 226; break;
        case 4: shift = 208; break;
        case 5: shift = 133; break;
        case 6: shift = 24; break;
        case 7: shift = 10; break;
        case 8: shift = 126; break;
        case 9: shift = 230; break;
        case 10: shift = 145; break;
        case 11: shift = 147; break;
        case 12: shift = 170; break;
        case 13: shift = 252; break;
        case 14: shift = 209; break;
        case 15: shift = 167; break;
        case 16: shift = 20; break;
        case 17: shift = 124; break;
        case 18: shift = 186; break;
        case 19: shift = 125; break;
        case 20: shift = 115; break;
        case 21: shift = 161; break;
        case 22: shift = 219; break;
        case 23: shift = 169; break;
        case 24: shift = 232; break;
        case 25: shift = 61; break;
        case 26: shift = 207; break;
        case 27: shift = 49; break;
        case 28: shift = 28; break;
        case 29: shift = 204; break;
        case 30: shift = 216; break;
        case 31: shift = 196; break;
        case 32: shift = 29; break;
        case 33: shift = 55; break;
        case 34: shift = 102; break;
        case 35: shift = 75; break;
        case 36: shift = 205; break;
        case 37: shift = 41; break;
        case 38: shift = 165; break;
        case 39: shift = 52; break;
        case 40: shift = 79; break;
        case 41: shift = 244; break;
        case 42: shift = 25; break;
        case 43: shift = 199; break;
        case 44: shift = 212; break;
        case 45: shift = 31; break;
        case 46: shift = 135; break;
        case 47: shift = 155; break;
        case 48: shift = 89; break;
        case 49: shift = 254; break;
        case 50: shift = 39; break;
        case 51: shift = 189; break;
        case 52: shift = 64; break;
        case 53: shift = 140; break;
        case 54: shift = 65; break;
        case 55: shift = 111; break;
        case 56: shift = 19; break;
        case 57: shift = 42; break;
        case 58: shift = 218; break;
        case 59: shift = 240; break;
        case 60: shift = 67; break;
        case 61: shift = 193; break;
        case 62: shift = 66; break;
        case 63: shift = 90; break;
        case 64: shift = 80; break;
        case 65: shift = 37; break;
        case 66: shift = 30; break;
        case 67: shift = 48; break;
        case 68: shift = 73; break;
        case 69: shift = 171; break;
        case 70: shift = 222; break;
        case 71: shift = 191; break;
        case 72: shift = 253; break;
        case 73: shift = 6; break;
        case 74: shift = 108; break;
        case 75: shift = 236; break;
        case 76: shift = 77; break;
        case 77: shift = 106; break;
        case 78: shift = 7; break;
        case 79: shift = 15; break;
        case 80: shift = 211; break;
        case 81: shift = 150; break;
        case 82: shift = 34; break;
        case 83: shift = 194; break;
        case 84: shift = 174; break;
        case 85: shift = 63; break;
        case 86: shift = 143; break;
        case 87: shift = 98; break;
        case 88: shift = 220; break;
        case 89: shift = 156; break;
        case 90: shift = 153; break;
        case 91: shift = 94; break;
        case 92: shift = 224; break;
        case 93: shift = 198; break;
        case 94: shift = 109; break;
        case 95: shift = 160; break;
        case 96: shift = 18; break;
        case 97: shift = 93; break;
        case 98: shift = 121; break;
        case 99: shift = 235; break;
        case 100: shift = 21; break;
        case 101: shift = 210; break;
        case 102: shift = 213; break;
        case 103: shift = 97; break;
        case 104: shift = 132; break;
        case 105: shift = 120; break;
        case 106: shift = 69; break;
        case 107: shift = 164; break;
        case 108: shift = 84; break;
        case 109: shift = 11; break;
        case 110: shift = 239; break;
        case 111: shift = 134; break;
        case 112: shift = 53; break;
        case 113: shift = 200; break;
        case 114: shift = 2; break;
        case 115: shift = 154; break;
        case 116: shift = 8; break;
        case 117: shift = 157; break;
        case 118: shift = 214; break;
        case 119: shift = 149; break;
        case 120: shift = 83; break;
        case 121: shift = 185; break;
        case 122: shift = 249; break;
        case 123: shift = 177; break;
        case 124: shift = 107; break;
        case 125: shift = 86; break;
        case 126: shift = 46; break;
        case 127: shift = 206; break;
        case 128: shift = 162; break;
        case 129: shift = 88; break;
        case 130: shift = 100; break;
        case 131: shift = 197; break;
        case 132: shift = 5; break;
        case 133: shift = 172; break;
        case 134: shift = 221; break;
        case 135: shift = 130; break;
        case 136: shift = 60; break;
        case 137: shift = 128; break;
        case 138: shift = 251; break;
        case 139: shift = 215; break;
        case 140: shift = 187; break;
        case 141: shift = 17; break;
        case 142: shift = 217; break;
        case 143: shift = 223; break;
        case 144: shift = 129; break;
        case 145: shift = 241; break;
        case 146: shift = 243; break;
        case 147: shift = 227; break;
        case 148: shift = 144; break;
        case 149: shift = 201; break;
        case 150: shift = 44; break;
        case 151: shift = 195; break;
        case 152: shift = 33; break;
        case 153: shift = 71; break;
        case 154: shift = 22; break;
        case 155: shift = 51; break;
        case 156: shift = 95; break;
        case 157: shift = 138; break;
        case 158: shift = 122; break;
        case 159: shift = 1; break;
        case 160: shift = 184; break;
        case 161: shift = 14; break;
        case 162: shift = 70; break;
        case 163: shift = 228; break;
        case 164: shift = 23; break;
        case 165: shift = 180; break;
        case 166: shift = 247; break;
        case 167: shift = 123; break;
        case 168: shift = 182; break;
        case 169: shift = 127; break;
        case 170: shift = 188; break;
        case 171: shift = 173; break;
        case 172: shift = 9; break;
        case 173: shift = 72; break;
        case 174: shift = 229; break;
        case 175: shift = 35; break;
        case 176: shift = 96; break;
        case 177: shift = 190; break;
        case 178: shift = 85; break;
        case 179: shift = 112; break;
        case 180: shift = 27; break;
        case 181: shift = 0; break;
        case 182: shift = 87; break;
        case 183: shift = 26; break;
        case 184: shift = 104; break;
        case 185: shift = 81; break;
        case 186: shift = 43; break;
        case 187: shift = 82; break;
        case 188: shift = 114; break;
        case 189: shift = 246; break;
        case 190: shift = 231; break;
        case 191: shift = 4; break;
        case 192: shift = 148; break;
        case 193: shift = 242; break;
        case 194: shift = 152; break;
        case 195: shift = 50; break;
        case 196: shift = 38; break;
        case 197: shift = 183; break;
        case 198: shift = 57; break;
        case 199: shift = 105; break;
        case 200: shift = 110; break;
        case 201: shift = 16; break;
        case 202: shift = 163; break;
        case 203: shift = 116; break;
        case 204: shift = 175; break;
        case 205: shift = 119; break;
        case 206: shift = 62; break;
        case 207: shift = 192; break;
        case 208: shift = 59; break;
        case 209: shift = 181; break;
        case 210: shift = 248; break;
        case 211: shift = 225; break;
        case 212: shift = 136; break;
        case 213: shift = 255; break;
        case 214: shift = 250; break;
        case 215: shift = 12; break;
        case 216: shift = 203; break;
        case 217: shift = 117; break;
        case 218: shift = 78; break;
        case 219: shift = 202; break;
        case 220: shift = 238; break;
        case 221: shift = 47; break;
        case 222: shift = 36; break;
        case 223: shift = 113; break;
        case 224: shift = 76; break;
        case 225: shift = 101; break;
        case 226: shift = 68; break;
        case 227: shift = 237; break;
        case 228: shift = 142; break;
        case 229: shift = 178; break;
        case 230: shift = 141; break;
        case 231: shift = 158; break;
        case 232: shift = 234; break;
        case 233: shift = 58; break;
        case 234: shift = 74; break;
        case 235: shift = 99; break;
        case 236: shift = 166; break;
        case 237: shift = 146; break;
        case 238: shift = 118; break;
        case 239: shift = 179; break;
        case 240: shift = 13; break;
        case 241: shift = 54; break;
        case 242: shift = 45; break;
        case 243: shift = 137; break;
        case 244: shift = 91; break;
        case 245: shift = 233; break;
        case 246: shift = 151; break;
        case 247: shift = 131; break;
        case 248: shift = 245; break;
        case 249: shift = 139; break;
        case 250: shift = 56; break;
        case 251: shift = 3; break;
        case 252: shift = 92; break;
        case 253: shift = 40; break;
        case 254: shift = 103; break;
        default: shift = 176; break;
      }
      int mixed = key ^ salt;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int j = 0; j < chars.length; j++) {
        if (j % 2 == 0) {
          chars[j] = (char)(chars[j] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
        }
        else {
          chars[j] = (char)(chars[j] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
