/*
 * Turns a license source, a name and a directory into a session-state listener whose state is
 * fixed once at construction. The constructor fills each field from calls on the source, made
 * through methods that ReflectionBridge resolves from a numeric id plus a caller-supplied key, and
 * then builds a FileAssetStore under the directory. The getters read those fields back through the
 * same kind of lookup. getValidator hands out a check that sorts a target by type and then returns
 * a boolean or throws a license exception. Format patterns and messages come from a string table
 * built at class load and decoded per slot on demand. Much of the behaviour changes with whether
 * getBundles() yields null.
 */
package com.intellij.ide.licensing.session;

import com.intellij.ide.session.Descriptor;
import com.intellij.ide.session.SessionStateListener;
import com.intellij.ide.licensing.Validator;
import com.intellij.ide.licensing.AssetStore;
import com.intellij.ide.licensing.BooleanMatcher;
import com.intellij.ide.licensing.ErrorMarker;
import com.intellij.ide.licensing.core.ExpiredLicenseException;
import com.intellij.ide.licensing.FileAssetStore;
import com.intellij.ide.licensing.License;
import com.intellij.ide.licensing.LicenseData;
import com.intellij.ide.licensing.core.LicenseException;
import com.intellij.ide.licensing.core.LicenseHolder;
import com.intellij.ide.licensing.core.StringMatcher;
import com.intellij.ide.licensing.core.Token;
import com.intellij.ide.licensing.core.UnlicensedException;
import com.intellij.licensing.model.PluginListRowData;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.thinclient.CodeWithMeGuestBundle;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every instance field is final and assigned only in the constructor, so the interface methods
 * only read state and never change it.
 */
public final class GuestFileInfo implements SessionStateListener {
  /**
   * The only Descriptor field, so getClient's cast can only succeed on it; the constructor also
   * reads it back to name the asset file and to build details.
   */
  private final Descriptor client;
  /**
   * The only Date instance field, so getDate and the Date reads in the constructor and
   * createRowData all resolve to it; when bundles are present and the source gives null, it holds
   * the construction time instead.
   */
  private final java.util.Date date;
  /**
   * The only int field, read by getRank: 0 when bundles are absent, otherwise the source's value
   * or the lookup that replaces a zero.
   */
  private final int rank;
  private final AssetStore details;
  /**
   * The source's date formatted in the US locale with a table pattern, or empty when the source
   * returned null.
   */
  private final String dateText;
  /**
   * The only boolean field, so isActive's getBoolean reads it.
   */
  private final boolean enabled;
  /**
   * Encoded entries filled by the static initializer; decodeString turns one entry into text the
   * first time its slot is asked for.
   */
  private static final String[] strings;
  /**
   * Decoded text per slot; a null slot means that entry has not been decoded yet.
   */
  private static final String[] decodedCache;

  // Decodes the encrypted string table, first part with seed 51, second part with seed 92.
  static {
    // Both parts write into this one array through count, so together they must yield at most 14
    // chunks.
    String[] result = new String[14];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    // Chunk lengths are stored inline: the first chunk of a part has a fixed length, and each
    // later chunk's length is the char that sits just after the previous chunk.
    char chunkSize = '\b';
    int pos = -1;
    int seed = 51;
    boolean secondPart = false;
    while (true) {
      // pos rests on the length char of the next chunk, so one step forward reaches its first
      // char; starting at -1 makes the first chunk begin at index 0.
      pos++;
      String chunk = encoded.substring(pos, pos + chunkSize);
      char[] chars = chunk.toCharArray();
      int j = 0;
      do {
        int mask;
        // The mask repeats every 7 positions and is xored together with the seed, so with seed 51
        // position 0 uses 51 ^ 40 = 27, and position 7 uses 27 again.
        switch (j % 7) {
          case 0: {
            mask = 40;
            break;
          }
          case 1: {
            mask = 74;
            break;
          }
          case 2: {
            mask = 96;
            break;
          }
          case 3: {
            mask = 30;
            break;
          }
          case 4: {
            mask = 81;
            break;
          }
          case 5: {
            mask = 96;
            break;
          }
          default: {
            mask = 28;
          }
        }
        chars[j] = (char) (chars[j] ^ (seed ^ mask));
        j++;
      } while (j < chars.length);
      // Stored in chunk order, so the chunk's position in the data becomes its slot number.
      result[count++] = new String(chars).intern();
      // If this part has more data, read the next chunk's length and loop; once it is used up,
      // either switch to the second part or stop.
      if ((pos += chunkSize) < encodedLength) {
        chunkSize = encoded.charAt(pos);
        continue;
      }
      // The flag lets the loop end after the second part runs out instead of starting it again.
      if (secondPart) {
        break;
      }
      // Resets for the second part: new data, a first-chunk length of 21, and pos back to -1 so
      // the next pass starts at index 0.
      encoded = "";
      encodedLength = "".length();
      chunkSize = '\u0015';
      pos = -1;
      seed = 92;
      secondPart = true;
    }
    strings = result;
    // Same size as the table, so decodeString can use one slot number for both arrays.
    decodedCache = new String[14];
  }

  /**
   * The assignment order matters. The descriptor needs the first two values read from the source.
   * The file name reads the client back, and the rank lookup and details read the stored date
   * back, so those fields must be set before they are read.
   */
  public GuestFileInfo(@NotNull long key, @NotNull @Nullable LicenseSource source, @Nullable @NotNull String name, @NotNull File file) {
    try {
      // Each derived key is the key xored with a constant. Keys passed in three parts are split
      // into the high 32 bits, bits 8–31 and the low byte: 0x123456789ABC gives 0x1234, 0x56789A
      // and 0xBC, which is the split that createRowData reverses.
      long k1 = key ^ 0x7e5a7db09f31L;
      long k2 = key ^ 0x60942048f744L;
      int a1 = (int) (k2 >>> 32);
      int a2 = (int) (k2 << 32 >>> 40);
      int a3 = (int) (k2 << 56 >>> 56);
      long k3 = key ^ 0x1fe18cf38797L;
      int b1 = (int) (k3 >>> 32);
      int b2 = (int) (k3 << 32 >>> 40);
      int b3 = (int) (k3 << 56 >>> 56);
      long k4 = key ^ 0x3c2d5a3bfdd5L;
      int c1 = (int) (k4 >>> 32);
      int c2 = (int) (k4 << 32 >>> 40);
      int c3 = (int) (k4 << 56 >>> 56);
      long k5 = key ^ 0x7a740db68fd5L;
      int f1 = (int) (k5 >>> 32);
      int f2 = (int) (k5 << 32 >>> 40);
      int f3 = (int) (k5 << 56 >>> 56);
      long k6 = key ^ 0x43b8ac341b56L;
      long k7 = key ^ 0x5315269905bcL;
      int g1 = (int) (k7 >>> 32);
      int g2 = (int) (k7 << 32 >>> 40);
      int g3 = (int) (k7 << 56 >>> 56);
      long k8 = key ^ 0x40fe059a345aL;
      long k9 = key ^ 0x457ee5fcaadbL;
      int h1 = (int) (k9 >>> 32);
      int h2 = (int) (k9 << 32 >>> 40);
      int h3 = (int) (k9 << 56 >>> 56);
      // Read once; a null result turns off the date fallback and the rank lookup and forces rank
      // to 0.
      CodeWithMeGuestBundle[] bundles = ObfuscationSupport.getBundles();
      // The null checks run before any reflective call, and throwFormatted never returns normally,
      // so a null source or file stops construction here.
      if (source == null) {
        throwFormatted(1);
      }
      if (file == null) {
        throwFormatted(2);
      }
      Object[] args1 = ReflectionBridge.args(k1);
      Method m1 = ReflectionBridge.method(359791054317136706L, key);
      Object sourceClient;
      // Every reflective call unwraps InvocationTargetException, so the caller sees the invoked
      // method's own exception rather than the reflection wrapper.
      try {
        sourceClient = m1.invoke(source, args1);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(a1, a2, (byte) a3);
      Method m2 = ReflectionBridge.method(524491019600485055L, key);
      Object sourceData;
      try {
        sourceData = m2.invoke(source, args2);
      } catch (InvocationTargetException e2) {
        throw e2.getTargetException();
      }
      // The descriptor comes from a static method (null receiver) given the two values just read
      // from the source, interleaved with the three parts of k3.
      Object[] args3 = ReflectionBridge.args(b1, sourceClient, b2, sourceData, (byte) b3);
      Method m3 = ReflectionBridge.method(551399761084698612L, key);
      try {
        this.client = (Descriptor) m3.invoke(null, args3);
      } catch (InvocationTargetException e3) {
        throw e3.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(c1, c2, (byte) c3);
      Method m4 = ReflectionBridge.method(524457662586652733L, key);
      java.util.Date date;
      try {
        date = (java.util.Date) m4.invoke(source, args4);
      } catch (InvocationTargetException e4) {
        throw e4.getTargetException();
      }
      // Without bundles, a null source date is stored unchanged as null.
      java.util.Date effectiveDate = date;
      if (bundles != null) {
        effectiveDate = effectiveDate != null ? date : new Date();
      }
      this.date = effectiveDate;
      // Built from the source's own date, so it stays empty when the source gave null, even if the
      // stored date fell back to the current time.
      this.dateText = (date != null) ? new SimpleDateFormat(decodeString(131856420 + (char) -10423, 131856420 + (char) -21082, (int) key), Locale.US).format(date) : "";
      Object[] args6 = ReflectionBridge.args(f1, f2, (byte) f3);
      Method m6 = ReflectionBridge.method(324537830667511243L, key);
      try {
        // The cast unboxes, so a null result from the source raises NullPointerException, which
        // the outer catch rethrows.
        this.enabled = (boolean) m6.invoke(source, args6);
      } catch (InvocationTargetException e6) {
        throw e6.getTargetException();
      }
      Object[] args7 = ReflectionBridge.args(k6);
      Method m7 = ReflectionBridge.method(524634381863816743L, key);
      int tmp;
      try {
        // Unboxed the same way, so a null count from the source fails here with
        // NullPointerException.
        tmp = (Integer) m7.invoke(source, args7);
      } catch (InvocationTargetException e7) {
        throw e7.getTargetException();
      }
      if (bundles != null && tmp == 0) {
        // a failed lookup keeps the value reported by the source
        try {
          // The stored date goes to a static lookup whose result replaces a zero rank reported by
          // the source.
          Field f = ReflectionBridge.field(524586073457505838L, key);
          Object[] args8 = ReflectionBridge.args(g1, f.get(this), g2, (byte) g3);
          Method m8 = ReflectionBridge.method(326895186805068889L, key);
          try {
            tmp = (Integer) m8.invoke(null, args8);
          } catch (InvocationTargetException e8) {
            throw e8.getTargetException();
          }
        } catch (Throwable ignored) {
        }
      }
      // without the bundle the rank keeps its default
      this.rank = bundles != null ? tmp : 0;
      // Reads the client stored above and asks it for the string that forms the middle of the
      // asset file name.
      Field f2_ = ReflectionBridge.field(523785433201430125L, key);
      Object fileObj = f2_.get(this);
      Object[] args9 = ReflectionBridge.args(k8);
      Method m9 = ReflectionBridge.method(335497379456879080L, key);
      String ext;
      try {
        ext = (String) m9.invoke(fileObj, args9);
      } catch (InvocationTargetException e9) {
        throw e9.getTargetException();
      }
      // The file sits under the given directory and is named table prefix + that string + table
      // suffix; getAbsolutePath resolves a relative directory against the working directory.
      final String path = new File(file, decodeString(131856420 + (char) -10424, 131856420 + (char) -19133, (int) key) + ext + decodeString(131856420 + (char) -10421, 131856420 + (char) -26558, (int) key)).getAbsolutePath();
      // The store gets the client, the stored date twice, the parts of k9, the caller's name and
      // the same path twice.
      this.details = new FileAssetStore((Descriptor) ReflectionBridge.field(523785433201430125L, key).get(this), h1, h2, (Date) ReflectionBridge.field(524586073457505838L, key).get(this), (Date) ReflectionBridge.field(524586073457505838L, key).get(this), (byte) h3, name, path, path);
    } catch (Throwable ex) {
      // Any failure escapes the constructor as it is, checked ones included, without being
      // wrapped.
      throw sneakyThrow(ex);
    }
  }

  /**
   * Returns the flag captured at construction. getBoolean throws if the key resolves to a field
   * that is not boolean, and that exception escapes unchecked.
   */
  @Override
  public boolean isActive(long key) {
    try {
      Field f = ReflectionBridge.field(6720579376988383512L, key);
      return f.getBoolean(this);
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Unlike the other methods, this one swallows every Throwable and returns null, so a caller
   * cannot tell a lookup failure from any other error.
   */
  @Override
  public PluginListRowData createRowData(int a, int b, byte c, final String name) {
    try {
      // Reverses the constructor's split: the shifts on b place its low 24 bits at bits 8–31, and
      // the shift pair on c undoes the byte's sign extension, so a=0x1234, b=0x56789A,
      // c=(byte)0xBC rebuild 0x123456789ABC.
      long key = (((long) a) << 32) | (((long) b) << 40 >>> 32) | (((long) c) << 56 >>> 56);
      long k1 = key ^ 0x54b7357b3ee6L;
      long k2 = key ^ 0x5ac7681bec70L;
      Field f = ReflectionBridge.field(1006774808754504913L, key);
      Object tmp = f.get(this);
      Object[] args = ReflectionBridge.args(k1);
      Method m = ReflectionBridge.method(1016680331572085588L, key);
      String s;
      try {
        s = (String) m.invoke(tmp, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Both lookups use the same id, so the License receives one date value for both of its date
      // arguments.
      Field f2 = ReflectionBridge.field(1007574898176703634L, key);
      Field f3 = ReflectionBridge.field(1007574898176703634L, key);
      return new License(name, k2, s, (java.util.Date) f2.get(this), (java.util.Date) f3.get(this));
    } catch (Throwable ex) {
      return null;
    }
  }

  /**
   * Plain construction with no reflection: key2 is xored with a constant and split into three
   * parts that are interleaved with the other arguments, while key is passed on unchanged.
   */
  @Override
  public ErrorMarker createMarker(final String s, final long key, final String name, final String code, final int a, final String text, final String p1, final long key2, final String s2) {
    long k1 = key2 ^ 0x19fad7405e56L;
    return new ErrorMarker((int) (k1 >>> 32), s, (int) (k1 << 32 >>> 40), key, name, code, a, text, (byte) (k1 << 56 >>> 56), p1, s2);
  }

  /**
   * The returned lambda reads fields of this instance and returns true, returns false or throws.
   * Its exceptions (UnlicensedException, LicenseException, ExpiredLicenseException, or anything
   * raised by a reflective call) leave it unchecked through sneakyThrow.
   */
  @Override
  public Validator getValidator() {
    return target -> {
      try {
        // Every derived key and reflective lookup in the lambda is resolved against this fixed
        // value rather than a caller's key.
        long key = 54722754513574L;
        long k1 = key ^ 0x39a4296d3dfL;
        long k2 = key ^ 0x5497cd96b27bL;
        int a1 = (int) (k2 >>> 32);
        int a2 = (int) (k2 << 32 >>> 40);
        int a3 = (int) (k2 << 56 >>> 56);
        long k3 = key ^ 0x3f8fdfe13b41L;
        long k4 = key ^ 0x63cbe12a0a2cL;
        long k5 = key ^ 0x534160abe982L;
        int b1 = (int) (k5 >>> 32);
        int b2 = (int) (k5 << 32 >>> 40);
        int b3 = (int) (k5 << 56 >>> 56);
        long k6 = key ^ 0x3d446c666a13L;
        long k7 = key ^ 0x76228a143550L;
        int c1 = (int) (k7 >>> 32);
        int c2 = (int) (k7 << 32 >>> 40);
        int c3 = (int) (k7 << 56 >>> 56);
        long k8 = key ^ 0x1cf9e2daf969L;
        int f1 = (int) (k8 >>> 32);
        int f2 = (int) (k8 << 32 >>> 40);
        int f3 = (int) (k8 << 56 >>> 56);
        long k9 = key ^ 0x1d735fa9dc42L;
        long k10 = key ^ 0x2cbf1f56acd8L;
        int g1 = (int) (k10 >>> 32);
        int g2 = (int) (k10 << 32 >>> 40);
        int g3 = (int) (k10 << 56 >>> 56);
        long k11 = key ^ 0x3e41e20c164aL;
        CodeWithMeGuestBundle[] bundles = ObfuscationSupport.getBundles();
        boolean result = target instanceof LicenseHolder;
        // without the bundle only the holder type is reported
        if (bundles == null) {
          return result;
        }
        // Holder path: a false flag from m1 returns true, and a true flag throws
        // UnlicensedException.
        if (result) {
          Object[] args = ReflectionBridge.args(k1);
          Method m1 = ReflectionBridge.method(833850638587346039L, key);
          boolean c0;
          try {
            c0 = (Boolean) m1.invoke(target, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!c0) {
            return true;
          }
          throw new UnlicensedException();
        }
        // Data path, in order. First, the data's info must match the string from this instance's
        // holder field, or LicenseException is thrown. Next, a false flag returns true. Otherwise,
        // a TRUE match against BooleanMatcher throws UnlicensedException, and any other result
        // throws ExpiredLicenseException with the target's date. So this branch can only return
        // true or throw.
        if (target instanceof LicenseData) {
          LicenseData data = (LicenseData) target;
          // Compared through equals, so a null or non-Boolean result from the matcher call counts
          // as a mismatch.
          Boolean expected = Boolean.TRUE;
          Object[] args0 = ReflectionBridge.args(a1, a2, (byte) a3);
          Method m0 = ReflectionBridge.method(834516550146033561L, key);
          Object info;
          try {
            info = m0.invoke(data, args0);
          } catch (InvocationTargetException e0) {
            throw e0.getTargetException();
          }
          Object holder = ReflectionBridge.field(603380517836276086L, key).get(this);
          Object[] args1 = ReflectionBridge.args(k3);
          Method m2 = ReflectionBridge.method(845711801518720755L, key);
          String s;
          try {
            s = (String) m2.invoke(holder, args1);
          } catch (InvocationTargetException e2) {
            throw e2.getTargetException();
          }
          // The matcher wraps the string read from the holder field, and the match runs on the
          // info object fetched just above.
          Object[] args3 = ReflectionBridge.args(k4, new StringMatcher(s));
          Method m3 = ReflectionBridge.method(834594926539838680L, key);
          Object resultObj;
          try {
            resultObj = m3.invoke(info, args3);
          } catch (InvocationTargetException e3) {
            throw e3.getTargetException();
          }
          if (!expected.equals(resultObj)) {
            throw new LicenseException(decodeString(-576183720 - 25059, 576183720 + 31421, (int) key));
          }
          Object[] args4 = ReflectionBridge.args(k1);
          // Same method id and argument as m1, so this repeats the holder path's flag read on the
          // data target.
          Method m4 = ReflectionBridge.method(833850638587346039L, key);
          try {
            result = (Boolean) m4.invoke(target, args4);
          } catch (InvocationTargetException e4) {
            throw e4.getTargetException();
          }
          if (!result) {
            return true;
          }
          Object[] args5 = ReflectionBridge.args(a1, a2, (byte) a3);
          Method m5 = ReflectionBridge.method(834516550146033561L, key);
          Object info2;
          try {
            info2 = m5.invoke(data, args5);
          } catch (InvocationTargetException e5) {
            throw e5.getTargetException();
          }
          Object[] args6 = ReflectionBridge.args(k4, new BooleanMatcher());
          Method m6 = ReflectionBridge.method(834594926539838680L, key);
          Object resultObj2;
          try {
            resultObj2 = m6.invoke(info2, args6);
          } catch (InvocationTargetException e6) {
            throw e6.getTargetException();
          }
          if (expected.equals(resultObj2)) {
            throw new UnlicensedException();
          }
          Object[] args7 = ReflectionBridge.args(b1, b2, (byte) b3);
          Method m7 = ReflectionBridge.method(848342755742821676L, key);
          Date dateObj;
          try {
            dateObj = (Date) m7.invoke(target, args7);
          } catch (InvocationTargetException e7) {
            throw e7.getTargetException();
          }
          throw new ExpiredLicenseException(dateObj, k6);
        }
        // A target that is not a holder, data or marker is rejected with false and nothing is
        // thrown.
        if (!(target instanceof ErrorMarker)) {
          return false;
        }
        // Marker path: a false flag returns false. Otherwise the marker's string is parsed into a
        // Token, and the result is false only when the token's value is non-null and equals the
        // pid computed from this instance; every other case throws LicenseException.
        ErrorMarker errorMarker = (ErrorMarker) target;
        Object[] args8 = ReflectionBridge.args(c1, c2, (byte) c3);
        Method m8 = ReflectionBridge.method(860444622130270872L, key);
        try {
          result = (Boolean) m8.invoke(errorMarker, args8);
        } catch (InvocationTargetException e8) {
          throw e8.getTargetException();
        }
        if (!result) {
          return false;
        }
        Object[] args9 = ReflectionBridge.args(f1, f2, (byte) f3);
        Method m9 = ReflectionBridge.method(622236976948571891L, key);
        String ev;
        try {
          ev = (String) m9.invoke(errorMarker, args9);
        } catch (InvocationTargetException e9) {
          throw e9.getTargetException();
        }
        Token token = new Token(ev);
        Object[] args10 = ReflectionBridge.args(k9);
        Method m10 = ReflectionBridge.method(609677586138422953L, key);
        String envToken;
        try {
          envToken = (String) m10.invoke(token, args10);
        } catch (InvocationTargetException e10) {
          throw e10.getTargetException();
        }
        // A null token value skips the comparison and ends in the LicenseException below.
        if (envToken != null) {
          Object[] args11 = ReflectionBridge.args(g1, g2, (byte) g3);
          Method m11 = ReflectionBridge.method(603472364570201620L, key);
          Object custom;
          try {
            custom = m11.invoke(this, args11);
          } catch (InvocationTargetException e11) {
            throw e11.getTargetException();
          }
          Object[] args12 = ReflectionBridge.args(k3);
          // Same id as m2 in the data path, applied here to the object m11 returned for this
          // instance.
          Method m12 = ReflectionBridge.method(845711801518720755L, key);
          Object info;
          try {
            info = m12.invoke(custom, args12);
          } catch (InvocationTargetException e12) {
            throw e12.getTargetException();
          }
          Object[] args13 = ReflectionBridge.args(info, k11);
          Method m13 = ReflectionBridge.method(624065088969389401L, key);
          String pid;
          try {
            // A static call on that info and k11 produces the string that the token's value must
            // equal.
            pid = (String) m13.invoke(null, args13);
          } catch (InvocationTargetException e13) {
            throw e13.getTargetException();
          }
          if (envToken.equals(pid)) {
            return false;
          }
        }
        throw new LicenseException(decodeString(-576183720 - 25062, 576183720 + (char) -30488, (int) key));
      } catch (Throwable ex) {
        throw sneakyThrow(ex);
      }
    };
  }

  /**
   * Returns the store built in the constructor; if the key resolves to another field, the cast
   * throws ClassCastException, which escapes unchecked.
   */
  @Override
  public AssetStore getAssetStore(long key) {
    try {
      Field f = ReflectionBridge.field(-8190753377878051740L, key);
      return (AssetStore) f.get(this);
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Returns the rank fixed at construction; getInt throws if the key resolves to a field that is
   * not an int.
   */
  @Override
  public int getRank(long key) {
    try {
      Field f = ReflectionBridge.field(-6758819047122559570L, key);
      return f.getInt(this);
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  @NotNull
  public Descriptor getClient(int a, int b, byte c) {
    try {
      // Rebuilds the 64-bit key from its three parts in the same way as createRowData.
      long key = (((long) a) << 32) | (((long) b) << 40 >>> 32) | (((long) c) << 56 >>> 56);
      try {
        Field f = ReflectionBridge.field(-6591141349052682834L, key);
        Descriptor descriptor = (Descriptor) f.get(this);
        // A null field triggers a static reflective call with the argument 3 before the value is
        // returned, so null only reaches the caller if that call returns normally.
        if (descriptor == null) {
          Object[] args = ReflectionBridge.args(3);
          Method m = ReflectionBridge.method(-6591848192602507820L, key);
          try {
            m.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return descriptor;
      } catch (IllegalArgumentException e2) {
        throw unwrap(e2);
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Same shape as getClient, but it reads the date field and passes 4 to the null-case call.
   */
  @Override
  @NotNull
  public java.util.Date getDate(int a, int b, byte c) {
    try {
      long key = (((long) a) << 32) | (((long) b) << 40 >>> 32) | (((long) c) << 56 >>> 56);
      try {
        Field f = ReflectionBridge.field(-2203783690184962045L, key);
        java.util.Date date = (Date) f.get(this);
        if (date == null) {
          Object[] args = ReflectionBridge.args(4);
          Method m = ReflectionBridge.method(-2203530044633436102L, key);
          try {
            m.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return date;
      } catch (IllegalArgumentException e2) {
        throw unwrap(e2);
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Formats a message from table strings and throws it: IllegalStateException for modes 3 and 4,
   * IllegalArgumentException for any other mode, such as the 1 and 2 the constructor uses for a
   * null source or file. Every path ends in a throw, so it never returns normally.
   */
  private static void throwFormatted(int mode) {
    try {
      final long key = 46239926018592L;
      CodeWithMeGuestBundle[] bundles = ObfuscationSupport.getBundles();
      String str;
      switch (mode) {
        case 3:
        case 4: {
          str = decodeString(-308145570 - -(char) -26984, 308145570 - (char) -23146, (int) key);
          break;
        }
        default: {
          str = decodeString(-308145570 - -(char) -26985, 308145570 - (char) -5053, (int) key);
        }
      }
      // With bundles, the array has 2 slots for modes 3 and 4 and 3 for other modes; without
      // bundles, its length equals mode.
      int limit;
      if (bundles == null) {
        limit = mode;
      } else {
        switch (mode) {
          case 3:
          case 4: {
            limit = 2;
            break;
          }
          default: {
            limit = 3;
          }
        }
      }
      Object[] args = new Object[limit];
      // args[0] is filled only when bundles are present, with a table string chosen by mode.
      if (bundles != null) {
        switch (mode) {
          case 2: {
            args[0] = decodeString(-308145570 - -(char) -26982, -308145570 - -29854, (int) key);
            break;
          }
          case 3:
          case 4: {
            args[0] = decodeString(-308145570 - -(char) -26981, 308145570 - (char) -27247, (int) key);
            break;
          }
          default: {
            args[0] = decodeString(-308145570 - -(char) -26983, 308145570 - (char) -5326, (int) key);
          }
        }
      }
      // without the bundle each branch falls through to the next one
      switch (mode) {
        // With bundles each mode sets args[1] once; without them every path runs on to case 4, so
        // that case's string is what args[1] ends up holding.
        default:
          args[1] = decodeString(-308145570 - -(char) -26980, 308145570 - (char) -14815, (int) key);
          if (bundles != null) {
            break;
          }
        case 3:
          args[1] = decodeString(-308145570 - -(char) -26979, 308145570 - (char) -21990, (int) key);
          if (bundles != null) {
            break;
          }
        case 4:
          args[1] = decodeString(-308145570 - -(char) -26978, -308145570 - -(char) -30481, (int) key);
      }
      // args[2] is filled only for modes other than 3 and 4, which matches the three-slot array
      // those modes get when bundles are present.
      switch (mode) {
        case 3: {
          break;
        }
        case 4: {
          break;
        }
        default: {
          args[2] = decodeString(-308145570 - -(char) -26977, -308145570 - -(char) -8721, (int) key);
        }
      }
      // String.format ignores extra arguments but throws if the pattern refers to more arguments
      // than the array holds.
      String fmt = String.format(str, args);
      switch (mode) {
        case 3: {
          throw new IllegalStateException(fmt);
        }
        case 4: {
          throw new IllegalStateException(fmt);
        }
        default: {
          throw new IllegalArgumentException(fmt);
        }
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Returns its argument unchanged, so callers can write throw unwrap(e).
   */
  private static Throwable unwrap(Throwable throwable) {
    return throwable;
  }

  /**
   * Decodes an entry at most once and caches it. The slot number is slot ^ key ^ a constant,
   * masked to 16 bits, and it must fall below 14, the table size. The cache is keyed only by slot,
   * so later calls that reach the same slot get the first decoded text whatever salt and key they
   * pass.
   */
  private static String decodeString(int slot, int salt, int key) {
    final int index = (slot ^ key ^ 0xffffcad0) & 0xffff;
    if (decodedCache[index] == null) {
      char[] cs = strings[index].toCharArray();
      int base;
      // The low byte of the entry's first char selects a base from this 256-way table; the value
      // 255 falls to the default branch.
      switch (cs[0] & 0xff) {
        case 0: {
          base = 232;
          break;
        }
        case 1: {
          base = 36;
          break;
        }
        case 2: {
          base = 79;
          break;
        }
        case 3: {
          base = 26;
          break;
        }
        case 4: {
          base = 5;
          break;
        }
        case 5: {
          base = 43;
          break;
        }
        case 6: {
          base = 126;
          break;
        }
        case 7: {
          base = 249;
          break;
        }
        case 8: {
          base = 110;
          break;
        }
        case 9: {
          base = 158;
          break;
        }
        case 10: {
          base = 29;
          break;
        }
        case 11: {
          base = 128;
          break;
        }
        case 12: {
          base = 19;
          break;
        }
        case 13: {
          base = 77;
          break;
        }
        case 14: {
          base = 4;
          break;
        }
        case 15: {
          base = 189;
          break;
        }
        case 16: {
          base = 67;
          break;
        }
        case 17: {
          base = 167;
          break;
        }
        case 18: {
          base = 84;
          break;
        }
        case 19: {
          base = 2;
          break;
        }
        case 20: {
          base = 72;
          break;
        }
        case 21: {
          base = 245;
          break;
        }
        case 22: {
          base = 187;
          break;
        }
        case 23: {
          base = 28;
          break;
        }
        case 24: {
          base = 144;
          break;
        }
        case 25: {
          base = 142;
          break;
        }
        case 26: {
          base = 41;
          break;
        }
        case 27: {
          base = 240;
          break;
        }
        case 28: {
          base = 148;
          break;
        }
        case 29: {
          base = 14;
          break;
        }
        case 30: {
          base = 241;
          break;
        }
        case 31: {
          base = 134;
          break;
        }
        case 32: {
          base = 169;
          break;
        }
        case 33: {
          base = 37;
          break;
        }
        case 34: {
          base = 30;
          break;
        }
        case 35: {
          base = 140;
          break;
        }
        case 36: {
          base = 86;
          break;
        }
        case 37: {
          base = 124;
          break;
        }
        case 38: {
          base = 61;
          break;
        }
        case 39: {
          base = 163;
          break;
        }
        case 40: {
          base = 100;
          break;
        }
        case 41: {
          base = 133;
          break;
        }
        case 42: {
          base = 220;
          break;
        }
        case 43: {
          base = 33;
          break;
        }
        case 44: {
          base = 80;
          break;
        }
        case 45: {
          base = 228;
          break;
        }
        case 46: {
          base = 216;
          break;
        }
        case 47: {
          base = 52;
          break;
        }
        case 48: {
          base = 60;
          break;
        }
        case 49: {
          base = 192;
          break;
        }
        case 50: {
          base = 247;
          break;
        }
        case 51: {
          base = 122;
          break;
        }
        case 52: {
          base = 10;
          break;
        }
        case 53: {
          base = 180;
          break;
        }
        case 54: {
          base = 81;
          break;
        }
        case 55: {
          base = 73;
          break;
        }
        case 56: {
          base = 234;
          break;
        }
        case 57: {
          base = 111;
          break;
        }
        case 58: {
          base = 171;
          break;
        }
        case 59: {
          base = 55;
          break;
        }
        case 60: {
          base = 206;
          break;
        }
        case 61: {
          base = 135;
          break;
        }
        case 62: {
          base = 90;
          break;
        }
        case 63: {
          base = 89;
          break;
        }
        case 64: {
          base = 202;
          break;
        }
        case 65: {
          base = 182;
          break;
        }
        case 66: {
          base = 139;
          break;
        }
        case 67: {
          base = 92;
          break;
        }
        case 68: {
          base = 252;
          break;
        }
        case 69: {
          base = 21;
          break;
        }
        case 70: {
          base = 186;
          break;
        }
        case 71: {
          base = 91;
          break;
        }
        case 72: {
          base = 129;
          break;
        }
        case 73: {
          base = 166;
          break;
        }
        case 74: {
          base = 191;
          break;
        }
        case 75: {
          base = 233;
          break;
        }
        case 76: {
          base = 138;
          break;
        }
        case 77: {
          base = 31;
          break;
        }
        case 78: {
          base = 18;
          break;
        }
        case 79: {
          base = 78;
          break;
        }
        case 80: {
          base = 222;
          break;
        }
        case 81: {
          base = 197;
          break;
        }
        case 82: {
          base = 200;
          break;
        }
        case 83: {
          base = 116;
          break;
        }
        case 84: {
          base = 51;
          break;
        }
        case 85: {
          base = 255;
          break;
        }
        case 86: {
          base = 104;
          break;
        }
        case 87: {
          base = 224;
          break;
        }
        case 88: {
          base = 64;
          break;
        }
        case 89: {
          base = 103;
          break;
        }
        case 90: {
          base = 82;
          break;
        }
        case 91: {
          base = 106;
          break;
        }
        case 92: {
          base = 117;
          break;
        }
        case 93: {
          base = 115;
          break;
        }
        case 94: {
          base = 8;
          break;
        }
        case 95: {
          base = 176;
          break;
        }
        case 96: {
          base = 137;
          break;
        }
        case 97: {
          base = 49;
          break;
        }
        case 98: {
          base = 98;
          break;
        }
        case 99: {
          base = 244;
          break;
        }
        case 100: {
          base = 59;
          break;
        }
        case 101: {
          base = 130;
          break;
        }
        case 102: {
          base = 143;
          break;
        }
        case 103: {
          base = 145;
          break;
        }
        case 104: {
          base = 109;
          break;
        }
        case 105: {
          base = 13;
          break;
        }
        case 106: {
          base = 75;
          break;
        }
        case 107: {
          base = 88;
          break;
        }
        case 108: {
          base = 93;
          break;
        }
        case 109: {
          base = 22;
          break;
        }
        case 110: {
          base = 16;
          break;
        }
        case 111: {
          base = 221;
          break;
        }
        case 112: {
          base = 125;
          break;
        }
        case 113: {
          base = 209;
          break;
        }
        case 114: {
          base = 173;
          break;
        }
        case 115: {
          base = 230;
          break;
        }
        case 116: {
          base = 32;
          break;
        }
        case 117: {
          base = 34;
          break;
        }
        case 118: {
          base = 131;
          break;
        }
        case 119: {
          base = 105;
          break;
        }
        case 120: {
          base = 38;
          break;
        }
        case 121: {
          base = 151;
          break;
        }
        case 122: {
          base = 181;
          break;
        }
        case 123: {
          base = 242;
          break;
        }
        case 124: {
          base = 146;
          break;
        }
        case 125: {
          base = 12;
          break;
        }
        case 126: {
          base = 211;
          break;
        }
        case 127: {
          base = 210;
          break;
        }
        case 128: {
          base = 99;
          break;
        }
        case 129: {
          base = 113;
          break;
        }
        case 130: {
          base = 157;
          break;
        }
        case 131: {
          base = 168;
          break;
        }
        case 132: {
          base = 47;
          break;
        }
        case 133: {
          base = 42;
          break;
        }
        case 134: {
          base = 11;
          break;
        }
        case 135: {
          base = 239;
          break;
        }
        case 136: {
          base = 231;
          break;
        }
        case 137: {
          base = 184;
          break;
        }
        case 138: {
          base = 85;
          break;
        }
        case 139: {
          base = 153;
          break;
        }
        case 140: {
          base = 237;
          break;
        }
        case 141: {
          base = 207;
          break;
        }
        case 142: {
          base = 132;
          break;
        }
        case 143: {
          base = 215;
          break;
        }
        case 144: {
          base = 190;
          break;
        }
        case 145: {
          base = 226;
          break;
        }
        case 146: {
          base = 123;
          break;
        }
        case 147: {
          base = 107;
          break;
        }
        case 148: {
          base = 251;
          break;
        }
        case 149: {
          base = 119;
          break;
        }
        case 150: {
          base = 57;
          break;
        }
        case 151: {
          base = 219;
          break;
        }
        case 152: {
          base = 9;
          break;
        }
        case 153: {
          base = 141;
          break;
        }
        case 154: {
          base = 102;
          break;
        }
        case 155: {
          base = 44;
          break;
        }
        case 156: {
          base = 50;
          break;
        }
        case 157: {
          base = 65;
          break;
        }
        case 158: {
          base = 0;
          break;
        }
        case 159: {
          base = 254;
          break;
        }
        case 160: {
          base = 66;
          break;
        }
        case 161: {
          base = 94;
          break;
        }
        case 162: {
          base = 250;
          break;
        }
        case 163: {
          base = 235;
          break;
        }
        case 164: {
          base = 238;
          break;
        }
        case 165: {
          base = 205;
          break;
        }
        case 166: {
          base = 149;
          break;
        }
        case 167: {
          base = 225;
          break;
        }
        case 168: {
          base = 156;
          break;
        }
        case 169: {
          base = 15;
          break;
        }
        case 170: {
          base = 1;
          break;
        }
        case 171: {
          base = 217;
          break;
        }
        case 172: {
          base = 76;
          break;
        }
        case 173: {
          base = 6;
          break;
        }
        case 174: {
          base = 121;
          break;
        }
        case 175: {
          base = 170;
          break;
        }
        case 176: {
          base = 20;
          break;
        }
        case 177: {
          base = 159;
          break;
        }
        case 178: {
          base = 97;
          break;
        }
        case 179: {
          base = 71;
          break;
        }
        case 180: {
          base = 48;
          break;
        }
        case 181: {
          base = 218;
          break;
        }
        case 182: {
          base = 40;
          break;
        }
        case 183: {
          base = 246;
          break;
        }
        case 184: {
          base = 96;
          break;
        }
        case 185: {
          base = 7;
          break;
        }
        case 186: {
          base = 147;
          break;
        }
        case 187: {
          base = 185;
          break;
        }
        case 188: {
          base = 214;
          break;
        }
        case 189: {
          base = 112;
          break;
        }
        case 190: {
          base = 172;
          break;
        }
        case 191: {
          base = 74;
          break;
        }
        case 192: {
          base = 69;
          break;
        }
        case 193: {
          base = 136;
          break;
        }
        case 194: {
          base = 203;
          break;
        }
        case 195: {
          base = 227;
          break;
        }
        case 196: {
          base = 101;
          break;
        }
        case 197: {
          base = 248;
          break;
        }
        case 198: {
          base = 253;
          break;
        }
        case 199: {
          base = 35;
          break;
        }
        case 200: {
          base = 154;
          break;
        }
        case 201: {
          base = 56;
          break;
        }
        case 202: {
          base = 63;
          break;
        }
        case 203: {
          base = 229;
          break;
        }
        case 204: {
          base = 162;
          break;
        }
        case 205: {
          base = 213;
          break;
        }
        case 206: {
          base = 183;
          break;
        }
        case 207: {
          base = 17;
          break;
        }
        case 208: {
          base = 208;
          break;
        }
        case 209: {
          base = 118;
          break;
        }
        case 210: {
          base = 194;
          break;
        }
        case 211: {
          base = 25;
          break;
        }
        case 212: {
          base = 188;
          break;
        }
        case 213: {
          base = 193;
          break;
        }
        case 214: {
          base = 175;
          break;
        }
        case 215: {
          base = 160;
          break;
        }
        case 216: {
          base = 179;
          break;
        }
        case 217: {
          base = 62;
          break;
        }
        case 218: {
          base = 199;
          break;
        }
        case 219: {
          base = 27;
          break;
        }
        case 220: {
          base = 201;
          break;
        }
        case 221: {
          base = 223;
          break;
        }
        case 222: {
          base = 120;
          break;
        }
        case 223: {
          base = 155;
          break;
        }
        case 224: {
          base = 108;
          break;
        }
        case 225: {
          base = 152;
          break;
        }
        case 226: {
          base = 114;
          break;
        }
        case 227: {
          base = 161;
          break;
        }
        case 228: {
          base = 127;
          break;
        }
        case 229: {
          base = 54;
          break;
        }
        case 230: {
          base = 46;
          break;
        }
        case 231: {
          base = 58;
          break;
        }
        case 232: {
          base = 3;
          break;
        }
        case 233: {
          base = 39;
          break;
        }
        case 234: {
          base = 23;
          break;
        }
        case 235: {
          base = 53;
          break;
        }
        case 236: {
          base = 204;
          break;
        }
        case 237: {
          base = 195;
          break;
        }
        case 238: {
          base = 70;
          break;
        }
        case 239: {
          base = 196;
          break;
        }
        case 240: {
          base = 212;
          break;
        }
        case 241: {
          base = 164;
          break;
        }
        case 242: {
          base = 236;
          break;
        }
        case 243: {
          base = 174;
          break;
        }
        case 244: {
          base = 24;
          break;
        }
        case 245: {
          base = 177;
          break;
        }
        case 246: {
          base = 95;
          break;
        }
        case 247: {
          base = 68;
          break;
        }
        case 248: {
          base = 165;
          break;
        }
        case 249: {
          base = 87;
          break;
        }
        case 250: {
          base = 45;
          break;
        }
        case 251: {
          base = 243;
          break;
        }
        case 252: {
          base = 83;
          break;
        }
        case 253: {
          base = 198;
          break;
        }
        case 254: {
          base = 150;
          break;
        }
        default: {
          base = 178;
        }
      }
      // Two 8-bit starting keys come from salt ^ key, one from its low byte and one from its
      // second byte, each minus base and wrapped into 0..255: a low byte of 16 with base 36 gives
      // -20, which becomes 236.
      int kt = salt ^ key;
      int k1 = (kt & 0xff) - base;
      if (k1 < 0) {
        k1 += 256;
      }
      int k2 = ((kt & 0xffff) >>> 8) - base;
      if (k2 < 0) {
        k2 += 256;
      }
      // Even and odd positions use separate running keys. After each char, the key is rotated
      // right by 3 within 8 bits and xored with the just-decoded char (236 rotates to 157 before
      // the xor), so each char depends on the earlier ones of the same parity and decoding must
      // run from left to right.
      for (int j = 0; j < cs.length; ++j) {
        if (j % 2 == 0) {
          cs[j] = (char) (cs[j] ^ k1);
          k1 = ((k1 >>> 3 | k1 << 5) ^ cs[j]) & 0xff;
        } else {
          cs[j] = (char) (cs[j] ^ k2);
          k2 = ((k2 >>> 3 | k2 << 5) ^ cs[j]) & 0xff;
        }
      }
      // Interned and cached, so each slot is decoded at most once.
      decodedCache[index] = new String(cs).intern();
    }
    return decodedCache[index];
  }

  /**
   * The cast to T is erased at run time, so x is thrown as it is, checked or not, and callers need
   * no throws clause. It never returns; the RuntimeException return type only lets callers write
   * throw sneakyThrow(ex) so the compiler treats that line as a throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable x) throws T {
    throw (T) x;
  }
}
