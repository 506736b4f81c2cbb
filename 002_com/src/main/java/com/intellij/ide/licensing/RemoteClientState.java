package com.intellij.ide.licensing;

import com.intellij.ide.session.BaseSessionListener;
import com.intellij.ide.session.Descriptor;
import com.intellij.ide.session.SessionHandler;
import com.intellij.ide.session.Sink;
import com.intellij.licensing.model.PluginListRowData;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteClientState {
  @NotNull
  private final BaseSessionListener host;
  @NotNull
  private final Collection<SessionHandler<?>> providers;
  // read and written through reflective field lookups
  @Nullable
  private volatile SessionHandler<?> activeProvider;
  final ConfigHolder configHolder;
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Unpacks the encoded string table
  static {
    String[] decoded = new String[14];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0003';
    int position = -1;
    int seed = 10;
    boolean lastPart = false;
    while (true) {
      String chunk = packed.substring(++position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 91;
          break;
        case 1:
          mask = 30;
          break;
        case 2:
          mask = 122;
          break;
        case 3:
          mask = 30;
          break;
        case 4:
          mask = 107;
          break;
        case 5:
          mask = 105;
          break;
        default:
          mask = 63;
          break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\n';
      position = -1;
      seed = 69;
      lastPart = true;
    }
    encodedStrings = decoded;
    decodedStrings = new String[14];
  }

  RemoteClientState(@NotNull long name, @NotNull final ConfigHolder configHolder, final BaseSessionListener host) {
    try {
      long key = name ^ 0x23e8502291cL;
      long key2 = name ^ 0x4227fcec577eL;
      long key3 = name ^ 0x1b176e59f85eL;
      long key4 = name ^ 0x2d824dd84e53L;
      long key5 = name ^ 0x6ea71b47718eL;
      int key5High = (int) (key5 >>> 32);
      int key5Mid = (int) (key5 << 32 >>> 40);
      int key5Low = (int) (key5 << 56 >>> 56);
      long key6 = name ^ 0x2fe02fad13L;
      long key7 = name ^ 0x1c1554069925L;
      String flag = ConfigHolder.flag();
      if (host == null) {
        validateKind(0);
      }

      this.configHolder = configHolder;
      this.host = host;
      Object[] handlerArgs = ReflectionBridge.args(new ServerHandler(host, configHolder, key), new ProxyHandler(key2, configHolder, host), new ChannelHandler(host, configHolder, key3), new Marker(host, key4));
      Method listMethod = ReflectionBridge.method(-3024384959920144086L, name);
      List result;
      try {
        result = (List) listMethod.invoke(null, handlerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] settingsArgs = ReflectionBridge.args(key5High, key5Mid, (byte) key5Low);
      Method settingsMethod = ReflectionBridge.method(-2980680481932906269L, name);
      Object settings;
      try {
        settings = settingsMethod.invoke(host, settingsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] enabledArgs = ReflectionBridge.args(key6);
      Method enabledMethod = ReflectionBridge.method(-3024201402389910080L, name);
      boolean enabled;
      try {
        enabled = (Boolean) enabledMethod.invoke(settings, enabledArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (flag == null) {
        if (!enabled) {
          Object[] streamArgs = ReflectionBridge.noArgs();
          Method streamMethod = ReflectionBridge.method(-3000447257280723537L, name);
          Object stream;
          try {
            stream = streamMethod.invoke(result, streamArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] filterArgs = ReflectionBridge.args((Predicate<SessionHandler>) RemoteClientState::isConnectionProvider);
          Method filterMethod = ReflectionBridge.method(-3000530914392505702L, name);
          Object filtered;
          try {
            filtered = filterMethod.invoke(stream, filterArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] collectArgs = ReflectionBridge.noArgs();
          Method collectMethod = ReflectionBridge.method(-3024278533461152855L, name);
          try {
            result = (List) collectMethod.invoke(filtered, collectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        settingsArgs = ReflectionBridge.args(key5High, key5Mid, (byte) key5Low);
        settingsMethod = ReflectionBridge.method(-2980680481932906269L, name);
        try {
          settings = settingsMethod.invoke(host, settingsArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        enabledArgs = ReflectionBridge.args(key7);
        enabledMethod = ReflectionBridge.method(-3024064412804230666L, name);
        try {
          enabled = (Boolean) enabledMethod.invoke(settings, enabledArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (!enabled) {
        Object[] streamArgs = ReflectionBridge.noArgs();
        Method streamMethod = ReflectionBridge.method(-3000447257280723537L, name);
        Object stream;
        try {
          stream = streamMethod.invoke(result, streamArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] filterArgs = ReflectionBridge.args((Predicate<SessionHandler>) RemoteClientState::isProjectProvider);
        Method filterMethod = ReflectionBridge.method(-3000530914392505702L, name);
        Object filtered;
        try {
          filtered = filterMethod.invoke(stream, filterArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] collectArgs = ReflectionBridge.noArgs();
        Method collectMethod = ReflectionBridge.method(-3024278533461152855L, name);
        try {
          result = (List) collectMethod.invoke(filtered, collectArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      this.providers = result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @NotNull Descriptor getDescriptor(final long name) {
    try {
      long key = name ^ 0x497a05248defL;
      int keyHigh = (int) (key >>> 32);
      int keyMid = (int) (key << 32 >>> 40);
      int keyLow = (int) (key << 56 >>> 56);

      Object target = ReflectionBridge.field(3055880594394478674L, name).get(this);
      Object[] args = ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow);
      Method method = ReflectionBridge.method(3081404674672233602L, name);
      Descriptor result;
      try {
        result = (Descriptor) method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (name >= 0L && result == null) {
        Object[] reportArgs = ReflectionBridge.args(1);
        Method reportMethod = ReflectionBridge.method(3056211365415545866L, name);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @NotNull String getLabel(final int name, final int name2, final byte name3) {
    try {
      long key = (long) name << 32 | (long) name2 << 40 >>> 32 | (long) name3 << 56 >>> 56;
      long key2 = key ^ 0x1b23bb07817bL;
      long key3 = key ^ 0x2d0b5fb8bbe9L;
      Object[] args = ReflectionBridge.args(key2);
      Method method2 = ReflectionBridge.method(-6068262094833228746L, key);
      Object result2;
      try {
        result2 = method2.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(key3);
      Method method3 = ReflectionBridge.method(-6055291098810937709L, key);
      String result;
      try {
        result = (String) method3.invoke(result2, args2);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (name >= 0 && result == null) {
        Object[] reportArgs = ReflectionBridge.args(2);
        Method reportMethod = ReflectionBridge.method(-6119614363300172431L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @NotNull String getDescription(final int name, final int name2, final byte name3) {
    try {
      long key = (long) name << 32 | (long) name2 << 40 >>> 32 | (long) name3 << 56 >>> 56;
      long key2 = key ^ 0x6806b8effc8dL;
      long key3 = key ^ 0x324c7d7ce6fbL;

      Object[] args = ReflectionBridge.args(key2);
      Method method = ReflectionBridge.method(-3008614679764854336L, key);
      Object result;
      try {
        result = method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(key3);
      Method method2 = ReflectionBridge.method(-3024554569964397751L, key);
      String result2;
      try {
        result2 = (String) method2.invoke(result, args2);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (name >= 0 && result2 == null) {
        Object[] reportArgs = ReflectionBridge.args(3);
        Method reportMethod = ReflectionBridge.method(-2962049081214168953L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return result2;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @NotNull Date getDate(long name) {
    try {
      long key = name ^ 0x5bd3942edb48L;
      long key2 = name ^ 0x66e1569fc62dL;
      int key2High = (int) (key2 >>> 32);
      int key2Mid = (int) (key2 << 32 >>> 40);
      int key2Low = (int) (key2 << 56 >>> 56);

      Object[] args = ReflectionBridge.args(key);
      Method m = ReflectionBridge.method(2665417023462243401L, name);
      Object o;
      try {
        o = m.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(key2High, key2Mid, (byte) key2Low);
      Method m2 = ReflectionBridge.method(2613626461198904883L, name);
      Date date;
      try {
        date = (Date) m2.invoke(o, args2);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (name >= 0L && date == null) {
        Object[] reportArgs = ReflectionBridge.args(4);
        Method reportMethod = ReflectionBridge.method(2613643004933104166L, name);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return date;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @NotNull BaseSessionListener getSession(final long name) {
    try {
      BaseSessionListener result = (BaseSessionListener) ReflectionBridge.field(-68487916117512906L, name).get(this);
      if (name >= 0L && result == null) {
        Object[] reportArgs = ReflectionBridge.args(5);
        Method reportMethod = ReflectionBridge.method(-68154720571213458L, name);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable PluginListRowData getPresentation(final long name) {
    try {
      long key = name ^ 0x56d156db6bc3L;
      String result = ConfigHolder.flag();

      Object[] args = ReflectionBridge.args(key);
      Method method = ReflectionBridge.method(-3411609114922654767L, name);
      SessionHandler result2;
      try {
        result2 = (SessionHandler) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object result3 = result2;
      if (name > 0L) {
        if (result == null && result2 == null) {
          return null;
        }

        Object[] args2 = ReflectionBridge.noArgs();
        Method method2 = ReflectionBridge.method(-3413561058184303649L, name);
        try {
          result3 = method2.invoke(result3, args2);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return (PluginListRowData) result3;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable SessionHandler getActiveProvider(long name) {
    try {
      return (SessionHandler) ReflectionBridge.field(-4926424554358124129L, name).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public void setActiveProvider(@Nullable long name, @Nullable final SessionHandler value, final boolean active) {
    try {
      long key = name ^ 0x2374eb0f72aL;
      int keyHigh = (int) (key >>> 32);
      int keyMid = (int) (key << 32 >>> 40);
      int keyLow = (int) (key << 56 >>> 56);
      long key2 = name ^ 0x33e4d1d9ec9dL;
      int key2High = (int) (key2 >>> 32);
      int key2Mid = (int) (key2 << 32 >>> 40);
      int key2Low = (int) (key2 << 56 >>> 56);
      long key3 = name ^ 0x3c0402d30a8eL;
      long key4 = name ^ 0x7680cc979715L;
      long key5 = name ^ 0x664eb53114a0L;
      long key6 = name ^ 0x5ab090a809a6L;
      int key6High = (int) (key6 >>> 32);
      int key6Mid = (int) (key6 << 32 >>> 40);
      int key6Low = (int) (key6 << 56 >>> 56);
      long key7 = name ^ 0x5ab090a809a6L;
      int key7High = (int) (key7 >>> 32);
      int key7Mid = (int) (key7 << 32 >>> 40);
      int key7Low = (int) (key7 << 56 >>> 56);

      SessionHandler previous = (SessionHandler) ReflectionBridge.field(2371059769065032409L, name).get(this);
      String result2 = ConfigHolder.flag();
      ReflectionBridge.field(2371059769065032409L, name).set(this, value);

      // Decide whether the new provider receives its presentation
      boolean notify = active;
      if (result2 == null && active) {
        if (name < 0L) {
          return;
        }
        notify = value instanceof Sink;
      }

      if (notify) {
        Object[] presentationArgs = ReflectionBridge.noArgs();
        Method presentationMethod = ReflectionBridge.method(2316449073561181018L, name);
        PluginListRowData presentation;
        try {
          presentation = (PluginListRowData) presentationMethod.invoke(value, presentationArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        try {
          Sink sink = (Sink) value;
          Object[] sinkArgs = ReflectionBridge.args(presentation, keyHigh, keyMid, (byte) keyLow);
          Method sinkMethod = ReflectionBridge.method(2370672717907605686L, name);
          try {
            sinkMethod.invoke(sink, sinkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (ErrorInfo t) {
          Logger logger = (Logger) ReflectionBridge.field(2332428943129370389L, name).get(null);
          String message = t.getMessage();
          if (result2 == null) {
            message = message != null ? t.getMessage() : decrypt(-989447430 - -26979, -989447430 - -17900, (int) name);
          }

          logger.error(decrypt(-989447430 - -26978, -989447430 - -22734, (int) name) + message, t);
          Object errorTarget = ReflectionBridge.field(2370625856287210444L, name).get(this);
          Object[] errorArgs = ReflectionBridge.args(key2High, key2Mid, (byte) key2Low);
          Method method2 = ReflectionBridge.method(2333731512350929329L, name);
          Object errorHandler;
          try {
            errorHandler = method2.invoke(errorTarget, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] objArgs = ReflectionBridge.args(key3);
          Method objMethod = ReflectionBridge.method(2322754464964669379L, name);
          Object obj;
          try {
            obj = objMethod.invoke(this, objArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] reportArgs = ReflectionBridge.args(key4, obj, t);
          Method reportMethod = ReflectionBridge.method(2370845621569836273L, name);
          try {
            reportMethod.invoke(errorHandler, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }

      if (name >= 0L && result2 == null && previous == value) {
        return;
      }

      // Let the previously active provider react according to its kind
      boolean matches = previous instanceof ResettableHandler;
      if (name > 0L && result2 == null) {
        if (matches) {
          Object[] resetArgs = ReflectionBridge.args(key5);
          Method resetMethod = ReflectionBridge.method(2343646024844711590L, name);
          try {
            resetMethod.invoke((ResettableHandler) previous, resetArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        matches = previous instanceof ChannelHandler;

        if (matches) {
          Object[] channelArgs = ReflectionBridge.args(null, key6High, key6Mid, (byte) key6Low);
          Method channelMethod = ReflectionBridge.method(2329885452946371753L, name);
          try {
            channelMethod.invoke((ChannelHandler) previous, channelArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        matches = previous instanceof ProxyHandler;
      }

      if (result2 == null) {
        if (matches) {
          Object[] proxyArgs = ReflectionBridge.args(null, key7High, key7Mid, (byte) key7Low);
          Method proxyMethod = ReflectionBridge.method(2330054471397732018L, name);
          try {
            proxyMethod.invoke((ProxyHandler) previous, proxyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        if (name <= 0L) {
          return;
        }
        matches = previous instanceof Marker;
      }

      if (!matches) {
        return;
      }
      Object[] markerArgs = ReflectionBridge.args(null, key7High, key7Mid, (byte) key7Low);
      Method markerMethod = ReflectionBridge.method(2330054471397732018L, name);
      try {
        markerMethod.invoke((Marker) previous, markerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @NotNull Collection getProviders(final int name, final int name2, final byte name3) {
    try {
      long key = (long) name << 32 | (long) name2 << 40 >>> 32 | (long) name3 << 56 >>> 56;
      Collection result = (Collection) ReflectionBridge.field(-3659702385841974983L, key).get(this);
      if (result == null) {
        Object[] reportArgs = ReflectionBridge.args(6);
        Method reportMethod = ReflectionBridge.method(-3660125850285044905L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public SessionHandler findProvider(long name, Class type) {
    try {
      long key = name ^ 0x4ad56cf9e496L;
      int keyHigh = (int) (key >>> 32);
      int keyMid = (int) (key << 32 >>> 40);
      int keyLow = (int) (key << 56 >>> 56);

      String result = ConfigHolder.flag();
      Object[] providersArgs = ReflectionBridge.args(keyHigh, keyMid, (byte) keyLow);
      Method providersMethod = ReflectionBridge.method(2990081417644331729L, name);
      Object all;
      try {
        all = providersMethod.invoke(this, providersArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] iteratorArgs = ReflectionBridge.noArgs();
      Method iteratorMethod = ReflectionBridge.method(2973784691126328799L, name);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(all, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      while (true) {
        Object[] hasNextArgs = ReflectionBridge.noArgs();
        Method hasNextMethod = ReflectionBridge.method(2973723859779700343L, name);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          return null;
        }

        Object[] nextArgs = ReflectionBridge.noArgs();
        Method nextMethod = ReflectionBridge.method(2973653060796295339L, name);
        Object def;
        try {
          def = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        SessionHandler candidate = (SessionHandler) def;
        if (name <= 0L) {
          return (SessionHandler) (Object) type;
        }
        if (result == null && !type.isAssignableFrom(candidate.getClass())) {
          continue;
        }

        return (SessionHandler) type.cast(candidate);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean isProjectProvider(SessionHandler provider) {
    long key = 95454620659806L;
    String result = ConfigHolder.flag();
    boolean hasMarker = provider instanceof ProxyHandler;
    if (result == null) {
      hasMarker = !hasMarker;
    }

    return hasMarker;
  }

  private static boolean isConnectionProvider(SessionHandler provider) {
    long key = 139414563039136L;
    String result = ConfigHolder.flag();
    boolean result2 = provider instanceof ServerHandler;
    if (result == null) {
      result2 = !result2;
    }

    return result2;
  }

  private static void validateKind(int kind) {
    long key = 122434370274743L;
    String result = ConfigHolder.flag();
    String message;
    switch (kind) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
      message = decrypt(-2032502490 + -(char) -2000, 2032502490 + (char) -2329, (int) key);
      break;
    default:
      message = decrypt(-2032502490 + -(char) -2001, -2032502490 + -(char) -26984, (int) key);
      break;
    }

    int params = kind;
    if (result == null) {
      switch (kind) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        params = 2;
        break;
      default:
        params = 3;
        break;
      }
    }

    Object[] args = new Object[params];
    if (result == null) {
      switch (kind) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        args[0] = decrypt(-2032502490 + -(char) -1994, -2032502490 + -(char) -26252, (int) key);
        break;
      default:
        args[0] = decrypt(-2032502490 + -(char) -1995, 2032502490 + (char) -7042, (int) key);
        break;
      }
    }

    // Without the flag the chosen entry falls through to the following ones
    switch (kind) {
    default:
      args[1] = decrypt(-2032502490 + -(char) -1997, 2032502490 + (char) -15064, (int) key);
      if (result == null) {
        break;
      }
    case 1:
      args[1] = decrypt(-2032502490 + -(char) -1996, -2032502490 + -(char) -4029, (int) key);
      if (result == null) {
        break;
      }
    case 2:
      args[1] = decrypt(-2032502490 + -(char) -2007, -2032502490 + -(char) -20243, (int) key);
      if (result == null) {
        break;
      }
    case 3:
      args[1] = decrypt(-2032502490 + -(char) -2006, -2032502490 + -(char) -4868, (int) key);
      if (result == null) {
        break;
      }
    case 4:
      args[1] = decrypt(-2032502490 + -(char) -2009, -2032502490 + -(char) -24904, (int) key);
      if (result == null) {
        break;
      }
    case 5:
      args[1] = decrypt(-2032502490 + -(char) -2008, -2032502490 - 31499, (int) key);
      if (result == null) {
        break;
      }
    case 6:
      args[1] = decrypt(-2032502490 + -(char) -2003, -2032502490 + -(char) -26545, (int) key);
      break;
    }

    switch (kind) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
      break;
    default:
      args[2] = decrypt(-2032502490 + -(char) -2002, 2032502490 + (char) -29815, (int) key);
      break;
    }

    String result2 = String.format(message, args);
    RuntimeException result3;
    switch (kind) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
      result3 = new IllegalStateException(result2);
      break;
    default:
      result3 = new IllegalArgumentException(result2);
      break;
    }
    throw result3;
  }

  // Decodes and caches an entry of the string table
  private static String decrypt(int name, int name2, int name3) {
    int i = (name ^ name3 ^ 0xffff8542) & 0xffff;
    if (decodedStrings[i] == null) {
      char[] table = encodedStrings[i].toCharArray();
      int shift;
      switch (table[0] & 0xff) {
      case 0:
        shift = 168;
        break;
      case 1:
        shift = 209;
        break;
      case 2:
        shift = 162;
        break;
      case 3:
        shift = 144;
        break;
      case 4:
        shift = 85;
        break;
      case 5:
        shift = 27;
        break;
      case 6:
        shift = 123;
        break;
      case 7:
        shift = 149;
        break;
      case 8:
        shift = 25;
        break;
      case 9:
        shift = 34;
        break;
      case 10:
        shift = 61;
        break;
      case 11:
        shift = 176;
        break;
      case 12:
        shift = 36;
        break;
      case 13:
        shift = 190;
        break;
      case 14:
        shift = 152;
        break;
      case 15:
        shift = 90;
        break;
      case 16:
        shift = 211;
        break;
      case 17:
        shift = 49;
        break;
      case 18:
        shift = 237;
        break;
      case 19:
        shift = 52;
        break;
      case 20:
        shift = 181;
        break;
      case 21:
        shift = 221;
        break;
      case 22:
        shift = 157;
        break;
      case 23:
        shift = 126;
        break;
      case 24:
        shift = 112;
        break;
      case 25:
        shift = 18;
        break;
      case 26:
        shift = 124;
        break;
      case 27:
        shift = 100;
        break;
      case 28:
        shift = 180;
        break;
      case 29:
        shift = 174;
        break;
      case 30:
        shift = 129;
        break;
      case 31:
        shift = 14;
        break;
      case 32:
        shift = 135;
        break;
      case 33:
        shift = 118;
        break;
      case 34:
        shift = 92;
        break;
      case 35:
        shift = 137;
        break;
      case 36:
        shift = 44;
        break;
      case 37:
        shift = 219;
        break;
      case 38:
        shift = 146;
        break;
      case 39:
        shift = 208;
        break;
      case 40:
        shift = 88;
        break;
      case 41:
        shift = 251;
        break;
      case 42:
        shift = 8;
        break;
      case 43:
        shift = 16;
        break;
      case 44:
        shift = 143;
        break;
      case 45:
        shift = 151;
        break;
      case 46:
        shift = 110;
        break;
      case 47:
        shift = 163;
        break;
      case 48:
        shift = 177;
        break;
      case 49:
        shift = 21;
        break;
      case 50:
        shift = 87;
        break;
      case 51:
        shift = 58;
        break;
      case 52:
        shift = 67;
        break;
      case 53:
        shift = 42;
        break;
      case 54:
        shift = 130;
        break;
      case 55:
        shift = 47;
        break;
      case 56:
        shift = 98;
        break;
      case 57:
        shift = 37;
        break;
      case 58:
        shift = 76;
        break;
      case 59:
        shift = 173;
        break;
      case 60:
        shift = 189;
        break;
      case 61:
        shift = 33;
        break;
      case 62:
        shift = 212;
        break;
      case 63:
        shift = 150;
        break;
      case 64:
        shift = 148;
        break;
      case 65:
        shift = 119;
        break;
      case 66:
        shift = 195;
        break;
      case 67:
        shift = 95;
        break;
      case 68:
        shift = 30;
        break;
      case 69:
        shift = 133;
        break;
      case 70:
        shift = 241;
        break;
      case 71:
        shift = 113;
        break;
      case 72:
        shift = 255;
        break;
      case 73:
        shift = 198;
        break;
      case 74:
        shift = 51;
        break;
      case 75:
        shift = 229;
        break;
      case 76:
        shift = 138;
        break;
      case 77:
        shift = 227;
        break;
      case 78:
        shift = 200;
        break;
      case 79:
        shift = 64;
        break;
      case 80:
        shift = 161;
        break;
      case 81:
        shift = 204;
        break;
      case 82:
        shift = 75;
        break;
      case 83:
        shift = 6;
        break;
      case 84:
        shift = 214;
        break;
      case 85:
        shift = 141;
        break;
      case 86:
        shift = 22;
        break;
      case 87:
        shift = 63;
        break;
      case 88:
        shift = 83;
        break;
      case 89:
        shift = 199;
        break;
      case 90:
        shift = 23;
        break;
      case 91:
        shift = 179;
        break;
      case 92:
        shift = 116;
        break;
      case 93:
        shift = 99;
        break;
      case 94:
        shift = 10;
        break;
      case 95:
        shift = 68;
        break;
      case 96:
        shift = 139;
        break;
      case 97:
        shift = 247;
        break;
      case 98:
        shift = 39;
        break;
      case 99:
        shift = 184;
        break;
      case 100:
        shift = 125;
        break;
      case 101:
        shift = 193;
        break;
      case 102:
        shift = 93;
        break;
      case 103:
        shift = 175;
        break;
      case 104:
        shift = 3;
        break;
      case 105:
        shift = 202;
        break;
      case 106:
        shift = 43;
        break;
      case 107:
        shift = 223;
        break;
      case 108:
        shift = 109;
        break;
      case 109:
        shift = 59;
        break;
      case 110:
        shift = 102;
        break;
      case 111:
        shift = 183;
        break;
      case 112:
        shift = 38;
        break;
      case 113:
        shift = 252;
        break;
      case 114:
        shift = 81;
        break;
      case 115:
        shift = 108;
        break;
      case 116:
        shift = 122;
        break;
      case 117:
        shift = 103;
        break;
      case 118:
        shift = 250;
        break;
      case 119:
        shift = 9;
        break;
      case 120:
        shift = 53;
        break;
      case 121:
        shift = 236;
        break;
      case 122:
        shift = 82;
        break;
      case 123:
        shift = 232;
        break;
      case 124:
        shift = 158;
        break;
      case 125:
        shift = 218;
        break;
      case 126:
        shift = 86;
        break;
      case 127:
        shift = 145;
        break;
      case 128:
        shift = 131;
        break;
      case 129:
        shift = 11;
        break;
      case 130:
        shift = 248;
        break;
      case 131:
        shift = 13;
        break;
      case 132:
        shift = 115;
        break;
      case 133:
        shift = 235;
        break;
      case 134:
        shift = 5;
        break;
      case 135:
        shift = 91;
        break;
      case 136:
        shift = 79;
        break;
      case 137:
        shift = 142;
        break;
      case 138:
        shift = 153;
        break;
      case 139:
        shift = 206;
        break;
      case 140:
        shift = 205;
        break;
      case 141:
        shift = 60;
        break;
      case 142:
        shift = 89;
        break;
      case 143:
        shift = 253;
        break;
      case 144:
        shift = 32;
        break;
      case 145:
        shift = 234;
        break;
      case 146:
        shift = 196;
        break;
      case 147:
        shift = 26;
        break;
      case 148:
        shift = 159;
        break;
      case 149:
        shift = 7;
        break;
      case 150:
        shift = 213;
        break;
      case 151:
        shift = 0;
        break;
      case 152:
        shift = 186;
        break;
      case 153:
        shift = 121;
        break;
      case 154:
        shift = 127;
        break;
      case 155:
        shift = 107;
        break;
      case 156:
        shift = 136;
        break;
      case 157:
        shift = 78;
        break;
      case 158:
        shift = 160;
        break;
      case 159:
        shift = 15;
        break;
      case 160:
        shift = 140;
        break;
      case 161:
        shift = 210;
        break;
      case 162:
        shift = 166;
        break;
      case 163:
        shift = 2;
        break;
      case 164:
        shift = 94;
        break;
      case 165:
        shift = 207;
        break;
      case 166:
        shift = 97;
        break;
      case 167:
        shift = 243;
        break;
      case 168:
        shift = 225;
        break;
      case 169:
        shift = 4;
        break;
      case 170:
        shift = 222;
        break;
      case 171:
        shift = 191;
        break;
      case 172:
        shift = 134;
        break;
      case 173:
        shift = 77;
        break;
      case 174:
        shift = 188;
        break;
      case 175:
        shift = 233;
        break;
      case 176:
        shift = 242;
        break;
      case 177:
        shift = 31;
        break;
      case 178:
        shift = 215;
        break;
      case 179:
        shift = 105;
        break;
      case 180:
        shift = 185;
        break;
      case 181:
        shift = 62;
        break;
      case 182:
        shift = 74;
        break;
      case 183:
        shift = 154;
        break;
      case 184:
        shift = 187;
        break;
      case 185:
        shift = 147;
        break;
      case 186:
        shift = 72;
        break;
      case 187:
        shift = 155;
        break;
      case 188:
        shift = 96;
        break;
      case 189:
        shift = 246;
        break;
      case 190:
        shift = 1;
        break;
      case 191:
        shift = 228;
        break;
      case 192:
        shift = 132;
        break;
      case 193:
        shift = 70;
        break;
      case 194:
        shift = 45;
        break;
      case 195:
        shift = 245;
        break;
      case 196:
        shift = 171;
        break;
      case 197:
        shift = 35;
        break;
      case 198:
        shift = 106;
        break;
      case 199:
        shift = 57;
        break;
      case 200:
        shift = 117;
        break;
      case 201:
        shift = 201;
        break;
      case 202:
        shift = 29;
        break;
      case 203:
        shift = 254;
        break;
      case 204:
        shift = 224;
        break;
      case 205:
        shift = 80;
        break;
      case 206:
        shift = 178;
        break;
      case 207:
        shift = 182;
        break;
      case 208:
        shift = 17;
        break;
      case 209:
        shift = 231;
        break;
      case 210:
        shift = 111;
        break;
      case 211:
        shift = 69;
        break;
      case 212:
        shift = 192;
        break;
      case 213:
        shift = 197;
        break;
      case 214:
        shift = 40;
        break;
      case 215:
        shift = 65;
        break;
      case 216:
        shift = 226;
        break;
      case 217:
        shift = 20;
        break;
      case 218:
        shift = 164;
        break;
      case 219:
        shift = 54;
        break;
      case 220:
        shift = 172;
        break;
      case 221:
        shift = 120;
        break;
      case 222:
        shift = 28;
        break;
      case 223:
        shift = 46;
        break;
      case 224:
        shift = 216;
        break;
      case 225:
        shift = 73;
        break;
      case 226:
        shift = 24;
        break;
      case 227:
        shift = 56;
        break;
      case 228:
        shift = 50;
        break;
      case 229:
        shift = 156;
        break;
      case 230:
        shift = 230;
        break;
      case 231:
        shift = 104;
        break;
      case 232:
        shift = 240;
        break;
      case 233:
        shift = 217;
        break;
      case 234:
        shift = 128;
        break;
      case 235:
        shift = 55;
        break;
      case 236:
        shift = 48;
        break;
      case 237:
        shift = 203;
        break;
      case 238:
        shift = 238;
        break;
      case 239:
        shift = 71;
        break;
      case 240:
        shift = 249;
        break;
      case 241:
        shift = 165;
        break;
      case 242:
        shift = 12;
        break;
      case 243:
        shift = 220;
        break;
      case 244:
        shift = 194;
        break;
      case 245:
        shift = 114;
        break;
      case 246:
        shift = 66;
        break;
      case 247:
        shift = 19;
        break;
      case 248:
        shift = 170;
        break;
      case 249:
        shift = 239;
        break;
      case 250:
        shift = 169;
        break;
      case 251:
        shift = 41;
        break;
      case 252:
        shift = 244;
        break;
      case 253:
        shift = 101;
        break;
      case 254:
        shift = 84;
        break;
      default:
        shift = 167;
        break;
      }

      int mixed = name2 ^ name3;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }

      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int index = 0; index < table.length; index++) {
        if (index % 2 == 0) {
          table[index] = (char) (table[index] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ table[index]) & 0xff;
        } else {
          table[index] = (char) (table[index] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ table[index]) & 0xff;
        }
      }

      decodedStrings[i] = new String(table).intern();
    }

    return decodedStrings[i];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
