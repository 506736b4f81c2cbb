package com.intellij.ide.licensing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.Nullable;

class ReflectiveInvoker implements Handler {
  final Context[] properties;
  final Context productCode;
  private final Object[] values;

  private static final String[] decodedStrings;

  private static final String[] stringCache;
  private int counter;
  private int depth;
  private boolean flagged;

  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int offset = -1;

    while(true) {
      ++offset;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      // every character is masked with 30 and a key that repeats every seven positions
      do {
        int key;
        switch(index % 7) {
          case 0:
            key = 43;
            break;
          case 1:
            key = 110;
            break;
          case 2:
            key = 83;
            break;
          case 3:
            key = 49;
            break;
          case 4:
            key = 105;
            break;
          case 5:
            key = 123;
            break;
          default:
            key = 28;
        }

        chars[index] = (char)(chars[index] ^ (30 ^ key));
        ++index;
      } while(index < chars.length);

      decoded[count++] = (new String(chars)).intern();
      if((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
      } else {
        break;
      }
    }

    decodedStrings = decoded;
    stringCache = new String[3];
  }

  ReflectiveInvoker(Context[] properties, long key, Context productCode) {
    this.properties = properties;
    this.productCode = productCode;

    try {
      this.values = new Object[((Context[])ReflectionBridge.field(-814709884094073554L, key).get(this)).length];
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  Object getValues(long key) {
    try {
      String token = Environment.token();
      boolean stored = ReflectionBridge.field(7904593752559955929L, key).getBoolean(this);
      int count;
      if(key < 0L || token != null) {
        count = stored ? 1 : 0;
      } else {
        if(!stored) {
          return null;
        }

        count = ((Object[])ReflectionBridge.field(7904727992490427369L, key).get(this)).length;
      }

      // a single value is returned on its own, otherwise the whole array
      if(count == 1) {
        return ((Object[])ReflectionBridge.field(7904727992490427369L, key).get(this))[0];
      }

      return (Object[])ReflectionBridge.field(7904727992490427369L, key).get(this);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean invokeProperty(long key, String name, String value) {
    try {
      String token = Environment.token();
      int state = ReflectionBridge.field(-2393028051401946831L, key).getInt(this);
      if(token != null) {
        return (state & 1) != 0;
      }

      if(state != 1 || name == null) {
        return true;
      }

      if(ReflectionBridge.field(-2392911378091666522L, key).getInt(this) != 2) {
        return true;
      }

      if(name.equals(decodeString(578280840 + 7314, 578280840 + 3510, (int)key))) {
        Object product = ReflectionBridge.field(-2392849602171243242L, key).get(this);
        Object[] arguments = ReflectionBridge.arguments(value);
        Method method = ReflectionBridge.method(-2369929114222996800L, key);
        boolean accepted;
        try {
          accepted = ((Boolean)method.invoke(product, arguments)).booleanValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if(accepted) {
          ReflectionBridge.field(-2392604362912621408L, key).setBoolean(this, true);
        }
      }

      // store the value at every position whose property accepts the name
      for(int index = 0; index < ((Context[])ReflectionBridge.field(-2392637559022706860L, key).get(this)).length; index++) {
        Context[] entries = (Context[])ReflectionBridge.field(-2392637559022706860L, key).get(this);
        if(key < 0L) {
          entries[index] = null;
          continue;
        }

        Context property = entries[index];
        Object[] arguments = ReflectionBridge.arguments(name);
        Method method = ReflectionBridge.method(-2369929114222996800L, key);
        boolean matches;
        try {
          matches = ((Boolean)method.invoke(property, arguments)).booleanValue();
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if(matches) {
          ((Object[])ReflectionBridge.field(-2393033063909412720L, key).get(this))[index] = value;
        }
      }

      return true;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean tryIncrement(String name, long key) {
    try {
      String token = Environment.token();
      boolean matches = decodeString(1026147030 + 29044, -1026147030 - 19831, (int)key).equals(name);
      if(token != null) {
        return matches;
      }

      if(!matches) {
        return false;
      }

      int count = ReflectionBridge.field(1196625565452961632L, key).getInt(this) + 1;
      ReflectionBridge.field(1196625565452961632L, key).setInt(this, count);
      return true;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean tryDecrement(long key, String name) {
    try {
      String token = Environment.token();
      boolean matches = decodeString(1872334950 - (char) -14875, -1872334950 - -(char) -24243, (int)key).equals(name);
      if(token != null) {
        return matches;
      }

      if(!matches) {
        return true;
      }

      int count = ReflectionBridge.field(-1273594517185136216L, key).getInt(this) - 1;
      ReflectionBridge.field(-1273594517185136216L, key).setInt(this, count);
      return true;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean adjustCounter(int keyHigh, String name, int keyMiddle, byte keyLow) {
    try {
      // the lookup key is assembled from the three numeric arguments
      long key = (long)keyHigh << 32 | (long)keyMiddle << 40 >>> 32 | (long)keyLow << 56 >>> 56;
      String token = Environment.token();
      if(token == null) {
        int count = ReflectionBridge.field(-1381898880531422786L, key).getInt(this) + 1;
        ReflectionBridge.field(-1381898880531422786L, key).setInt(this, count);
        if(name != null) {
          return false;
        }

        if(ReflectionBridge.field(-1381927618716796119L, key).getInt(this) > 1) {
          return false;
        }

        return ReflectionBridge.field(-1381898880531422786L, key).getInt(this) <= 2;
      }

      return ReflectionBridge.field(-1381927618716796119L, key).getInt(this) <= 1;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean leave(@Nullable long key, @Nullable String name) {
    try {
      String token = Environment.token();
      boolean result;
      try {
        if(name != null) {
          result = true;
        } else {
          int state = ReflectionBridge.field(6249154959756083522L, key).getInt(this);
          if(token != null) {
            result = (state & 1) != 0;
          } else if(state != 1 || ReflectionBridge.field(6249201049574218709L, key).getInt(this) != 2) {
            result = true;
          } else if(ReflectionBridge.field(6249017141401392339L, key).getBoolean(this)) {
            result = false;
          } else {
            // release every stored value
            for(int index = 0; index < ((Object[])ReflectionBridge.field(6249036825863633123L, key).get(this)).length; index++) {
              ((Object[])ReflectionBridge.field(6249036825863633123L, key).get(this))[index] = null;
            }

            result = true;
          }
        }
      } finally {
        int level = ReflectionBridge.field(6249201049574218709L, key).getInt(this) - 1;
        ReflectionBridge.field(6249201049574218709L, key).setInt(this, level);
      }

      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static String decodeString(int id, int seed, int salt) {
    int index = (id ^ salt ^ 0x2797) & 0xffff;
    if(stringCache[index] == null) {
      char[] chars = decodedStrings[index].toCharArray();
      int shift;
      switch(chars[0] & 255) {
        case 0:
          shift = 115;
          break;
        case 1:
          shift = 198;
          break;
        case 2:
          shift = 121;
          break;
        case 3:
          shift = 42;
          break;
        case 4:
          shift = 80;
          break;
        case 5:
          shift = 138;
          break;
        case 6:
          shift = 71;
          break;
        case 7:
          shift = 208;
          break;
        case 8:
          shift = 22;
          break;
        case 9:
          shift = 120;
          break;
        case 10:
          shift = 201;
          break;
        case 11:
          shift = 204;
          break;
        case 12:
          shift = 130;
          break;
        case 13:
          shift = 205;
          break;
        case 14:
          shift = 116;
          break;
        case 15:
          shift = 41;
          break;
        case 16:
          shift = 185;
          break;
        case 17:
          shift = 170;
          break;
        case 18:
          shift = 46;
          break;
        case 19:
          shift = 176;
          break;
        case 20:
          shift = 62;
          break;
        case 21:
          shift = 63;
          break;
        case 22:
          shift = 87;
          break;
        case 23:
          shift = 157;
          break;
        case 24:
          shift = 11;
          break;
        case 25:
          shift = 241;
          break;
        case 26:
          shift = 7;
          break;
        case 27:
          shift = 173;
          break;
        case 28:
          shift = 132;
          break;
        case 29:
          shift = 181;
          break;
        case 30:
          shift = 100;
          break;
        case 31:
          shift = 85;
          break;
        case 32:
          shift = 145;
          break;
        case 33:
          shift = 153;
          break;
        case 34:
          shift = 124;
          break;
        case 35:
          shift = 24;
          break;
        case 36:
          shift = 43;
          break;
        case 37:
          shift = 14;
          break;
        case 38:
          shift = 150;
          break;
        case 39:
          shift = 141;
          break;
        case 40:
          shift = 26;
          break;
        case 41:
          shift = 214;
          break;
        case 42:
          shift = 31;
          break;
        case 43:
          shift = 143;
          break;
        case 44:
          shift = 90;
          break;
        case 45:
          shift = 95;
          break;
        case 46:
          shift = 189;
          break;
        case 47:
          shift = 228;
          break;
        case 48:
          shift = 221;
          break;
        case 49:
          shift = 179;
          break;
        case 50:
          shift = 5;
          break;
        case 51:
          shift = 39;
          break;
        case 52:
          shift = 226;
          break;
        case 53:
          shift = 206;
          break;
        case 54:
          shift = 235;
          break;
        case 55:
          shift = 168;
          break;
        case 56:
          shift = 97;
          break;
        case 57:
          shift = 70;
          break;
        case 58:
          shift = 4;
          break;
        case 59:
          shift = 40;
          break;
        case 60:
          shift = 218;
          break;
        case 61:
          shift = 183;
          break;
        case 62:
          shift = 99;
          break;
        case 63:
          shift = 196;
          break;
        case 64:
          shift = 164;
          break;
        case 65:
          shift = 64;
          break;
        case 66:
          shift = 190;
          break;
        case 67:
          shift = 114;
          break;
        case 68:
          shift = 202;
          break;
        case 69:
          shift = 135;
          break;
        case 70:
          shift = 237;
          break;
        case 71:
          shift = 180;
          break;
        case 72:
          shift = 119;
          break;
        case 73:
          shift = 186;
          break;
        case 74:
          shift = 32;
          break;
        case 75:
          shift = 69;
          break;
        case 76:
          shift = 219;
          break;
        case 77:
          shift = 187;
          break;
        case 78:
          shift = 110;
          break;
        case 79:
          shift = 2;
          break;
        case 80:
          shift = 25;
          break;
        case 81:
          shift = 233;
          break;
        case 82:
          shift = 136;
          break;
        case 83:
          shift = 144;
          break;
        case 84:
          shift = 112;
          break;
        case 85:
          shift = 6;
          break;
        case 86:
          shift = 207;
          break;
        case 87:
          shift = 91;
          break;
        case 88:
          shift = 20;
          break;
        case 89:
          shift = 60;
          break;
        case 90:
          shift = 93;
          break;
        case 91:
          shift = 220;
          break;
        case 92:
          shift = 37;
          break;
        case 93:
          shift = 225;
          break;
        case 94:
          shift = 94;
          break;
        case 95:
          shift = 169;
          break;
        case 96:
          shift = 246;
          break;
        case 97:
          shift = 54;
          break;
        case 98:
          shift = 209;
          break;
        case 99:
          shift = 156;
          break;
        case 100:
          shift = 23;
          break;
        case 101:
          shift = 21;
          break;
        case 102:
          shift = 16;
          break;
        case 103:
          shift = 166;
          break;
        case 104:
          shift = 102;
          break;
        case 105:
          shift = 236;
          break;
        case 106:
          shift = 88;
          break;
        case 107:
          shift = 123;
          break;
        case 108:
          shift = 212;
          break;
        case 109:
          shift = 29;
          break;
        case 110:
          shift = 175;
          break;
        case 111:
          shift = 234;
          break;
        case 112:
          shift = 239;
          break;
        case 113:
          shift = 68;
          break;
        case 114:
          shift = 178;
          break;
        case 115:
          shift = 1;
          break;
        case 116:
          shift = 101;
          break;
        case 117:
          shift = 35;
          break;
        case 118:
          shift = 161;
          break;
        case 119:
          shift = 167;
          break;
        case 120:
          shift = 52;
          break;
        case 121:
          shift = 134;
          break;
        case 122:
          shift = 19;
          break;
        case 123:
          shift = 227;
          break;
        case 124:
          shift = 74;
          break;
        case 125:
          shift = 199;
          break;
        case 126:
          shift = 17;
          break;
        case 127:
          shift = 113;
          break;
        case 128:
          shift = 162;
          break;
        case 129:
          shift = 18;
          break;
        case 130:
          shift = 238;
          break;
        case 131:
          shift = 36;
          break;
        case 132:
          shift = 79;
          break;
        case 133:
          shift = 56;
          break;
        case 134:
          shift = 81;
          break;
        case 135:
          shift = 254;
          break;
        case 136:
          shift = 105;
          break;
        case 137:
          shift = 10;
          break;
        case 138:
          shift = 89;
          break;
        case 139:
          shift = 203;
          break;
        case 140:
          shift = 33;
          break;
        case 141:
          shift = 211;
          break;
        case 142:
          shift = 184;
          break;
        case 143:
          shift = 78;
          break;
        case 144:
          shift = 245;
          break;
        case 145:
          shift = 137;
          break;
        case 146:
          shift = 34;
          break;
        case 147:
          shift = 240;
          break;
        case 148:
          shift = 111;
          break;
        case 149:
          shift = 106;
          break;
        case 150:
          shift = 139;
          break;
        case 151:
          shift = 65;
          break;
        case 152:
          shift = 76;
          break;
        case 153:
          shift = 118;
          break;
        case 154:
          shift = 149;
          break;
        case 155:
          shift = 103;
          break;
        case 156:
          shift = 122;
          break;
        case 157:
          shift = 77;
          break;
        case 158:
          shift = 30;
          break;
        case 159:
          shift = 140;
          break;
        case 160:
          shift = 172;
          break;
        case 161:
          shift = 117;
          break;
        case 162:
          shift = 49;
          break;
        case 163:
          shift = 48;
          break;
        case 164:
          shift = 210;
          break;
        case 165:
          shift = 151;
          break;
        case 166:
          shift = 191;
          break;
        case 167:
          shift = 152;
          break;
        case 168:
          shift = 8;
          break;
        case 169:
          shift = 109;
          break;
        case 170:
          shift = 255;
          break;
        case 171:
          shift = 27;
          break;
        case 172:
          shift = 3;
          break;
        case 173:
          shift = 13;
          break;
        case 174:
          shift = 213;
          break;
        case 175:
          shift = 195;
          break;
        case 176:
          shift = 224;
          break;
        case 177:
          shift = 216;
          break;
        case 178:
          shift = 146;
          break;
        case 179:
          shift = 222;
          break;
        case 180:
          shift = 51;
          break;
        case 181:
          shift = 66;
          break;
        case 182:
          shift = 159;
          break;
        case 183:
          shift = 45;
          break;
        case 184:
          shift = 215;
          break;
        case 185:
          shift = 58;
          break;
        case 186:
          shift = 160;
          break;
        case 187:
          shift = 253;
          break;
        case 188:
          shift = 47;
          break;
        case 189:
          shift = 126;
          break;
        case 190:
          shift = 177;
          break;
        case 191:
          shift = 28;
          break;
        case 192:
          shift = 84;
          break;
        case 193:
          shift = 67;
          break;
        case 194:
          shift = 53;
          break;
        case 195:
          shift = 108;
          break;
        case 196:
          shift = 165;
          break;
        case 197:
          shift = 250;
          break;
        case 198:
          shift = 38;
          break;
        case 199:
          shift = 232;
          break;
        case 200:
          shift = 59;
          break;
        case 201:
          shift = 243;
          break;
        case 202:
          shift = 148;
          break;
        case 203:
          shift = 252;
          break;
        case 204:
          shift = 244;
          break;
        case 205:
          shift = 9;
          break;
        case 206:
          shift = 82;
          break;
        case 207:
          shift = 248;
          break;
        case 208:
          shift = 107;
          break;
        case 209:
          shift = 231;
          break;
        case 210:
          shift = 230;
          break;
        case 211:
          shift = 174;
          break;
        case 212:
          shift = 158;
          break;
        case 213:
          shift = 251;
          break;
        case 214:
          shift = 188;
          break;
        case 215:
          shift = 171;
          break;
        case 216:
          shift = 75;
          break;
        case 217:
          shift = 193;
          break;
        case 218:
          shift = 83;
          break;
        case 219:
          shift = 217;
          break;
        case 220:
          shift = 223;
          break;
        case 221:
          shift = 247;
          break;
        case 222:
          shift = 192;
          break;
        case 223:
          shift = 98;
          break;
        case 224:
          shift = 55;
          break;
        case 225:
          shift = 72;
          break;
        case 226:
          shift = 249;
          break;
        case 227:
          shift = 155;
          break;
        case 228:
          shift = 242;
          break;
        case 229:
          shift = 92;
          break;
        case 230:
          shift = 15;
          break;
        case 231:
          shift = 200;
          break;
        case 232:
          shift = 44;
          break;
        case 233:
          shift = 182;
          break;
        case 234:
          shift = 131;
          break;
        case 235:
          shift = 104;
          break;
        case 236:
          shift = 57;
          break;
        case 237:
          shift = 154;
          break;
        case 238:
          shift = 128;
          break;
        case 239:
          shift = 163;
          break;
        case 240:
          shift = 229;
          break;
        case 241:
          shift = 133;
          break;
        case 242:
          shift = 197;
          break;
        case 243:
          shift = 61;
          break;
        case 244:
          shift = 127;
          break;
        case 245:
          shift = 142;
          break;
        case 246:
          shift = 125;
          break;
        case 247:
          shift = 129;
          break;
        case 248:
          shift = 73;
          break;
        case 249:
          shift = 147;
          break;
        case 250:
          shift = 96;
          break;
        case 251:
          shift = 86;
          break;
        case 252:
          shift = 12;
          break;
        case 253:
          shift = 0;
          break;
        case 254:
          shift = 50;
          break;
        default:
          shift = 194;
      }

      int mixed = seed ^ salt;
      int evenKey = (mixed & 255) - shift;
      if(evenKey < 0) {
        evenKey += 256;
      }

      int oddKey = ((mixed & '\uffff') >>> 8) - shift;
      if(oddKey < 0) {
        oddKey += 256;
      }

      // even and odd positions use separate rolling keys fed by the decoded characters
      for(int position = 0; position < chars.length; ++position) {
        if(position % 2 == 0) {
          chars[position] = (char)(chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
        } else {
          chars[position] = (char)(chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
        }
      }

      stringCache[index] = (new String(chars)).intern();
    }

    return stringCache[index];
  }

  // rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
