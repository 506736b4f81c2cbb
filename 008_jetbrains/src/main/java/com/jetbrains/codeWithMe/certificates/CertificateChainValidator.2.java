package com.jetbrains.codeWithMe.certificates;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class CertificateChainValidator {

  private static final String[] decodedStrings;

  private static final String[] encodedStrings;

  private static final String keyA;

  private static final String keyO;

  public static final String label;

  /**
   * Concatenates the arrays in iteration order and then appends the UTF-8 bytes of a decoded
   * string. A null element throws.
   */
  private static byte[] joinBytes(Collection<byte[]> collection)
  {
    long l = 125445074050369L;
    try
    {
      ByteArrayOutputStream byteaos = new ByteArrayOutputStream();
      for (byte[] entry : collection)
      {
        byteaos.write(entry);
      }
      // The long is cast to int, which keeps only its low 32 bits.
      String str = decodeString(1964215020 + 7535, -1964215020 - 12611, (int) l);
      byteaos.write(
          str.getBytes(StandardCharsets.UTF_8));
      return byteaos.toByteArray();
    }
             catch (IOException e)
    {
      // The write methods declare IOException, so it is wrapped unchecked here.
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns its argument unchanged.
   */
  private static Exception unwrap(Exception paramException)
  {
    return paramException;
  }

  // Decodes the encoded string at the index derived from the arguments and caches it
  private static String decodeString(int paramInt1, int paramInt2, int paramInt3)
  {
    // XOR of the first and third arguments, masked to 16 bits, gives an index from 0 to 65535.
    // Both arrays must be at least that long, and a null entry means the string has not been
    // decoded yet.
    int i1 = (paramInt1 ^ paramInt3 ^ 0x750b) & 0xffff;
    if (decodedStrings[i1] == null)
    {
      char[] chars = encodedStrings[i1].toCharArray();
      int i2 = 0;
      // The low byte of the first char picks a seed from a fixed table, with 255 falling to the
      // default. An empty encoded string throws here.
      i2 = switch (chars[0] & 0xff) {
        case 0 -> 49;
        case 1 -> 211;
        case 2 -> 96;
        case 3 -> 94;
        case 4 -> 157;
        case 5 -> 161;
        case 6 -> 14;
        case 7 -> 173;
        case 8 -> 36;
        case 9 -> 235;
        case 10 -> 136;
        case 11 -> 71;
        case 12 -> 177;
        case 13 -> 15;
        case 14 -> 236;
        case 15 -> 59;
        case 16 -> 4;
        case 17 -> 3;
        case 18 -> 29;
        case 19 -> 158;
        case 20 -> 73;
        case 21 -> 10;
        case 22 -> 81;
        case 23 -> 95;
        case 24 -> 35;
        case 25 -> 152;
        case 26 -> 252;
        case 27 -> 204;
        case 28 -> 78;
        case 29 -> 135;
        case 30 -> 130;
        case 31 -> 132;
        case 32 -> 230;
        case 33 -> 163;
        case 34 -> 46;
        case 35 -> 53;
        case 36 -> 97;
        case 37 -> 27;
        case 38 -> 228;
        case 39 -> 237;
        case 40 -> 229;
        case 41 -> 86;
        case 42 -> 114;
        case 43 -> 231;
        case 44 -> 251;
        case 45 -> 159;
        case 46 -> 219;
        case 47 -> 108;
        case 48 -> 192;
        case 49 -> 174;
        case 50 -> 63;
        case 51 -> 193;
        case 52 -> 194;
        case 53 -> 254;
        case 54 -> 100;
        case 55 -> 243;
        case 56 -> 32;
        case 57 -> 171;
        case 58 -> 239;
        case 59 -> 150;
        case 60 -> 91;
        case 61 -> 72;
        case 62 -> 90;
        case 63 -> 186;
        case 64 -> 39;
        case 65 -> 60;
        case 66 -> 182;
        case 67 -> 234;
        case 68 -> 19;
        case 69 -> 142;
        case 70 -> 203;
        case 71 -> 220;
        case 72 -> 9;
        case 73 -> 65;
        case 74 -> 57;
        case 75 -> 242;
        case 76 -> 133;
        case 77 -> 77;
        case 78 -> 17;
        case 79 -> 8;
        case 80 -> 52;
        case 81 -> 101;
        case 82 -> 75;
        case 83 -> 51;
        case 84 -> 248;
        case 85 -> 165;
        case 86 -> 207;
        case 87 -> 189;
        case 88 -> 28;
        case 89 -> 6;
        case 90 -> 198;
        case 91 -> 225;
        case 92 -> 139;
        case 93 -> 41;
        case 94 -> 34;
        case 95 -> 246;
        case 96 -> 64;
        case 97 -> 111;
        case 98 -> 55;
        case 99 -> 119;
        case 100 -> 50;
        case 101 -> 7;
        case 102 -> 89;
        case 103 -> 218;
        case 104 -> 61;
        case 105 -> 124;
        case 106 -> 156;
        case 107 -> 151;
        case 108 -> 154;
        case 109 -> 117;
        case 110 -> 249;
        case 111 -> 126;
        case 112 -> 205;
        case 113 -> 79;
        case 114 -> 167;
        case 115 -> 202;
        case 116 -> 58;
        case 117 -> 153;
        case 118 -> 113;
        case 119 -> 122;
        case 120 -> 45;
        case 121 -> 56;
        case 122 -> 197;
        case 123 -> 38;
        case 124 -> 131;
        case 125 -> 241;
        case 126 -> 16;
        case 127 -> 103;
        case 128 -> 42;
        case 129 -> 175;
        case 130 -> 118;
        case 131 -> 176;
        case 132 -> 201;
        case 133 -> 137;
        case 134 -> 149;
        case 135 -> 213;
        case 136 -> 93;
        case 137 -> 12;
        case 138 -> 244;
        case 139 -> 224;
        case 140 -> 92;
        case 141 -> 166;
        case 142 -> 226;
        case 143 -> 18;
        case 144 -> 47;
        case 145 -> 21;
        case 146 -> 11;
        case 147 -> 54;
        case 148 -> 181;
        case 149 -> 26;
        case 150 -> 74;
        case 151 -> 69;
        case 152 -> 172;
        case 153 -> 138;
        case 154 -> 44;
        case 155 -> 183;
        case 156 -> 110;
        case 157 -> 209;
        case 158 -> 214;
        case 159 -> 223;
        case 160 -> 148;
        case 161 -> 83;
        case 162 -> 168;
        case 163 -> 31;
        case 164 -> 221;
        case 165 -> 22;
        case 166 -> 227;
        case 167 -> 184;
        case 168 -> 98;
        case 169 -> 217;
        case 170 -> 84;
        case 171 -> 105;
        case 172 -> 112;
        case 173 -> 123;
        case 174 -> 37;
        case 175 -> 191;
        case 176 -> 255;
        case 177 -> 125;
        case 178 -> 120;
        case 179 -> 127;
        case 180 -> 240;
        case 181 -> 88;
        case 182 -> 116;
        case 183 -> 232;
        case 184 -> 66;
        case 185 -> 196;
        case 186 -> 25;
        case 187 -> 43;
        case 188 -> 121;
        case 189 -> 195;
        case 190 -> 23;
        case 191 -> 188;
        case 192 -> 109;
        case 193 -> 33;
        case 194 -> 143;
        case 195 -> 134;
        case 196 -> 85;
        case 197 -> 140;
        case 198 -> 160;
        case 199 -> 238;
        case 200 -> 208;
        case 201 -> 87;
        case 202 -> 2;
        case 203 -> 76;
        case 204 -> 30;
        case 205 -> 155;
        case 206 -> 82;
        case 207 -> 215;
        case 208 -> 233;
        case 209 -> 13;
        case 210 -> 145;
        case 211 -> 247;
        case 212 -> 210;
        case 213 -> 102;
        case 214 -> 179;
        case 215 -> 146;
        case 216 -> 206;
        case 217 -> 245;
        case 218 -> 0;
        case 219 -> 99;
        case 220 -> 20;
        case 221 -> 190;
        case 222 -> 212;
        case 223 -> 147;
        case 224 -> 24;
        case 225 -> 253;
        case 226 -> 180;
        case 227 -> 48;
        case 228 -> 222;
        case 229 -> 169;
        case 230 -> 128;
        case 231 -> 5;
        case 232 -> 187;
        case 233 -> 162;
        case 234 -> 104;
        case 235 -> 144;
        case 236 -> 62;
        case 237 -> 141;
        case 238 -> 1;
        case 239 -> 200;
        case 240 -> 115;
        case 241 -> 67;
        case 242 -> 106;
        case 243 -> 178;
        case 244 -> 164;
        case 245 -> 185;
        case 246 -> 250;
        case 247 -> 68;
        case 248 -> 107;
        case 249 -> 40;
        case 250 -> 199;
        case 251 -> 170;
        case 252 -> 80;
        case 253 -> 216;
        case 254 -> 129;
        default -> 70;
      };
      // The low byte of the second argument XOR the third becomes the even-position key, and the
      // next byte becomes the odd-position key. The seed is subtracted from each and the result
      // wrapped into 0 to 255. For example, a low byte of 10 with seed 49 gives 10 - 49 = -39, and
      // -39 + 256 = 217.
      int i3 = paramInt2 ^ paramInt3;
      int i4 = (i3 & 0xff) - i2;
      if (i4 < 0) {
        i4 += 256;
      }
      int i5 = ((i3 & 0xffff) >>> 8) - i2;
      if (i5 < 0) {
        i5 += 256;
      }
      // Even positions use key i4 and odd positions use key i5. Each key is rotated right by 3
      // within 8 bits and then XORed with the char just decoded. Every char therefore depends on
      // all earlier chars of the same parity, so the loop must run in order from index 0.
      for (int i6 = 0; i6 < chars.length; i6++) {
        if (i6 % 2 == 0) {
          chars[i6] = ((char)(chars[i6] ^ i4));
          i4 = ((i4 >>> 3 | i4 << 5) ^ chars[i6]) & 0xff;
        } else {
          chars[i6] = ((char)(chars[i6] ^ i5));
          i5 = ((i5 >>> 3 | i5 << 5) ^ chars[i6]) & 0xff;
        }
      }
      // The cache write is not synchronized, so two threads may decode the same entry. Both
      // compute and store equal interned strings.
      decodedStrings[i1] = new String(chars).intern();
    }
    return decodedStrings[i1];
  }

  /**
   * The unchecked cast lets a checked exception escape without a throws clause. The method never
   * returns normally, and its return type only lets callers write "throw rethrow$(e)".
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
