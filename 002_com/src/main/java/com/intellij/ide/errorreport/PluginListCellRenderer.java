package com.intellij.ide.errorreport;

import com.intellij.icons.AllIcons;
import com.intellij.ide.session.Descriptor;
import com.intellij.ide.session.NodeEntry;
import com.intellij.ide.licensing.ErrorMarker;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.intellij.licensing.data.PluginListRowData;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.GroupHeaderSeparator;
import com.intellij.ui.JBColor;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.popup.list.SelectablePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.thinclient.CodeWithMeGuestBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public final class PluginListCellRenderer implements ListCellRenderer {
  private final Map<String, Icon> iconCache = new HashMap<>();
  private final StartupWindow owner;
  private static final String[] stringTable;
  private static final String[] decodedStrings;

  // Per-string key offsets, selected by the first character of an encoded entry
  private static final int[] KEY_OFFSETS = {
    34, 102, 135, 145, 5, 241, 151, 243, 9, 90,
    16, 88, 3, 38, 166, 111, 69, 113, 0, 185,
    59, 202, 43, 138, 2, 22, 192, 54, 239, 255,
    30, 207, 171, 190, 154, 196, 237, 191, 60, 143,
    240, 110, 254, 19, 134, 6, 53, 160, 78, 13,
    58, 132, 231, 33, 87, 242, 4, 42, 213, 177,
    250, 221, 93, 72, 15, 47, 17, 63, 48, 170,
    97, 123, 197, 122, 75, 224, 133, 129, 131, 92,
    21, 61, 112, 159, 229, 247, 163, 99, 100, 98,
    104, 158, 179, 252, 164, 39, 57, 76, 249, 82,
    70, 28, 35, 117, 74, 140, 27, 200, 24, 139,
    219, 142, 149, 169, 216, 161, 228, 37, 234, 32,
    11, 205, 245, 206, 162, 106, 248, 176, 141, 62,
    91, 193, 181, 12, 174, 85, 148, 212, 211, 223,
    233, 49, 235, 182, 210, 238, 126, 23, 8, 68,
    40, 184, 44, 188, 226, 128, 73, 203, 236, 204,
    108, 155, 198, 14, 71, 65, 10, 83, 67, 96,
    127, 187, 244, 218, 120, 29, 79, 84, 55, 175,
    201, 153, 51, 115, 103, 214, 77, 199, 116, 183,
    105, 114, 246, 222, 217, 147, 209, 173, 50, 52,
    26, 230, 137, 56, 119, 167, 41, 253, 186, 94,
    101, 156, 109, 45, 251, 208, 95, 180, 1, 20,
    31, 25, 64, 118, 225, 18, 125, 136, 157, 144,
    152, 124, 36, 89, 130, 195, 107, 80, 227, 172,
    165, 66, 168, 215, 7, 178, 220, 194, 46, 81,
    189, 121, 232, 146, 86, 150
  };

  // Unpacks the encoded string table; entries are decoded further on demand by decrypt()
  static {
    String[] strings = new String[17];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0004';
    int position = -1;
    outer:
    while (true) {
      int xorKey = 29;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int decodedCount = 0;
        int currentKey = xorKey;
        boolean checkEnd = charCount > 1;
        while (true) {
          if (checkEnd) {
            if (charCount <= decodedCount) {
              String value = new String(chars).intern();
              switch (currentMode) {
                case 0:
                  strings[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    break;
                  }
                  stringTable = strings;
                  decodedStrings = new String[17];
                  break outer;
                default:
                  strings[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0011';
                  position = -1;
                  break;
              }
              xorKey = 21;
              position++;
              chunk = packed.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int charKey = currentKey;
          char[] target = chars;
          int targetIndex = decodedCount;
          while (true) {
            char original = target[targetIndex];
            int mask;
            switch (decodedCount % 7) {
              case 0:
                mask = 84;
                break;
              case 1:
                mask = 94;
                break;
              case 2:
                mask = 77;
                break;
              case 3:
                mask = 86;
                break;
              case 4:
                mask = 94;
                break;
              case 5:
                mask = 12;
                break;
              default:
                mask = 4;
                break;
            }
            target[targetIndex] = (char) (original ^ (charKey ^ mask));
            decodedCount++;
            if (currentKey != 0) {
              checkEnd = true;
              break;
            }
            charKey = currentKey;
            target = chars;
            targetIndex = currentKey;
          }
        }
      }
    }
  }

  private static void fetchEnabledPlugins(Consumer consumer, long key) {
    try {
      String[] flags = FlowFlags.get();
      if (key < 0L) {
        return;
      }
      if (flags != null && PluginManagerCore.arePluginsInitialized()) {
        Object[] pluginArgs = ReflectionBridge.args(PluginManagerCore.getPlugins());
        Method toList = ReflectionBridge.method(301630958889981913L, key);
        Object plugins;
        try {
          plugins = toList.invoke(null, pluginArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] acceptArgs = ReflectionBridge.args(plugins);
        Method accept = ReflectionBridge.method(291953877836305331L, key);
        try {
          accept.invoke(consumer, acceptArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return;
      }
      CompletableFuture enabledPluginRawList = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
      Object[] futureArgs = ReflectionBridge.args(consumer,
        (Executor) runnable -> SwingUtilities.invokeLater(runnable));
      Method whenLoaded = ReflectionBridge.method(548348046338935474L, key);
      try {
        whenLoaded.invoke(enabledPluginRawList, futureArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public PluginListCellRenderer(StartupWindow dialog, long key) {
    try {
      long loadKey = key ^ 0x25f33f18a68eL;
      fetchEnabledPlugins((Consumer<List>) plugins -> {
        try {
          long iteratorKey = 25984942680776L;
          String[] flags = FlowFlags.get();
          Object[] iteratorArgs = ReflectionBridge.noArgs();
          Method iteratorMethod = ReflectionBridge.method(3164921260664108081L, iteratorKey);
          Iterator iterator;
          try {
            iterator = (Iterator) iteratorMethod.invoke(plugins, iteratorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          do {
            Object[] hasNextArgs = ReflectionBridge.noArgs();
            Method hasNextMethod = ReflectionBridge.method(3158859017057649893L, iteratorKey);
            boolean hasNext;
            try {
              hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!hasNext) {
              return;
            }
            Object[] nextArgs = ReflectionBridge.noArgs();
            Method nextMethod = ReflectionBridge.method(3158930056550754873L, iteratorKey);
            Object next;
            try {
              next = nextMethod.invoke(iterator, nextArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            IdeaPluginDescriptor descriptor = (IdeaPluginDescriptor) next;
            if (flags != null && descriptor.getProductCode() == null) {
              continue;
            }
            Icon icon = PluginLogoApi.getIcon(descriptor, 40, 40, null);
            Object[] putArgs = ReflectionBridge.args(descriptor.getProductCode(), icon);
            Method putMethod = ReflectionBridge.method(3126080397359731171L, iteratorKey);
            try {
              putMethod.invoke(iconCache, putArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } while (flags != null);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, loadKey);
      owner = dialog;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public Component createCellComponent(
    int keyHigh,
    JList list,
    int keyMiddle,
    Descriptor plugin,
    int index,
    boolean isSelected,
    byte keyLow,
    boolean cellHasFocus
  ) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long entryKey = key ^ 0x34f2513d91adL;
      long rowDataKey = key ^ 0x590a902e9d31L;
      long flaggedKey = key ^ 0x6f6d5e722d22L;
      long iconKey = key ^ 0x3424cb01ca7bL;
      long nameKey = key ^ 0x78c006ec7787L;
      long descriptionKey = key ^ 0x60718de4db2dL;
      long colorKey = key ^ 0x71f58d6044d1L;
      long compareKey = key ^ 0x362fccde0aeeL;
      long messageKey = key ^ 0x4823f1053c7dL;
      int messageHigh = (int) (messageKey >>> 32);
      int messageMiddle = (int) (messageKey << 32 >>> 40);
      int messageLow = (int) (messageKey << 56 >>> 56);
      long headerKey = key ^ 0x2809d4517446L;
      String[] flags = FlowFlags.get();

      JPanel panel = new JPanel(new BorderLayout());
      panel.setOpaque(false);

      Color mainTextColor = UIUtil.getListForeground(isSelected, true);

      Object[] entryArgs = ReflectionBridge.args(entryKey, plugin);
      Method getEntry = ReflectionBridge.method(-732826431791257603L, key);
      NodeEntry entry;
      try {
        entry = (NodeEntry) getEntry.invoke(owner, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      PluginListRowData data;
      if (keyHigh >= 0 && flags != null && entry == null) {
        data = null;
      } else {
        Object[] rowDataArgs = keyHigh < 0 ? flags : ReflectionBridge.args(rowDataKey);
        Method getRowData = ReflectionBridge.method(-763809527666605934L, key);
        try {
          data = (PluginListRowData) getRowData.invoke(entry, rowDataArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      boolean disabled;
      if (keyMiddle >= 0 && flags != null && data == null) {
        disabled = true;
      } else {
        Object[] flaggedArgs = keyMiddle < 0 ? flags : ReflectionBridge.args(flaggedKey);
        Method isFlagged = ReflectionBridge.method(-761387286689496438L, key);
        try {
          disabled = (Boolean) isFlagged.invoke(data, flaggedArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Icon loadedIcon = getPluginIcon(plugin, iconKey, disabled);

      JLabel icon = new JLabel(loadedIcon);
      icon.setBorder(JBUI.Borders.empty(6, 10));

      panel.add(icon, decrypt(1052492100 + (char) -6383, 1052492100 + (char) -14416, (int) key));

      Box box = new JBBox(BoxLayout.Y_AXIS);
      box.add(Box.createVerticalGlue());
      box.setBorder(JBUI.Borders.emptyRight(10));
      Object[] nameArgs = ReflectionBridge.args(plugin, nameKey);
      Method getPluginName = ReflectionBridge.method(-781211826180231774L, key);
      String pluginName;
      try {
        pluginName = (String) getPluginName.invoke(owner, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JLabel name = new JLabel(pluginName);
      name.setFont(name.getFont().deriveFont(13f).deriveFont(Font.BOLD));
      name.setForeground(mainTextColor);
      box.add(name);
      box.add(Box.createVerticalStrut(JBUI.scale(3)));
      JLabel description = new JLabel(getItemDescription(plugin, descriptionKey));

      Color color;
      if (keyHigh > 0 && flags != null && data == null) {
        color = mainTextColor;
      } else {
        Object[] flaggedArgs = keyHigh <= 0 ? flags : ReflectionBridge.args(flaggedKey);
        Method isFlagged = ReflectionBridge.method(-761387286689496438L, key);
        boolean flagged;
        try {
          flagged = (Boolean) isFlagged.invoke(data, flaggedArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (flags != null && !flagged) {
          color = mainTextColor;
        } else if (flags != null ? isSelected : flagged) {
          color = getPinkColor();
        } else {
          color = getNamedColor(colorKey);
        }
      }

      description.setForeground(color);
      if (flags != null) {
        if (!SystemInfo.isWindows) {
          Font font = description.getFont();
          description.setFont(font.deriveFont(font.getSize() - 1f));
        }
        box.add(description);
        box.add(Box.createVerticalGlue());

        panel.add(box, decrypt(1052492100 + (char) -6384, 1052623170 - (char) -3098, (int) key));
      }

      SelectablePanel wrapped = SelectablePanel.wrap(panel);
      int topInset = isSelected ? 1 : 0;
      if (flags != null) {
        if (isSelected) {
          wrapped.setSelectionColor(UIUtil.getListBackground(isSelected, true));
        }
        wrapped.setBackground(UIUtil.getListBackground());
        wrapped.setSelectionArc(JBUI.CurrentTheme.Popup.Selection.ARC.get());
        topInset = 0;
      }
      JBInsets insets = JBUI.insets(topInset, JBUI.CurrentTheme.Popup.Selection.LEFT_RIGHT_INSET.get());
      wrapped.setSelectionInsets(insets);
      wrapped.setBorder(JBUI.Borders.empty(insets));

      JPanel result = wrapped;

      // Decides whether the row starts a group, from how the item and its predecessor compare with the current one
      boolean differs = isDifferentItem(compareKey, plugin);
      int headerCheck = differs ? 1 : 0;
      boolean otherGroupHeader = false;
      boolean recheckItem = flags != null && !differs;
      if (flags != null && differs) {
        headerCheck = index;
        if (keyMiddle >= 0) {
          if (index == 0) {
            otherGroupHeader = true;
          } else {
            headerCheck = isDifferentItem(compareKey, (Descriptor) list.getModel().getElementAt(index - 1)) ? 1 : 0;
          }
        }
        if (!otherGroupHeader && keyLow > 0) {
          if (headerCheck == 0) {
            otherGroupHeader = true;
          } else {
            recheckItem = true;
          }
        }
      }
      if (recheckItem) {
        headerCheck = isDifferentItem(compareKey, plugin) ? 1 : 0;
      }

      if (otherGroupHeader) {
        Object[] messageArgs = ReflectionBridge.args(messageHigh,
          decrypt(1052492100 + (char) -6381, 1052623170 - (char) -2482, (int) key), messageMiddle,
          (byte) messageLow, new Object[0]);
        Method message = ReflectionBridge.method(-757002355180876342L, key);
        Object title;
        try {
          title = message.invoke(null, messageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        result = createGroupHeader(list, wrapped, headerKey, (String) title, false);
      } else if (headerCheck == 0 && (flags == null || index == 0)) {
        Object[] messageArgs = ReflectionBridge.args(messageHigh,
          decrypt(1052492100 + (char) -6382, 1052492100 + (char) -5737, (int) key), messageMiddle,
          (byte) messageLow, new Object[0]);
        Method message = ReflectionBridge.method(-757002355180876342L, key);
        Object title;
        try {
          title = message.invoke(null, messageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        result = createGroupHeader(list, wrapped, headerKey, (String) title, true);
      }

      result.getAccessibleContext().setAccessibleName(AccessibleContextUtil.combineAccessibleStrings(name.getText(),
        decrypt(1052492100 + (char) -6387, 1052623170 - (char) -1788, (int) key), description.getText()));

      if (keyLow >= 0 && CodeWithMeGuestBundle.getFlowMarker() != null) {
        FlowFlags.set(new String[2]);
      }
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }


  @NotNull
  private static JPanel createGroupHeader(
    JList list,
    SelectablePanel selectablePanel,
    @Nls long key,
    @Nls String title,
    boolean hideLine
  ) {
    Box box = new JBBox(BoxLayout.X_AXIS);
    box.setOpaque(true);
    box.setBackground(list.getBackground());

    var inset = new JBInsets(0, 20, 8, 0);
    GroupHeaderSeparator separator = new GroupHeaderSeparator(inset);
    separator.setCaption(title);
    separator.setHideLine(hideLine);
    separator.setCaptionCentered(false);

    box.add(separator);

    JPanel groupHeaderPanel = new PluginGroupPanel(new BorderLayout());
    groupHeaderPanel.add(selectablePanel, decrypt(-353495790 - 14588, -353495790 - 19639, (int) key));
    groupHeaderPanel.add(box, decrypt(-353495790 - 14589, -353495790 + -(char) -29241, (int) key));
    return groupHeaderPanel;
  }

  private boolean isDifferentItem(long key, Descriptor itemToCompare) {
    try {
      long currentKey = key ^ 0x70412a50799fL;
      String[] flags = FlowFlags.get();
      Object[] currentArgs = ReflectionBridge.args(currentKey);
      Method getCurrent = ReflectionBridge.method(-12202633796037177L, key);
      Descriptor current;
      try {
        current = (Descriptor) getCurrent.invoke(owner, currentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      boolean equals = itemToCompare.equals(current);
      if (flags != null) {
        equals = !equals;
      }
      return equals;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NlsContexts.Label
  private String getItemDescription(Descriptor listItem, long key) {
    try {
      long entryKey = key ^ 0x5483dcd94a80L;
      long rowDataKey = key ^ 0x397b1dca461cL;
      long compareKey = key ^ 0x565e413ad1c3L;
      long messageKey = key ^ 0x28527ce1e750L;
      int messageHigh = (int) (messageKey >>> 32);
      int messageMiddle = (int) (messageKey << 32 >>> 40);
      int messageLow = (int) (messageKey << 56 >>> 56);
      long checkKey = key ^ 0xf1cd396f60fL;
      long dateKey = key ^ 0x5fc7f1abcc52L;
      int dateHigh = (int) (dateKey >>> 32);
      int dateMiddle = (int) (dateKey << 32 >>> 40);
      int dateLow = (int) (dateKey << 56 >>> 56);
      String[] flags = FlowFlags.get();

      if (listItem == (Descriptor) ReflectionBridge.field(3273555807530175373L, key).get(null)) {
        return " ";
      }

      Object[] entryArgs = ReflectionBridge.args(entryKey, listItem);
      Method getEntry = ReflectionBridge.method(3384765524754070736L, key);
      NodeEntry nodeEntry;
      try {
        nodeEntry = (NodeEntry) getEntry.invoke(owner, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      PluginListRowData rowData;
      if (key >= 0L && flags != null && nodeEntry == null) {
        rowData = null;
      } else {
        Object[] rowDataArgs = key < 0L ? flags : ReflectionBridge.args(rowDataKey);
        Method getRowData = ReflectionBridge.method(3335767892652940223L, key);
        try {
          rowData = (PluginListRowData) getRowData.invoke(nodeEntry, rowDataArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] dateArgs = flags;
      if (key > 0L) {
        if (flags != null) {
          if (rowData == null) {
            if (isDifferentItem(compareKey, listItem)) {
              Object[] messageArgs = ReflectionBridge.args(messageHigh,
                decrypt(-1286058840 - -9943, 1286058840 + 18000, (int) key), messageMiddle, (byte) messageLow,
                new Object[0]);
              Method message = ReflectionBridge.method(3338282434439124711L, key);
              try {
                return (String) message.invoke(null, messageArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            Object[] messageArgs = ReflectionBridge.args(messageHigh,
              decrypt(-1286058840 - -9928, 1286058840 - 159, (int) key), messageMiddle, (byte) messageLow,
              new Object[0]);
            Method message = ReflectionBridge.method(3338282434439124711L, key);
            try {
              return (String) message.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] checkArgs = ReflectionBridge.args(checkKey);
          Method check = ReflectionBridge.method(3333334677430409639L, key);
          boolean checked;
          try {
            checked = (Boolean) check.invoke(rowData, checkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (checked) {
            Object[] messageArgs = ReflectionBridge.args(messageHigh,
              decrypt(-1286058840 - -9929, 1286058840 + 5856, (int) key), messageMiddle, (byte) messageLow,
              new Object[0]);
            Method message = ReflectionBridge.method(3338282434439124711L, key);
            try {
              return (String) message.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        dateArgs = ReflectionBridge.args(dateHigh, dateMiddle, (byte) dateLow);
      }

      Method getDate = ReflectionBridge.method(3320815091855886588L, key);
      Date listItemDate;
      try {
        listItemDate = (Date) getDate.invoke(rowData, dateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object text = listItemDate;
      if (key <= 0L) {
        return (String) text;
      }
      if (listItemDate != null) {
        int textId = rowData instanceof ErrorMarker ? 1 : 0;
        if (key < 0L || textId == 0) {
          if (key >= 0L) {
            textId = -1286058840 - -9931;
          }
          Object[] messageArgs = ReflectionBridge.args(messageHigh, decrypt(textId, -1286058840 - 16199, (int) key),
            messageMiddle, (byte) messageLow, new Object[]{});
          Method message = ReflectionBridge.method(3338282434439124711L, key);
          try {
            return (String) message.invoke(null, messageArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      Object[] messageArgs = ReflectionBridge.args(messageHigh,
        decrypt(-1286058840 - -9930, 1286058840 - 4605, (int) key), messageMiddle, (byte) messageLow,
        new Object[0]);
      Method message = ReflectionBridge.method(3338282434439124711L, key);
      try {
        text = message.invoke(null, messageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (String) text;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private Icon getPluginIcon(
    Descriptor plugin,
    long key,
    boolean disabled
  ) {
    try {
      long compareKey = key ^ 0x20b07dfc095L;
      long productCodeKey = key ^ 0x675c08040fc7L;
      String[] flags = FlowFlags.get();
      Icon loadedIcon;
      if (flags == null) {
        loadedIcon = (Icon) (Object) this;
      } else if (isDifferentItem(compareKey, plugin)) {
        Object[] productCodeArgs = ReflectionBridge.args(productCodeKey);
        Method getProductCode = ReflectionBridge.method(4556176850703102581L, key);
        Object productCode;
        try {
          productCode = getProductCode.invoke(plugin, productCodeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] cacheArgs = ReflectionBridge.args(productCode);
        Method cacheGet = ReflectionBridge.method(4578123757963951646L, key);
        try {
          loadedIcon = (Icon) cacheGet.invoke(iconCache, cacheArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        loadedIcon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 40);
      }

      if (key > 0L && plugin == (Descriptor) ReflectionBridge.field(4339312785862548187L, key).get(null)) {
        loadedIcon = AllIcons.Plugins.PluginLogo;
      }

      if (loadedIcon == null) {
        return null;
      }

      if (disabled) {
        LayeredIcon layeredIcon = new LayeredIcon(2);
        layeredIcon.setIcon(loadedIcon, 0, 0);
        layeredIcon.setIcon(AllIcons.Plugins.Disabled, 1, 6);
        loadedIcon = layeredIcon;
      }

      return loadedIcon;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JBColor getNamedColor(long key) {
    JBColor result = JBColor.namedColor(decrypt(-1277408220 - -(char) -24476, -1277408220 - -(char) -21687, (int) key),
      new JBColor(new Color(13050413), DarculaColors.RED));

    return result;
  }

  private static JBColor getPinkColor() {
    return JBColor.PINK;
  }

  @Override
  public Component getListCellRendererComponent(
    JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus
  ) {
    long key = 123248294272971L;
    long cellKey = key ^ 0x2d25c4706b90L;
    return createCellComponent((int) (cellKey >>> 32), list, (int) (cellKey << 32 >>> 40), (Descriptor) value, index,
      isSelected, (byte) (int) (cellKey << 56 >>> 56), cellHasFocus);
  }

  private static String decrypt(int id, int seed, int key) {
    int slot = (id ^ key ^ 0x5c0e) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = stringTable[slot].toCharArray();
      int offset = KEY_OFFSETS[chars[0] & 0xff];
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
