package com.intellij.ide.errorreport;

import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.licensing.NotificationInfo;
import com.intellij.ide.licensing.model.NotificationLink;
import com.intellij.ide.licensing.NotificationSource;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsConfiguration;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.common.util.ValueHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

/**
 * @noinspection ALL
 */
public final class NotificationHelper {

  private static final String[] strings;

  private static final String[] decodedCache;

  // Builds the encoded string table that decodeString reads from.
  static {
    String[] decoded = new String[21];
    int count = 0;
    String encoded = "";
    int encodedLength = ""
        .length();
    char chunkLength = '\u000b';
    int offset = -1;
    outer:
    while (true) {
      int seed = 67;
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLength);
      int phase = -1;
      while (true) {
        int currentPhase = phase;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] target = chars;
        int key = seed;
        int checkDone;
        if (charCount <= 1) {
          checkDone = 0;
        } else {
          checkDone = 1;
        }
        while (true) {
          if (checkDone != 0) {
            if (limit <= position) {
              String value = new String(target).intern();
              switch (currentPhase) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    break;
                  }
                  strings = decoded;
                  decodedCache = new String[21];
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(offset);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = ""
                      .length();
                  chunkLength = '\'';
                  offset = -1;
                  break;
              }
              seed = 95;
              offset++;
              chunk = encoded.substring(offset, offset + chunkLength);
              phase = 0;
              break;
            }
            checkDone = 0;
            continue;
          }
          int xorKey = key;
          char[] buffer = target;
          int index = position;
          while (true) {
            char original = buffer[index];
            int mask = switch (position % 7) {
              case 0 -> 114;
              case 1 -> 64;
              case 2 -> 74;
              case 3 -> 40;
              case 4 -> 56;
              case 5 -> 57;
              default -> 29;
            };
            buffer[index] = (char) (original ^ (xorKey ^ mask));
            position++;
            if (key != 0) {
              checkDone = 1;
              break;
            }
            xorKey = key;
            buffer = target;
            index = key;
          }
        }
      }
    }
  }

  public static void applyFocusTraversalKeys(JTextArea area, long key) {
    try {
      Object[] forwardArgs = ReflectionBridge.packArgs(KeyStroke.getKeyStroke(decodeString(-1878495240 - -5232,
          -1878495240 - -16877, (int) key)));
      Method forwardMethod = ReflectionBridge.resolveMethod(2912485481972800857L, key);
      Set forwardKeys;
      try {
        forwardKeys = (Set) forwardMethod.invoke(null, forwardArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      area.setFocusTraversalKeys(0, forwardKeys);
      Object[] backwardArgs = ReflectionBridge.packArgs(KeyStroke.getKeyStroke(decodeString(-1878495240 - -5233,
          -1878495240 - -29851, (int) key)));
      Method backwardMethod = ReflectionBridge.resolveMethod(2912485481972800857L, key);
      Set backwardKeys;
      try {
        backwardKeys = (Set) backwardMethod.invoke(null, backwardArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      area.setFocusTraversalKeys(1, backwardKeys);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void showNotification(@NlsContexts.NotificationTitle String title, @NlsContexts.NotificationContent String content, long key,
                                      NotificationType type) {
    try {
      long parseKey = key ^ 0x20dd6a532ae2L;
      int parseKeyHigh = (int) (parseKey >>> 32);
      int parseKeyMid = (int) (parseKey << 32 >>> 40);
      int parseKeyLow = (int) (parseKey << 56 >>> 56);
      long notifyKey = key ^ 0x3b0fa251894L;
      int notifyKeyHigh = (int) (notifyKey >>> 32);
      int notifyKeyMid = (int) (notifyKey << 32 >>> 40);
      int notifyKeyLow = (int) (notifyKey << 56 >>> 56);
      long infoKey = key ^ 0x4b27d21db467L;
      long titleKey = key ^ 0x3cc251e8cb17L;
      long contentKey = key ^ 0x1d5721d588e3L;
      long typeKey = key ^ 0x4d261c568375L;
      String[] markers = ObfuscationSupport.markers();
      Object[] parseArgs = ReflectionBridge.packArgs(title, parseKeyHigh, content, parseKeyMid, (byte) parseKeyLow);
      Method parseMethod = ReflectionBridge.resolveMethod(7870058512243505347L, key);
      NotificationSource source;
      String[] markersRef;
      try {
        source = (NotificationSource) parseMethod.invoke(null, parseArgs);
        markersRef = markers;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      NotificationSource infoTarget;
      Object[] infoArgs;
      resolveInfo: {
        packInfoArgs: {
          IllegalArgumentException e1;
          sourcePresent: {
            IllegalArgumentException e2;
            failure: {
              try {
                infoTarget = source;
                infoArgs = markersRef;
                if (key < 0L) {
                  break resolveInfo;
                }
                if (infoArgs == null) {
                  break packInfoArgs;
                }
                if (infoTarget != null) {
                  break sourcePresent;
                }
              } catch (IllegalArgumentException e3) {
                try {
                  throw wrapThrowable(e3);
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  break failure;
                }
              }
              try {
                try {
                  Object[] fallbackArgs = ReflectionBridge.packArgs(title, content, type, notifyKeyHigh, notifyKeyMid,
                      (Function<Notification, Notification>) notification -> notification,
                      (byte) notifyKeyLow);
                  Method fallbackMethod = ReflectionBridge.resolveMethod(7870167111661152939L, key);
                  try {
                    fallbackMethod.invoke(null, fallbackArgs);
                  } catch (InvocationTargetException e3) {
                    throw e3.getTargetException();
                  }
                  if (markersRef == null) {
                    break sourcePresent;
                  }
                  return;
                } catch (IllegalArgumentException e3) {
                  e2 = e3;
                }
              } catch (IllegalArgumentException e3) {
                e1 = e3;
                throw wrapThrowable(e1);
              }
            }
            try {
              throw wrapThrowable(e2);
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              throw wrapThrowable(e1);
            }
          }
          try {
            infoTarget = source;
            break packInfoArgs;
          } catch (IllegalArgumentException e2) {
            e1 = e2;
          }
          throw wrapThrowable(e1);
        }
        infoArgs = ReflectionBridge.packArgs(infoKey);
      }
      Method infoMethod = ReflectionBridge.resolveMethod(7871125648723156225L, key);
      NotificationSource infoReceiver = infoTarget;
      Object[] infoCallArgs = infoArgs;
      NotificationInfo info;
      try {
        info = (NotificationInfo) infoMethod.invoke(infoReceiver, infoCallArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      String titleText;
      String contentText;
      NotificationType resolvedType;
      typeResolved: {
        NotificationInfo typeSource;
        Object[] typeArgs;
        resolveType: {
          packTypeArgs: {
            infoPresent: {
              IllegalArgumentException e1;
              try {
                Object[] titleArgs = ReflectionBridge.packArgs(titleKey);
                Method titleMethod = ReflectionBridge.resolveMethod(7870987163105630203L, key);
                try {
                  titleText = (String) titleMethod.invoke(source, titleArgs);
                } catch (InvocationTargetException e2) {
                  throw e2.getTargetException();
                }
                Object[] contentArgs = ReflectionBridge.packArgs(contentKey);
                Method contentMethod = ReflectionBridge.resolveMethod(7870907483710006595L, key);
                try {
                  contentText = (String) contentMethod.invoke(source, contentArgs);
                } catch (InvocationTargetException e2) {
                  throw e2.getTargetException();
                }
                typeSource = info;
                typeArgs = markersRef;
                if (key <= 0L) {
                  break resolveType;
                }
                if (typeArgs == null) {
                  break packTypeArgs;
                }
                if (typeSource != null) {
                  break infoPresent;
                }
              } catch (IllegalArgumentException e2) {
                try {
                  throw wrapThrowable(e2);
                } catch (IllegalArgumentException e3) {
                  e1 = e3;
                  throw wrapThrowable(e1);
                }
              }
              try {
                resolvedType = type;
                break typeResolved;
              } catch (IllegalArgumentException e2) {
                e1 = e2;
              }
              throw wrapThrowable(e1);
            }
            typeSource = info;
          }
          typeArgs = ReflectionBridge.packArgs(typeKey);
        }
        Method typeMethod = ReflectionBridge.resolveMethod(7871078912914023774L, key);
        NotificationInfo typeReceiver = typeSource;
        Object[] typeCallArgs = typeArgs;
        try {
          resolvedType = (NotificationType) typeMethod.invoke(typeReceiver, typeCallArgs);
        } catch (InvocationTargetException e1) {
          throw e1.getTargetException();
        }
      }
      Object[] notifyArgs = ReflectionBridge.packArgs(titleText, contentText, resolvedType, notifyKeyHigh, notifyKeyMid,
          (Function<Notification, Notification>) notification -> {
        try {
          long lambdaKey = 117598416323121L;
          long linksKey = lambdaKey ^ 0x2748af2bf1e5L;
          String[] lambdaMarkers = ObfuscationSupport.markers();
          Object[] linksArgs = ReflectionBridge.packArgs(linksKey);
          Method linksMethod = ReflectionBridge.resolveMethod(-4364788835757212093L, lambdaKey);
          Object links;
          try {
            links = linksMethod.invoke(source, linksArgs);
          } catch (InvocationTargetException e5) {
            throw e5.getTargetException();
          }
          Object[] iteratorArgs = ReflectionBridge.noArgs();
          Method iteratorMethod = ReflectionBridge.resolveMethod(-4382508559187789900L, lambdaKey);
          Iterator iterator;
          String[] iteratorMarkers;
          try {
            iterator = (Iterator) iteratorMethod.invoke(links, iteratorArgs);
            iteratorMarkers = lambdaMarkers;
          } catch (InvocationTargetException e5) {
            throw e5.getTargetException();
          }
          Notification result;
          while (true) {
            Object[] hasNextArgs = ReflectionBridge.noArgs();
            Method hasNextMethod = ReflectionBridge.resolveMethod(-4382010285614879716L, lambdaKey);
            boolean hasNext;
            try {
              hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e5) {
              throw e5.getTargetException();
            }
            if (!hasNext) {
              break;
            }
            Object[] nextArgs = ReflectionBridge.noArgs();
            Method nextMethod = ReflectionBridge.resolveMethod(-4382077819349318976L, lambdaKey);
            Object next;
            try {
              next = nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException e5) {
              throw e5.getTargetException();
            }
            NotificationLink link = (NotificationLink) next;
            try {
              result = notification.addAction(NotificationAction.createSimple(() -> {
                try {
                  long textKey = 85522149516323L;
                  long textArgsKey = textKey ^ 0x682f129d4916L;
                  Object[] textArgs = ReflectionBridge.packArgs((int) (textArgsKey >>> 32),
                      (int) (textArgsKey << 32 >>> 40), (byte) (int) (textArgsKey << 56 >>> 56));
                  Method textMethod = ReflectionBridge.resolveMethod(-6521882082547367127L, textKey);
                  try {
                    return (String) textMethod.invoke(link, textArgs);
                  } catch (InvocationTargetException e6) {
                    throw e6.getTargetException();
                  }
                } catch (Throwable thrown) {
                  throw rethrow(thrown);
                }
              }, () -> {
                try {
                  long urlKey = 58521185166328L;
                  Object[] urlArgs = ReflectionBridge.packArgs(urlKey ^ 0x6ce9f1203143L);
                  Method urlMethod = ReflectionBridge.resolveMethod(2496885691595666106L, urlKey);
                  String url;
                  try {
                    url = (String) urlMethod.invoke(link, urlArgs);
                  } catch (InvocationTargetException e6) {
                    throw e6.getTargetException();
                  }
                  BrowserUtil.browse(url);
                } catch (Throwable thrown) {
                  throw rethrow(thrown);
                }
              }));
              if (iteratorMarkers == null) {
                return result;
              }
              if (iteratorMarkers != null) {
                continue;
              }
            } catch (IllegalArgumentException e5) {
              throw wrapThrowable(e5);
            }
            break;
          }
          result = notification;
          return result;
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      }, (byte) notifyKeyLow);
      Method notifyMethod = ReflectionBridge.resolveMethod(7870167111661152939L, key);
      try {
        notifyMethod.invoke(null, notifyArgs);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static NotificationSource parseNotificationFromXml(@NlsContexts.NotificationTitle String title, int keyHigh, String xml, int keyMid, byte keyLow) {
    @NlsSafe long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
    String[] markers = ObfuscationSupport.markers();
    try {
      Element root = JDOMUtil.load(xml);
      if (decodeString(-1159445220 - 22839, 1159445220 + (char) -26537, (int) key).equals(root.getName())) {
        Namespace namespace = root.getNamespace();
        String primaryText = root.getChildText(decodeString(-1159445220 - 22840, -1159445220 - 30022, (int) key), namespace);
        String readText;
        readMessage: {
          try {
            readText = primaryText;
            if (markers == null) {
              break readMessage;
            }
            if (readText == null) {
              return null;
            }
          } catch (Throwable e1) {
            throw wrapThrowable(e1);
          }
          readText = root.getChildText(decodeString(-1159445220 - 22841, 1159445220 + 28061, (int) key), namespace);
        }
        String messageText = readText;
        String kindText = root.getChildText(decodeString(-1159445220 - 22842, -1159445220 - 27911, (int) key),
            namespace);
        NotificationInfo info;
        infoResolved: {
          boolean matches;
          String[] markersRef;
          Throwable e1;
          secondCheck: {
            refreshMarkers: {
              Throwable e2;
              firstMismatch: {
                try {
                  matches = decodeString(-1159445220 - 22843, -1159445220 - 23004, (int) key).equals(kindText);
                  markersRef = markers;
                  if (keyLow > 0) {
                    break secondCheck;
                  }
                  if (markersRef == null) {
                    break refreshMarkers;
                  }
                  if (!matches) {
                    break firstMismatch;
                  }
                } catch (Throwable e3) {
                  throw wrapThrowable(e3);
                }
                info = (NotificationInfo) ReflectionBridge.resolveField(5176996072966959973L, key).get(null);
                try {
                  if (markers != null) {
                    break infoResolved;
                  }
                } catch (Throwable e3) {
                  e2 = e3;
                  throw wrapThrowable(e2);
                }
              }
              try {
                matches = decodeString(-1159445220 - 22844, -1159445220 + -(char) -22344, (int) key)
                    .equals(kindText);
                break refreshMarkers;
              } catch (Throwable e3) {
                e2 = e3;
              }
              throw wrapThrowable(e2);
            }
            try {
              markersRef = markers;
            } catch (Throwable e2) {
              e1 = e2;
              throw wrapThrowable(e1);
            }
          }
          lastCheck: {
            Throwable e2;
            secondMismatch: {
              try {
                if (markersRef == null) {
                  break lastCheck;
                }
                if (!matches) {
                  break secondMismatch;
                }
              } catch (Throwable e3) {
                e1 = e3;
                throw wrapThrowable(e1);
              }
              info = (NotificationInfo) ReflectionBridge.resolveField(5179037616501029878L, key).get(null);
              try {
                if (markers != null) {
                  break infoResolved;
                }
              } catch (Throwable e3) {
                e2 = e3;
                throw wrapThrowable(e2);
              }
            }
            try {
              matches = decodeString(-1159445220 - 22829, 1159445220 + (char) -19520, (int) key).equals(kindText);
              break lastCheck;
            } catch (Throwable e3) {
              e2 = e3;
            }
            throw wrapThrowable(e2);
          }
          if (matches) {
            info = (NotificationInfo) ReflectionBridge.resolveField(5179103775006554927L, key).get(null);
            if (markers != null) {
              break infoResolved;
            }
          }
          info = null;
        }
        Element linksElement = root.getChild(decodeString(-1159445220 - 22830, 1159445220 + (char) -26143, (int) key), namespace);
        Object current = linksElement;
        List links;
        linksResolved: {
          InvocationTargetException e1;
          castLinks: {
            if (keyMid > 0) {
              if (current != null) {
                links = new ArrayList<>();
                List children = linksElement.getChildren(decodeString(-1159445220 - 22831, 1159445220 + 23290, (int) key),
                    namespace);
                Object[] iteratorArgs = ReflectionBridge.noArgs();
                Method iteratorMethod = ReflectionBridge.resolveMethod(5161242401576867965L, key);
                Iterator iterator;
                try {
                  iterator = (Iterator) iteratorMethod.invoke(children, iteratorArgs);
                } catch (InvocationTargetException e2) {
                  throw e2.getTargetException();
                }
                iteration:
                while (true) {
                  Object[] hasNextArgs = ReflectionBridge.noArgs();
                  Method hasNextMethod = ReflectionBridge.resolveMethod(5159682658625235113L, key);
                  boolean hasNext;
                  try {
                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                  } catch (InvocationTargetException e2) {
                    throw e2.getTargetException();
                  }
                  int state;
                  if (hasNext) {
                    Object[] nextArgs = ReflectionBridge.noArgs();
                    Method nextMethod = ReflectionBridge.resolveMethod(5159616256488785525L, key);
                    try {
                      current = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e2) {
                      throw e2.getTargetException();
                    }
                    state = 0;
                  } else {
                    state = 1;
                  }
                  while (true) {
                    if (state == 0) {
                      Element linkElement = (Element) current;
                      String linkText = linkElement.getChildText(decodeString(-1159445220 - 22832,
                          1159445220 + 18237, (int) key), namespace);
                      linkDone: {
                        String linkValue;
                        linkRead: {
                          Throwable e2;
                          linkFailure: {
                            Throwable e3;
                            try {
                              if (markers == null) {
                                break linksResolved;
                              }
                              try {
                                linkValue = linkText;
                                if (markers != null) {
                                  try {
                                    if (linkValue == null) {
                                      break linkDone;
                                    }
                                    linkValue = linkElement.getChildText(decodeString(-1159445220 - 22833,
                                        -1159445220 + -(char) -31798, (int) key),
                                        namespace);
                                  } catch (Throwable e4) {
                                    e2 = e4;
                                    break linkFailure;
                                  }
                                }
                                break linkRead;
                              } catch (Throwable e4) {
                                e3 = e4;
                              }
                            } catch (Throwable e4) {
                              try {
                                throw wrapThrowable(e4);
                              } catch (Throwable e5) {
                                e3 = e5;
                              }
                            }
                            try {
                              throw wrapThrowable(e3);
                            } catch (Throwable e4) {
                              e2 = e4;
                            }
                          }
                          throw wrapThrowable(e2);
                        }
                        String url = linkValue;
                        try {
                          if (keyHigh >= 0 && url != null) {
                            List target = links;
                            Object[] addArgs = ReflectionBridge.packArgs(new LinkItem(linkText,
                                url));
                            Method addMethod = ReflectionBridge.resolveMethod(5156865385948897941L,
                                key);
                            try {
                              addMethod.invoke(target, addArgs);
                            } catch (InvocationTargetException e2) {
                              throw e2.getTargetException();
                            }
                          }
                        } catch (Throwable e2) {
                          throw wrapThrowable(e2);
                        }
                      }
                      if (markers == null) {
                        state = 1;
                        continue;
                      }
                      break;
                    }
                    current = markers;
                    if (keyLow <= 0) {
                      if (keyLow <= 0) {
                        if (current == null) {
                          break iteration;
                        }
                        break linksResolved;
                      }
                      break castLinks;
                    }
                    state = 0;
                  }
                }
              }
              Object[] emptyArgs = ReflectionBridge.noArgs();
              Method emptyListMethod = ReflectionBridge.resolveMethod(5159909828513787526L, key);
              try {
                current = emptyListMethod.invoke(null, emptyArgs);
              } catch (InvocationTargetException e2) {
                e1 = e2;
                throw e1.getTargetException();
              }
            }
          }
          try {
            if (false) {
              throw (InvocationTargetException) null;
            }
            links = (List) current;
            break linksResolved;
          } catch (InvocationTargetException e2) {
            e1 = e2;
          }
          throw e1.getTargetException();
        }
        return new ParsedNotification(info, messageText, title, primaryText, links);
      }
      return null;
    } catch (Throwable e1) {
      return null;
    }
  }

  public static void registerAndNotify(@NlsContexts.NotificationTitle String title, @NlsContexts.NotificationContent String content,
                                       NotificationType type, int keyHigh, int keyMid, Function factory, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long invokeKey = key ^ 0x26a77683ac2aL;
      Object[] invokeArgs = ReflectionBridge.packArgs((int) (invokeKey >>> 32), (int) (invokeKey << 32 >>> 40),
          (byte) (int) (invokeKey << 56 >>> 56), (ApplicationRunnable) application -> {
        try {
          long lambdaKey = 97185172362188L;
          String detail = decodeString(1347661740 - (char) -3830, 1347661740 - (char) -18163, (int) lambdaKey);
          NotificationsConfiguration.getNotificationsConfiguration()
              .register(decodeString(1347661740 - (char) -3829, -1347530670 + -(char) -11356, (int) lambdaKey),
                  NotificationDisplayType.STICKY_BALLOON);
          Object[] applyArgs = ReflectionBridge.packArgs(new PluginNotification(decodeString(1347661740 - (char) -3829,
              -1347530670 + -(char) -11356, (int) lambdaKey), title, content, type, detail));
          Method applyMethod = ReflectionBridge.resolveMethod(1360724706760828706L, lambdaKey);
          Object created;
          try {
            created = applyMethod.invoke(factory, applyArgs);
          } catch (InvocationTargetException e2) {
            throw e2.getTargetException();
          }
          Notifications.Bus.notify((Notification) created);
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      Method invokeMethod = ReflectionBridge.resolveMethod(8480712760624291134L, key);
      try {
        invokeMethod.invoke(null, invokeArgs);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void dispatchToConsumer(Consumer consumer, long key, Runnable runnable) {
    try {
      long invokeKey = key ^ 0x22990503dc53L;
      Object[] invokeArgs = ReflectionBridge.packArgs((int) (invokeKey >>> 32), (int) (invokeKey << 32 >>> 40),
          (byte) (int) (invokeKey << 56 >>> 56), new ConsumerRunnable(consumer, runnable));
      Method invokeMethod = ReflectionBridge.resolveMethod(416740662782881095L, key);
      try {
        invokeMethod.invoke(null, invokeArgs);
        return;
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void invokeWhenAppReady(@NotNull int keyHigh, int keyMid, byte keyLow, @NotNull ApplicationRunnable action) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      String[] markers = ObfuscationSupport.markers();
      ApplicationRunnable checked;
      actionChecked: {
        actionPresent: {
          IllegalArgumentException e1;
          try {
            checked = action;
            if (markers == null) {
              break actionChecked;
            }
            if (checked != null) {
              break actionPresent;
            }
          } catch (IllegalArgumentException e2) {
            try {
              throw wrapThrowable(e2);
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              throw wrapThrowable(e1);
            }
          }
          try {
            Object[] errorArgs = ReflectionBridge.packArgs(0);
            Method errorMethod = ReflectionBridge.resolveMethod(-2772906958308532667L, key);
            try {
              errorMethod.invoke(null, errorArgs);
              break actionPresent;
            } catch (InvocationTargetException e2) {
              throw e2.getTargetException();
            }
          } catch (IllegalArgumentException e2) {
            e1 = e2;
          }
          throw wrapThrowable(e1);
        }
        checked = action;
      }
      final ApplicationRunnable target = checked;
      SwingUtilities.invokeLater(() -> {
        try {
          long lambdaKey = 26847577527923L;
          long scheduleKey = lambdaKey ^ 0xcbebe7d89c0L;
          int scheduleKeyHigh = (int) (scheduleKey >>> 32);
          int scheduleKeyMid = (int) (scheduleKey << 32 >>> 40);
          int scheduleKeyLow = (int) (scheduleKey << 56 >>> 56);
          long disposedKey = lambdaKey ^ 0x618be18cce8cL;
          String[] lambdaMarkers = ObfuscationSupport.markers();
          Application application = ApplicationManager.getApplication();
          String[] markersRef = lambdaMarkers;
          boolean flag;
          stateKnown: {
            IllegalArgumentException e4;
            appReady: {
              Application app;
              schedule: {
                notReady: {
                  IllegalArgumentException e5;
                  IllegalArgumentException e6;
                  failure: {
                    try {
                      app = application;
                      if (markersRef == null) {
                        break schedule;
                      }
                      if (app == null) {
                        break notReady;
                      }
                    } catch (IllegalArgumentException e7) {
                      try {
                        throw wrapThrowable(e7);
                      } catch (IllegalArgumentException e8) {
                        e5 = e8;
                        break failure;
                      }
                    }
                    try {
                      try {
                        flag = LoadingState.APP_READY.isOccurred();
                        if (markersRef == null) {
                          break stateKnown;
                        }
                      } catch (IllegalArgumentException e7) {
                        e5 = e7;
                        break failure;
                      }
                      if (!flag) {
                        break notReady;
                      }
                      break appReady;
                    } catch (IllegalArgumentException e7) {
                      e6 = e7;
                      throw wrapThrowable(e6);
                    }
                  }
                  try {
                    throw wrapThrowable(e5);
                  } catch (IllegalArgumentException e7) {
                    e6 = e7;
                  }
                  throw wrapThrowable(e6);
                }
                app = application;
              }
              try {
                Object[] scheduleArgs = ReflectionBridge.packArgs(app == null ? 3000L : 100L,
                    scheduleKeyHigh, scheduleKeyMid, (Runnable) () -> {
                  try {
                    long retryKey = 42794208262145L;
                    long retryArgsKey = retryKey ^ 0x51036e7d20d9L;
                    Object[] retryArgs = ReflectionBridge.packArgs((int) (retryArgsKey >>> 32),
                        (int) (retryArgsKey << 32 >>> 40), (byte) (int) (retryArgsKey << 56 >>> 56), target);
                    Method retryMethod = ReflectionBridge.resolveMethod(-485547673427078707L, retryKey);
                    try {
                      retryMethod.invoke(null, retryArgs);
                      return;
                    } catch (InvocationTargetException e9) {
                      throw e9.getTargetException();
                    }
                  } catch (Throwable thrown) {
                    throw rethrow(thrown);
                  }
                }, (byte) scheduleKeyLow);
                Method scheduleMethod = ReflectionBridge.resolveMethod(6281423394290372031L, lambdaKey);
                try {
                  scheduleMethod.invoke(null, scheduleArgs);
                } catch (InvocationTargetException e5) {
                  throw e5.getTargetException();
                }
                if (markersRef != null) {
                  return;
                }
              } catch (IllegalArgumentException e5) {
                e4 = e5;
                throw wrapThrowable(e4);
              }
            }
            try {
              flag = application.isDisposed();
              break stateKnown;
            } catch (IllegalArgumentException e5) {
              e4 = e5;
            }
            throw wrapThrowable(e4);
          }
          IllegalArgumentException e4;
          try {
            if (flag) {
              Object[] disposedArgs = ReflectionBridge.packArgs(disposedKey);
              Method disposedMethod = ReflectionBridge.resolveMethod(6281602718568860139L, lambdaKey);
              try {
                disposedMethod.invoke(target, disposedArgs);
              } catch (InvocationTargetException e5) {
                throw e5.getTargetException();
              }
              if (markersRef != null) {
                return;
              }
            }
          } catch (IllegalArgumentException e5) {
            try {
              throw wrapThrowable(e5);
            } catch (IllegalArgumentException e6) {
              e4 = e6;
              throw wrapThrowable(e4);
            }
          }
          try {
            Object[] runArgs = ReflectionBridge.packArgs(application);
            Method runMethod = ReflectionBridge.resolveMethod(6281518656529434328L, lambdaKey);
            try {
              runMethod.invoke(target, runArgs);
              return;
            } catch (InvocationTargetException e5) {
              throw e5.getTargetException();
            }
          } catch (IllegalArgumentException e5) {
            e4 = e5;
          }
          throw wrapThrowable(e4);
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void executeAsync(@NotNull Runnable runnable, long key) {
    try {
      String[] markers = ObfuscationSupport.markers();
      try {
        if (key >= 0L && runnable == null) {
          Object[] errorArgs = ReflectionBridge.packArgs(1);
          Method errorMethod = ReflectionBridge.resolveMethod(-2346450500542293842L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e1) {
            throw e1.getTargetException();
          }
        }
      } catch (IllegalArgumentException e1) {
        throw wrapThrowable(e1);
      }
      IllegalArgumentException e1;
      executeNow: {
        IllegalArgumentException e2;
        failure: {
          afterSchedule: {
            try {
              LoadingState state = LoadingState.APP_READY;
              if (key <= 0L) {
                break afterSchedule;
              }
              if (state.isOccurred()) {
                Application application = ApplicationManager.getApplication();
                if (key < 0L) {
                  return;
                }
                if (application != null) {
                  break executeNow;
                }
              }
            } catch (IllegalArgumentException e3) {
              try {
                throw wrapThrowable(e3);
              } catch (IllegalArgumentException e4) {
                e2 = e4;
                break failure;
              }
            }
            try {
              try {
                ScheduledExecutorService scheduler = AppExecutorUtil.getAppScheduledExecutorService();
                Object[] scheduleArgs = ReflectionBridge.packArgs((Runnable) () -> {
                  try {
                    long retryKey = 69320166344318L;
                    Object[] retryArgs = ReflectionBridge.packArgs(runnable,
                        retryKey ^ 0x5480cae1d84dL);
                    Method retryMethod = ReflectionBridge.resolveMethod(513950372104347077L, retryKey);
                    try {
                      retryMethod.invoke(null, retryArgs);
                      return;
                    } catch (InvocationTargetException e5) {
                      throw e5.getTargetException();
                    }
                  } catch (Throwable thrown) {
                    throw rethrow(thrown);
                  }
                }, 3000L, TimeUnit.MILLISECONDS);
                Method scheduleMethod = ReflectionBridge.resolveMethod(-2346410422407292689L, key);
                try {
                  scheduleMethod.invoke(scheduler, scheduleArgs);
                } catch (InvocationTargetException e3) {
                  throw e3.getTargetException();
                }
              } catch (IllegalArgumentException e3) {
                e2 = e3;
                break failure;
              }
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              throw wrapThrowable(e1);
            }
          }
          try {
            try {
              if (markers == null) {
                break executeNow;
              }
              return;
            } catch (IllegalArgumentException e3) {
              e2 = e3;
            }
          } catch (IllegalArgumentException e3) {
            e1 = e3;
            throw wrapThrowable(e1);
          }
        }
        try {
          throw wrapThrowable(e2);
        } catch (IllegalArgumentException e3) {
          e1 = e3;
          throw wrapThrowable(e1);
        }
      }
      try {
        ExecutorService executor = AppExecutorUtil.getAppExecutorService();
        Object[] executeArgs = ReflectionBridge.packArgs(runnable);
        Method executeMethod = ReflectionBridge.resolveMethod(-2345972991111378789L, key);
        try {
          executeMethod.invoke(executor, executeArgs);
          return;
        } catch (InvocationTargetException e2) {
          throw e2.getTargetException();
        }
      } catch (IllegalArgumentException e2) {
        e1 = e2;
      }
      throw wrapThrowable(e1);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void runWhenAppInitialized(@NotNull int keyHigh, int keyMid, @NotNull Runnable runnable, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long scheduleKey = key ^ 0x5a4c1559e16L;
      int scheduleKeyHigh = (int) (scheduleKey >>> 32);
      int scheduleKeyMid = (int) (scheduleKey << 32 >>> 40);
      int scheduleKeyLow = (int) (scheduleKey << 56 >>> 56);
      String[] markers = ObfuscationSupport.markers();
      try {
        if (runnable == null) {
          Object[] errorArgs = ReflectionBridge.packArgs(2);
          Method errorMethod = ReflectionBridge.resolveMethod(4681985803522148152L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e1) {
            throw e1.getTargetException();
          }
        }
      } catch (IllegalArgumentException e1) {
        throw wrapThrowable(e1);
      }
      IllegalArgumentException e1;
      done: {
        schedule: {
          Application application;
          applicationKnown: {
            IllegalArgumentException e2;
            failure: {
              try {
                LoadingState state = LoadingState.APP_READY;
                if (keyHigh <= 0) {
                  break done;
                }
                if (!state.isOccurred()) {
                  break schedule;
                }
                application = ApplicationManager.getApplication();
                if (markers == null) {
                  break applicationKnown;
                }
              } catch (IllegalArgumentException e3) {
                try {
                  throw wrapThrowable(e3);
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  break failure;
                }
              }
              try {
                try {
                  if (application == null) {
                    break schedule;
                  }
                } catch (IllegalArgumentException e3) {
                  e2 = e3;
                  break failure;
                }
              } catch (IllegalArgumentException e3) {
                e1 = e3;
                throw wrapThrowable(e1);
              }
              application = ApplicationManager.getApplication();
              break applicationKnown;
            }
            try {
              throw wrapThrowable(e2);
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              throw wrapThrowable(e1);
            }
          }
          Application appRef = application;
          Application app;
          subscribe: {
            IllegalArgumentException e2;
            disposed: {
              IllegalArgumentException e3;
              runFailure: {
                try {
                  app = appRef;
                  if (markers != null) {
                    break subscribe;
                  }
                  if (app.isDisposed()) {
                    break disposed;
                  }
                } catch (IllegalArgumentException e4) {
                  try {
                    throw wrapThrowable(e4);
                  } catch (IllegalArgumentException e5) {
                    e3 = e5;
                    break runFailure;
                  }
                }
                try {
                  try {
                    runnable.run();
                    if (markers != null) {
                      break disposed;
                    }
                    return;
                  } catch (IllegalArgumentException e4) {
                    e3 = e4;
                  }
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  throw wrapThrowable(e2);
                }
              }
              try {
                throw wrapThrowable(e3);
              } catch (IllegalArgumentException e4) {
                e2 = e4;
                throw wrapThrowable(e2);
              }
            }
            try {
              app = appRef;
              break subscribe;
            } catch (IllegalArgumentException e3) {
              e2 = e3;
            }
            throw wrapThrowable(e2);
          }
          app.getMessageBus().simpleConnect().subscribe(AppLifecycleListener.TOPIC, new AppStartedListener(runnable));
          return;
        }
        try {
          Object[] scheduleArgs = ReflectionBridge.packArgs(3000L, scheduleKeyHigh, scheduleKeyMid, (Runnable) () -> {
            try {
              long retryKey = 35607942641705L;
              long retryArgsKey = retryKey ^ 0x311211bff98cL;
              Object[] retryArgs = ReflectionBridge.packArgs((int) (retryArgsKey >>> 32),
                  (int) (retryArgsKey << 32 >>> 40), runnable, (byte) (int) (retryArgsKey << 56 >>> 56));
              Method retryMethod = ReflectionBridge.resolveMethod(-5115002454681698352L, retryKey);
              try {
                retryMethod.invoke(null, retryArgs);
                return;
              } catch (InvocationTargetException e6) {
                throw e6.getTargetException();
              }
            } catch (Throwable thrown) {
              throw rethrow(thrown);
            }
          }, (byte) scheduleKeyLow);
          Method scheduleMethod = ReflectionBridge.resolveMethod(4682072705026595433L, key);
          try {
            scheduleMethod.invoke(null, scheduleArgs);
          } catch (InvocationTargetException e2) {
            throw e2.getTargetException();
          }
        } catch (IllegalArgumentException e2) {
          e1 = e2;
          throw wrapThrowable(e1);
        }
      }
      try {
        return;
      } catch (IllegalArgumentException e2) {
        e1 = e2;
      }
      throw wrapThrowable(e1);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static boolean invokeOnEdtAndGetFlag(int keyHigh, int keyMid, byte keyLow, Runnable runnable) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long holderKey = key ^ 0x5e9a3f93d97L;
      long readKey = key ^ 0x79faae5dc950L;
      ValueHolder holder = new ValueHolder<>(holderKey, Boolean.TRUE);
      EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
        try {
          long lambdaKey = 29419743500846L;
          long writeKey = lambdaKey ^ 0x453f023926ddL;
          String[] lambdaMarkers = ObfuscationSupport.markers();
          Application application = ApplicationManager.getApplication();
          String[] markersRef = lambdaMarkers;
          IllegalArgumentException e2;
          runDirectly: {
            try {
              try {
                if (application == null || !ModalityState.current().dominates(ModalityState.nonModal())) {
                  break runDirectly;
                }
              } catch (IllegalArgumentException e3) {
                throw wrapThrowable(e3);
              }
              Object[] writeArgs = ReflectionBridge.packArgs(writeKey, Boolean.FALSE);
              Method writeMethod = ReflectionBridge.resolveMethod(6579381878505499654L, lambdaKey);
              try {
                writeMethod.invoke(holder, writeArgs);
              } catch (InvocationTargetException e3) {
                throw e3.getTargetException();
              }
              if (markersRef != null) {
                return;
              }
            } catch (IllegalArgumentException e3) {
              try {
                throw wrapThrowable(e3);
              } catch (IllegalArgumentException e4) {
                e2 = e4;
                throw wrapThrowable(e2);
              }
            }
          }
          try {
            runnable.run();
            return;
          } catch (IllegalArgumentException e3) {
            e2 = e3;
          }
          throw wrapThrowable(e2);
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      Object[] readArgs = ReflectionBridge.packArgs(readKey);
      Method readMethod = ReflectionBridge.resolveMethod(6056604894303282337L, key);
      Object result;
      try {
        result = readMethod.invoke(holder, readArgs);
      } catch (InvocationTargetException e1) {
        throw e1.getTargetException();
      }
      return (Boolean) result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static void throwFormattedError(int reason) {
    try {
      long key = 11595918205933L;
      String[] markers = ObfuscationSupport.markers();
      String format;
      Object[] formatArgs;
      formatReady: {
        IllegalArgumentException e1;
        thirdReason: {
          IllegalArgumentException e2;
          rethrowSecond: {
            firstReason: {
              IllegalArgumentException e3;
              failure: {
                try {
                  format = decodeString(493478550 + 27627, -493478550 - 20105, (int) key);
                  formatArgs = new Object[3];
                  formatArgs[0] = decodeString(493478550 + 27656, 493478550 + 14755, (int) key);
                  formatArgs[1] = decodeString(493478550 + 27657, -493478550 - 9266, (int) key);
                  if (markers == null) {
                    break formatReady;
                  }
                  switch (reason) {
                    case 1:
                      break firstReason;
                    case 2:
                      break thirdReason;
                    default:
                      break;
                  }
                } catch (IllegalArgumentException e4) {
                  try {
                    throw wrapThrowable(e4);
                  } catch (IllegalArgumentException e5) {
                    e3 = e5;
                    break failure;
                  }
                }
                try {
                  try {
                    formatArgs[2] = decodeString(493478550 + 27654, 493478550 + (char) -25982, (int) key);
                    if (markers == null) {
                      break firstReason;
                    }
                    break formatReady;
                  } catch (IllegalArgumentException e4) {
                    e3 = e4;
                  }
                } catch (IllegalArgumentException e4) {
                  e2 = e4;
                  break rethrowSecond;
                }
              }
              try {
                throw wrapThrowable(e3);
              } catch (IllegalArgumentException e4) {
                e2 = e4;
                break rethrowSecond;
              }
            }
            try {
              try {
                formatArgs[2] = decodeString(493478550 + 27655, 493478550 + 11981, (int) key);
                if (markers == null) {
                  break thirdReason;
                }
                break formatReady;
              } catch (IllegalArgumentException e3) {
                e2 = e3;
              }
            } catch (IllegalArgumentException e3) {
              e1 = e3;
              throw wrapThrowable(e1);
            }
          }
          try {
            throw wrapThrowable(e2);
          } catch (IllegalArgumentException e3) {
            e1 = e3;
            throw wrapThrowable(e1);
          }
        }
        try {
          formatArgs[2] = decodeString(493478550 + 27652, -493478550 - 14805, (int) key);
          break formatReady;
        } catch (IllegalArgumentException e2) {
          e1 = e2;
        }
        throw wrapThrowable(e1);
      }
      String message = String.format(format, formatArgs);
      throw new IllegalArgumentException(message);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static Throwable wrapThrowable(Throwable e) {
    return e;
  }

  // Decodes one entry of the string table on first use and caches it.
  private static String decodeString(int key1, int key2, int key3) {
    int index = (key1 ^ key3 ^ 0xffffad63) & 0xffff;
    if (decodedCache[index] == null) {
      char[] chars = strings[index].toCharArray();
      int mask = switch (chars[0] & 0xff) {
        case 0 -> 160; case 1 -> 225; case 2 -> 98; case 3 -> 49; case 4 -> 222; case 5 -> 252; case 6 -> 62; case 7 -> 240;
        case 8 -> 87; case 9 -> 120; case 10 -> 67; case 11 -> 94; case 12 -> 226; case 13 -> 220; case 14 -> 30; case 15 -> 169;
        case 16 -> 132; case 17 -> 112; case 18 -> 236; case 19 -> 245; case 20 -> 32; case 21 -> 219; case 22 -> 46; case 23 -> 215;
        case 24 -> 224; case 25 -> 42; case 26 -> 205; case 27 -> 55; case 28 -> 66; case 29 -> 118; case 30 -> 52; case 31 -> 180;
        case 32 -> 216; case 33 -> 204; case 34 -> 3; case 35 -> 166; case 36 -> 189; case 37 -> 72; case 38 -> 156; case 39 -> 82;
        case 40 -> 68; case 41 -> 31; case 42 -> 83; case 43 -> 207; case 44 -> 126; case 45 -> 53; case 46 -> 230; case 47 -> 16;
        case 48 -> 34; case 49 -> 26; case 50 -> 35; case 51 -> 171; case 52 -> 36; case 53 -> 29; case 54 -> 58; case 55 -> 141;
        case 56 -> 237; case 57 -> 10; case 58 -> 159; case 59 -> 123; case 60 -> 138; case 61 -> 161; case 62 -> 48; case 63 -> 158;
        case 64 -> 195; case 65 -> 74; case 66 -> 218; case 67 -> 27; case 68 -> 163; case 69 -> 117; case 70 -> 88; case 71 -> 22;
        case 72 -> 210; case 73 -> 198; case 74 -> 21; case 75 -> 102; case 76 -> 13; case 77 -> 97; case 78 -> 86; case 79 -> 25;
        case 80 -> 235; case 81 -> 71; case 82 -> 75; case 83 -> 41; case 84 -> 12; case 85 -> 196; case 86 -> 24; case 87 -> 246;
        case 88 -> 199; case 89 -> 57; case 90 -> 144; case 91 -> 181; case 92 -> 221; case 93 -> 233; case 94 -> 130; case 95 -> 107;
        case 96 -> 248; case 97 -> 190; case 98 -> 194; case 99 -> 253; case 100 -> 250; case 101 -> 96; case 102 -> 78; case 103 -> 231;
        case 104 -> 209; case 105 -> 254; case 106 -> 65; case 107 -> 145; case 108 -> 146; case 109 -> 17; case 110 -> 103; case 111 -> 147;
        case 112 -> 227; case 113 -> 223; case 114 -> 113; case 115 -> 165; case 116 -> 208; case 117 -> 106; case 118 -> 211; case 119 -> 56;
        case 120 -> 133; case 121 -> 69; case 122 -> 92; case 123 -> 15; case 124 -> 39; case 125 -> 184; case 126 -> 213; case 127 -> 154;
        case 128 -> 5; case 129 -> 64; case 130 -> 148; case 131 -> 51; case 132 -> 234; case 133 -> 76; case 134 -> 170; case 135 -> 122;
        case 136 -> 127; case 137 -> 0; case 138 -> 20; case 139 -> 77; case 140 -> 242; case 141 -> 202; case 142 -> 89; case 143 -> 40;
        case 144 -> 19; case 145 -> 114; case 146 -> 119; case 147 -> 8; case 148 -> 200; case 149 -> 93; case 150 -> 232; case 151 -> 105;
        case 152 -> 162; case 153 -> 9; case 154 -> 153; case 155 -> 155; case 156 -> 243; case 157 -> 128; case 158 -> 255; case 159 -> 140;
        case 160 -> 18; case 161 -> 188; case 162 -> 73; case 163 -> 168; case 164 -> 183; case 165 -> 79; case 166 -> 197; case 167 -> 192;
        case 168 -> 187; case 169 -> 60; case 170 -> 176; case 171 -> 136; case 172 -> 251; case 173 -> 238; case 174 -> 85; case 175 -> 182;
        case 176 -> 177; case 177 -> 14; case 178 -> 59; case 179 -> 99; case 180 -> 43; case 181 -> 111; case 182 -> 164; case 183 -> 1;
        case 184 -> 54; case 185 -> 239; case 186 -> 214; case 187 -> 109; case 188 -> 172; case 189 -> 61; case 190 -> 212; case 191 -> 63;
        case 192 -> 129; case 193 -> 116; case 194 -> 70; case 195 -> 104; case 196 -> 80; case 197 -> 229; case 198 -> 45; case 199 -> 228;
        case 200 -> 44; case 201 -> 178; case 202 -> 125; case 203 -> 175; case 204 -> 244; case 205 -> 173; case 206 -> 6; case 207 -> 90;
        case 208 -> 121; case 209 -> 124; case 210 -> 110; case 211 -> 185; case 212 -> 143; case 213 -> 131; case 214 -> 157; case 215 -> 150;
        case 216 -> 191; case 217 -> 95; case 218 -> 247; case 219 -> 108; case 220 -> 28; case 221 -> 50; case 222 -> 142; case 223 -> 81;
        case 224 -> 11; case 225 -> 149; case 226 -> 206; case 227 -> 179; case 228 -> 249; case 229 -> 100; case 230 -> 115; case 231 -> 101;
        case 232 -> 186; case 233 -> 203; case 234 -> 91; case 235 -> 37; case 236 -> 167; case 237 -> 38; case 238 -> 7; case 239 -> 84;
        case 240 -> 33; case 241 -> 4; case 242 -> 151; case 243 -> 241; case 244 -> 134; case 245 -> 137; case 246 -> 201; case 247 -> 2;
        case 248 -> 193; case 249 -> 174; case 250 -> 217; case 251 -> 152; case 252 -> 47; case 253 -> 139; case 254 -> 23;
        default -> 135;
      };
      int keys;
      int evenKey = ((keys = key2 ^ key3) & 0xff) - mask;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((keys & 0xffff) >>> 8) - mask;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedCache[index] = new String(chars).intern();
    }
    return decodedCache[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
