/*
 * Builds an immutable server record (name, user, host, path and a list of ConfigEntry values) from
 * the child elements of a DOM node. Tag and attribute names are never written out: each comparison
 * calls decodeString, which turns one of the strings unpacked by the static initializer into plain
 * text. That text depends on the caller's inlineKey, so every caller must pass the same key that
 * parse received. parse reads each recognised child through a Method from ReflectionBridge and
 * then checks that all four required values are present. The getters also read fields through
 * ReflectionBridge, and any failure is rethrown unchanged through sneakyThrow.
 */
package com.jetbrains.beandump;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

/**
 * Instances cannot be changed after construction, and parse is the only code here that creates
 * them, so the four strings of any instance have passed parse's null checks.
 */
public class ServerConfig {

  private final String name;
  private final String user;
  private final String host;
  private final String path;
  private final List<ConfigEntry> entries;

  private ServerConfig(String name, String user, String host, String path, List<ConfigEntry> entries) {
    this.name = name;
    this.user = user;
    this.host = host;
    this.path = path;
    // Collections.unmodifiableList returns a read-only view over the caller's list, not a copy, so
    // changes the caller makes to that list later are still visible through entries.
    this.entries = Collections.unmodifiableList(entries);
  }


  /**
   * Walks the given sibling nodes and returns one ConfigEntry for each matching element that
   * passes the attribute checks. Elements that do not match are dropped without an error, so an
   * empty or unrelated node list gives an empty list rather than a failure. The list is raw and
   * has no element type.
   */
  private static List parseEntries(final NodeList entryNodes, long inlineKey) {
    try {
      List entries = new ArrayList<>();
      for (int i = 0; i < entryNodes.getLength(); i++) {
        Node node = entryNodes.item(i);
        // Text, comment and whitespace nodes sit among the elements in a DOM child list, so they
        // are skipped before the cast.
        if (!(node instanceof Element)) {
          continue;
        }
        Element element = (Element) node;
        // The tag match ignores case, so any letter casing of the decoded tag name selects the
        // element.
        if (decodeString(641849790 - (char) -15260, -641849790 - -(char) -29770, (int) inlineKey)
                .equalsIgnoreCase(element.getTagName())) {
          String ref = element.getAttribute(decodeString(641849790 - (char) -15261, -641849790 - -(char) -32678, (int) inlineKey));
          // a missing, empty or "true" value selects the fallback attribute, anything else skips the element
          if (ref == null || ref.isEmpty() || Boolean.parseBoolean(ref)) {
            ref = element.getAttribute(decodeString(641849790 - (char) -15258, -641849790 - -(char) -20925, (int) inlineKey));
          } else {
            continue;
          }
          if (ref != null) {
            // Only an element that has this attribute as well as the reference produces an entry.
            String path = element.getAttribute(decodeString(641849790 - (char) -15259, 641849790 - 24565, (int) inlineKey));
            if (path != null) {
              // Argument order is the reference, two further attributes and the path last. A
              // maintainer who reorders the attribute lookups must keep this order in step with
              // the ConfigEntry constructor.
              entries.add(new ConfigEntry(
                      ref,
                      element.getAttribute(decodeString(641849790 - (char) -15264, 641849790 - (char) -12642, (int) inlineKey)),
                      element.getAttribute(decodeString(641849790 - (char) -15265, 641849790 - 31426, (int) inlineKey)),
                      path
              ));
            }
          }
        }
      }
      return entries;
    } catch (Throwable t) {
      // Every Throwable is rethrown as it is, so checked exceptions from the helpers reach the
      // caller even though no throws clause names them.
      throw sneakyThrow(t);
    }
  }

  /**
   * Fills four optional slots and an entry list from the recognised child tags. Tag names are
   * matched case-insensitively, and a repeated tag overwrites the earlier value, so the last one
   * wins. Once the loop ends, the required values are checked in order name, user, host, path, and
   * only the first one missing is reported.
   */
  public static ServerConfig parse(long inlineKey, NodeList childNodes) throws Exception {
    try {
      // Both derived keys depend only on inlineKey. One goes with single elements and the other
      // with the nested child list, so the two kinds of argument are packed under different keys.
      long packedString = inlineKey ^ 0x23000d9b1994L;
      long packedList = inlineKey ^ 0x645ff77f5a33L;
      String name = null;
      String user = null;
      String host = null;
      String path = null;
      // Stays an empty list when no list tag is present, so a valid record never carries a null
      // entry list.
      List entries = Collections.emptyList();
      for (int i = 0; i < childNodes.getLength(); i++) {
        Node node = childNodes.item(i);
        if (!(node instanceof Element)) {
          continue;
        }
        Element element = (Element) node;
        String tagName = element.getTagName();
        if (decodeString(-784453950 - -8365, -784453950 - 10524, (int) inlineKey).equalsIgnoreCase(tagName)) {
          // Each scalar branch repeats the same three steps: pack the element with packedString,
          // fetch the same Method by the same constant, and cast its result to String.
          Object[] args = ReflectionBridge.arguments(element, packedString);
          Method method = ReflectionBridge.method(4764543678080260603L, inlineKey);
          try {
            name = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            // Unwrapping the InvocationTargetException lets the invoked method's own exception
            // reach the caller instead of the reflection wrapper.
            throw e.getTargetException();
          }
          continue;
        }
        if (decodeString(-784453950 - -8364, 784453950 - 1090, (int) inlineKey).equalsIgnoreCase(tagName)) {
          Object[] args = ReflectionBridge.arguments(element, packedString);
          Method method = ReflectionBridge.method(4764543678080260603L, inlineKey);
          try {
            user = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          continue;
        }
        if (decodeString(-784453950 - -8351, 784453950 - 9885, (int) inlineKey).equalsIgnoreCase(tagName)) {
          Object[] args = ReflectionBridge.arguments(element, packedString);
          Method method = ReflectionBridge.method(4764543678080260603L, inlineKey);
          try {
            host = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          continue;
        }
        if (decodeString(-784453950 - -8350, -784453950 - 1017, (int) inlineKey).equalsIgnoreCase(tagName)) {
          Object[] args = ReflectionBridge.arguments(element, packedString);
          Method method = ReflectionBridge.method(4764543678080260603L, inlineKey);
          try {
            path = (String) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          continue;
        }
        if (decodeString(-784453950 - -8353, -784453950 - -3467, (int) inlineKey).equalsIgnoreCase(tagName)) {
          // Unlike the scalar branches, this one passes the element's child nodes rather than the
          // element itself, and uses a different Method constant together with packedList. It also
          // has no continue, but it is the last test in the loop.
          Object[] args = ReflectionBridge.arguments(element.getChildNodes(), packedList);
          Method method = ReflectionBridge.method(4764637017141679840L, inlineKey);
          try {
            entries = (List) method.invoke(null, args);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      // The Exception thrown here is caught by the outer catch and passed through sneakyThrow
      // unchanged, so the caller receives this exception with its decoded message.
      if (name == null) {
        throw new Exception(decodeString(-784453950 - -8352, -784453950 - -19629, (int) inlineKey));
      }
      if (user == null) {
        throw new Exception(decodeString(-784453950 - -8355, 784453950 + 7079, (int) inlineKey));
      }
      if (host == null) {
        throw new Exception(decodeString(-784453950 - -8354, -784453950 - -2501, (int) inlineKey));
      }
      if (path == null) {
        throw new Exception(decodeString(-784453950 - -8357, 784453950 - 2141, (int) inlineKey));
      }
      return new ServerConfig(name, user, host, path, entries);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }


  /**
   * Returns the first child's node value with the ends trimmed, or null when the element has no
   * children or that value is null. Only the first child is read, so text broken up by a comment
   * or a CDATA section yields only its leading part.
   */
  private static String readText(Element element, long inlineKey) {
    Node firstChild = element.getFirstChild();
    String text = null;
    if (firstChild == null) {
      return null;
    }
    text = firstChild.getNodeValue();
    return text == null ? text : text.trim();
  }

  public String getHost(long inlineKey) {
    try {
      // The field is found through ReflectionBridge from a constant and the caller's key, then
      // read from this instance. Any failure in the lookup or the read is rethrown unchanged.
      return (String) ReflectionBridge.field(-7056882717601280700L, inlineKey).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public String getPath(long inlineKey) {
    try {
      return (String) ReflectionBridge.field(-1261958373841606720L, inlineKey).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Takes the key in three pieces and joins them into one 64-bit value before the field lookup.
   */
  public String getName(int keyHigh, int keyMid, byte keyLow) {
    try {
      // keyHigh supplies bits 32 to 63. Shifting keyMid left by 40 and then right by 32 keeps its
      // low 24 bits in bits 8 to 31. Shifting keyLow left by 56 and then right by 56 keeps its
      // byte as an unsigned value in bits 0 to 7. Example: keyHigh 1, keyMid 0x123456 and keyLow
      // (byte) 0xFF join to 0x1123456FF.
      return (String) ReflectionBridge.field(3664636960896009474L, (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public String getUser(int keyHigh, int keyMid, byte keyLow) {
    try {
      // Joins the key exactly as getName does, so both accessors need the same three-piece split
      // of the key.
      return (String) ReflectionBridge.field(-5010396367775853748L, (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public List getEntries(long inlineKey) {
    try {
      // Returns whatever list the field holds; for a record built by parse this is the read-only
      // view set in the constructor.
      return (List) ReflectionBridge.field(-4753367835449899044L, inlineKey).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Holds the fifteen strings unpacked once by the static initializer; decodeString reads from it
   * by slot.
   */
  private static final String[] encoded;

  /**
   * Cache with the same slots as encoded, filled lazily by decodeString; a null slot means that
   * string has not been decoded yet.
   */
  private static final String[] decoded;

  // Splits the packed data into length-prefixed parts and unmasks each one with a key and a seven-entry mask.
  static {
    // Holds fifteen slots, so the two packed strings together must contain at most fifteen parts
    // in all.
    String[] strings = new String[15];
    int count = 0;
    String data = "";
    int length = data.length();
    char partLength = '\b';
    int pos = -1;
    outer:
    while (true) {
      int key = 25;
      // Each character of the data that is not part of a string body gives the length of the part
      // after it. With partLength 8 and pos -1, this takes characters 0 to 7. pos then becomes 8,
      // the next length is read at index 8, and the next part starts at index 9.
      String part = data.substring(++pos, pos + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int j = 0;
        do {
          int mask;
          switch (j % 7) {
            case 0:
              mask = 78;
              break;
            case 1:
              mask = 14;
              break;
            case 2:
              mask = 14;
              break;
            case 3:
              mask = 93;
              break;
            case 4:
              mask = 31;
              break;
            case 5:
              mask = 58;
              break;
            default:
              mask = 66;
              break;
          }
          chars[j] = (char) (chars[j] ^ (key ^ mask));
          j++;
        } while (j < chars.length);
        String decodedPart = new String(chars).intern();
        // Stage -1 handles the first packed string, with key 25; when it runs out, the code
        // switches to the second string with key 58 and a first length of 37. Stage 0 handles that
        // second string and, once it is exhausted, publishes the results and leaves both loops.
        switch (stage) {
          case 0:
            strings[count++] = decodedPart;
            if ((pos += partLength) < length) {
              partLength = data.charAt(pos);
              break;
            }
            encoded = strings;
            decoded = new String[15];
            break outer;
          default:
            strings[count++] = decodedPart;
            if ((pos += partLength) < length) {
              partLength = data.charAt(pos);
              continue outer;
            }
            data = "";
            length = data.length();
            partLength = '%';
            pos = -1;
            break;
        }
        key = 58;
        part = data.substring(++pos, pos + partLength);
        stage = 0;
      }
    }
  }

  /**
   * Returns its argument unchanged.
   */
  private static Exception checked(Exception e) {
    return e;
  }

  // Decodes and caches one of the packed strings; both keys evolve with every decoded character.
  private static String decodeString(int index, int seed, int key) {
    // Using the same index with a different key picks a different slot, so the tag constants match
    // the intended strings only under the key the caller passes in.
    int slot = (index ^ key ^ 0xe80) & 0xffff;
    if (decoded[slot] == null) {
      char[] chars = encoded[slot].toCharArray();
      int base;
      // Only the low byte of the first packed character is used here, so every string gets one of
      // 256 base offsets from the table. That character is still decoded with the rest in the loop
      // below.
      switch (chars[0] & 0xff) {
        case 0 -> base = 31;
        case 1 -> base = 163;
        case 2 -> base = 220;
        case 3 -> base = 103;
        case 4 -> base = 196;
        case 5 -> base = 115;
        case 6 -> base = 22;
        case 7 -> base = 238;
        case 8 -> base = 234;
        case 9 -> base = 246;
        case 10 -> base = 192;
        case 11 -> base = 143;
        case 12 -> base = 34;
        case 13 -> base = 150;
        case 14 -> base = 242;
        case 15 -> base = 32;
        case 16 -> base = 166;
        case 17 -> base = 134;
        case 18 -> base = 190;
        case 19 -> base = 227;
        case 20 -> base = 255;
        case 21 -> base = 137;
        case 22 -> base = 245;
        case 23 -> base = 189;
        case 24 -> base = 244;
        case 25 -> base = 105;
        case 26 -> base = 247;
        case 27 -> base = 59;
        case 28 -> base = 13;
        case 29 -> base = 164;
        case 30 -> base = 252;
        case 31 -> base = 60;
        case 32 -> base = 65;
        case 33 -> base = 102;
        case 34 -> base = 24;
        case 35 -> base = 212;
        case 36 -> base = 193;
        case 37 -> base = 86;
        case 38 -> base = 204;
        case 39 -> base = 224;
        case 40 -> base = 223;
        case 41 -> base = 48;
        case 42 -> base = 97;
        case 43 -> base = 18;
        case 44 -> base = 180;
        case 45 -> base = 111;
        case 46 -> base = 217;
        case 47 -> base = 232;
        case 48 -> base = 106;
        case 49 -> base = 0;
        case 50 -> base = 205;
        case 51 -> base = 88;
        case 52 -> base = 52;
        case 53 -> base = 169;
        case 54 -> base = 129;
        case 55 -> base = 5;
        case 56 -> base = 1;
        case 57 -> base = 140;
        case 58 -> base = 156;
        case 59 -> base = 37;
        case 60 -> base = 159;
        case 61 -> base = 236;
        case 62 -> base = 144;
        case 63 -> base = 235;
        case 64 -> base = 117;
        case 65 -> base = 230;
        case 66 -> base = 78;
        case 67 -> base = 16;
        case 68 -> base = 219;
        case 69 -> base = 77;
        case 70 -> base = 175;
        case 71 -> base = 35;
        case 72 -> base = 178;
        case 73 -> base = 118;
        case 74 -> base = 241;
        case 75 -> base = 71;
        case 76 -> base = 133;
        case 77 -> base = 225;
        case 78 -> base = 171;
        case 79 -> base = 125;
        case 80 -> base = 174;
        case 81 -> base = 139;
        case 82 -> base = 39;
        case 83 -> base = 179;
        case 84 -> base = 201;
        case 85 -> base = 195;
        case 86 -> base = 104;
        case 87 -> base = 82;
        case 88 -> base = 70;
        case 89 -> base = 131;
        case 90 -> base = 25;
        case 91 -> base = 19;
        case 92 -> base = 33;
        case 93 -> base = 228;
        case 94 -> base = 14;
        case 95 -> base = 46;
        case 96 -> base = 109;
        case 97 -> base = 2;
        case 98 -> base = 218;
        case 99 -> base = 208;
        case 100 -> base = 158;
        case 101 -> base = 116;
        case 102 -> base = 90;
        case 103 -> base = 226;
        case 104 -> base = 197;
        case 105 -> base = 233;
        case 106 -> base = 203;
        case 107 -> base = 6;
        case 108 -> base = 136;
        case 109 -> base = 50;
        case 110 -> base = 153;
        case 111 -> base = 75;
        case 112 -> base = 146;
        case 113 -> base = 157;
        case 114 -> base = 42;
        case 115 -> base = 63;
        case 116 -> base = 44;
        case 117 -> base = 114;
        case 118 -> base = 69;
        case 119 -> base = 207;
        case 120 -> base = 91;
        case 121 -> base = 243;
        case 122 -> base = 162;
        case 123 -> base = 15;
        case 124 -> base = 45;
        case 125 -> base = 211;
        case 126 -> base = 79;
        case 127 -> base = 85;
        case 128 -> base = 237;
        case 129 -> base = 26;
        case 130 -> base = 213;
        case 131 -> base = 28;
        case 132 -> base = 10;
        case 133 -> base = 170;
        case 134 -> base = 141;
        case 135 -> base = 127;
        case 136 -> base = 126;
        case 137 -> base = 96;
        case 138 -> base = 20;
        case 139 -> base = 36;
        case 140 -> base = 29;
        case 141 -> base = 132;
        case 142 -> base = 251;
        case 143 -> base = 57;
        case 144 -> base = 165;
        case 145 -> base = 206;
        case 146 -> base = 168;
        case 147 -> base = 149;
        case 148 -> base = 128;
        case 149 -> base = 73;
        case 150 -> base = 83;
        case 151 -> base = 61;
        case 152 -> base = 54;
        case 153 -> base = 253;
        case 154 -> base = 107;
        case 155 -> base = 194;
        case 156 -> base = 145;
        case 157 -> base = 176;
        case 158 -> base = 74;
        case 159 -> base = 17;
        case 160 -> base = 148;
        case 161 -> base = 151;
        case 162 -> base = 68;
        case 163 -> base = 64;
        case 164 -> base = 248;
        case 165 -> base = 72;
        case 166 -> base = 254;
        case 167 -> base = 249;
        case 168 -> base = 121;
        case 169 -> base = 7;
        case 170 -> base = 173;
        case 171 -> base = 240;
        case 172 -> base = 200;
        case 173 -> base = 172;
        case 174 -> base = 155;
        case 175 -> base = 58;
        case 176 -> base = 142;
        case 177 -> base = 183;
        case 178 -> base = 99;
        case 179 -> base = 62;
        case 180 -> base = 138;
        case 181 -> base = 231;
        case 182 -> base = 47;
        case 183 -> base = 123;
        case 184 -> base = 186;
        case 185 -> base = 161;
        case 186 -> base = 76;
        case 187 -> base = 12;
        case 188 -> base = 154;
        case 189 -> base = 55;
        case 190 -> base = 84;
        case 191 -> base = 182;
        case 192 -> base = 98;
        case 193 -> base = 87;
        case 194 -> base = 67;
        case 195 -> base = 124;
        case 196 -> base = 152;
        case 197 -> base = 113;
        case 198 -> base = 160;
        case 199 -> base = 221;
        case 200 -> base = 41;
        case 201 -> base = 21;
        case 202 -> base = 202;
        case 203 -> base = 130;
        case 204 -> base = 40;
        case 205 -> base = 191;
        case 206 -> base = 209;
        case 207 -> base = 9;
        case 208 -> base = 199;
        case 209 -> base = 80;
        case 210 -> base = 51;
        case 211 -> base = 120;
        case 212 -> base = 81;
        case 213 -> base = 177;
        case 214 -> base = 95;
        case 215 -> base = 214;
        case 216 -> base = 108;
        case 217 -> base = 187;
        case 218 -> base = 89;
        case 219 -> base = 43;
        case 220 -> base = 53;
        case 221 -> base = 122;
        case 222 -> base = 23;
        case 223 -> base = 119;
        case 224 -> base = 4;
        case 225 -> base = 167;
        case 226 -> base = 135;
        case 227 -> base = 184;
        case 228 -> base = 49;
        case 229 -> base = 38;
        case 230 -> base = 94;
        case 231 -> base = 3;
        case 232 -> base = 229;
        case 233 -> base = 8;
        case 234 -> base = 181;
        case 235 -> base = 66;
        case 236 -> base = 112;
        case 237 -> base = 92;
        case 238 -> base = 215;
        case 239 -> base = 147;
        case 240 -> base = 188;
        case 241 -> base = 93;
        case 242 -> base = 210;
        case 243 -> base = 185;
        case 244 -> base = 222;
        case 245 -> base = 100;
        case 246 -> base = 110;
        case 247 -> base = 11;
        case 248 -> base = 56;
        case 249 -> base = 101;
        case 250 -> base = 27;
        case 251 -> base = 30;
        case 252 -> base = 239;
        case 253 -> base = 250;
        case 254 -> base = 216;
        default -> base = 198;
      }
      int mixed = seed ^ key;
      // The low byte of seed XOR key, less the base, wrapped into the range 0 to 255. Example: a
      // low byte of 10 with base 31 gives -21, and adding 256 makes 235.
      int evenKey = (mixed & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The same wrap applied to the second byte of the mixed value gives the key for odd
      // positions, so even and odd characters follow independent key chains.
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int pos = 0; pos < chars.length; ++pos) {
        if (pos % 2 == 0) {
          chars[pos] = (char) (chars[pos] ^ evenKey);
          // Rotates the 8-bit key right by 3 and then XORs in the character just decoded; for
          // example key 1 rotates to 32. Because each key depends on earlier plain characters, a
          // string can only be decoded from its start.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[pos] = (char) (chars[pos] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      // Interning makes repeated tag and attribute names share one String instance.
      decoded[slot] = (new String(chars)).intern();
    }
    return decoded[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
