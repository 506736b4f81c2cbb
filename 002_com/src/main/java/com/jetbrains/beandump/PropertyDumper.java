package com.jetbrains.beandump;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.Nullable;

public class PropertyDumper {

    private static final ConcurrentHashMap<Class, List<Property2>> propertyCache=new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<Class, MethodHandle> handleCache=new ConcurrentHashMap<>();

    // assigned reflectively from the static initializer
    private static Set<String> ignoredNames;

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    private static Exception passThrough(Exception ex){
        return ex;
    }

    static {
        try{
            long key=51382260371261L;
            // unpacks the length-prefixed string table, two blocks in a row
            String[] parts=new String[10];
            int count=0;
            String packed="";
            int packedLength="".length();
            char partLength='\u0016';
            int position=-1;
            boolean lastBlock=false;
            while(true){
                position++;
                char[] chars=packed.substring(position,position+partLength).toCharArray();
                int i=0;
                do{
                    int mask;
                    switch(i%7){
                        case 0:mask=51;break;
                        case 1:mask=111;break;
                        case 2:mask=75;break;
                        case 3:mask=100;break;
                        case 4:mask=2;break;
                        case 5:mask=35;break;
                        default:mask=22;break;
                    }
                    chars[i]=(char)(chars[i]^(104^mask));
                    i++;
                }while(i<chars.length);
                parts[count++]=new String(chars).intern();
                if((position+=partLength)<packedLength){
                    partLength=packed.charAt(position);
                    continue;
                }
                if(lastBlock){
                    break;
                }
                packed="";
                packedLength="".length();
                partLength='\u0007';
                position=-1;
                lastBlock=true;
            }
            encodedStrings=parts;
            decodedStrings=new String[10];
            HashSet set=new HashSet<>(Arrays.asList(new String[]{
                decode(-1566679710 - -(char) -12145, -1566679710 - -(char) -4940, (int) key),
                decode(-1566679710 - -(char) -12146, 1566679710 - (char) -7887, (int) key),
                decode(-1566679710 - -(char) -12143, 1566548640 + (char) -3169, (int) key),
                decode(-1566679710 - -(char) -12144, -1566679710 - -(char) -23563, (int) key),
                decode(-1566679710 - -(char) -12133, -1566548640 + -(char) -3071, (int) key),
                decode(-1566679710 - -(char) -12134, -1566679710 - -(char) -236, (int) key)}));
            ReflectionBridge.field(-8324971844265732995L,key).set(null,set);
        }catch(Throwable ex){
            throw rethrow(ex);
        }
    }


    public static boolean isIgnored(String name, long key){
        try{
            return ((Set)ReflectionBridge.field(-6248190609749987005L,key).get(null)).contains(name);
        }catch(Throwable ex){
            throw rethrow(ex);
        }
    }

    public static List getProperties(long key, Class aClass){
        try{
            long mixed=key^0x2ca71c095031L;
            int keyHigh=(int)(mixed>>>32);
            int keyMid=(int)(mixed<<32>>>40);
            int keyLow=(int)(mixed<<56>>>56);
            int[] flags=Bootstrap.flags();
            List cached=(List)((ConcurrentHashMap)ReflectionBridge.field(-969648067219131841L,key).get(null))
                .get(aClass);
            if(cached!=null || flags==null){
                try{
                    return cached;
                }catch(RuntimeException e){
                    throw passThrough(e);
                }
            }
            else{
                List computed=(List)invokeUnwrapped(ReflectionBridge.method(-969546255598924594L,key),null,
                    ReflectionBridge.args(keyHigh,keyMid,aClass,(byte)keyLow));
                ((ConcurrentHashMap)ReflectionBridge.field(-969648067219131841L,key).get(null)).put(aClass,computed);
                cached=computed;
                return cached;
            }
        }catch(Throwable ex){
            throw rethrow(ex);
        }

    }

    private static List collectProperties(int keyHigh, int keyMid, Class aClass, byte keyLow){
        try{
            long key=(long)keyHigh<<32|(long)keyMid<<40>>>32|(long)keyLow<<56>>>56;
            long ignoreKey=key^0xc08500b0bf2L;
            long propertyKey=key^0x2c7038804a2fL;
            int[] flags=Bootstrap.flags();
            try{
                ArrayList result=new ArrayList<>();
                PropertyDescriptor[] descriptors=Introspector.getBeanInfo(aClass).getPropertyDescriptors();
                int index=0;
                do{
                    if(index>=descriptors.length){
                        return result;
                    }
                    PropertyDescriptor propertyDescriptor=descriptors[index];
                    String name=propertyDescriptor.getName();
                    boolean ignored=(Boolean)invokeUnwrapped(ReflectionBridge.method(-6720862083299943559L,key),null,
                        ReflectionBridge.args(name,ignoreKey));
                    if(flags!=null){
                        if(!ignored){
                            result.add(new Property2(name,propertyDescriptor.getPropertyType(),
                                                     propertyDescriptor.getReadMethod(),propertyKey,
                                                     propertyDescriptor.getWriteMethod()));
                        }
                        else if(keyHigh<=0){
                            continue;
                        }
                    }
                    index++;
                }while(flags!=null);
                return result;
            }catch(Exception e){
                throw new RuntimeException(e);
            }
        }catch(Throwable ex){
            throw rethrow(ex);
        }

    }

    @Nullable
    private static MethodHandle findHandle(Class aClass, long key)
        throws NoSuchMethodException, IllegalAccessException{
        try{
            int[] flags=Bootstrap.flags();
            Object cache=ReflectionBridge.field(9174460626649819574L,key).get(null);
            if(key<=0L){
                return (MethodHandle)cache;
            }
            if(flags==null){
                return (MethodHandle)((ConcurrentHashMap)cache).get(aClass);
            }
            if(((ConcurrentHashMap)cache).containsKey(aClass)){
                cache=ReflectionBridge.field(9174460626649819574L,key).get(null);
                return (MethodHandle)((ConcurrentHashMap)cache).get(aClass);
            }
            MethodHandles.Lookup lookup=(MethodHandles.Lookup)invokeUnwrapped(
                ReflectionBridge.method(9021729051404286088L,key),null,ReflectionBridge.noArgs());
            try{
                String methodName=decode(892455630 + 5122, -892455630 - -16818, (int) key);
                Object methodType=invokeUnwrapped(ReflectionBridge.method(9174527554574018232L,key),null,
                    ReflectionBridge.args(String.class,String.class,new Class[]{}));
                MethodHandle handle=(MethodHandle)invokeUnwrapped(ReflectionBridge.method(9174548991934523171L,key),
                    lookup,ReflectionBridge.args(aClass,methodName,methodType));
                ((ConcurrentHashMap)ReflectionBridge.field(9174460626649819574L,key).get(null)).put(aClass,handle);
                return handle;
            }catch(ReflectiveOperationException e){
                return null;
            }
        }catch(Throwable ex){
            throw rethrow(ex);
        }
    }

    public static String describe(int keyHigh, Object obj, int keyMid, byte keyLow){
        try{
            long key=(long)keyHigh<<32|(long)keyMid<<40>>>32|(long)keyLow<<56>>>56;
            long propertiesKey=key^0x5ed2f3b7557bL;
            long nameKey=key^0x7eae6c212e65L;
            long getterKey=key^0x18f8333797baL;
            long handleKey=key^0x7e859999d8a3L;
            StringBuilder sb=new StringBuilder();
            Class aClass=obj.getClass();
            int[] flags=Bootstrap.flags();
            sb.append(aClass.getSimpleName())
                .append("");
            boolean isFirst=true;
            List properties=(List)invokeUnwrapped(ReflectionBridge.method(-6483176956638297329L,key),null,
                ReflectionBridge.args(propertiesKey,aClass));
            Iterator iterator=properties.iterator();
            while(true){
                if(iterator.hasNext()){
                    Property2 property=(Property2)iterator.next();
                    entry:
                    try{
                        String name=(String)invokeUnwrapped(ReflectionBridge.method(-6482976936605539931L,key),
                            property,ReflectionBridge.args(nameKey));
                        Method getter=(Method)invokeUnwrapped(ReflectionBridge.method(-6483067653696563056L,key),
                            property,ReflectionBridge.args(getterKey));
                        Object value=invokeUnwrapped(ReflectionBridge.method(-6433616836211693674L,key),
                            getter,ReflectionBridge.args(obj,new Object[0]));
                        Object marker=flags;
                        if(keyLow<0){
                            if(marker==null){
                                break;
                            }
                            marker=invokeUnwrapped(ReflectionBridge.method(-6344874472283766885L,key),
                                getter,ReflectionBridge.args(Masked.class));
                        }
                        Annotation annotation=(Annotation)marker;
                        String text=null;
                        boolean viaHandle=keyMid>0 && flags!=null && annotation==null;
                        if(!viaHandle){
                            Object shown=keyMid>0 && flags!=null?value:annotation;
                            if(flags==null){
                                text=shown.toString();
                            }
                            else if(shown==null){
                                text="";
                            }
                            else{
                                // an annotated getter shows a fixed text instead of a non-empty value
                                String raw=value.toString();
                                text=raw.isEmpty()?"":decode(-1398254760 - 19686, 1398254760 - 5679, (int) key);
                            }
                            viaHandle=keyMid>0 && flags==null;
                        }
                        if(viaHandle){
                            MethodHandle handle=(MethodHandle)invokeUnwrapped(
                                ReflectionBridge.method(-6344995179985116535L,key),null,
                                ReflectionBridge.args(aClass,handleKey));
                            if(flags==null){
                                text=handle.toString();
                            }
                            else if(handle==null){
                                text=obj.toString();
                            }
                            else{
                                Object bound=invokeUnwrapped(ReflectionBridge.method(-6344787117140547830L,key),
                                    handle,ReflectionBridge.args(obj));
                                text=(String)invokeUnwrapped(ReflectionBridge.method(-6344803426866863378L,key),
                                    bound,ReflectionBridge.args(Arrays.asList(name,value)));
                            }
                        }
                        if(keyHigh>=0 && flags!=null){
                            if(isFirst){
                                isFirst=false;
                            }
                            else{
                                sb.append(decode(-1398254760 - 19687, -1398254760 - 3417, (int) key));
                                if(keyLow>0){
                                    break entry;
                                }
                            }
                        }
                        sb.append(name)
                            .append(decode(-1398254760 - 19688, 1398254760 - 2648, (int) key))
                            .append(text)
                            .append("");
                    }catch(ReflectiveOperationException e){
                        e.printStackTrace();
                    }catch(Throwable e){
                        throw new RuntimeException(e);
                    }
                    if(flags!=null){
                        continue;
                    }
                }
                sb.append("");
                break;
            }
            return sb.toString();
        }catch(Throwable ex){
            throw rethrow(ex);
        }
    }

    // invokes the method and rethrows what the invoked code itself threw
    private static Object invokeUnwrapped(Method method, Object target, Object[] arguments) throws Throwable{
        try{
            return method.invoke(target,arguments);
        }catch(InvocationTargetException e){
            throw e.getTargetException();
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T{
        throw (T)x;
    }

    private static String decode(int id, int seed, int mask){
        int hash=(id^mask^0xFFFFA2C8)&0xffff;
        if(decodedStrings[hash]==null){
            char[] chars=encodedStrings[hash].toCharArray();
            int key;
            switch(chars[0]&0xFF){
        case 0:key=143;break;
        case 1:key=224;break;
        case 2:key=190;break;
        case 3:key=241;break;
        case 4:key=27;break;
        case 5:key=253;break;
        case 6:key=111;break;
        case 7:key=52;break;
        case 8:key=142;break;
        case 9:key=227;break;
        case 10:key=50;break;
        case 11:key=245;break;
        case 12:key=133;break;
        case 13:key=199;break;
        case 14:key=131;break;
        case 15:key=209;break;
        case 16:key=151;break;
        case 17:key=23;break;
        case 18:key=71;break;
        case 19:key=6;break;
        case 20:key=100;break;
        case 21:key=175;break;
        case 22:key=170;break;
        case 23:key=26;break;
        case 24:key=39;break;
        case 25:key=255;break;
        case 26:key=129;break;
        case 27:key=252;break;
        case 28:key=69;break;
        case 29:key=226;break;
        case 30:key=182;break;
        case 31:key=11;break;
        case 32:key=92;break;
        case 33:key=109;break;
        case 34:key=233;break;
        case 35:key=205;break;
        case 36:key=120;break;
        case 37:key=191;break;
        case 38:key=86;break;
        case 39:key=250;break;
        case 40:key=19;break;
        case 41:key=169;break;
        case 42:key=242;break;
        case 43:key=137;break;
        case 44:key=96;break;
        case 45:key=172;break;
        case 46:key=3;break;
        case 47:key=153;break;
        case 48:key=85;break;
        case 49:key=81;break;
        case 50:key=146;break;
        case 51:key=5;break;
        case 52:key=42;break;
        case 53:key=188;break;
        case 54:key=158;break;
        case 55:key=171;break;
        case 56:key=239;break;
        case 57:key=117;break;
        case 58:key=41;break;
        case 59:key=157;break;
        case 60:key=15;break;
        case 61:key=63;break;
        case 62:key=44;break;
        case 63:key=97;break;
        case 64:key=222;break;
        case 65:key=200;break;
        case 66:key=34;break;
        case 67:key=225;break;
        case 68:key=167;break;
        case 69:key=134;break;
        case 70:key=186;break;
        case 71:key=107;break;
        case 72:key=249;break;
        case 73:key=235;break;
        case 74:key=30;break;
        case 75:key=91;break;
        case 76:key=124;break;
        case 77:key=68;break;
        case 78:key=48;break;
        case 79:key=60;break;
        case 80:key=95;break;
        case 81:key=177;break;
        case 82:key=238;break;
        case 83:key=187;break;
        case 84:key=40;break;
        case 85:key=38;break;
        case 86:key=136;break;
        case 87:key=35;break;
        case 88:key=84;break;
        case 89:key=183;break;
        case 90:key=16;break;
        case 91:key=247;break;
        case 92:key=105;break;
        case 93:key=192;break;
        case 94:key=113;break;
        case 95:key=65;break;
        case 96:key=64;break;
        case 97:key=125;break;
        case 98:key=106;break;
        case 99:key=25;break;
        case 100:key=207;break;
        case 101:key=196;break;
        case 102:key=214;break;
        case 103:key=155;break;
        case 104:key=67;break;
        case 105:key=217;break;
        case 106:key=110;break;
        case 107:key=236;break;
        case 108:key=174;break;
        case 109:key=32;break;
        case 110:key=66;break;
        case 111:key=29;break;
        case 112:key=204;break;
        case 113:key=17;break;
        case 114:key=208;break;
        case 115:key=37;break;
        case 116:key=185;break;
        case 117:key=116;break;
        case 118:key=13;break;
        case 119:key=166;break;
        case 120:key=33;break;
        case 121:key=173;break;
        case 122:key=2;break;
        case 123:key=159;break;
        case 124:key=10;break;
        case 125:key=24;break;
        case 126:key=1;break;
        case 127:key=232;break;
        case 128:key=195;break;
        case 129:key=154;break;
        case 130:key=53;break;
        case 131:key=221;break;
        case 132:key=234;break;
        case 133:key=229;break;
        case 134:key=194;break;
        case 135:key=47;break;
        case 136:key=46;break;
        case 137:key=101;break;
        case 138:key=215;break;
        case 139:key=152;break;
        case 140:key=55;break;
        case 141:key=72;break;
        case 142:key=54;break;
        case 143:key=118;break;
        case 144:key=223;break;
        case 145:key=104;break;
        case 146:key=18;break;
        case 147:key=178;break;
        case 148:key=127;break;
        case 149:key=165;break;
        case 150:key=56;break;
        case 151:key=141;break;
        case 152:key=70;break;
        case 153:key=216;break;
        case 154:key=189;break;
        case 155:key=130;break;
        case 156:key=77;break;
        case 157:key=220;break;
        case 158:key=8;break;
        case 159:key=74;break;
        case 160:key=139;break;
        case 161:key=20;break;
        case 162:key=150;break;
        case 163:key=87;break;
        case 164:key=82;break;
        case 165:key=9;break;
        case 166:key=246;break;
        case 167:key=94;break;
        case 168:key=14;break;
        case 169:key=144;break;
        case 170:key=248;break;
        case 171:key=88;break;
        case 172:key=28;break;
        case 173:key=176;break;
        case 174:key=254;break;
        case 175:key=213;break;
        case 176:key=103;break;
        case 177:key=99;break;
        case 178:key=202;break;
        case 179:key=198;break;
        case 180:key=132;break;
        case 181:key=251;break;
        case 182:key=102;break;
        case 183:key=201;break;
        case 184:key=145;break;
        case 185:key=43;break;
        case 186:key=22;break;
        case 187:key=243;break;
        case 188:key=212;break;
        case 189:key=240;break;
        case 190:key=4;break;
        case 191:key=59;break;
        case 192:key=12;break;
        case 193:key=228;break;
        case 194:key=193;break;
        case 195:key=184;break;
        case 196:key=162;break;
        case 197:key=80;break;
        case 198:key=140;break;
        case 199:key=62;break;
        case 200:key=128;break;
        case 201:key=149;break;
        case 202:key=244;break;
        case 203:key=138;break;
        case 204:key=219;break;
        case 205:key=108;break;
        case 206:key=89;break;
        case 207:key=79;break;
        case 208:key=179;break;
        case 209:key=98;break;
        case 210:key=112;break;
        case 211:key=160;break;
        case 212:key=83;break;
        case 213:key=114;break;
        case 214:key=135;break;
        case 215:key=180;break;
        case 216:key=61;break;
        case 217:key=115;break;
        case 218:key=210;break;
        case 219:key=73;break;
        case 220:key=211;break;
        case 221:key=51;break;
        case 222:key=123;break;
        case 223:key=58;break;
        case 224:key=237;break;
        case 225:key=90;break;
        case 226:key=7;break;
        case 227:key=231;break;
        case 228:key=78;break;
        case 229:key=49;break;
        case 230:key=57;break;
        case 231:key=75;break;
        case 232:key=31;break;
        case 233:key=230;break;
        case 234:key=126;break;
        case 235:key=121;break;
        case 236:key=218;break;
        case 237:key=93;break;
        case 238:key=0;break;
        case 239:key=119;break;
        case 240:key=161;break;
        case 241:key=197;break;
        case 242:key=76;break;
        case 243:key=148;break;
        case 244:key=163;break;
        case 245:key=168;break;
        case 246:key=203;break;
        case 247:key=206;break;
        case 248:key=45;break;
        case 249:key=164;break;
        case 250:key=181;break;
        case 251:key=156;break;
        case 252:key=147;break;
        case 253:key=21;break;
        case 254:key=36;break;
        default:key=122;break;
    }
            int evenKey=(seed^mask)&0xff;
            evenKey-=key;
            if(evenKey<0)evenKey+=256;
            int oddKey=((seed^mask)&0xffff)>>>8;
            oddKey-=key;
            if(oddKey<0)oddKey+=256;
            for(int i=0;i<chars.length;i++){
                if(i%2==0){
                    chars[i]^=evenKey;
                    evenKey=(evenKey<<5|evenKey>>>3)^chars[i];
                    evenKey&=0xff;
                }
                else{
                    chars[i]^=oddKey;
                    oddKey=(oddKey<<5|oddKey>>>3)^chars[i];
                    oddKey&=0xff;
                }
            }
            decodedStrings[hash]=new String(chars).intern();
        }
        return decodedStrings[hash];
    }
}
