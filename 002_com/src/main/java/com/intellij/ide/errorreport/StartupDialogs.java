package com.intellij.ide.errorreport;

import com.intellij.ide.session.Descriptor;
import com.intellij.ide.session.NodeEntry;
import com.intellij.ide.session.SessionService;
import com.intellij.ide.session.startup.selection.SelectionResult;
import com.intellij.ide.statistics.EventNode;
import com.intellij.licensing.data.PluginListRowData;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class StartupDialogs {
  public static void runStartupFlow(long key, StartupWindow model) {
    try {
      long markerKey = key ^ 0x6a257e7a7603L;
      long serviceKey = key ^ 0xe86d3729f38L;
      int serviceKeyHigh = (int) (serviceKey >>> 32);
      int serviceKeyMiddle = (int) (serviceKey << 32 >>> 40);
      int serviceKeyLow = (int) (serviceKey << 56 >>> 56);
      long mainWindowKey = key ^ 0x3b77de8b79a5L;
      long serviceFlagKey = key ^ 0x1b7d4220ce93L;
      long welcomeCallKey = key ^ 0x10527c0c2da4L;
      long fallbackFlagKey = key ^ 0x1b265d3e06f5L;
      long dialogKey = key ^ 0x63ada411a2ebL;
      int dialogKeyHigh = (int) (dialogKey >>> 32);
      int dialogKeyMiddle = (int) (dialogKey << 32 >>> 40);
      int dialogKeyLow = (int) (dialogKey << 56 >>> 56);
      long showKey = key ^ 0x50b9c0dd70ccL;
      int showKeyHigh = (int) (showKey >>> 32);
      int showKeyMiddle = (int) (showKey << 32 >>> 40);
      int showKeyLow = (int) (showKey << 56 >>> 56);
      long autoCloseKey = key ^ 0x41f78842b6d7L;
      long finishKey = key ^ 0x4175486e325bL;
      int finishKeyHigh = (int) (finishKey >>> 32);
      int finishKeyMiddle = (int) (finishKey << 32 >>> 40);
      int finishKeyLow = (int) (finishKey << 56 >>> 56);
      long resultKey = key ^ 0xf8c4b3452feL;
      long itemKey = key ^ 0x7be64d40dca2L;
      long matchKey = key ^ 0x471775035f46L;
      int matchKeyHigh = (int) (matchKey >>> 32);
      int matchKeyMiddle = (int) (matchKey << 32 >>> 40);
      int matchKeyLow = (int) (matchKey << 56 >>> 56);
      long messageKey = key ^ 0x4548ad22d854L;
      long messageWindowKey = key ^ 0x542dda08137dL;
      int messageWindowKeyHigh = (int) (messageWindowKey >>> 32);
      int messageWindowKeyMiddle = (int) (messageWindowKey << 32 >>> 40);
      int messageWindowKeyLow = (int) (messageWindowKey << 56 >>> 56);
      // The marker array selects between the branches below.
      String[] guard = ItemView.markers();
      Object[] startArgs = ReflectionBridge.args(markerKey);
      Method startMethod = ReflectionBridge.method(6493509440751906575L, key);
      try {
        startMethod.invoke(null, startArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object finishTarget;
      finish:
      {
        normalFinish:
        {
          try {
            Object[] serviceArgs = ReflectionBridge.args(serviceKeyHigh, serviceKeyMiddle, (byte) serviceKeyLow);
            Method serviceMethod = ReflectionBridge.method(6546296028066913657L, key);
            SessionService service;
            try {
              service = (SessionService) serviceMethod.invoke(null, serviceArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] mainWindowArgs = ReflectionBridge.args(mainWindowKey, model);
            Method mainWindowMethod = ReflectionBridge.method(6478320221712443065L, key);
            WelcomeDialog welcomeDialog;
            try {
              welcomeDialog = (WelcomeDialog) mainWindowMethod.invoke(null, mainWindowArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] serviceFlagArgs = ReflectionBridge.args(serviceFlagKey);
            Method serviceFlagMethod = ReflectionBridge.method(6548057372193955536L, key);
            boolean showDialog;
            try {
              showDialog = (Boolean) serviceFlagMethod.invoke(service, serviceFlagArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (guard != null) {
              if (showDialog) {
                Object[] welcomeCallArgs = ReflectionBridge.args(welcomeCallKey);
                Method welcomeCallMethod = ReflectionBridge.method(6483033764485024886L, key);
                try {
                  welcomeCallMethod.invoke(welcomeDialog, welcomeCallArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (key >= 0L) {
                  break normalFinish;
                }
                finishTarget = guard;
                break finish;
              }
              Object[] fallbackFlagArgs = ReflectionBridge.args(fallbackFlagKey);
              Method fallbackFlagMethod = ReflectionBridge.method(6482940677332698761L, key);
              try {
                showDialog = (Boolean) fallbackFlagMethod.invoke(null, fallbackFlagArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            if (showDialog) {
              Object[] dialogArgs = ReflectionBridge.args(model, dialogKeyHigh, dialogKeyMiddle, (byte) dialogKeyLow);
              Method dialogMethod = ReflectionBridge.method(6483142954477112333L, key);
              StartupDialog startupDialog;
              try {
                startupDialog = (StartupDialog) dialogMethod.invoke(null, dialogArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] showArgs = ReflectionBridge.args(showKeyHigh, showKeyMiddle, (byte) showKeyLow);
              Method showMethod = ReflectionBridge.method(6483094756457351304L, key);
              try {
                showMethod.invoke(startupDialog, showArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object autoClose = guard;
              if (key >= 0L) {
                if (guard == null) {
                  return;
                }
                Object[] autoCloseArgs = ReflectionBridge.args(model, autoCloseKey);
                Method autoCloseMethod = ReflectionBridge.method(6483341891340199663L, key);
                try {
                  autoClose = autoCloseMethod.invoke(null, autoCloseArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              if ((Boolean) autoClose) {
                break normalFinish;
              }
              if (key > 0L && guard != null && startupDialog.getExitCode() == 3) {
                break normalFinish;
              }
              Object[] resultArgs = key > 0L ? ReflectionBridge.args(resultKey) : guard;
              Method resultMethod = ReflectionBridge.method(6483263515967898719L, key);
              SelectionResult result;
              try {
                result = (SelectionResult) resultMethod.invoke(startupDialog, resultArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (key > 0L && guard != null) {
                if (result != null) {
                  Object[] itemArgs = ReflectionBridge.args(itemKey);
                  Method itemMethod = ReflectionBridge.method(6550958875566403834L, key);
                  Object item;
                  try {
                    item = itemMethod.invoke(model, itemArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] wrapArgs = ReflectionBridge.args(item);
                  Method wrapMethod = ReflectionBridge.method(6490386260587639087L, key);
                  Object wrapped;
                  try {
                    wrapped = wrapMethod.invoke(null, wrapArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] mapArgs = ReflectionBridge.args((Function<Descriptor, ItemView>) itemDescriptor -> {
                    try {
                      long viewKey = 105037270271323L;
                      Object[] viewArgs = ReflectionBridge.args(viewKey ^ 0x27e6d87fbfd0L, itemDescriptor);
                      Method viewMethod = ReflectionBridge.method(-4095529254909952548L, viewKey);
                      try {
                        return (ItemView) viewMethod.invoke(welcomeDialog, viewArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    } catch (Throwable undeclared) {
                      throw rethrow(undeclared);
                    }
                  });
                  Method mapMethod = ReflectionBridge.method(6490294387930563732L, key);
                  Object mapped;
                  try {
                    mapped = mapMethod.invoke(wrapped, mapArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] consumerArgs = ReflectionBridge.args((Consumer<ItemView>) view -> {
                    try {
                      long applyKey = 5100658860441L;
                      Object[] applyArgs = ReflectionBridge.args(applyKey ^ 0x763d67836a62L, result);
                      Method applyMethod = ReflectionBridge.method(-6635133553331090961L, applyKey);
                      try {
                        applyMethod.invoke(view, applyArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    } catch (Throwable undeclared) {
                      throw rethrow(undeclared);
                    }
                  });
                  Method consumerMethod = ReflectionBridge.method(6490442591306930381L, key);
                  try {
                    consumerMethod.invoke(mapped, consumerArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                }
                Object[] welcomeCallArgs = ReflectionBridge.args(welcomeCallKey);
                Method welcomeCallMethod = ReflectionBridge.method(6483033764485024886L, key);
                try {
                  welcomeCallMethod.invoke(welcomeDialog, welcomeCallArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              if (key < 0L) {
                finishTarget = guard;
                break finish;
              }
              if (guard != null) {
                break normalFinish;
              }
            }
            Object[] itemArgs = ReflectionBridge.args(itemKey);
            Method itemMethod = ReflectionBridge.method(6550958875566403834L, key);
            Descriptor descriptor;
            try {
              descriptor = (Descriptor) itemMethod.invoke(model, itemArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            messageBlock:
            {
              Object[] autoCloseArgs = ReflectionBridge.args(model, autoCloseKey);
              Method autoCloseMethod = ReflectionBridge.method(6483341891340199663L, key);
              boolean showMessage;
              try {
                showMessage = (Boolean) autoCloseMethod.invoke(null, autoCloseArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (guard != null) {
                if (showMessage) {
                  break messageBlock;
                }
                Object[] matchArgs = ReflectionBridge.args(descriptor, matchKeyHigh, matchKeyMiddle, (byte) matchKeyLow);
                Method matchMethod = ReflectionBridge.method(6483490254324230079L, key);
                try {
                  showMessage = (Boolean) matchMethod.invoke(null, matchArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              if (showMessage) {
                Object[] messageArgs = ReflectionBridge.args(descriptor, messageKey);
                Method messageMethod = ReflectionBridge.method(6556025491613008497L, key);
                String message;
                try {
                  message = (String) messageMethod.invoke(model, messageArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                new MessageWindow(message, messageWindowKeyHigh, messageWindowKeyMiddle, (byte) messageWindowKeyLow).show();
              }
            }
            Object[] welcomeCallArgs = ReflectionBridge.args(welcomeCallKey);
            Method welcomeCallMethod = ReflectionBridge.method(6483033764485024886L, key);
            try {
              welcomeCallMethod.invoke(welcomeDialog, welcomeCallArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable failure) {
            // The closing call also runs when the flow fails.
            Object[] markerArgs = ReflectionBridge.args(markerKey);
            Method markerMethod = ReflectionBridge.method(6493509440751906575L, key);
            Object marker;
            try {
              marker = markerMethod.invoke(null, markerArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] finishArgs = ReflectionBridge.args(finishKeyHigh, finishKeyMiddle, (byte) finishKeyLow);
            Method finishMethod = ReflectionBridge.method(6512721085071861613L, key);
            try {
              finishMethod.invoke(marker, finishArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            throw failure;
          }
        }
        Object[] markerArgs = ReflectionBridge.args(markerKey);
        Method markerMethod = ReflectionBridge.method(6493509440751906575L, key);
        try {
          finishTarget = markerMethod.invoke(null, markerArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] finishArgs = ReflectionBridge.args(finishKeyHigh, finishKeyMiddle, (byte) finishKeyLow);
      Method finishMethod = ReflectionBridge.method(6512721085071861613L, key);
      try {
        finishMethod.invoke(finishTarget, finishArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static boolean isCompleted(long key) {
    String[] guard = ItemView.markers();
    CompletableDeferred<?> initialStart = StartupUtil.isInitialStart;
    boolean completed;
    try {
      if (key >= 0L && guard != null && initialStart == null) {
        return false;
      }
      completed = initialStart.isCompleted();
    } catch (IllegalStateException e) {
      throw unwrap(e);
    }
    if (guard == null) {
      return completed;
    }
    return !completed;
  }

  private static boolean supportsAutoClose(StartupWindow model, long key) {
    try {
      Object[] itemArgs = ReflectionBridge.args(key ^ 0x3a11c5026a75L);
      Method itemMethod = ReflectionBridge.method(-1423437013200058835L, key);
      Object item;
      try {
        item = itemMethod.invoke(model, itemArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = ReflectionBridge.args(item);
      Method wrapMethod = ReflectionBridge.method(-1385637413763397640L, key);
      Object wrapped;
      try {
        wrapped = wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] entryMapArgs = ReflectionBridge.args((Function<Descriptor, NodeEntry>) descriptor -> {
        try {
          long entryKey = 2818219912658L;
          Object[] entryArgs = ReflectionBridge.args(entryKey ^ 0x6b50457e4824L, descriptor);
          Method entryMethod = ReflectionBridge.method(3196752663107829364L, entryKey);
          try {
            return (NodeEntry) entryMethod.invoke(model, entryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method entryMapMethod = ReflectionBridge.method(-1385585121547865533L, key);
      Object entries;
      try {
        entries = entryMapMethod.invoke(wrapped, entryMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] rowMapArgs = ReflectionBridge.args((Function<NodeEntry, PluginListRowData>) entry -> {
        try {
          long rowKey = 56076817266132L;
          Object[] rowArgs = ReflectionBridge.args(rowKey ^ 0x3738c8579cbeL);
          Method rowMethod = ReflectionBridge.method(-799097037895859939L, rowKey);
          try {
            return (PluginListRowData) rowMethod.invoke(entry, rowArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method rowMapMethod = ReflectionBridge.method(-1385585121547865533L, key);
      Object rows;
      try {
        rows = rowMapMethod.invoke(entries, rowMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] flagMapArgs = ReflectionBridge.args((Function<PluginListRowData, Boolean>) row -> {
        try {
          long flagKey = 105719035437406L;
          long flagArgKey = flagKey ^ 0x5279c1437827L;
          String[] guard = ItemView.markers();
          boolean value;
          try {
            Object[] flagArgs = ReflectionBridge.args(flagArgKey);
            Method flagMethod = ReflectionBridge.method(-6887623001120008305L, flagKey);
            try {
              value = (Boolean) flagMethod.invoke(row, flagArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (guard != null) {
              value = !value;
            }
          } catch (IllegalStateException e) {
            throw unwrap(e);
          }
          return value;
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method flagMapMethod = ReflectionBridge.method(-1385585121547865533L, key);
      Object flags;
      try {
        flags = flagMapMethod.invoke(rows, flagMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] fallbackArgs = ReflectionBridge.args(Boolean.valueOf(false));
      Method fallbackMethod = ReflectionBridge.method(-1371627893261036222L, key);
      Object resultValue;
      try {
        resultValue = fallbackMethod.invoke(flags, fallbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean) resultValue;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static StartupDialog createDialog(StartupWindow model, int key1, int key2, byte key3) {
    StartupDialog dialog = new StartupDialog(((long) key1 << 32 | (long) key2 << 40 >>> 32 | (long) key3 << 56 >>> 56) ^ 0x1dac25d35dccL, model);
    dialog.pack();
    Dimension sz = dialog.getSize();
    dialog.setSize(Math.max(sz.width, 670), sz.height);
    dialog.setModal(true);
    dialog.setResizable(false);
    return dialog;
  }

  public static boolean isProductNameMatch(Descriptor descriptor, long key) {
    try {
      long nameKey = key ^ 0x5a6eb1d0bc4fL;
      String[] guard = ItemView.markers();
      Object[] nameArgs = ReflectionBridge.args(nameKey);
      Method nameMethod = ReflectionBridge.method(-8308306205603757571L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(descriptor, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean equals = decodeString(-1281995670 - 18048, 1281995670 + 8873, (int) key).equals(name);
      if (guard == null) {
        return equals;
      }
      if (equals) {
        return true;
      }
      return decodeString(-1281995670 - 18047, -1281995670 - 17511, (int) key).equals(name);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  public static boolean hasVisibleFrame(long key) {
    Window[] windows = Window.getWindows();
    String[] guard = ItemView.markers();
    int length = windows.length;
    int index = 0;
    while (index < length) {
      Window window = windows[index];
      if (key > 0L && guard != null) {
        boolean isFrame = window instanceof Frame;
        if (isFrame && window.isVisible()) {
          return true;
        }
        index++;
      }
      if (guard == null) {
        break;
      }
    }
    return false;
  }

  @NotNull
  private static WelcomeDialog createMainWindow(long key, StartupWindow model) {
    try {
      long dialogKey = key ^ 0x6ce6fbd9c66dL;
      long titleKey = key ^ 0x4edc8440ea0bL;
      int titleKeyHigh = (int) (titleKey >>> 32);
      int titleKeyMiddle = (int) (titleKey << 32 >>> 40);
      int titleKeyLow = (int) (titleKey << 56 >>> 56);
      WelcomeDialog dialog0 = new WelcomeDialog(model, dialogKey);
      dialog0.setModal(true);
      Object[] titleArgs = ReflectionBridge.args(titleKeyHigh,
          decodeString(-1274655750 - -24179, -1274655750 - -(char) -31785, (int) key), titleKeyMiddle, (byte) titleKeyLow, new Object[0]);
      Method titleMethod = ReflectionBridge.method(2524426612574428092L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      dialog0.setTitle(title);
      String[] guard = ItemView.markers();
      dialog0.pack();
      Dimension pref = dialog0.getPreferredSize();
      pref.width = Math.max(JBUI.scale(800), pref.width);
      pref.height = Math.max(JBUI.scale(540), pref.height);
      if (key <= 0L) {
        return dialog0;
      }
      int width = pref.width;
      if (guard != null) {
        dialog0.setSize(width, pref.height);
        dialog0.getWindow().setMinimumSize(new JBDimension(800, 540));
        return dialog0;
      }
      Object[] reportArgs = ReflectionBridge.args(width);
      Method reportMethod = ReflectionBridge.method(2324828963276616668L, key);
      try {
        reportMethod.invoke(null, reportArgs);
        return dialog0;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static EventNode resolveTarget(long key, StartupWindow model) {
    try {
      long descriptorKey = key ^ 0x7741640c2e02L;
      long entryKey = key ^ 0x5ddd3bfccdeL;
      long entryFlagKey = key ^ 0x7acf577f6690L;
      long rowKey = key ^ 0x682512acc042L;
      long firstFlagKey = key ^ 0x18dbec373c7aL;
      int firstFlagKeyHigh = (int) (firstFlagKey >>> 32);
      int firstFlagKeyMiddle = (int) (firstFlagKey << 32 >>> 40);
      int firstFlagKeyLow = (int) (firstFlagKey << 56 >>> 56);
      long secondFlagKey = key ^ 0x7e2097f0de2L;
      int secondFlagKeyHigh = (int) (secondFlagKey >>> 32);
      int secondFlagKeyMiddle = (int) (secondFlagKey << 32 >>> 40);
      int secondFlagKeyLow = (int) (secondFlagKey << 56 >>> 56);
      String[] guard = ItemView.markers();
      Object[] descriptorArgs = ReflectionBridge.args(descriptorKey);
      Method descriptorMethod = ReflectionBridge.method(-6320341636570217894L, key);
      Descriptor descriptor;
      try {
        descriptor = (Descriptor) descriptorMethod.invoke(model, descriptorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object resolved = descriptor;
      if (key >= 0L) {
        if (descriptor == null) {
          return (EventNode) ReflectionBridge.field(-6104917540542947798L, key).get(null);
        }
        Object[] entryArgs = ReflectionBridge.args(entryKey, descriptor);
        Method entryMethod = ReflectionBridge.method(-6293979414861251954L, key);
        try {
          resolved = entryMethod.invoke(model, entryArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      NodeEntry entry = (NodeEntry) resolved;
      if (key >= 0L && guard != null && entry == null) {
        return (EventNode) ReflectionBridge.field(-6104917540542947798L, key).get(null);
      }
      Object[] rowArgs = guard;
      if (key >= 0L) {
        if (guard != null) {
          Object[] entryFlagArgs = ReflectionBridge.args(entryFlagKey);
          Method entryFlagMethod = ReflectionBridge.method(-6271555013234931946L, key);
          boolean entryFlag;
          try {
            entryFlag = (Boolean) entryFlagMethod.invoke(entry, entryFlagArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (entryFlag) {
            return (EventNode) ReflectionBridge.field(-6105018752848199717L, key).get(null);
          }
        }
        rowArgs = ReflectionBridge.args(rowKey);
      }
      Method rowMethod = ReflectionBridge.method(-6335062298132095519L, key);
      PluginListRowData row;
      try {
        row = (PluginListRowData) rowMethod.invoke(entry, rowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (key > 0L && guard != null && row == null) {
        return (EventNode) ReflectionBridge.field(-6104917540542947798L, key).get(null);
      }
      Object[] firstFlagArgs = key > 0L
          ? ReflectionBridge.args(firstFlagKeyHigh, firstFlagKeyMiddle, (byte) firstFlagKeyLow)
          : guard;
      Method firstFlagMethod = ReflectionBridge.method(-6319670201029314243L, key);
      boolean flag;
      try {
        flag = (Boolean) firstFlagMethod.invoke(row, firstFlagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (guard != null) {
        if (flag) {
          return (EventNode) ReflectionBridge.field(-6104806904325884399L, key).get(null);
        }
        Object[] secondFlagArgs = ReflectionBridge.args(secondFlagKeyHigh, secondFlagKeyMiddle, (byte) secondFlagKeyLow);
        Method secondFlagMethod = ReflectionBridge.method(-6319530955211405217L, key);
        try {
          flag = (Boolean) secondFlagMethod.invoke(row, secondFlagArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (flag) {
        return (EventNode) ReflectionBridge.field(-6104632148113061032L, key).get(null);
      }
      return (EventNode) ReflectionBridge.field(-6104848342956041056L, key).get(null);
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  @Nls
  @NotNull
  private static String buildTitle(int key1, int key2, byte key3, StartupWindow model) {
    try {
      long key = (long) key1 << 32 | (long) key2 << 40 >>> 32 | (long) key3 << 56 >>> 56;
      long itemKey = key ^ 0x25472f9675afL;
      long messageKey = key ^ 0x2b0a381d3aa3L;
      int messageKeyHigh = (int) (messageKey >>> 32);
      int messageKeyMiddle = (int) (messageKey << 32 >>> 40);
      int messageKeyLow = (int) (messageKey << 56 >>> 56);
      String[] guard = ItemView.markers();
      Object[] itemArgs = ReflectionBridge.args(itemKey);
      Method itemMethod = ReflectionBridge.method(-872307707786995209L, key);
      Object item;
      try {
        item = itemMethod.invoke(model, itemArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] wrapArgs = ReflectionBridge.args(item);
      Method wrapMethod = ReflectionBridge.method(-927981989872510942L, key);
      Object wrapped;
      try {
        wrapped = wrapMethod.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] nameMapArgs = ReflectionBridge.args((Function<Descriptor, String>) descriptor -> {
        try {
          long nameKey = 56945314241461L;
          Object[] nameArgs = ReflectionBridge.args(descriptor, nameKey ^ 0x1638a56a9869L);
          Method nameMethod = ReflectionBridge.method(1929507679931695692L, nameKey);
          try {
            return (String) nameMethod.invoke(model, nameArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable undeclared) {
          throw rethrow(undeclared);
        }
      });
      Method nameMapMethod = ReflectionBridge.method(-927892178971742823L, key);
      Object mapped;
      try {
        mapped = nameMapMethod.invoke(wrapped, nameMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] versionArgs = ReflectionBridge.args((Supplier<String>) () -> ApplicationInfoImpl.getShadowInstance()
          .getVersionName());
      Method versionMethod = ReflectionBridge.method(-1086701302236654561L, key);
      Object chain;
      try {
        chain = versionMethod.invoke(mapped, versionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String s = (String) chain;
      String s1;
      int reportCode;
      report:
      {
        checkResult:
        {
          int selector = StringUtil.isEmptyOrSpaces(s) ? 1 : 0;
          decode:
          {
            if (guard == null) {
              break decode;
            }
            if (selector != 0) {
              String fallback = decodeString(140244900 - 31968, -140244900 - -(char) -16808, (int) key);
              if (key1 <= 0) {
                return fallback;
              }
              Object[] fallbackArgs = ReflectionBridge.args(messageKeyHigh, fallback, messageKeyMiddle, (byte) messageKeyLow, new Object[0]);
              Method messageMethod = ReflectionBridge.method(-891442831878042860L, key);
              try {
                fallback = (String) messageMethod.invoke(null, fallbackArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (fallback != null) {
                return fallback;
              }
              Object[] reportArgs = ReflectionBridge.args(1);
              Method reportMethod = ReflectionBridge.method(-1086750380748332172L, key);
              try {
                reportMethod.invoke(null, reportArgs);
                return fallback;
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            s1 = s;
            if (key2 < 0) {
              break checkResult;
            }
            selector = s1.length();
          }
          int limit = 25;
          if (key3 <= 0) {
            if (selector > limit) {
              s = s.substring(0, 24) + decodeString(140244900 - 31969, 140244900 - (char) -17197, (int) key);
            }
            selector = 140244900 - 31970;
            limit = 140244900 - (char) -21741;
          }
          s1 = decodeString(selector, limit, (int) key);
          if (key3 > 0) {
            return s1;
          }
          reportCode = 1;
          if (guard == null) {
            break report;
          }
          Object[] titleArgs = ReflectionBridge.args(messageKeyHigh, s1, messageKeyMiddle, (byte) messageKeyLow, new Object[]{s});
          Method messageMethod = ReflectionBridge.method(-891442831878042860L, key);
          try {
            s1 = (String) messageMethod.invoke(null, titleArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        if (s1 != null) {
          return s1;
        }
        reportCode = 2;
      }
      Object[] reportArgs = ReflectionBridge.args(reportCode);
      Method reportMethod = ReflectionBridge.method(-1086750380748332172L, key);
      try {
        reportMethod.invoke(null, reportArgs);
        return s1;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static boolean showConfirmDialog(Component parent, long key) {
    try {
      long messageKey = key ^ 0x7514a988040aL;
      int messageKeyHigh = (int) (messageKey >>> 32);
      int messageKeyMiddle = (int) (messageKey << 32 >>> 40);
      int messageKeyLow = (int) (messageKey << 56 >>> 56);
      String fullProductName = ApplicationNamesInfo.getInstance().getFullProductName();
      Object[] messageArgs = ReflectionBridge.args(messageKeyHigh, decodeString(-1714526670 - 8650, 1714526670 - 3730, (int) key),
          messageKeyMiddle, (byte) messageKeyLow, new Object[0]);
      Method messageMethod = ReflectionBridge.method(-3672215552647858755L, key);
      String message;
      try {
        message = (String) messageMethod.invoke(null, messageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] titleArgs = ReflectionBridge.args(messageKeyHigh, decodeString(-1714526670 - 8649, -1714526670 - -5774, (int) key),
          messageKeyMiddle, (byte) messageKeyLow, new Object[]{});
      Method titleMethod = ReflectionBridge.method(-3672215552647858755L, key);
      String title;
      try {
        title = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] confirmArgs = ReflectionBridge.args(messageKeyHigh, decodeString(-1714526670 - 8652, -1714526670 - 18039, (int) key),
          messageKeyMiddle, (byte) messageKeyLow, new Object[0]);
      Method confirmMethod = ReflectionBridge.method(-3672215552647858755L, key);
      String confirm;
      try {
        confirm = (String) confirmMethod.invoke(null, confirmArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] cancelArgs = ReflectionBridge.args(messageKeyHigh, decodeString(-1714526670 - 8651, -1714526670 - -3615, (int) key),
          messageKeyMiddle, (byte) messageKeyLow, new Object[0]);
      Method cancelMethod = ReflectionBridge.method(-3672215552647858755L, key);
      String cancel;
      try {
        cancel = (String) cancelMethod.invoke(null, cancelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return confirm.equals(new MessageDialogBuilder.Message(title, message).buttons(new String[]{cancel, confirm})
          .show(null, parent));
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static void updateStatus(long key, StartupWindow model) {
    try {
      long settingsKey = key ^ 0x59fe242fb46fL;
      long enabledKey = key ^ 0x3bce623a3488L;
      long descriptorKey = key ^ 0x30071a1293a9L;
      long valuesKey = key ^ 0x7423060102a6L;
      long serviceKey = key ^ 0x21c429283908L;
      long reportKey = key ^ 0x3528e503c68dL;
      int reportKeyHigh = (int) (reportKey >>> 32);
      int reportKeyMiddle = (int) (reportKey << 32 >>> 40);
      int reportKeyLow = (int) (reportKey << 56 >>> 56);
      String[] guard = ItemView.markers();
      Object[] settingsArgs = ReflectionBridge.args(settingsKey);
      Method settingsMethod = ReflectionBridge.method(1527779046631397118L, key);
      Object settings;
      try {
        settings = settingsMethod.invoke(model, settingsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] enabledArgs = ReflectionBridge.args(enabledKey);
      Method enabledMethod = ReflectionBridge.method(1574948393051282868L, key);
      boolean launchMain;
      try {
        launchMain = (Boolean) enabledMethod.invoke(settings, enabledArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean hasDescriptor;
      try {
        Object[] descriptorArgs = ReflectionBridge.args(descriptorKey);
        Method descriptorMethod = ReflectionBridge.method(1577075169715929073L, key);
        try {
          hasDescriptor = (Descriptor) descriptorMethod.invoke(model, descriptorArgs) != null;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
      boolean valuesFlag;
      try {
        Object[] valuesArgs = ReflectionBridge.args(valuesKey);
        Method valuesMethod = ReflectionBridge.method(1576556901168225954L, key);
        Object values;
        try {
          values = valuesMethod.invoke(model, valuesArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] noArgs = ReflectionBridge.emptyArgs();
        Method valuesFlagMethod = ReflectionBridge.method(1557166026400619305L, key);
        try {
          valuesFlag = (Boolean) valuesFlagMethod.invoke(values, noArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (guard != null) {
          valuesFlag = !valuesFlag;
        }
      } catch (IllegalStateException e) {
        throw unwrap(e);
      }
      Object[] serviceArgs = ReflectionBridge.args(serviceKey);
      Method serviceMethod = ReflectionBridge.method(1519647733835358212L, key);
      Object service;
      try {
        service = serviceMethod.invoke(null, serviceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] reportArgs = ReflectionBridge.args(reportKeyHigh, launchMain, reportKeyMiddle, (byte) reportKeyLow, hasDescriptor, valuesFlag);
      Method reportMethod = ReflectionBridge.method(1652498628001731057L, key);
      try {
        reportMethod.invoke(service, reportArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static void applyModelState(StartupWindow model, int key1, int key2, byte key3) {
    try {
      long key = (long) key1 << 32 | (long) key2 << 40 >>> 32 | (long) key3 << 56 >>> 56;
      long settingsKey = key ^ 0x6d8d6a81ba2aL;
      long enabledKey = key ^ 0xfbd2c943acdL;
      long serviceKey = key ^ 0x15b76786374dL;
      long stateKey = key ^ 0x733530b0b3eeL;
      long applyKey = key ^ 0x1373fbcdbf4dL;
      Object[] settingsArgs = ReflectionBridge.args(settingsKey);
      Method settingsMethod = ReflectionBridge.method(1979040122453219515L, key);
      Object settings;
      try {
        settings = settingsMethod.invoke(model, settingsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] enabledArgs = ReflectionBridge.args(enabledKey);
      Method enabledMethod = ReflectionBridge.method(1990137260691608561L, key);
      boolean enabled;
      try {
        enabled = (Boolean) enabledMethod.invoke(settings, enabledArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] serviceArgs = ReflectionBridge.args(serviceKey);
      Method serviceMethod = ReflectionBridge.method(1969176932613746241L, key);
      Object service;
      try {
        service = serviceMethod.invoke(null, serviceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] stateArgs = ReflectionBridge.args(stateKey, model);
      Method stateMethod = ReflectionBridge.method(1781110880234785142L, key);
      Object state;
      try {
        state = stateMethod.invoke(null, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] applyArgs = ReflectionBridge.args(enabled, applyKey, state);
      Method applyMethod = ReflectionBridge.method(1780096027318772018L, key);
      try {
        applyMethod.invoke(service, applyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  private static void throwFormatted(int kind) {
    long seed = 115760015282604L;
    String[] guard = ItemView.markers();
    String format;
    Object[] formatArgs;
    try {
      format = decodeString(-2056750440 - -8012, 2056750440 - 8103, (int) seed);
      formatArgs = new Object[2];
      formatArgs[0] = decodeString(-2056750440 - -8013, -2056750440 - -6976, (int) seed);
      if (guard != null) {
        switch (kind) {
          case 1:
          case 2:
            formatArgs[1] = decodeString(-2056750440 - -8011, 2056750440 - 3168, (int) seed);
            break;
          default:
            formatArgs[1] = decodeString(-2056750440 - -8010, -2056750440 - -5483, (int) seed);
            break;
        }
      }
    } catch (IllegalStateException e) {
      throw unwrap(e);
    }
    String message = String.format(format, formatArgs);
    throw new IllegalStateException(message);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }
  private static IllegalStateException unwrap(IllegalStateException ise) { return ise; }

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;
  private static String decodeString(int arg1, int arg2, int arg3) {
    int index = (arg1 ^ arg3 ^ 0xffff8842) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int seed = switch (chars[0] & 0xff) {
        case 0 -> 179;
        case 1 -> 160;
        case 2 -> 109;
        case 3 -> 84;
        case 4 -> 116;
        case 5 -> 127;
        case 6 -> 103;
        case 7 -> 153;
        case 8 -> 58;
        case 9 -> 199;
        case 10 -> 164;
        case 11 -> 47;
        case 12 -> 16;
        case 13 -> 219;
        case 14 -> 55;
        case 15 -> 17;
        case 16 -> 113;
        case 17 -> 216;
        case 18 -> 233;
        case 19 -> 154;
        case 20 -> 74;
        case 21 -> 204;
        case 22 -> 239;
        case 23 -> 115;
        case 24 -> 114;
        case 25 -> 220;
        case 26 -> 236;
        case 27 -> 226;
        case 28 -> 62;
        case 29 -> 168;
        case 30 -> 125;
        case 31 -> 97;
        case 32 -> 230;
        case 33 -> 50;
        case 34 -> 218;
        case 35 -> 38;
        case 36 -> 159;
        case 37 -> 102;
        case 38 -> 197;
        case 39 -> 119;
        case 40 -> 174;
        case 41 -> 21;
        case 42 -> 206;
        case 43 -> 2;
        case 44 -> 162;
        case 45 -> 93;
        case 46 -> 141;
        case 47 -> 66;
        case 48 -> 15;
        case 49 -> 91;
        case 50 -> 205;
        case 51 -> 25;
        case 52 -> 71;
        case 53 -> 245;
        case 54 -> 169;
        case 55 -> 193;
        case 56 -> 14;
        case 57 -> 108;
        case 58 -> 73;
        case 59 -> 45;
        case 60 -> 1;
        case 61 -> 98;
        case 62 -> 61;
        case 63 -> 131;
        case 64 -> 7;
        case 65 -> 72;
        case 66 -> 173;
        case 67 -> 209;
        case 68 -> 213;
        case 69 -> 112;
        case 70 -> 156;
        case 71 -> 78;
        case 72 -> 39;
        case 73 -> 122;
        case 74 -> 52;
        case 75 -> 126;
        case 76 -> 130;
        case 77 -> 33;
        case 78 -> 175;
        case 79 -> 65;
        case 80 -> 63;
        case 81 -> 246;
        case 82 -> 188;
        case 83 -> 203;
        case 84 -> 170;
        case 85 -> 64;
        case 86 -> 187;
        case 87 -> 227;
        case 88 -> 89;
        case 89 -> 152;
        case 90 -> 67;
        case 91 -> 195;
        case 92 -> 240;
        case 93 -> 215;
        case 94 -> 60;
        case 95 -> 5;
        case 96 -> 221;
        case 97 -> 183;
        case 98 -> 243;
        case 99 -> 118;
        case 100 -> 0;
        case 101 -> 57;
        case 102 -> 75;
        case 103 -> 161;
        case 104 -> 149;
        case 105 -> 207;
        case 106 -> 138;
        case 107 -> 90;
        case 108 -> 20;
        case 109 -> 26;
        case 110 -> 222;
        case 111 -> 34;
        case 112 -> 144;
        case 113 -> 232;
        case 114 -> 155;
        case 115 -> 198;
        case 116 -> 255;
        case 117 -> 11;
        case 118 -> 107;
        case 119 -> 135;
        case 120 -> 27;
        case 121 -> 180;
        case 122 -> 6;
        case 123 -> 134;
        case 124 -> 80;
        case 125 -> 143;
        case 126 -> 194;
        case 127 -> 235;
        case 128 -> 241;
        case 129 -> 3;
        case 130 -> 224;
        case 131 -> 147;
        case 132 -> 4;
        case 133 -> 254;
        case 134 -> 76;
        case 135 -> 24;
        case 136 -> 56;
        case 137 -> 132;
        case 138 -> 146;
        case 139 -> 44;
        case 140 -> 190;
        case 141 -> 70;
        case 142 -> 225;
        case 143 -> 68;
        case 144 -> 77;
        case 145 -> 189;
        case 146 -> 36;
        case 147 -> 231;
        case 148 -> 30;
        case 149 -> 251;
        case 150 -> 100;
        case 151 -> 95;
        case 152 -> 46;
        case 153 -> 217;
        case 154 -> 28;
        case 155 -> 151;
        case 156 -> 249;
        case 157 -> 150;
        case 158 -> 210;
        case 159 -> 87;
        case 160 -> 42;
        case 161 -> 250;
        case 162 -> 85;
        case 163 -> 237;
        case 164 -> 83;
        case 165 -> 201;
        case 166 -> 223;
        case 167 -> 53;
        case 168 -> 86;
        case 169 -> 101;
        case 170 -> 99;
        case 171 -> 48;
        case 172 -> 54;
        case 173 -> 172;
        case 174 -> 184;
        case 175 -> 248;
        case 176 -> 177;
        case 177 -> 117;
        case 178 -> 22;
        case 179 -> 212;
        case 180 -> 82;
        case 181 -> 202;
        case 182 -> 142;
        case 183 -> 121;
        case 184 -> 196;
        case 185 -> 148;
        case 186 -> 88;
        case 187 -> 94;
        case 188 -> 171;
        case 189 -> 145;
        case 190 -> 158;
        case 191 -> 106;
        case 192 -> 23;
        case 193 -> 137;
        case 194 -> 136;
        case 195 -> 43;
        case 196 -> 211;
        case 197 -> 181;
        case 198 -> 37;
        case 199 -> 59;
        case 200 -> 111;
        case 201 -> 140;
        case 202 -> 8;
        case 203 -> 120;
        case 204 -> 10;
        case 205 -> 208;
        case 206 -> 124;
        case 207 -> 40;
        case 208 -> 214;
        case 209 -> 105;
        case 210 -> 185;
        case 211 -> 238;
        case 212 -> 244;
        case 213 -> 133;
        case 214 -> 69;
        case 215 -> 139;
        case 216 -> 41;
        case 217 -> 96;
        case 218 -> 182;
        case 219 -> 35;
        case 220 -> 229;
        case 221 -> 79;
        case 222 -> 110;
        case 223 -> 253;
        case 224 -> 13;
        case 225 -> 247;
        case 226 -> 104;
        case 227 -> 32;
        case 228 -> 19;
        case 229 -> 157;
        case 230 -> 166;
        case 231 -> 191;
        case 232 -> 9;
        case 233 -> 12;
        case 234 -> 31;
        case 235 -> 129;
        case 236 -> 163;
        case 237 -> 128;
        case 238 -> 92;
        case 239 -> 18;
        case 240 -> 167;
        case 241 -> 29;
        case 242 -> 186;
        case 243 -> 81;
        case 244 -> 51;
        case 245 -> 234;
        case 246 -> 252;
        case 247 -> 192;
        case 248 -> 49;
        case 249 -> 178;
        case 250 -> 242;
        case 251 -> 123;
        case 252 -> 165;
        case 253 -> 228;
        case 254 -> 176;
        default -> 200;
      };
      int mixed = arg2 ^ arg3;
      int state1 = (mixed & 0xff) - seed;
      if (state1 < 0) {
        state1 += 256;
      }
      int state2 = ((mixed & 0xffff) >>> 8) - seed;
      if (state2 < 0) {
        state2 += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ state1);
          state1 = ((state1 >>> 3 | state1 << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ state2);
          state2 = ((state2 >>> 3 | state2 << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }
  static {
    String[] s = new String[14];
    int i = 0;
    String x = "";
    int y = "".length();
    char z = '\u0002';
    int c = -1;
    int salt = 26;
    boolean lastBlock = false;
    while (true) {
      c++;
      char[] a = x.substring(c, c + z).toCharArray();
      int j = 0;
      do {
        int mask = switch (j % 7) {
          case 0 -> 78;
          case 1 -> 59;
          case 2 -> 89;
          case 3 -> 93;
          case 4 -> 114;
          case 5 -> 95;
          default -> 25;
        };
        a[j] = (char) (a[j] ^ (salt ^ mask));
        j++;
      } while (j < a.length);
      s[i++] = new String(a).intern();
      if ((c += z) < y) {
        z = x.charAt(c);
        continue;
      }
      if (lastBlock) {
        break;
      }
      x = "";
      y = "".length();
      z = '\u0013';
      c = -1;
      salt = 75;
      lastBlock = true;
    }
    encodedStrings = s;
    decodedStrings = new String[14];
  }
}
