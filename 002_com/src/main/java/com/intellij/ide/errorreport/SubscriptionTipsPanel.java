/*
 * Builds a Swing panel that can show two check boxes, an arrow-and-link row and a collapsible HTML
 * details pane, and reports which of the options are ticked. The constructor gets its texts,
 * panes, button and application info through ReflectionBridge methods picked by a long key. It
 * decides from the descriptor, the startup window and application info whether to add any rows,
 * and places the rows with GridBag. Clicking the arrow flips a shared AtomicBoolean, shows or
 * hides the details pane and then runs registered Runnables. isSubscriptionChecked, isTipsChecked
 * and collectSelectedItems read boolean fields that the constructor sets, so their answers depend
 * on which construction path ran. String constants come lazily from decodeString, which reads a
 * table built by the static initializer.
 */
package com.intellij.ide.errorreport;

import com.intellij.icons.AllIcons;
import com.intellij.ide.session.Descriptor;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBBox;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SubscriptionTipsPanel extends JPanel {

  // The check boxes, flags and listeners are mostly read and written through ReflectionBridge by key.
  private final JCheckBox tipsCheckBox;
  private final JCheckBox subscriptionCheckBox;

  private boolean tipsAvailable;
  private boolean updating;
  private boolean pendingSubscription;

  private final List<Runnable> listeners;

  /**
   * Table of transformed strings filled by the static initializer; decodeString reads entries from
   * it by index and never writes to it.
   */
  private static final String[] encodedStrings;
  /**
   * Lazy cache with the same indexes as encodedStrings: a null slot means that entry has not been
   * decoded yet, and decodeString stores each interned result here so later calls return the same
   * instance.
   */
  private static final String[] decodedStrings;

  static {
    // Fills an eleven-slot array from length-prefixed chunks of a packed source: the character
    // just before each chunk gives its length, and every character is XORed with the pass seed
    // combined with a salt chosen by its position.
    String[] decoded = new String[11];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first chunk; each later length is read from the packed source at the position
    // just past the previous chunk.
    char chunkLength = '\u0015';
    int pos = -1;
    outer:
    while (true) {
      int seed = 78;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      // Mode -1 marks the first pass; when its source runs out, the loop switches to a second
      // source, seed 36 and mode 0, and running out in mode 0 ends the initializer.
      int nextMode = -1;
      while (true) {
        int mode = nextMode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int xorSeed = seed;
        // Each round first tests whether every character is done and then transforms the next one;
        // a one-character chunk skips the test on entry, which gives the same result because index
        // 0 is still below the length.
        boolean checkEnd = charCount > 1;
        while (true) {
          if (checkEnd) {
            if (charCount <= charIndex) {
              String value = new String(chars).intern();
              switch (mode) {
                case 0:
                  decoded[count++] = value;
                  // Step past the chunk; if input remains, the character there becomes the next
                  // chunk length and decoding continues, otherwise both arrays are published and
                  // the initializer stops.
                  if ((pos += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(pos);
                    break;
                  }
                  // encodedStrings is assigned only here, and decodedStrings gets the same size so
                  // that both arrays use the same indexes.
                  encodedStrings = decoded;
                  decodedStrings = new String[11];
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(pos);
                    continue outer;
                  }
                  // First pass finished: restart at position -1 on the second source with chunk
                  // length 22; the lines after the switch read its first chunk with seed 36 and
                  // select mode 0.
                  packed = "";
                  packedLength = "".length();
                  chunkLength = '\u0016';
                  pos = -1;
                  break;
              }
              seed = 36;
              pos++;
              chunk = packed.substring(pos, pos + chunkLength);
              nextMode = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int at = charIndex;
          while (true) {
            char c = chars[at];
            int salt;
            // The salt cycles through seven values by position, so characters 0, 7, 14 and so on
            // share a salt.
            switch (charIndex % 7) {
              case 0:
                salt = 117;
                break;
              case 1:
                salt = 68;
                break;
              case 2:
                salt = 11;
                break;
              case 3:
                salt = 26;
                break;
              case 4:
                salt = 6;
                break;
              case 5:
                salt = 113;
                break;
              default:
                salt = 65;
                break;
            }
            // XOR with the combined pass seed and salt; doing the same XOR again would restore the
            // character.
            chars[at] = (char) (c ^ (xorSeed ^ salt));
            charIndex++;
            // With a nonzero seed each pass of this loop handles exactly one character and then
            // goes back to the end test.
            if (xorSeed != 0) {
              checkEnd = true;
              break;
            }
            at = xorSeed;
          }
        }
      }
    }
  }

  /**
   * Returns the theme color registered under a decoded name, with a fallback pair made of a light
   * color from a packed RGB int and DarculaColors.BLUE for dark themes. The color is built with
   * JBColor, so the shade follows the current theme. When the key is non-negative and the lookup
   * yields null, a bridged static method with no arguments is invoked, and any exception it throws
   * propagates unchecked.
   */
  @NotNull
  private static JBColor linkColor(long key) {
    try {
      JBColor color = JBColor.namedColor(decodeString(-146536260 - 31304, -146536260 - 4342, (int) key),
        new JBColor(new Color(2388147), DarculaColors.BLUE));
      if (key >= 0L && color == null) {
        Object[] failArgs = ReflectionBridge.args(0);
        Method failMethod = ReflectionBridge.method(-7787831115161067260L, key);
        try {
          failMethod.invoke(null, failArgs);
        }
        catch (InvocationTargetException e) {
          // Unwrap the reflective wrapper so callers see the exception the target method actually
          // threw.
          throw e.getTargetException();
        }
      }
      return color;
    }
    catch (Throwable t) {
      // sneakyThrow lets checked exceptions leave without a throws clause; the throw in front
      // tells the compiler that the block does not fall through.
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds the texts, decides whether the panel shows content and lays out its rows. Most helpers
   * are reached through ReflectionBridge with the constructor key. The derived keys below are that
   * key XORed with fixed constants, and keys for methods that take three parts are also split. If
   * the descriptor checks fail, the constructor returns early and leaves the panel without
   * children, while both check boxes still exist.
   */
  SubscriptionTipsPanel(StartupWindow startupWindow, Descriptor descriptor, long key) {
    super(new GridBagLayout());
    long nameKey = key ^ 0x7bd4b432fd50L;
    long bundleKey = key ^ 0x4b3743dbb6aaL;
    // Split for bridged methods that take (int, int, byte): bits 32-63, bits 8-31 and bits 0-7.
    // For bundleKey 0x1_ABCDEF12 this gives 1, 0xABCDEF and 0x12, and the query methods below
    // rebuild a long from three parts in the same layout.
    int bundleHigh = (int) (bundleKey >>> 32);
    int bundleMid = (int) (bundleKey << 32 >>> 40);
    int bundleLow = (int) (bundleKey << 56 >>> 56);
    long currentKey = key ^ 0x457a5450f9a6L;
    long appInfoKey = key ^ 0x5a30b354e4e7L;
    long checkKey = key ^ 0x33a344e630e4L;
    long paneKey = key ^ 0x4791e71cafaL;
    long buttonKey = key ^ 0x60ab6ffbf8acL;
    int buttonHigh = (int) (buttonKey >>> 32);
    int buttonMid = (int) (buttonKey << 32 >>> 40);
    int buttonLow = (int) (buttonKey << 56 >>> 56);
    try {
      String[] flags = FlowFlags.current();
      // Three boolean fields start false, and the later steps set them true only on the paths that
      // add content or accept the descriptor.
      ReflectionBridge.field(9163258621503741877L, key).setBoolean(this, false);
      ReflectionBridge.field(9163146113626362951L, key).setBoolean(this, false);
      ReflectionBridge.field(9163029506565009827L, key).setBoolean(this, false);
      // Assigned before the early returns below, because Java requires a final field to be set on
      // every path out of a constructor; the same holds for both check boxes.
      this.listeners = new ArrayList<>();

      // The subscription text is a message with one format argument: the name that a bridged
      // startupWindow method derives from the descriptor and nameKey.
      String subscriptionKey = decodeString(-1939704930 - 4321, 1939704930 - 1653, (int) key);
      Object[] subscriptionArgs = new Object[1];
      Object[] nameArgs = ReflectionBridge.args(descriptor, nameKey);
      Method nameMethod = ReflectionBridge.method(9223249918535133045L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(startupWindow, nameArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      subscriptionArgs[0] = name;
      // Bridged message lookup that takes the split bundle key, a decoded message key and the
      // format arguments; the tips, details and extra texts below use the same method with empty
      // arguments.
      Object[] subscriptionMessageArgs =
        ReflectionBridge.args(bundleHigh, subscriptionKey, bundleMid, (byte) bundleLow, subscriptionArgs);
      Method subscriptionMessageMethod = ReflectionBridge.method(9199047862557722397L, key);
      String subscriptionText;
      try {
        subscriptionText = (String) subscriptionMessageMethod.invoke(null, subscriptionMessageArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      subscriptionCheckBox = new JCheckBox(subscriptionText);

      Object[] tipsMessageArgs = ReflectionBridge.args(bundleHigh,
        decodeString(-1939704930 - 4320, -1939704930 - -558, (int) key), bundleMid, (byte) bundleLow, new Object[0]);
      Method tipsMessageMethod = ReflectionBridge.method(9199047862557722397L, key);
      String tipsText;
      try {
        tipsText = (String) tipsMessageMethod.invoke(null, tipsMessageArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      tipsCheckBox = new JCheckBox(tipsText);

      // Stays true unless application info is consulted below and reports that tips are
      // unavailable.
      boolean tipsEnabled = true;
      Object[] currentArgs = ReflectionBridge.args(currentKey);
      Method currentMethod = ReflectionBridge.method(9218183439692584446L, key);
      Descriptor current;
      try {
        current = (Descriptor) currentMethod.invoke(startupWindow, currentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Compares the given descriptor with the one the startup window reports; the branch below
      // runs when flags are non-null and the two are equal.
      boolean matches = descriptor.equals(current);
      if (flags != null && matches) {
        Object[] appInfoArgs = ReflectionBridge.args(appInfoKey);
        Method appInfoMethod = ReflectionBridge.method(9163348110897136863L, key);
        ApplicationInfoEx appInfo;
        try {
          appInfo = (ApplicationInfoEx) appInfoMethod.invoke(null, appInfoArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A positive key runs the form-id check, where a missing id returns with no rows added. A
        // key of zero skips the check but still sets the field, and a negative key skips both.
        if (key > 0L) {
          if (appInfo.getSubscriptionFormId() == null) {
            return;
          }
          tipsEnabled = appInfo.areSubscriptionTipsAvailable();
        }
        if (key >= 0L) {
          // The mismatch branch below sets this same field, so it records that the descriptor was
          // accepted on either path.
          ReflectionBridge.field(9163029506565009827L, key).setBoolean(this, true);
        }
      }
      else {
        // Reached when flags are null or the descriptors differ. With non-null flags the startup
        // window decides again from the descriptor. With null flags that call is skipped and the
        // earlier comparison stands, so equal descriptors still go on to layout.
        if (flags != null) {
          Object[] checkArgs = ReflectionBridge.args(checkKey, descriptor);
          Method checkMethod = ReflectionBridge.method(9155944777170046691L, key);
          try {
            matches = (Boolean) checkMethod.invoke(startupWindow, checkArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        if (!matches) {
          return;
        }
        ReflectionBridge.field(9163029506565009827L, key).setBoolean(this, true);
      }

      // Every row is anchored top-left and stretches across the full width.
      GridBag g = new GridBag()
        .setDefaultAnchor(GridBagConstraints.NORTHWEST)
        .setDefaultWeightX(1.0)
        .setDefaultFill(GridBagConstraints.HORIZONTAL);

      Object detailsText = flags;
      // Only a non-negative key with non-null flags adds check box rows. The check box from the
      // first field is added only when tips are enabled, with 15 pixels below it. The one from the
      // second field is added on every such path, and each addition sets its own boolean field
      // true.
      if (key >= 0L) {
        if (detailsText != null) {
          if (tipsEnabled) {
            add((JCheckBox) ReflectionBridge.field(9163289396171288848L, key).get(this), g.nextLine().insetBottom(15));
            ReflectionBridge.field(9163258621503741877L, key).setBoolean(this, true);
          }
          add((JCheckBox) ReflectionBridge.field(9163497396419500904L, key).get(this), g.nextLine());
          ReflectionBridge.field(9163146113626362951L, key).setBoolean(this, true);
        }
        Object[] detailsArgs = ReflectionBridge.args(bundleHigh,
          decodeString(-1939704930 - 4319, -1939704930 - 25980, (int) key), bundleMid, (byte) bundleLow, new Object[0]);
        Method detailsMethod = ReflectionBridge.method(9199047862557722397L, key);
        try {
          detailsText = detailsMethod.invoke(null, detailsArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // Bridged factory that takes message text and paneKey and returns an editor pane; the extra
      // pane below is built the same way.
      Object[] detailsPaneArgs = ReflectionBridge.args(detailsText, paneKey);
      Method detailsPaneMethod = ReflectionBridge.method(9163483438318913680L, key);
      JEditorPane detailsPane;
      try {
        detailsPane = (JEditorPane) detailsPaneMethod.invoke(null, detailsPaneArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JEditorPane subscribeCommercialText = detailsPane;
      // Links in the details pane open in the browser, and the pane stays hidden until it is
      // expanded.
      subscribeCommercialText.addHyperlinkListener(new BrowserHyperlinkListener());
      subscribeCommercialText.setVisible(false);

      // Shared expanded state: the arrow action below reads and writes it, and DetailsLinkListener
      // receives it together with the details pane.
      AtomicBoolean expanded = new AtomicBoolean(false);

      Object[] extraArgs = ReflectionBridge.args(bundleHigh,
        decodeString(-1939704930 - 4326, -1939704930 - 14967, (int) key), bundleMid, (byte) bundleLow, new Object[0]);
      Method extraMethod = ReflectionBridge.method(9199047862557722397L, key);
      Object extraText;
      try {
        extraText = extraMethod.invoke(null, extraArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] extraPaneArgs = ReflectionBridge.args(extraText, paneKey);
      Method extraPaneMethod = ReflectionBridge.method(9163483438318913680L, key);
      JEditorPane extraPane;
      try {
        extraPane = (JEditorPane) extraPaneMethod.invoke(null, extraPaneArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JEditorPane extraLabel = extraPane;
      // Clicks on links in the small row go to DetailsLinkListener, which is given this panel, the
      // shared state and the hidden details pane.
      extraLabel.addHyperlinkListener(new DetailsLinkListener(this, expanded, subscribeCommercialText));
      // The link row uses the small font, the same font that the details text is styled with.
      extraLabel.setFont(JBUI.Fonts.smallFont());

      // Bridged factory for the arrow button: a null first argument, the split button key, the
      // down-arrow icon, the toggle action and the low byte of the key.
      Object[] arrowArgs = ReflectionBridge.args(null, buttonHigh, buttonMid, AllIcons.General.ArrowDown,
        (Runnable) () -> {
          try {
            // The toggle runs later on user action, so it uses a fixed key of its own and not the
            // constructor key.
            long toggleKey = 65928735628520L;
            String[] toggleFlags = FlowFlags.current();
            boolean value;
            Object[] getArgs = ReflectionBridge.noArgs();
            Method getMethod = ReflectionBridge.method(2112167911901665482L, toggleKey);
            try {
              value = (Boolean) getMethod.invoke(expanded, getArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // Negates the state only when flags are non-null; otherwise the stored value is
            // written back unchanged. For example, false with non-null flags becomes true, and the
            // pane appears.
            if (toggleFlags != null) {
              value = !value;
            }
            Object[] setArgs = ReflectionBridge.args(value);
            Method setMethod = ReflectionBridge.method(2136074690889351138L, toggleKey);
            try {
              setMethod.invoke(expanded, setArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // Reads the state back after storing it, so the visibility of the pane follows what
            // the shared state now holds.
            Object[] visibleArgs = ReflectionBridge.noArgs();
            Method visibleMethod = ReflectionBridge.method(2112167911901665482L, toggleKey);
            boolean visible;
            try {
              visible = (Boolean) visibleMethod.invoke(expanded, visibleArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // After the visibility changes, each Runnable in the list field runs in list order.
            subscribeCommercialText.setVisible(visible);
            ((List) ReflectionBridge.field(2111493372589442545L, toggleKey).get(this))
              .forEach((Consumer<Runnable>) Runnable::run);
          }
          catch (Throwable t) {
            throw sneakyThrow(t);
          }
        },
        (byte) buttonLow);
      Method arrowMethod = ReflectionBridge.method(9163637985273029426L, key);
      ExpandButton arrowButton;
      try {
        arrowButton = (ExpandButton) arrowMethod.invoke(null, arrowArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ExpandButton arrowIcon = arrowButton;

      // The arrow sits to the left of the link text in one horizontal row, 15 pixels below any
      // earlier row, and the details pane goes on the next row, 10 pixels further down.
      Box extrasText = JBBox.createHorizontalBox();
      extrasText.add(arrowIcon);
      extrasText.add(extraLabel);
      add(extrasText, g.nextLine().insetTop(15));

      add(subscribeCommercialText, g.nextLine().insetTop(10));
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns the boolean field as it is unless the field is true and flags are non-null, in which
   * case the check box selection decides. A false field therefore gives false without reading the
   * check box.
   */
  boolean isSubscriptionChecked(int keyHigh, int keyMid, byte keyLow) {
    try {
      // (long) keyMid << 40 >>> 32 keeps the low 24 bits of keyMid at bits 8-31. For keyLow (byte)
      // 0x92, which widens to a negative long, << 56 >>> 56 drops the sign extension and leaves
      // 0x92.
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      String[] flags = FlowFlags.current();
      boolean checked = ReflectionBridge.field(3916169280209573574L, key).getBoolean(this);
      if (flags != null && checked) {
        checked = ((JCheckBox) ReflectionBridge.field(3916411167682132067L, key).get(this)).isSelected();
      }
      return checked;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Same shape as isSubscriptionChecked, except that the check box is read only for a positive
   * key; a key of zero or below returns the field value directly.
   */
  boolean isTipsChecked(long key) {
    try {
      String[] flags = FlowFlags.current();
      boolean checked = ReflectionBridge.field(-4900136285054725998L, key).getBoolean(this);
      if (key > 0L && flags != null && checked) {
        checked = ((JCheckBox) ReflectionBridge.field(-4900346846264565827L, key).get(this)).isSelected();
      }
      return checked;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Passes the listener to a bridged method on the object held in a field; the call's return value
   * is ignored.
   */
  void addListener(Runnable listener, long key) {
    try {
      Object target = ReflectionBridge.field(4547717667782338464L, key).get(this);
      Object[] addArgs = ReflectionBridge.args(listener);
      Method addMethod = ReflectionBridge.method(4588501156960508584L, key);
      try {
        addMethod.invoke(target, addArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns null when a boolean field is false, and otherwise a new list of decoded names. With
   * keyLow positive and non-null flags, the first query's result adds one name and a second query
   * decides the other. With keyLow zero or below and non-null flags, the first query alone decides
   * the second name. With null flags the list comes back empty.
   */
  @Nullable
  List collectSelectedItems(int keyHigh, int keyMid, byte keyLow) {
    try {
      // Same three-part rebuild as in isSubscriptionChecked.
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      // Keys for the two bridged queries; the first one is split again into three parts because
      // its method takes (int, int, byte).
      long subscriptionKey = key ^ 0x3cd1807261b1L;
      int subscriptionHigh = (int) (subscriptionKey >>> 32);
      int subscriptionMid = (int) (subscriptionKey << 32 >>> 40);
      int subscriptionLow = (int) (subscriptionKey << 56 >>> 56);
      long tipsKey = key ^ 0x6418217aec17L;
      String[] flags = FlowFlags.current();
      if (!ReflectionBridge.field(6335379422337358177L, key).getBoolean(this)) {
        return null;
      }

      ArrayList answer = new ArrayList<>();
      Object[] subscriptionArgs = ReflectionBridge.args(subscriptionHigh, subscriptionMid, (byte) subscriptionLow);
      Method subscriptionMethod = ReflectionBridge.method(6330164244328048772L, key);
      boolean selected;
      try {
        selected = (Boolean) subscriptionMethod.invoke(this, subscriptionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (keyLow > 0 && flags != null) {
        if (selected) {
          Object[] addArgs = ReflectionBridge.args(decodeString(-387705060 - -13151, 387705060 - 24627, (int) key));
          Method addMethod = ReflectionBridge.method(6294525358213821023L, key);
          try {
            addMethod.invoke(answer, addArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] tipsArgs = ReflectionBridge.args(tipsKey);
        Method tipsMethod = ReflectionBridge.method(6330288246090318021L, key);
        try {
          selected = (Boolean) tipsMethod.invoke(this, tipsArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // At this point selected holds the second query's result on the keyLow-positive path, and
      // the first query's result otherwise.
      if (flags == null || !selected) {
        return answer;
      }
      Object[] addArgs = ReflectionBridge.args(decodeString(-387705060 - -13148, 387705060 - 25732, (int) key));
      Method addMethod = ReflectionBridge.method(6294525358213821023L, key);
      try {
        ((Boolean) addMethod.invoke(answer, addArgs)).booleanValue();
        return answer;
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds an HTML viewer pane whose text is a decoded tag that holds a CSS font declaration,
   * followed by the message inside a body, with the whole thing wrapped in html. The declaration
   * uses the small font, the disabled-label foreground and a link color from a bridged static
   * call. The message goes in through HtmlChunk.raw, so it is inserted without escaping and must
   * already be valid HTML.
   */
  private static JEditorPane createHtmlPane(@NlsContexts.DetailedDescription String message, long key) {
    try {
      long colorKey = key ^ 0x4b9a65502632L;
      JEditorPane pane = new SwingHelper.HtmlViewerBuilder().create();
      HtmlBuilder builder = new HtmlBuilder();
      HtmlChunk.Element element = HtmlChunk.tag(decodeString(-1844154900 + -(char) -14933, -1844154900 - 31151, (int) key));
      JBFont font = JBUI.Fonts.smallFont();
      Color foreground = UIUtil.getLabelDisabledForeground();
      Object[] colorArgs = ReflectionBridge.args(colorKey);
      Method colorMethod = ReflectionBridge.method(-5341824512134424254L, key);
      JBColor link;
      try {
        link = (JBColor) colorMethod.invoke(null, colorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      builder.append(element.addRaw(UIUtil.getCssFontDeclaration(font, foreground, link, null)));
      builder.append(HtmlChunk.raw(message).wrapWith(HtmlChunk.body()));

      pane.setText(
        builder
        .wrapWith(HtmlChunk.html())
        .toString()
      );

      return pane;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Prefers the info of the running application. Without an application it falls back to the
   * shadow instance only when flags are non-null, and otherwise returns null. The cast assumes
   * that whatever instance it finds implements ApplicationInfoEx.
   */
  private static ApplicationInfoEx getApplicationInfo(long key) {
    String[] flags = FlowFlags.current();
    ApplicationInfo info = null;
    if (ApplicationManager.getApplication() != null) {
      info = ApplicationInfo.getInstance();
    }

    if (flags != null && info == null) {
      info = ApplicationInfoImpl.getShadowInstance();
    }
    return (ApplicationInfoEx)info;
  }

  /**
   * Formats a message from three decoded strings and throws it as an IllegalStateException, so the
   * method never returns normally.
   */
  private static void fail(int code) {
    long key = 29795962315568L;
    String message = String.format(decodeString(1774163520 + 26824, -1774163520 - 15115, (int) key),
      decodeString(1774163520 + 26825, 1774163520 + 17586, (int) key),
      decodeString(1774163520 + 26826, -1774163520 - 15637, (int) key));
    throw new IllegalStateException(message);
  }

  /**
   * Picks entry (id ^ key ^ 0x1c30) & 0xffff, which must fall inside the eleven-slot tables, and
   * decodes it on first use only; later calls that reach the same index return the cached,
   * interned string.
   */
  private static String decodeString(int id, int seed, int key) {
    int index = (id ^ key ^ 0x1c30) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      // The low byte of the first character selects a shift from a fixed 256-entry table, and
      // values above 254 take the default.
      switch (chars[0] & 0xff) {
        case 0:
          shift = 229;
          break;
        case 1:
          shift = 72;
          break;
        case 2:
          shift = 158;
          break;
        case 3:
          shift = 224;
          break;
        case 4:
          shift = 180;
          break;
        case 5:
          shift = 219;
          break;
        case 6:
          shift = 21;
          break;
        case 7:
          shift = 39;
          break;
        case 8:
          shift = 82;
          break;
        case 9:
          shift = 77;
          break;
        case 10:
          shift = 234;
          break;
        case 11:
          shift = 175;
          break;
        case 12:
          shift = 247;
          break;
        case 13:
          shift = 87;
          break;
        case 14:
          shift = 244;
          break;
        case 15:
          shift = 45;
          break;
        case 16:
          shift = 211;
          break;
        case 17:
          shift = 58;
          break;
        case 18:
          shift = 81;
          break;
        case 19:
          shift = 91;
          break;
        case 20:
          shift = 49;
          break;
        case 21:
          shift = 203;
          break;
        case 22:
          shift = 179;
          break;
        case 23:
          shift = 24;
          break;
        case 24:
          shift = 97;
          break;
        case 25:
          shift = 133;
          break;
        case 26:
          shift = 51;
          break;
        case 27:
          shift = 223;
          break;
        case 28:
          shift = 196;
          break;
        case 29:
          shift = 176;
          break;
        case 30:
          shift = 62;
          break;
        case 31:
          shift = 99;
          break;
        case 32:
          shift = 243;
          break;
        case 33:
          shift = 68;
          break;
        case 34:
          shift = 71;
          break;
        case 35:
          shift = 147;
          break;
        case 36:
          shift = 33;
          break;
        case 37:
          shift = 70;
          break;
        case 38:
          shift = 220;
          break;
        case 39:
          shift = 198;
          break;
        case 40:
          shift = 225;
          break;
        case 41:
          shift = 184;
          break;
        case 42:
          shift = 53;
          break;
        case 43:
          shift = 74;
          break;
        case 44:
          shift = 69;
          break;
        case 45:
          shift = 57;
          break;
        case 46:
          shift = 233;
          break;
        case 47:
          shift = 143;
          break;
        case 48:
          shift = 37;
          break;
        case 49:
          shift = 118;
          break;
        case 50:
          shift = 130;
          break;
        case 51:
          shift = 149;
          break;
        case 52:
          shift = 155;
          break;
        case 53:
          shift = 192;
          break;
        case 54:
          shift = 144;
          break;
        case 55:
          shift = 54;
          break;
        case 56:
          shift = 11;
          break;
        case 57:
          shift = 212;
          break;
        case 58:
          shift = 111;
          break;
        case 59:
          shift = 106;
          break;
        case 60:
          shift = 170;
          break;
        case 61:
          shift = 50;
          break;
        case 62:
          shift = 102;
          break;
        case 63:
          shift = 27;
          break;
        case 64:
          shift = 126;
          break;
        case 65:
          shift = 195;
          break;
        case 66:
          shift = 116;
          break;
        case 67:
          shift = 56;
          break;
        case 68:
          shift = 0;
          break;
        case 69:
          shift = 98;
          break;
        case 70:
          shift = 59;
          break;
        case 71:
          shift = 41;
          break;
        case 72:
          shift = 200;
          break;
        case 73:
          shift = 14;
          break;
        case 74:
          shift = 80;
          break;
        case 75:
          shift = 109;
          break;
        case 76:
          shift = 145;
          break;
        case 77:
          shift = 30;
          break;
        case 78:
          shift = 84;
          break;
        case 79:
          shift = 216;
          break;
        case 80:
          shift = 47;
          break;
        case 81:
          shift = 104;
          break;
        case 82:
          shift = 12;
          break;
        case 83:
          shift = 26;
          break;
        case 84:
          shift = 188;
          break;
        case 85:
          shift = 2;
          break;
        case 86:
          shift = 120;
          break;
        case 87:
          shift = 19;
          break;
        case 88:
          shift = 214;
          break;
        case 89:
          shift = 112;
          break;
        case 90:
          shift = 182;
          break;
        case 91:
          shift = 166;
          break;
        case 92:
          shift = 92;
          break;
        case 93:
          shift = 124;
          break;
        case 94:
          shift = 115;
          break;
        case 95:
          shift = 1;
          break;
        case 96:
          shift = 183;
          break;
        case 97:
          shift = 94;
          break;
        case 98:
          shift = 100;
          break;
        case 99:
          shift = 79;
          break;
        case 100:
          shift = 64;
          break;
        case 101:
          shift = 132;
          break;
        case 102:
          shift = 205;
          break;
        case 103:
          shift = 217;
          break;
        case 104:
          shift = 202;
          break;
        case 105:
          shift = 159;
          break;
        case 106:
          shift = 136;
          break;
        case 107:
          shift = 28;
          break;
        case 108:
          shift = 119;
          break;
        case 109:
          shift = 173;
          break;
        case 110:
          shift = 255;
          break;
        case 111:
          shift = 152;
          break;
        case 112:
          shift = 61;
          break;
        case 113:
          shift = 9;
          break;
        case 114:
          shift = 16;
          break;
        case 115:
          shift = 165;
          break;
        case 116:
          shift = 85;
          break;
        case 117:
          shift = 218;
          break;
        case 118:
          shift = 186;
          break;
        case 119:
          shift = 177;
          break;
        case 120:
          shift = 63;
          break;
        case 121:
          shift = 31;
          break;
        case 122:
          shift = 113;
          break;
        case 123:
          shift = 178;
          break;
        case 124:
          shift = 55;
          break;
        case 125:
          shift = 187;
          break;
        case 126:
          shift = 125;
          break;
        case 127:
          shift = 250;
          break;
        case 128:
          shift = 135;
          break;
        case 129:
          shift = 204;
          break;
        case 130:
          shift = 254;
          break;
        case 131:
          shift = 110;
          break;
        case 132:
          shift = 194;
          break;
        case 133:
          shift = 89;
          break;
        case 134:
          shift = 75;
          break;
        case 135:
          shift = 52;
          break;
        case 136:
          shift = 122;
          break;
        case 137:
          shift = 154;
          break;
        case 138:
          shift = 181;
          break;
        case 139:
          shift = 142;
          break;
        case 140:
          shift = 43;
          break;
        case 141:
          shift = 246;
          break;
        case 142:
          shift = 60;
          break;
        case 143:
          shift = 226;
          break;
        case 144:
          shift = 129;
          break;
        case 145:
          shift = 15;
          break;
        case 146:
          shift = 73;
          break;
        case 147:
          shift = 190;
          break;
        case 148:
          shift = 7;
          break;
        case 149:
          shift = 171;
          break;
        case 150:
          shift = 96;
          break;
        case 151:
          shift = 13;
          break;
        case 152:
          shift = 40;
          break;
        case 153:
          shift = 172;
          break;
        case 154:
          shift = 227;
          break;
        case 155:
          shift = 127;
          break;
        case 156:
          shift = 5;
          break;
        case 157:
          shift = 251;
          break;
        case 158:
          shift = 65;
          break;
        case 159:
          shift = 3;
          break;
        case 160:
          shift = 4;
          break;
        case 161:
          shift = 151;
          break;
        case 162:
          shift = 46;
          break;
        case 163:
          shift = 18;
          break;
        case 164:
          shift = 210;
          break;
        case 165:
          shift = 105;
          break;
        case 166:
          shift = 189;
          break;
        case 167:
          shift = 238;
          break;
        case 168:
          shift = 128;
          break;
        case 169:
          shift = 107;
          break;
        case 170:
          shift = 93;
          break;
        case 171:
          shift = 137;
          break;
        case 172:
          shift = 193;
          break;
        case 173:
          shift = 38;
          break;
        case 174:
          shift = 36;
          break;
        case 175:
          shift = 90;
          break;
        case 176:
          shift = 83;
          break;
        case 177:
          shift = 148;
          break;
        case 178:
          shift = 245;
          break;
        case 179:
          shift = 146;
          break;
        case 180:
          shift = 95;
          break;
        case 181:
          shift = 141;
          break;
        case 182:
          shift = 48;
          break;
        case 183:
          shift = 66;
          break;
        case 184:
          shift = 76;
          break;
        case 185:
          shift = 78;
          break;
        case 186:
          shift = 103;
          break;
        case 187:
          shift = 235;
          break;
        case 188:
          shift = 241;
          break;
        case 189:
          shift = 88;
          break;
        case 190:
          shift = 213;
          break;
        case 191:
          shift = 248;
          break;
        case 192:
          shift = 150;
          break;
        case 193:
          shift = 10;
          break;
        case 194:
          shift = 161;
          break;
        case 195:
          shift = 162;
          break;
        case 196:
          shift = 157;
          break;
        case 197:
          shift = 230;
          break;
        case 198:
          shift = 86;
          break;
        case 199:
          shift = 32;
          break;
        case 200:
          shift = 252;
          break;
        case 201:
          shift = 160;
          break;
        case 202:
          shift = 201;
          break;
        case 203:
          shift = 253;
          break;
        case 204:
          shift = 237;
          break;
        case 205:
          shift = 232;
          break;
        case 206:
          shift = 228;
          break;
        case 207:
          shift = 169;
          break;
        case 208:
          shift = 35;
          break;
        case 209:
          shift = 174;
          break;
        case 210:
          shift = 117;
          break;
        case 211:
          shift = 140;
          break;
        case 212:
          shift = 221;
          break;
        case 213:
          shift = 164;
          break;
        case 214:
          shift = 123;
          break;
        case 215:
          shift = 231;
          break;
        case 216:
          shift = 131;
          break;
        case 217:
          shift = 114;
          break;
        case 218:
          shift = 236;
          break;
        case 219:
          shift = 101;
          break;
        case 220:
          shift = 197;
          break;
        case 221:
          shift = 8;
          break;
        case 222:
          shift = 207;
          break;
        case 223:
          shift = 239;
          break;
        case 224:
          shift = 25;
          break;
        case 225:
          shift = 191;
          break;
        case 226:
          shift = 208;
          break;
        case 227:
          shift = 209;
          break;
        case 228:
          shift = 17;
          break;
        case 229:
          shift = 108;
          break;
        case 230:
          shift = 20;
          break;
        case 231:
          shift = 153;
          break;
        case 232:
          shift = 121;
          break;
        case 233:
          shift = 22;
          break;
        case 234:
          shift = 185;
          break;
        case 235:
          shift = 6;
          break;
        case 236:
          shift = 222;
          break;
        case 237:
          shift = 67;
          break;
        case 238:
          shift = 168;
          break;
        case 239:
          shift = 42;
          break;
        case 240:
          shift = 23;
          break;
        case 241:
          shift = 249;
          break;
        case 242:
          shift = 167;
          break;
        case 243:
          shift = 215;
          break;
        case 244:
          shift = 156;
          break;
        case 245:
          shift = 242;
          break;
        case 246:
          shift = 240;
          break;
        case 247:
          shift = 206;
          break;
        case 248:
          shift = 199;
          break;
        case 249:
          shift = 134;
          break;
        case 250:
          shift = 138;
          break;
        case 251:
          shift = 139;
          break;
        case 252:
          shift = 163;
          break;
        case 253:
          shift = 29;
          break;
        case 254:
          shift = 34;
          break;
        default:
          shift = 44;
          break;
      }
      // Two 8-bit running keys come from seed ^ key: its low byte and its next byte, each minus
      // the shift and wrapped into 0..255. For mix 0x1234 and shift 0x50, evenKey is 0x34 - 0x50 +
      // 256 = 228 and oddKey is 0x12 - 0x50 + 256 = 194.
      int mix = seed ^ key;
      int evenKey = (mix & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mix & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate keys. After each XOR the key is rotated right by three
      // bits within a byte and mixed with the character just produced, so each output depends on
      // the earlier characters of the same parity.
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ evenKey);
          // For evenKey 228 (0b11100100), rotating right by three gives 0b10011100 = 156, which is
          // then XORed with the decoded character and masked to eight bits.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at call sites, so the compiler accepts rethrowing checked
    // exceptions here; the declared return value is never produced.
    throw (T) thrown;
  }
}
