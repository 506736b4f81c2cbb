package com.intellij.ide.h.d;

import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.util.Key;
import com.intellij.util.SmartList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class oI extends com.intellij.ide.h.k {
   public static final Key<String> d;
   private com.intellij.ide.h.e a;
   private com.intellij.ide.session.K W;
   private com.intellij.ide.errorreport.J n;
   private final ConcurrentMap<String, oL> s;
   private hy c;
   // encoded string table
   private static final String[] b;
   // cache of decoded entries of the string table
   private static final String[] e_2;

   // unpacks the encoded string table and creates the key
   static {
      long key = 106317830297176L;
      String[] decoded = new String[12];
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char chunkLength = '\u0005';
      int offset = -1;
      outer: while (true) {
         int seed = 104;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int stage = -1;
         while (true) {
            int stageSelector = stage;
            int stageCopy = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seedCopy = seed;
            int check;
            if (charCount <= 1) {
               check = 0;
            } else {
               check = 1;
            }
            while (true) {
               if (check != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int seedAlias = seedCopy;
                  limit = limitCopy;
                  if (limitCopy <= index) {
                     String value = new String(buffer).intern();
                     int limitAlias = limit;
                     switch (stageSelector) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           b = decoded;
                           e_2 = new String[12];
                           d = Key.create(b(-209843070 - 5168, -209843070 - 13746, (int) key));
                           break outer;
                        default:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue outer;
                           }
                           packed = "";
                           packedLength = ""
                                 .length();
                           chunkLength = '\u0007';
                           offset = -1;
                           break;
                     }
                     seed = 40;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     stage = 0;
                     break;
                  }
                  check = 0;
                  continue;
               }
               int mixSeed = seedCopy;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char[] out = target;
                  int outIndex = position;
                  int outSeed = mixSeed;
                  char original = target[position];
                  int mask;
                  switch (index % 7) {
                     case 0:
                        mask = 74;
                        break;
                     case 1:
                        mask = 119;
                        break;
                     case 2:
                        mask = 46;
                        break;
                     case 3:
                        mask = 57;
                        break;
                     case 4:
                        mask = 73;
                        break;
                     case 5:
                        mask = 95;
                        break;
                     default:
                        mask = 127;
                        break;
                  }
                  out[outIndex] = (char) (original ^ (outSeed ^ mask));
                  index++;
                  if (seedCopy != 0) {
                     check = 1;
                     break;
                  }
                  mixSeed = seedCopy;
                  target = buffer;
                  position = seedCopy;
               }
            }
         }
      }
   }

   public oI() {
      super();
      long key = 36539380280057L;
      long nameKey = key ^ 0x7d91fc0e375bL;
      int nameKeyHigh = (int) (nameKey >>> 32);
      int nameKeyMid = (int) (nameKey << 32 >>> 40);
      int nameKeyLow = (int) (nameKey << 56 >>> 56);
      long channelKey = key ^ 0x2c4412073fb0L;
      long entryKey = key ^ 0x765bce853c09L;
      long valueKey = key ^ 0x4313a05d3bfaL;
      long nodeKey = key ^ 0x66824013f41bL;
      int nodeKeyHigh = (int) (nodeKey >>> 32);
      int nodeKeyMid = (int) (nodeKey << 32 >>> 40);
      int nodeKeyLow = (int) (nodeKey << 56 >>> 56);
      long sessionKey = key ^ 0x347395825879L;
      long registryKey = key ^ 0x360e59dad81eL;
      int registryKeyHigh = (int) (registryKey >>> 32);
      int registryKeyMid = (int) (registryKey << 32 >>> 40);
      int registryKeyLow = (int) (registryKey << 56 >>> 56);
      try {
         this.s = new ConcurrentHashMap<>();
         x instance = new x();
         com.jetbrains.codeWithMe.model.e.c(3146173599508440379L, key).set(null, instance);
         String flag = oL.h();
         Object[] args = com.jetbrains.codeWithMe.model.e.a(nameKeyHigh,
               ApplicationNamesInfo.getInstance().getLowercaseProductName(), nameKeyMid, (byte) nameKeyLow);
         Method method = com.jetbrains.codeWithMe.model.e.d(3146245846824886796L, key);
         com.intellij.ide.h.c config;
         String flagCopy;
         try {
            config = (com.intellij.ide.h.c) method.invoke(null, args);
            flagCopy = flag;
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         resolve: {
            try {
               if (flagCopy != null) {
                  return;
               }
               if (config != null) {
                  break resolve;
               }
            } catch (IllegalStateException failure) {
               throw a(failure);
            }
            config = (com.intellij.ide.h.c) com.jetbrains.codeWithMe.model.e.c(3146321466141833374L, key).get(null);
         }
         W = new hZ(config, channelKey);
         a = new com.intellij.ide.h.e(entryKey, config);
         com.intellij.ide.h.c target = config;
         Object[] valueArgs = com.jetbrains.codeWithMe.model.e.a(valueKey);
         Method valueMethod = com.jetbrains.codeWithMe.model.e.d(3162695491845590656L, key);
         String value;
         try {
            value = (String) valueMethod.invoke(target, valueArgs);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         n = new com.intellij.ide.errorreport.J(sessionKey, new com.intellij.ide.h.n.h(nodeKeyHigh, nodeKeyMid, (byte) nodeKeyLow, value));
         c = new hy(registryKeyHigh, registryKeyMid, new hR(), (byte) registryKeyLow);
         com.jetbrains.codeWithMe.model.e.c(3163375948480289378L, key).setBoolean(this, true);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public hy o_12(long key) {
      try {
         return (hy) com.jetbrains.codeWithMe.model.e.c(5235624133371078478L, key).get(this);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public static synchronized oI o_13(long key) {
      try {
         long checkKey = key ^ 0x4f229737da5bL;
         long lookupKey = key ^ 0x2bdf58ed97bfL;
         int lookupKeyHigh = (int) (lookupKey >>> 32);
         int lookupKeyMid = (int) (lookupKey << 32 >>> 40);
         int lookupKeyLow = (int) (lookupKey << 56 >>> 56);
         long registerKey = key ^ 0x3baa190935fbL;
         String flag = oL.h();
         com.intellij.ide.h.k service;
         lookup: {
            try {
               Object[] args = com.jetbrains.codeWithMe.model.e.a(checkKey);
               Method method = com.jetbrains.codeWithMe.model.e.d(5935418120395270086L, key);
               boolean exists;
               try {
                  exists = (Boolean) method.invoke(null, args);
               } catch (InvocationTargetException invocation) {
                  throw invocation.getTargetException();
               }
               if (exists) {
                  Object[] lookupArgs = com.jetbrains.codeWithMe.model.e.a(lookupKeyHigh, lookupKeyMid, (byte) lookupKeyLow);
                  Method lookupMethod = com.jetbrains.codeWithMe.model.e.d(5935243843328120318L, key);
                  try {
                     service = (com.intellij.ide.h.k) lookupMethod.invoke(null, lookupArgs);
                     break lookup;
                  } catch (InvocationTargetException invocation) {
                     throw invocation.getTargetException();
                  }
               }
            } catch (IllegalStateException failure) {
               throw a(failure);
            }
            Object[] args = com.jetbrains.codeWithMe.model.e.a(new oI(), registerKey);
            Method method = com.jetbrains.codeWithMe.model.e.d(5935298063124298130L, key);
            try {
               service = (com.intellij.ide.h.k) method.invoke(null, args);
            } catch (InvocationTargetException invocation) {
               throw invocation.getTargetException();
            }
         }
         com.intellij.ide.h.k found = service;
         com.intellij.ide.h.k result;
         check: {
            IllegalStateException failure;
            try {
               result = found;
               if (flag != null) {
                  break check;
               }
               if (!(result instanceof oI)) {
                  return null;
               }
            } catch (IllegalStateException cause) {
               try {
                  throw a(cause);
               } catch (IllegalStateException nested) {
                  failure = nested;
                  throw a(failure);
               }
            }
            try {
               result = found;
               break check;
            } catch (IllegalStateException cause) {
               failure = cause;
            }
            throw a(failure);
         }
         return (oI) result;
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public oL o(String name, long key, Function factory) {
      try {
         Object entries = com.jetbrains.codeWithMe.model.e.c(8037669104421165359L, key).get(this);
         Object[] args = com.jetbrains.codeWithMe.model.e.a(name, factory);
         Method method = com.jetbrains.codeWithMe.model.e.d(8041053287653387094L, key);
         Object entry;
         try {
            entry = method.invoke(entries, args);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         return (oL) entry;
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public oL h(String name, int keyHigh, int keyMid, byte keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
         Object entries = com.jetbrains.codeWithMe.model.e.c(4176234631708249936L, key).get(this);
         Object[] args = com.jetbrains.codeWithMe.model.e.a(name);
         Method method = com.jetbrains.codeWithMe.model.e.d(4172932233687870549L, key);
         Object entry;
         try {
            entry = method.invoke(entries, args);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         return (oL) entry;
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public oL o_14(String name, long key) {
      try {
         long initKey = key ^ 0x24734c1f129bL;
         String flag = oL.h();
         Object entries = com.jetbrains.codeWithMe.model.e.c(3802717525715354209L, key).get(this);
         Object[] args = com.jetbrains.codeWithMe.model.e.a(name);
         Method method = com.jetbrains.codeWithMe.model.e.d(3807904118169541094L, key);
         Object found;
         try {
            found = method.invoke(entries, args);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         oL entry = (oL) found;
         String flagCopy = flag;
         oL result;
         IllegalStateException failure;
         try {
            result = entry;
            if (flagCopy != null) {
               return result;
            }
            if (result == null) {
               result = entry;
               return result;
            }
         } catch (IllegalStateException cause) {
            try {
               throw a(cause);
            } catch (IllegalStateException nested) {
               failure = nested;
               throw a(failure);
            }
         }
         try {
            Object[] initArgs = com.jetbrains.codeWithMe.model.e.a(initKey);
            Method initMethod = com.jetbrains.codeWithMe.model.e.d(3807965201345686912L, key);
            try {
               initMethod.invoke(entry, initArgs);
               result = entry;
               return result;
            } catch (InvocationTargetException invocation) {
               throw invocation.getTargetException();
            }
         } catch (IllegalStateException cause) {
            failure = cause;
         }
         throw a(failure);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @Override
   @NotNull
   public Iterable o_8(int keyHigh, int keyMid, byte keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
         try {
            Object[] args = com.jetbrains.codeWithMe.model.e.c();
            Method method = com.jetbrains.codeWithMe.model.e.d(-86545474671683631L, key);
            List entries;
            try {
               entries = (List) method.invoke(null, args);
            } catch (InvocationTargetException invocation) {
               throw invocation.getTargetException();
            }
            if (keyMid > 0 && entries == null) {
               Object[] reportArgs = com.jetbrains.codeWithMe.model.e.a(0);
               Method reportMethod = com.jetbrains.codeWithMe.model.e.d(-100185685861617127L, key);
               try {
                  reportMethod.invoke(null, reportArgs);
               } catch (InvocationTargetException invocation) {
                  throw invocation.getTargetException();
               }
            }
            return entries;
         } catch (IllegalStateException failure) {
            throw a(failure);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @Override
   public boolean h_3(long key) {
      try {
         String flag = oL.h();
         try {
            Object entries = com.jetbrains.codeWithMe.model.e.c(2241020042871417277L, key).get(this);
            Object[] args = com.jetbrains.codeWithMe.model.e.c();
            Method method = com.jetbrains.codeWithMe.model.e.d(2235117675227566424L, key);
            boolean result;
            try {
               result = (Boolean) method.invoke(entries, args);
            } catch (InvocationTargetException invocation) {
               throw invocation.getTargetException();
            }
            if (flag == null) {
               result = !result;
            }
            return result;
         } catch (IllegalStateException failure) {
            throw a(failure);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @Override
   public void o(@Nullable String first, @Nullable String second, boolean enabled, long key) {
   }

   @Override
   public void o(@NotNull long key, @NotNull com.intellij.ide.session.U update) {
      try {
         try {
            if (key >= 0L && update == null) {
               Object[] reportArgs = com.jetbrains.codeWithMe.model.e.a(1);
               Method reportMethod = com.jetbrains.codeWithMe.model.e.d(6311261830567107347L, key);
               try {
                  reportMethod.invoke(null, reportArgs);
               } catch (InvocationTargetException invocation) {
                  throw invocation.getTargetException();
               }
            }
            return;
         } catch (IllegalStateException failure) {
            throw a(failure);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @Override
   public com.intellij.ide.h.a o_3(int keyHigh, int keyMid, byte keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
         Object[] args = com.jetbrains.codeWithMe.model.e.a(com.jetbrains.codeWithMe.model.e.c(-3686673020555291935L,
               key).get(this));
         Method method = com.jetbrains.codeWithMe.model.e.d(-3686704227564151898L, key);
         try {
            return (com.intellij.ide.h.a) method.invoke(this, args);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   private com.intellij.ide.h.a o(com.intellij.ide.errorreport.J session) {
      return new b(this, session);
   }

   @Override
   @NotNull
   public com.intellij.ide.h.e o_4(long key) {
      try {
         long entryKey = key ^ 0L;
         String flag = oL.h();
         Object entries = com.jetbrains.codeWithMe.model.e.c(4082116466806918658L, key).get(this);
         Object[] args = com.jetbrains.codeWithMe.model.e.c();
         Method method = com.jetbrains.codeWithMe.model.e.d(4082314829946653860L, key);
         Object values;
         try {
            values = method.invoke(entries, args);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         Object[] iteratorArgs = com.jetbrains.codeWithMe.model.e.c();
         Method iteratorMethod = com.jetbrains.codeWithMe.model.e.d(4104750103966469229L, key);
         Iterator iterator;
         String flagCopy;
         try {
            iterator = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
            flagCopy = flag;
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         Object current;
         found: {
            empty: {
               IllegalStateException failure;
               try {
                  current = iterator;
                  InvocationTargetException cause;
                  if (key >= 0L) {
                     if (flagCopy != null) {
                        break found;
                     }
                     Object[] hasNextArgs = com.jetbrains.codeWithMe.model.e.c();
                     Method hasNextMethod = com.jetbrains.codeWithMe.model.e.d(4104691359942367173L, key);
                     Object receiver = current;
                     try {
                        current = hasNextMethod.invoke(receiver, hasNextArgs);
                     } catch (InvocationTargetException nested) {
                        cause = nested;
                        throw cause.getTargetException();
                     }
                  }
                  boolean hasNext;
                  try {
                     if (false) {
                        throw (InvocationTargetException) null;
                     }
                     hasNext = (Boolean) current;
                  } catch (InvocationTargetException nested) {
                     cause = nested;
                     throw cause.getTargetException();
                  }
                  if (!hasNext) {
                     break empty;
                  }
               } catch (IllegalStateException cause) {
                  try {
                     throw a(cause);
                  } catch (IllegalStateException nested) {
                     failure = nested;
                     throw a(failure);
                  }
               }
               try {
                  Object[] nextArgs = com.jetbrains.codeWithMe.model.e.c();
                  Method nextMethod = com.jetbrains.codeWithMe.model.e.d(4104618361801619737L, key);
                  try {
                     current = (Object) nextMethod.invoke(iterator, nextArgs);
                     break found;
                  } catch (InvocationTargetException invocation) {
                     throw invocation.getTargetException();
                  }
               } catch (IllegalStateException cause) {
                  failure = cause;
               }
               throw a(failure);
            }
            try {
               com.intellij.ide.h.e holder = (com.intellij.ide.h.e) com.jetbrains.codeWithMe.model.e.c(4082479479085651264L,
                     key).get(this);
               if (key >= 0L && holder == null) {
                  Object[] reportArgs = com.jetbrains.codeWithMe.model.e.a(3);
                  Method reportMethod = com.jetbrains.codeWithMe.model.e.d(4082252858506507298L, key);
                  try {
                     reportMethod.invoke(null, reportArgs);
                  } catch (InvocationTargetException invocation) {
                     throw invocation.getTargetException();
                  }
               }
               return holder;
            } catch (IllegalStateException failure) {
               throw a(failure);
            }
         }
         oL entry = (oL) current;
         try {
            Object[] holderArgs = com.jetbrains.codeWithMe.model.e.a(entryKey);
            Method holderMethod = com.jetbrains.codeWithMe.model.e.d(4095188996779362117L, key);
            com.intellij.ide.h.e holder;
            try {
               holder = (com.intellij.ide.h.e) holderMethod.invoke(entry, holderArgs);
            } catch (InvocationTargetException invocation) {
               throw invocation.getTargetException();
            }
            if (key >= 0L && holder == null) {
               Object[] reportArgs = com.jetbrains.codeWithMe.model.e.a(2);
               Method reportMethod = com.jetbrains.codeWithMe.model.e.d(4082252858506507298L, key);
               try {
                  reportMethod.invoke(null, reportArgs);
               } catch (InvocationTargetException invocation) {
                  throw invocation.getTargetException();
               }
            }
            return holder;
         } catch (IllegalStateException failure) {
            throw a(failure);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @Override
   public String o_6(int keyHigh, int keyMid, byte keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
         long sessionKey = key ^ 0x77b2b6fb0f98L;
         int sessionKeyHigh = (int) (sessionKey >>> 32);
         int sessionKeyMid = (int) (sessionKey << 32 >>> 40);
         int sessionKeyLow = (int) (sessionKey << 56 >>> 56);
         long nodeKey = key ^ 0x2788bc28721dL;
         int nodeKeyHigh = (int) (nodeKey >>> 32);
         int nodeKeyMid = (int) (nodeKey << 32 >>> 40);
         int nodeKeyLow = (int) (nodeKey << 56 >>> 56);
         long valueKey = key ^ 0x58da5db3c560L;
         Object[] sessionArgs = com.jetbrains.codeWithMe.model.e.a(sessionKeyHigh, sessionKeyMid, (byte) sessionKeyLow);
         Method sessionMethod = com.jetbrains.codeWithMe.model.e.d(-3084553960747628040L, key);
         Object session;
         try {
            session = sessionMethod.invoke(this, sessionArgs);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         Object[] nodeArgs = com.jetbrains.codeWithMe.model.e.a(nodeKeyHigh, nodeKeyMid, (byte) nodeKeyLow);
         Method nodeMethod = com.jetbrains.codeWithMe.model.e.d(-3084622922705407120L, key);
         Object node;
         try {
            node = nodeMethod.invoke(session, nodeArgs);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         Object[] valueArgs = com.jetbrains.codeWithMe.model.e.a(valueKey);
         Method valueMethod = com.jetbrains.codeWithMe.model.e.d(-3062943613710143462L, key);
         String value;
         try {
            value = (String) valueMethod.invoke(node, valueArgs);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         return value + b(2128183590 - 18110, -2128183590 - -335, (int) key);
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @Override
   public com.intellij.ide.session.K o_9(int keyHigh, int keyMid, byte keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
         long entryKey = key ^ 0L;
         int entryKeyHigh = (int) (entryKey >>> 32);
         int entryKeyMid = (int) (entryKey << 32 >>> 40);
         int entryKeyLow = (int) (entryKey << 56 >>> 56);
         String flag = oL.h();
         Object entries = com.jetbrains.codeWithMe.model.e.c(-2687097363730895855L, key).get(this);
         Object[] args = com.jetbrains.codeWithMe.model.e.c();
         Method method = com.jetbrains.codeWithMe.model.e.d(-2687417704261521737L, key);
         Object values;
         try {
            values = method.invoke(entries, args);
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         Object[] iteratorArgs = com.jetbrains.codeWithMe.model.e.c();
         Method iteratorMethod = com.jetbrains.codeWithMe.model.e.d(-2673990168586113410L, key);
         Iterator iterator;
         String flagCopy;
         try {
            iterator = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
            flagCopy = flag;
         } catch (InvocationTargetException invocation) {
            throw invocation.getTargetException();
         }
         while (true) {
            Object[] hasNextArgs = com.jetbrains.codeWithMe.model.e.c();
            Method hasNextMethod = com.jetbrains.codeWithMe.model.e.d(-2673485165873318442L, key);
            boolean hasNext;
            try {
               hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException invocation) {
               throw invocation.getTargetException();
            }
            Object current = null;
            int exhausted;
            if (hasNext) {
               Object[] nextArgs = com.jetbrains.codeWithMe.model.e.c();
               Method nextMethod = com.jetbrains.codeWithMe.model.e.d(-2673558436207535350L, key);
               try {
                  current = nextMethod.invoke(iterator, nextArgs);
               } catch (InvocationTargetException invocation) {
                  throw invocation.getTargetException();
               }
               exhausted = 0;
            } else {
               exhausted = 1;
            }
            while (true) {
               com.intellij.ide.session.K result;
               if (exhausted == 0) {
                  oL entry = (oL) current;
                  Object[] transportArgs = com.jetbrains.codeWithMe.model.e.a(entryKeyHigh, entryKeyMid, (byte) entryKeyLow);
                  Method transportMethod = com.jetbrains.codeWithMe.model.e.d(-2687354117104267713L, key);
                  com.intellij.ide.session.K candidate;
                  try {
                     candidate = (com.intellij.ide.session.K) transportMethod.invoke(entry, transportArgs);
                  } catch (InvocationTargetException invocation) {
                     throw invocation.getTargetException();
                  }
                  IllegalStateException failure;
                  try {
                     result = candidate;
                     String flagCheck = flagCopy;
                     if (keyLow <= 0) {
                        if (flagCheck != null) {
                           return result;
                        }
                        flagCheck = flagCopy;
                     }
                     if (flagCheck != null) {
                        return result;
                     }
                  } catch (IllegalStateException cause) {
                     try {
                        throw a(cause);
                     } catch (IllegalStateException nested) {
                        failure = nested;
                        throw a(failure);
                     }
                  }
                  try {
                     if (result != null) {
                        return candidate;
                     }
                  } catch (IllegalStateException cause) {
                     failure = cause;
                     throw a(failure);
                  }
                  if (flagCopy != null) {
                     exhausted = 1;
                     continue;
                  }
                  break;
               }
               current = com.jetbrains.codeWithMe.model.e.c(-2689971441736966909L, key).get(this);
               if (keyHigh >= 0) {
                  result = (com.intellij.ide.session.K) current;
                  return result;
               }
               exhausted = 0;
            }
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   @Override
   @NotNull
   public Deferred o_10(long key) {
      try {
         long asyncKey = key ^ 0x6f3188ead153L;
         try {
            Object[] args = com.jetbrains.codeWithMe.model.e.a(asyncKey, GlobalScope.INSTANCE, (Supplier<List>) () -> {
               try {
                  long baseKey = 45352784408270L;
                  long deferredKey = baseKey ^ 0x452e92076847L;
                  long awaitKey = baseKey ^ 0x21a4acec771L;
                  String flag = oL.h();
                  SmartList results = new SmartList();
                  String flagCopy = flag;
                  Object entries = com.jetbrains.codeWithMe.model.e.c(-5800381986876352220L, baseKey).get(this);
                  Object[] valuesArgs = com.jetbrains.codeWithMe.model.e.c();
                  Method valuesMethod = com.jetbrains.codeWithMe.model.e.d(-5800289245538935934L, baseKey);
                  Object values;
                  try {
                     values = valuesMethod.invoke(entries, valuesArgs);
                  } catch (InvocationTargetException invocation) {
                     throw invocation.getTargetException();
                  }
                  Object[] iteratorArgs = com.jetbrains.codeWithMe.model.e.c();
                  Method iteratorMethod = com.jetbrains.codeWithMe.model.e.d(-5777713270533203125L, baseKey);
                  Iterator iterator;
                  try {
                     iterator = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
                  } catch (InvocationTargetException invocation) {
                     throw invocation.getTargetException();
                  }
                  SmartList collected;
                  while (true) {
                     Object[] hasNextArgs = com.jetbrains.codeWithMe.model.e.c();
                     Method hasNextMethod = com.jetbrains.codeWithMe.model.e.d(-5777912611427368733L, baseKey);
                     boolean hasNext;
                     try {
                        hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                     } catch (InvocationTargetException invocation) {
                        throw invocation.getTargetException();
                     }
                     if (!hasNext) {
                        break;
                     }
                     Object[] nextArgs = com.jetbrains.codeWithMe.model.e.c();
                     Method nextMethod = com.jetbrains.codeWithMe.model.e.d(-5777844836637954497L, baseKey);
                     Object current;
                     try {
                        current = nextMethod.invoke(iterator, nextArgs);
                     } catch (InvocationTargetException invocation) {
                        throw invocation.getTargetException();
                     }
                     oL entry = (oL) current;
                     Object[] deferredArgs = com.jetbrains.codeWithMe.model.e.a(deferredKey);
                     Method deferredMethod = com.jetbrains.codeWithMe.model.e.d(-5796507798772341228L, baseKey);
                     Deferred pending;
                     try {
                        pending = (Deferred) deferredMethod.invoke(entry, deferredArgs);
                     } catch (InvocationTargetException invocation) {
                        throw invocation.getTargetException();
                     }
                     try {
                        Object[] awaitArgs = com.jetbrains.codeWithMe.model.e.a(pending, awaitKey);
                        Method awaitMethod = com.jetbrains.codeWithMe.model.e.d(-5796202061618239023L, baseKey);
                        try {
                           awaitMethod.invoke(null, awaitArgs);
                        } catch (InvocationTargetException invocation) {
                           throw invocation.getTargetException();
                        }
                        collected = results;
                        if (flagCopy != null) {
                           return collected;
                        }
                        Object[] addArgs = com.jetbrains.codeWithMe.model.e.a(pending.getCompleted());
                        Method addMethod = com.jetbrains.codeWithMe.model.e.d(-5775155538409354529L, baseKey);
                        SmartList target = collected;
                        try {
                           addMethod.invoke(target, addArgs);
                        } catch (InvocationTargetException invocation) {
                           throw invocation.getTargetException();
                        }
                        if (flagCopy == null) {
                           continue;
                        }
                     } catch (IllegalStateException failure) {
                        throw a(failure);
                     }
                     break;
                  }
                  collected = results;
                  return collected;
               } catch (Throwable undeclared$) {
                  throw rethrow$(undeclared$);
               }
            });
            Method method = com.jetbrains.codeWithMe.model.e.d(-4046295560911826413L, key);
            Deferred result;
            try {
               result = (Deferred) method.invoke(null, args);
            } catch (InvocationTargetException invocation) {
               throw invocation.getTargetException();
            }
            if (key >= 0L && result == null) {
               Object[] reportArgs = com.jetbrains.codeWithMe.model.e.a(4);
               Method reportMethod = com.jetbrains.codeWithMe.model.e.d(-4051508574139413693L, key);
               try {
                  reportMethod.invoke(null, reportArgs);
               } catch (InvocationTargetException invocation) {
                  throw invocation.getTargetException();
               }
            }
            return result;
         } catch (IllegalStateException failure) {
            throw a(failure);
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   public static void o(int keyHigh, @NotNull int keyMid, Future future, @NotNull com.intellij.ide.h.s.oi callback, byte keyLow) {
      try {
         long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
         try {
            if (callback == null) {
               Object[] reportArgs = com.jetbrains.codeWithMe.model.e.a(5);
               Method reportMethod = com.jetbrains.codeWithMe.model.e.d(-3768247167406602447L, key);
               try {
                  reportMethod.invoke(null, reportArgs);
               } catch (InvocationTargetException invocation) {
                  throw invocation.getTargetException();
               }
            }
         } catch (IllegalStateException failure) {
            throw a(failure);
         }
         SwingUtilities.invokeLater(new h9(future, callback));
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }

   // builds a message from the string table for the given index and throws it
   private static void h(int index) {
      long key = 74809291008373L;
      String flag = oL.h();
      String format;
      chosen: {
         try {
            switch (index) {
               case 1:
               case 5:
                  break;
               default:
                  format = b(449307960 + (char) -23996, -449307960 + -(char) -24442, (int) key);
                  break chosen;
            }
         } catch (IllegalStateException failure) {
            throw a(failure);
         }
         format = b(449307960 + (char) -23995, -449307960 + -(char) -12235, (int) key);
      }
      int size;
      sized: {
         IllegalStateException failure;
         try {
            size = index;
            if (flag != null) {
               break sized;
            }
            switch (size) {
               case 1:
               case 5:
                  size = 3;
                  break sized;
               default:
                  break;
            }
         } catch (IllegalStateException cause) {
            try {
               throw a(cause);
            } catch (IllegalStateException nested) {
               failure = nested;
               throw a(failure);
            }
         }
         try {
            size = 2;
            break sized;
         } catch (IllegalStateException cause) {
            failure = cause;
         }
         throw a(failure);
      }
      Object[] args;
      first: {
         IllegalStateException failure;
         firstAlt: {
            IllegalStateException cause;
            firstFailed: {
               try {
                  args = new Object[size];
                  if (flag != null) {
                     break first;
                  }
                  switch (index) {
                     case 1:
                     case 5:
                        break firstAlt;
                     default:
                        break;
                  }
               } catch (IllegalStateException nested) {
                  try {
                     throw a(nested);
                  } catch (IllegalStateException inner) {
                     cause = inner;
                     break firstFailed;
                  }
               }
               try {
                  try {
                     args[0] = b(449307960 + (char) -23998, -449307960 + -(char) -13656, (int) key);
                     if (flag != null) {
                        break firstAlt;
                     }
                     break first;
                  } catch (IllegalStateException nested) {
                     cause = nested;
                  }
               } catch (IllegalStateException nested) {
                  failure = nested;
                  throw a(failure);
               }
            }
            try {
               throw a(cause);
            } catch (IllegalStateException nested) {
               failure = nested;
               throw a(failure);
            }
         }
         try {
            args[0] = b(449307960 + (char) -23997, -449307960 + -(char) -13616, (int) key);
            break first;
         } catch (IllegalStateException cause) {
            failure = cause;
         }
         throw a(failure);
      }
      second: {
         IllegalStateException failure;
         secondLast: {
            IllegalStateException cause;
            secondFailed: {
               secondAlt: {
                  IllegalStateException nested;
                  secondCaught: {
                     try {
                        switch (index) {
                           case 1:
                           case 5:
                              break;
                           case 2:
                           case 3:
                              break secondAlt;
                           case 4:
                              break secondLast;
                           default:
                              args[1] = b(449307960 + (char) -24000, -449307960 + -(char) -10577, (int) key);
                              if (flag != null) {
                                 break;
                              }
                              break second;
                        }
                     } catch (IllegalStateException inner) {
                        try {
                           throw a(inner);
                        } catch (IllegalStateException innermost) {
                           nested = innermost;
                           break secondCaught;
                        }
                     }
                     try {
                        try {
                           args[1] = b(449307960 + (char) -23999, -449439030 - -(char) -5922, (int) key);
                           if (flag != null) {
                              break secondAlt;
                           }
                           break second;
                        } catch (IllegalStateException inner) {
                           nested = inner;
                        }
                     } catch (IllegalStateException inner) {
                        cause = inner;
                        break secondFailed;
                     }
                  }
                  try {
                     throw a(nested);
                  } catch (IllegalStateException inner) {
                     cause = inner;
                     break secondFailed;
                  }
               }
               try {
                  try {
                     args[1] = b(449307960 + (char) -24002, 449307960 + (char) -6522, (int) key);
                     if (flag != null) {
                        break secondLast;
                     }
                     break second;
                  } catch (IllegalStateException nested) {
                     cause = nested;
                  }
               } catch (IllegalStateException nested) {
                  failure = nested;
                  throw a(failure);
               }
            }
            try {
               throw a(cause);
            } catch (IllegalStateException nested) {
               failure = nested;
               throw a(failure);
            }
         }
         try {
            args[1] = b(449307960 + (char) -24001, -449307960 + -(char) -13685, (int) key);
            break second;
         } catch (IllegalStateException cause) {
            failure = cause;
         }
         throw a(failure);
      }
      third: {
         IllegalStateException failure;
         thirdAlt: {
            IllegalStateException cause;
            thirdFailed: {
               try {
                  switch (index) {
                     case 1:
                        break;
                     case 5:
                        break thirdAlt;
                     default:
                        if (flag != null) {
                           break;
                        }
                        break third;
                  }
               } catch (IllegalStateException nested) {
                  try {
                     throw a(nested);
                  } catch (IllegalStateException inner) {
                     cause = inner;
                     break thirdFailed;
                  }
               }
               try {
                  try {
                     args[2] = b(449307960 + (char) -24004, 449307960 + (char) -5982, (int) key);
                     if (flag != null) {
                        break thirdAlt;
                     }
                     break third;
                  } catch (IllegalStateException nested) {
                     cause = nested;
                  }
               } catch (IllegalStateException nested) {
                  failure = nested;
                  throw a(failure);
               }
            }
            try {
               throw a(cause);
            } catch (IllegalStateException nested) {
               failure = nested;
               throw a(failure);
            }
         }
         try {
            args[2] = b(449307960 + (char) -24003, -449307960 + -(char) -13913, (int) key);
            break third;
         } catch (IllegalStateException cause) {
            failure = cause;
         }
         throw a(failure);
      }
      RuntimeException error;
      built: {
         String message;
         try {
            message = String.format(format, args);
            switch (index) {
               case 1:
               case 5:
                  break;
               default:
                  error = new IllegalStateException(message);
                  break built;
            }
         } catch (IllegalStateException failure) {
            throw a(failure);
         }
         error = new IllegalArgumentException(message);
      }
      throw error;
   }

   private static IllegalStateException a(IllegalStateException exception) {
      return exception;
   }

   // decodes an entry of the string table and caches it
   private static String b(int index, int seed, int key) {
      int slot = (index ^ key ^ 0xffffee0b) & 0xffff;
      if (e_2[slot] == null) {
         char[] chars = b[slot].toCharArray();
         int shift;
         switch (chars[0] & 0xff) {
            case 0: shift = 78; break;
            case 1: shift = 154; break;
            case 2: shift = 26; break;
            case 3: shift = 32; break;
            case 4: shift = 242; break;
            case 5: shift = 0; break;
            case 6: shift = 133; break;
            case 7: shift = 126; break;
            case 8: shift = 217; break;
            case 9: shift = 50; break;
            case 10: shift = 158; break;
            case 11: shift = 5; break;
            case 12: shift = 249; break;
            case 13: shift = 145; break;
            case 14: shift = 209; break;
            case 15: shift = 48; break;
            case 16: shift = 196; break;
            case 17: shift = 82; break;
            case 18: shift = 231; break;
            case 19: shift = 63; break;
            case 20: shift = 34; break;
            case 21: shift = 39; break;
            case 22: shift = 99; break;
            case 23: shift = 125; break;
            case 24: shift = 64; break;
            case 25: shift = 143; break;
            case 26: shift = 137; break;
            case 27: shift = 15; break;
            case 28: shift = 238; break;
            case 29: shift = 129; break;
            case 30: shift = 87; break;
            case 31: shift = 52; break;
            case 32: shift = 187; break;
            case 33: shift = 214; break;
            case 34: shift = 197; break;
            case 35: shift = 220; break;
            case 36: shift = 2; break;
            case 37: shift = 118; break;
            case 38: shift = 36; break;
            case 39: shift = 132; break;
            case 40: shift = 116; break;
            case 41: shift = 54; break;
            case 42: shift = 44; break;
            case 43: shift = 172; break;
            case 44: shift = 177; break;
            case 45: shift = 122; break;
            case 46: shift = 112; break;
            case 47: shift = 195; break;
            case 48: shift = 237; break;
            case 49: shift = 33; break;
            case 50: shift = 7; break;
            case 51: shift = 207; break;
            case 52: shift = 215; break;
            case 53: shift = 59; break;
            case 54: shift = 86; break;
            case 55: shift = 6; break;
            case 56: shift = 108; break;
            case 57: shift = 94; break;
            case 58: shift = 138; break;
            case 59: shift = 35; break;
            case 60: shift = 66; break;
            case 61: shift = 58; break;
            case 62: shift = 127; break;
            case 63: shift = 89; break;
            case 64: shift = 9; break;
            case 65: shift = 124; break;
            case 66: shift = 18; break;
            case 67: shift = 244; break;
            case 68: shift = 25; break;
            case 69: shift = 185; break;
            case 70: shift = 88; break;
            case 71: shift = 113; break;
            case 72: shift = 152; break;
            case 73: shift = 80; break;
            case 74: shift = 234; break;
            case 75: shift = 180; break;
            case 76: shift = 31; break;
            case 77: shift = 226; break;
            case 78: shift = 92; break;
            case 79: shift = 252; break;
            case 80: shift = 16; break;
            case 81: shift = 156; break;
            case 82: shift = 60; break;
            case 83: shift = 171; break;
            case 84: shift = 136; break;
            case 85: shift = 142; break;
            case 86: shift = 168; break;
            case 87: shift = 184; break;
            case 88: shift = 227; break;
            case 89: shift = 85; break;
            case 90: shift = 41; break;
            case 91: shift = 119; break;
            case 92: shift = 30; break;
            case 93: shift = 98; break;
            case 94: shift = 65; break;
            case 95: shift = 159; break;
            case 96: shift = 3; break;
            case 97: shift = 233; break;
            case 98: shift = 73; break;
            case 99: shift = 104; break;
            case 100: shift = 223; break;
            case 101: shift = 241; break;
            case 102: shift = 43; break;
            case 103: shift = 203; break;
            case 104: shift = 55; break;
            case 105: shift = 49; break;
            case 106: shift = 182; break;
            case 107: shift = 186; break;
            case 108: shift = 239; break;
            case 109: shift = 76; break;
            case 110: shift = 211; break;
            case 111: shift = 164; break;
            case 112: shift = 72; break;
            case 113: shift = 74; break;
            case 114: shift = 176; break;
            case 115: shift = 166; break;
            case 116: shift = 178; break;
            case 117: shift = 240; break;
            case 118: shift = 75; break;
            case 119: shift = 189; break;
            case 120: shift = 193; break;
            case 121: shift = 190; break;
            case 122: shift = 246; break;
            case 123: shift = 188; break;
            case 124: shift = 191; break;
            case 125: shift = 1; break;
            case 126: shift = 253; break;
            case 127: shift = 149; break;
            case 128: shift = 100; break;
            case 129: shift = 201; break;
            case 130: shift = 155; break;
            case 131: shift = 37; break;
            case 132: shift = 232; break;
            case 133: shift = 117; break;
            case 134: shift = 212; break;
            case 135: shift = 221; break;
            case 136: shift = 204; break;
            case 137: shift = 69; break;
            case 138: shift = 96; break;
            case 139: shift = 103; break;
            case 140: shift = 225; break;
            case 141: shift = 22; break;
            case 142: shift = 12; break;
            case 143: shift = 202; break;
            case 144: shift = 235; break;
            case 145: shift = 115; break;
            case 146: shift = 236; break;
            case 147: shift = 167; break;
            case 148: shift = 17; break;
            case 149: shift = 68; break;
            case 150: shift = 179; break;
            case 151: shift = 14; break;
            case 152: shift = 139; break;
            case 153: shift = 105; break;
            case 154: shift = 254; break;
            case 155: shift = 208; break;
            case 156: shift = 153; break;
            case 157: shift = 170; break;
            case 158: shift = 107; break;
            case 159: shift = 175; break;
            case 160: shift = 93; break;
            case 161: shift = 219; break;
            case 162: shift = 224; break;
            case 163: shift = 61; break;
            case 164: shift = 53; break;
            case 165: shift = 165; break;
            case 166: shift = 57; break;
            case 167: shift = 77; break;
            case 168: shift = 218; break;
            case 169: shift = 130; break;
            case 170: shift = 51; break;
            case 171: shift = 140; break;
            case 172: shift = 255; break;
            case 173: shift = 90; break;
            case 174: shift = 173; break;
            case 175: shift = 24; break;
            case 176: shift = 123; break;
            case 177: shift = 194; break;
            case 178: shift = 148; break;
            case 179: shift = 40; break;
            case 180: shift = 157; break;
            case 181: shift = 161; break;
            case 182: shift = 81; break;
            case 183: shift = 8; break;
            case 184: shift = 106; break;
            case 185: shift = 181; break;
            case 186: shift = 27; break;
            case 187: shift = 131; break;
            case 188: shift = 251; break;
            case 189: shift = 13; break;
            case 190: shift = 79; break;
            case 191: shift = 20; break;
            case 192: shift = 146; break;
            case 193: shift = 70; break;
            case 194: shift = 216; break;
            case 195: shift = 248; break;
            case 196: shift = 97; break;
            case 197: shift = 114; break;
            case 198: shift = 47; break;
            case 199: shift = 120; break;
            case 200: shift = 19; break;
            case 201: shift = 144; break;
            case 202: shift = 91; break;
            case 203: shift = 150; break;
            case 204: shift = 141; break;
            case 205: shift = 11; break;
            case 206: shift = 222; break;
            case 207: shift = 199; break;
            case 208: shift = 245; break;
            case 209: shift = 174; break;
            case 210: shift = 67; break;
            case 211: shift = 83; break;
            case 212: shift = 206; break;
            case 213: shift = 101; break;
            case 214: shift = 192; break;
            case 215: shift = 135; break;
            case 216: shift = 38; break;
            case 217: shift = 42; break;
            case 218: shift = 71; break;
            case 219: shift = 230; break;
            case 220: shift = 205; break;
            case 221: shift = 121; break;
            case 222: shift = 10; break;
            case 223: shift = 169; break;
            case 224: shift = 102; break;
            case 225: shift = 147; break;
            case 226: shift = 28; break;
            case 227: shift = 62; break;
            case 228: shift = 111; break;
            case 229: shift = 163; break;
            case 230: shift = 128; break;
            case 231: shift = 198; break;
            case 232: shift = 160; break;
            case 233: shift = 110; break;
            case 234: shift = 84; break;
            case 235: shift = 109; break;
            case 236: shift = 95; break;
            case 237: shift = 213; break;
            case 238: shift = 200; break;
            case 239: shift = 228; break;
            case 240: shift = 46; break;
            case 241: shift = 29; break;
            case 242: shift = 243; break;
            case 243: shift = 162; break;
            case 244: shift = 250; break;
            case 245: shift = 21; break;
            case 246: shift = 23; break;
            case 247: shift = 183; break;
            case 248: shift = 210; break;
            case 249: shift = 229; break;
            case 250: shift = 134; break;
            case 251: shift = 151; break;
            case 252: shift = 247; break;
            case 253: shift = 4; break;
            case 254: shift = 45; break;
            default: shift = 56; break;
         }
         int offset = shift;
         int mixed;
         int evenKey = ((mixed = seed ^ key) & 0xff) - offset;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((mixed & 0xffff) >>> 8) - offset;
         if (oddKey < 0) {
            oddKey += 256;
         }
         for (int position = 0; position < chars.length; position++) {
            int parity = position % 2;
            int current = position;
            char ch = chars[current];
            if (parity == 0) {
               chars[current] = (char) (ch ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[current] = (char) (ch ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }
         e_2[slot] = new String(chars).intern();
      }
      return e_2[slot];
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
