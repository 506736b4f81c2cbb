package com.intellij.ide.consent;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.guest.errorreport.ErrorReportPanel;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.bean.dump.BeanEntry;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GuestConsentPanel extends JPanel implements Disposable {
  private static final Logger LOG;
  private final ComponentParent host;
  private RemoteSessionTask state;
  private ClientSession2 view;
  private final String name;

  private final Runnable onReady;

  @Nullable
  private final ParsedNotification consentPanel;

  private static final String[] ENCODED_STRINGS;
  private static final String[] DECODED_STRINGS;

  // Fills the table of encoded strings that decodeString reads from.
  static {
    String[] decoded = new String[38];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char partLength = '\r';
    int position = -1;
    int xorKey = 91;
    boolean lastBlob = false;
    while (true) {
      position++;
      char[] chars = blob.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 27; break;
          case 1: mask = 50; break;
          case 2: mask = 124; break;
          case 3: mask = 93; break;
          case 4: mask = 18; break;
          case 5: mask = 25; break;
          default: mask = 30; break;
        }
        chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += partLength;
      if (position < blobLength) {
        partLength = blob.charAt(position);
        continue;
      }
      if (lastBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      partLength = '\u0006';
      position = -1;
      xorKey = 100;
      lastBlob = true;
    }
    ENCODED_STRINGS = decoded;
    DECODED_STRINGS = new String[38];
    LOG = Logger.getInstance(GuestConsentPanel.class);
  }

  public GuestConsentPanel(@NotNull ComponentParent host,
                           @NotNull int keyHigh,
                           @NotNull Runnable onReady,
                           @NotNull @NlsSafe ConsentTarget target,
                           @NotNull @NlsSafe String name,
                           int keyMiddle,
                           byte keyLow) {
    long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
    long consentKey = key ^ 0xbfcfc130ea0L;
    long notificationKey = key ^ 0x3b7e40aa9867L;
    long listenerKey = key ^ 0x4e0d60db49e3L;
    long layoutKey = key ^ 0x1339754824a8L;
    this.name = name;
    this.host = host;
    this.onReady = onReady;

    Consent consent;
    try {
      if (target == (ConsentTarget) ReflectionBridge.field(-3558768929842216834L, key).get(null)) {
        consent = null;
      }
      else {
        consent = (Consent) call(null, ReflectionBridge.args(consentKey), ReflectionBridge.method(-3552802904529913638L, key));
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
    consentPanel = consent != null ? new ParsedNotification(consent, notificationKey) : null;
    try {
      call(this.host, ReflectionBridge.args(listenerKey, new ConsentListener(this)),
           ReflectionBridge.method(-3664539782575554622L, key));
      buildLayout(layoutKey, target);

      setBackground(JBColor.background());
      call(host, ReflectionBridge.args(listenerKey, new ReadyHandler(this)), ReflectionBridge.method(-3664539782575554622L, key));
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void dispose() {
    try {
      long key = 87898288277450L;
      long activeKey = key ^ 0x76b9f8707c5dL;
      long disposeKey = key ^ 0x32e17c2d7db6L;
      if (isReady(view, activeKey)) {
        call(view, ReflectionBridge.args(disposeKey), ReflectionBridge.method(-4183617508855972612L, key));
      }
      if (isReady(state, activeKey)) {
        call(state, ReflectionBridge.args(disposeKey), ReflectionBridge.method(-4212554305847491088L, key));
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void buildLayout(long key, ConsentTarget target) {
    try {
      long headerKey = key ^ 0x2b241db5814cL;
      long titleKey = key ^ 0x5bcbcd83847bL;
      long listenerKey = key ^ 0x591ab441291aL;
      long inputKey = key ^ 0x79266983d8e6L;
      long buttonPanelKey = key ^ 0x593bdecdd323L;
      int buttonKeyHigh = (int) (buttonPanelKey >>> 32);
      int buttonKeyMiddle = (int) (buttonPanelKey << 32 >>> 40);
      int buttonKeyLow = (int) (buttonPanelKey << 56 >>> 56);
      long contactKey = key ^ 0x1c21274773eeL;
      long cardKey = key ^ 0x238cbac5dd0aL;
      int cardKeyHigh = (int) (cardKey >>> 32);
      int cardKeyMiddle = (int) (cardKey << 32 >>> 40);
      int cardKeyLow = (int) (cardKey << 56 >>> 56);
      long handlerKey = key ^ 0x5d3415936d4bL;

      setLayout(new GridBagLayout());
      var c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      c.weightx = 1.0;
      c.insets = JBInsets.emptyInsets();
      c.fill = GridBagConstraints.HORIZONTAL;

      add(createHeaderPanel(headerKey), c);

      c.fill = GridBagConstraints.NONE;
      Icon left = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
      Icon right = AllIcons.General.SuccessLogin;
      JLabel image = new JLabel();
      if (left != null) {
        c.gridy++;
        c.insets = JBUI.insetsBottom(24);
        image.setIcon(left);
        add(image, c);
      }
      c.gridy++;
      c.insets = JBInsets.emptyInsets();

      String titleText = (String) call(target, ReflectionBridge.args(titleKey, name),
                                       ReflectionBridge.method(-1571432028665327061L, key));
      JLabel title = new JLabel(titleText);
      title.setFont(JBFont.h1());
      add(title, c);

      call(host, ReflectionBridge.args(listenerKey, (FlagListener) flag -> {
        try {
          long lambdaKey = 93809319070072L;
          Icon icon = flag == (FlagState) ReflectionBridge.field(-3963730533165572229L, lambdaKey).get(null) ? right : left;
          image.setIcon(icon);
          title.setText(flag == (FlagState) ReflectionBridge.field(-3963730533165572229L, lambdaKey).get(null)
                        ? IdeBundle.message(decodeString(-1356574500 + -(char) -23987, 1356574500 + (char) -27203,
                                                         (int) lambdaKey), name)
                        : titleText);
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), ReflectionBridge.method(-1623923710092859137L, key));

      JComponent input = createInputPanel(inputKey);
      JComponent button = createButtonPanel(buttonKeyHigh, buttonKeyMiddle, (byte) buttonKeyLow);
      JComponent contact = createContactPanel(contactKey);

      CardLayout layout = new CardLayout();
      JPanel panel = new JPanel(layout);
      panel.setOpaque(false);

      panel.add(((FlagState) ReflectionBridge.field(-1617838091056314223L, key).get(null)).name(), input);
      panel.add(((FlagState) ReflectionBridge.field(-1617884784369467895L, key).get(null)).name(), button);
      panel.add(decodeString(1380822450 - 7629, 1380822450 - 182, (int) key), contact);

      String shownCard = (String) call(target, ReflectionBridge.args(cardKeyHigh, cardKeyMiddle, host, (byte) cardKeyLow),
                                       ReflectionBridge.method(-1569866843296736434L, key));
      layout.show(panel, shownCard);

      if (target == (ConsentTarget) ReflectionBridge.field(-1578112108606312841L, key).get(null)) {
        call(host, ReflectionBridge.args(handlerKey, new StateHandler(this)), ReflectionBridge.method(-1617668290052367510L, key));
      }
      else {
        CardSwitcher switcher = new CardSwitcher(this, layout, panel);
        call(host, ReflectionBridge.args(handlerKey, switcher), ReflectionBridge.method(-1617668290052367510L, key));
        call(host, ReflectionBridge.args(listenerKey, switcher), ReflectionBridge.method(-1623923710092859137L, key));
      }

      c.gridy++;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 1.0;
      add(panel, c);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createHeaderPanel(long key) {
    try {
      long linkKey = key ^ 0x76100826ec07L;
      Box panel = Box.createHorizontalBox();
      panel.setMinimumSize(new Dimension(0, 75));
      panel.setPreferredSize(new Dimension(0, 75));
      panel.setOpaque(false);
      var link = new ActionLink(IdeBundle.message(decodeString(1341632520 + 24224, -1341632520 + -(char) -23977, (int) key)), e -> {
        try {
          long lambdaKey = 73646503495926L;
          long activeKey = lambdaKey ^ 0x7bb3bbe1b361L;
          long actionKey = lambdaKey ^ 0x3feb3fbcb28aL;
          if (!isReady(state, activeKey)) {
            return;
          }
          call(state, ReflectionBridge.args(actionKey), ReflectionBridge.method(771818850675772108L, lambdaKey));
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      link.setVisible(false);
      link.setBorder(JBUI.Borders.empty(12));
      link.setAlignmentX(Component.LEFT_ALIGNMENT);
      link.setAlignmentY(Component.TOP_ALIGNMENT);

      call(this.host, ReflectionBridge.args(linkKey, new LinkHandler(this, link)), ReflectionBridge.method(7548253319420336678L, key));
      panel.add(link);
      return panel;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createButtonPanel(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long buttonKey = key ^ 0xafa03e2e3d2L;
      long reportKey = key ^ 0x6b49328ed147L;
      int reportKeyHigh = (int) (reportKey >>> 32);
      int reportKeyMiddle = (int) (reportKey << 32 >>> 40);
      int reportKeyLow = (int) (reportKey << 56 >>> 56);

      var panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      c.weightx = 1.0;
      c.insets = JBUI.insetsTop(22);
      if (consentPanel != null) {
        panel.add(consentPanel, c);
      }
      else {
        panel.add(Box.createVerticalStrut(40), c);
      }
      c.gridy++;
      c.insets = JBUI.insetsTop(26);

      var choice = (JButton) call(null, ReflectionBridge.args(
        IdeBundle.message(decodeString(-1937738880 - 5820, 1937738880 + 18687, (int) key)), buttonKey,
        (ActionListener) e -> runCallback(103780082773255L ^ 0x44b5fb5ff7cfL)), ReflectionBridge.method(4112949647035009769L, key));
      choice.setPreferredSize(new JBDimension(121, 38));
      choice.setMinimumSize(new JBDimension(121, 38));
      panel.add(choice, c);

      c.gridy++;
      c.weighty = 1.0;
      c.insets = JBInsets.emptyInsets();
      panel.add(Box.createGlue(), c);

      c.gridy++;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = JBUI.insets(0, 20, 20, 0);
      var reportPanel = new ErrorReportPanel(reportKeyHigh, this.host, reportKeyMiddle, (byte) reportKeyLow);
      reportPanel.setOpaque(false);
      panel.add(reportPanel, c);
      return panel;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  void runCallback(long key) {
    try {
      long callbackKey = key ^ 0x230707354348L;
      if (consentPanel != null) {
        call(consentPanel, ReflectionBridge.args(callbackKey), ReflectionBridge.method(1798713589874514942L, key));
      }
      onReady.run();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createInputPanel(long key) {
    try {
      long buttonKey = key ^ 0x4fe0fa68431fL;
      long listenerKey = key ^ 0x411532d41ea5L;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBag c = new GridBag()
        .setDefaultAnchor(GridBagConstraints.CENTER)
        .setDefaultFill(GridBagConstraints.BOTH)
        .setDefaultWeightX(1.0)
        .setDefaultInsets(JBInsets.emptyInsets());

      var message = new JEditorPane();
      message.setEditable(false);
      message.setContentType(decodeString(1963690740 - (char) -28948, 1963690740 - (char) -22611, (int) key));
      message.setOpaque(false);
      message.addHyperlinkListener(new LinkListener(this, message));
      message.setAlignmentX(Component.CENTER_ALIGNMENT);

      var myAnotherUserCodeField = new JBTextField();
      call(null, ReflectionBridge.args(myAnotherUserCodeField), ReflectionBridge.method(-7360625010748544421L, key));
      myAnotherUserCodeField.setAlignmentX(Component.CENTER_ALIGNMENT);
      myAnotherUserCodeField.getEmptyText()
        .setText(IdeBundle.message(decodeString(1963690740 - (char) -28955, 1963690740 - (char) -16967, (int) key)));
      myAnotherUserCodeField.setOpaque(false);
      myAnotherUserCodeField.addKeyListener(new KeyHandler(this, myAnotherUserCodeField));
      myAnotherUserCodeField.getDocument().addDocumentListener(new FieldChangeListener(this, myAnotherUserCodeField));

      JButton button = (JButton) call(null, ReflectionBridge.args(
        IdeBundle.message(decodeString(1963690740 - (char) -28954, 1963690740 - (char) -14503, (int) key)), buttonKey,
        (ActionListener) e -> submitText(myAnotherUserCodeField, 124506168873504L ^ 0x5e9e448a5457L)),
                                      ReflectionBridge.method(-7360741119591863772L, key));
      button.setPreferredSize(new JBDimension(121, 38));
      button.setMinimumSize(new JBDimension(121, 38));

      call(host, ReflectionBridge.args(listenerKey, new FieldSubmitListener(this, message, myAnotherUserCodeField, button)),
           ReflectionBridge.method(-7322009239587346300L, key));
      call(host, ReflectionBridge.args(listenerKey, new ButtonHandler(this, myAnotherUserCodeField)),
           ReflectionBridge.method(-7322009239587346300L, key));

      panel.add(message, c.nextLine()
        .next()
        .insets(20, 120, 0, 120));
      panel.add(myAnotherUserCodeField, c.nextLine()
        .next()
        .insets(22, 150, 0, 150));
      panel.add(button, c.nextLine()
        .next()
        .insetTop(25)
        .fillCellNone().weightx(0.0));
      panel.add(Box.createVerticalGlue(), c.nextLine().next()
        .weighty(1.0));

      return panel;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void submitText(JTextComponent myAnotherUserCodeField, long key) {
    try {
      long activeKey = key ^ 0x16ea0f323de0L;
      long errorKey = key ^ 0x69278ceb39daL;
      long submitKey = key ^ 0x1ad2a9a2f768L;
      int submitKeyHigh = (int) (submitKey >>> 32);
      int submitKeyMiddle = (int) (submitKey << 32 >>> 40);
      int submitKeyLow = (int) (submitKey << 56 >>> 56);
      long serviceKey = key ^ 0x253d7675abfcL;
      long resetKey = key ^ 0x5263460ae2deL;
      if (!isReady(state, activeKey)) {
        setClientProperties(errorKey, myAnotherUserCodeField,
                            IdeBundle.message(decodeString(-1652661630 + -(char) -32540, 1652661630 + (char) -9863, (int) key)));
        return;
      }
      call(state, ReflectionBridge.args(myAnotherUserCodeField.getText().trim(), submitKeyHigh, submitKeyMiddle, (byte) submitKeyLow),
           ReflectionBridge.method(-8912933202347906184L, key));
      Object service = call(null, ReflectionBridge.args(serviceKey), ReflectionBridge.method(-8655114231288007952L, key));
      call(service, ReflectionBridge.args(resetKey), ReflectionBridge.method(-8913450790410858072L, key));
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void setClientProperties(long key, @Nls @Nullable JComponent comp, @Nls @Nullable String id) {
    String propertyName = decodeString(295038570 + (char) -5669, 295038570 + (char) -2388, (int) key);
    String propertyValue = id != null ? decodeString(295038570 + (char) -5664, 295038570 + (char) -13515, (int) key) : null;
    comp.putClientProperty(propertyName, propertyValue);
    comp.putClientProperty(decodeString(295038570 + (char) -5663, -295038570 + -(char) -25815, (int) key), id);
  }

  private JComponent createContactPanel(long key) {
    try {
      long confirmKey = key ^ 0x6f40885eab3cL;
      long listenerKey = key ^ 0x24127c10b5adL;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBag c = new GridBag()
        .setDefaultAnchor(GridBagConstraints.CENTER)
        .setDefaultFill(GridBagConstraints.NONE)
        .setDefaultWeightX(0, 1.0)
        .setDefaultWeightX(1, 0.0)
        .setDefaultWeightX(2, 1.0)
        .setDefaultWeightY(0.0);

      JComponent confirm = createConfirmPanel(confirmKey);

      JLabel feedback = new JLabel(IdeBundle.message(decodeString(1003340850 + (char) -27945, -1003340850 - 19477, (int) key)));
      feedback.setForeground((Color) ReflectionBridge.field(3663389400182577502L, key).get(null));

      var suggest = new ActionLink(IdeBundle.message(decodeString(1003340850 + (char) -27946, -1003340850 + -(char) -24836, (int) key)), e -> {
        try {
          long lambdaKey = 79362821104962L;
          ExecutorService executor = AppExecutorUtil.getAppExecutorService();
          call(executor, ReflectionBridge.args((Runnable) () -> {
            try {
              long taskKey = 130856280893219L;
              long uriKey = taskKey ^ 0x3f035f817f4dL;
              try {
                var uri = (String) call(null, ReflectionBridge.args(uriKey), ReflectionBridge.method(-6432654590617291684L, taskKey));
                BrowserUtil.browse(uri);
              }
              catch (IOException ioException) {
                LOG.error(decodeString(1512285660 + 6911, -1512285660 - 1319, (int) taskKey), ioException);
              }
            }
            catch (Throwable t) {
              throw sneakyThrow(t);
            }
          }), ReflectionBridge.method(-6629212496762620950L, lambdaKey));
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      var info = new ActionLink(IdeBundle.message(decodeString(1003340850 + (char) -27939, 1003340850 + (char) -18819, (int) key)), e -> {
        BrowserUtil.browse(decodeString(-946456470 - -(char) -16835, 946456470 - (char) -18618, (int) 120524425826654L));
      });

      JLabel progress = new JLabel(IdeBundle.message(decodeString(1003340850 + (char) -27940, 1003340850 + 30899, (int) key)),
                                   AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
      var reset = new ActionLink(IdeBundle.message(decodeString(1003340850 + (char) -27941, 1003340850 + (char) -26907, (int) key)), e -> {
        try {
          long lambdaKey = 123459350110233L;
          long activeKey = lambdaKey ^ 0x49018cfa9b8eL;
          long cancelKey = lambdaKey ^ 0xd5908a79a65L;
          long serviceKey = lambdaKey ^ 0x7ad6f5bd0d92L;
          long serviceResetKey = lambdaKey ^ 0x5c94be73d394L;
          long hostResetKey = lambdaKey ^ 0x7611c8106319L;
          if (isReady(state, activeKey)) {
            call(state, ReflectionBridge.args(cancelKey), ReflectionBridge.method(2460075572173347631L, lambdaKey));
          }
          Object service = call(null, ReflectionBridge.args(serviceKey), ReflectionBridge.method(2417452910413534366L, lambdaKey));
          call(service, ReflectionBridge.args(serviceResetKey), ReflectionBridge.method(2414342553944210610L, lambdaKey));
          call(host, ReflectionBridge.args(true, null, hostResetKey), ReflectionBridge.method(2452838105133064898L, lambdaKey));
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });

      var feedbackRow = Box.createHorizontalBox();
      feedbackRow.add(progress);
      feedbackRow.add(Box.createHorizontalStrut(5));
      feedbackRow.add(reset);
      feedbackRow.setVisible(false);

      call(this.host, ReflectionBridge.args(listenerKey, new BoxRefresher(this, feedbackRow)),
           ReflectionBridge.method(3560828212470612876L, key));

      Box feedbackColumn = Box.createHorizontalBox();
      feedbackColumn.add(feedback);
      feedbackColumn.add(Box.createHorizontalStrut(5));
      feedbackColumn.add(suggest);
      feedbackColumn.setBorder(JBUI.Borders.empty());

      panel.add(Box.createHorizontalGlue(), c.nextLine().next());
      panel.add(confirm, c.next().insets(JBUI.insetsTop(32)));
      panel.add(Box.createHorizontalGlue(), c.next());

      panel.add(feedbackColumn, c.nextLine().next().coverLine(3).insetTop(22));
      panel.add(feedbackRow, c.nextLine().next().coverLine(3).insetTop(25));

      panel.add(Box.createVerticalGlue(), c.nextLine().next().coverLine(3).weighty(1.0));
      panel.add(info, c.nextLine().next().coverLine(3).insetBottom(16));

      return panel;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean isReady(AbstractRemoteTask completable, long key) {
    try {
      long doneKey = key ^ 0xfbc2aef7078L;
      if (completable == null) {
        return false;
      }
      boolean done = (Boolean) call(completable, ReflectionBridge.args(doneKey), ReflectionBridge.method(-5065195816203471754L, key));
      return !done;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private @NotNull JComponent createConfirmPanel(long key) {
    try {
      long buttonKey = key ^ 0x45a73cf2432bL;
      long itemsKey = key ^ 0x607926bf1dd0L;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      panel.setBorder(JBUI.Borders.empty());
      GridBag c = new GridBag()
        .setDefaultWeightX(1.0)
        .setDefaultFill(GridBagConstraints.HORIZONTAL)
        .setDefaultPaddingX(0)
        .setDefaultInsets(JBUI.emptyInsets());

      var choice = (JButton) call(null, ReflectionBridge.args(
        IdeBundle.message(decodeString(-1282388880 - -(char) -20544, 1282388880 - (char) -23299, (int) key)), buttonKey,
        (ActionListener) e -> onItemAction(19205740331915L ^ 0x420aecabde03L, null, e)),
                                  ReflectionBridge.method(-7355100894410069488L, key));
      choice.setPreferredSize(new JBDimension(230, 38));
      choice.setMinimumSize(new JBDimension(230, 38));
      panel.add(choice, c.nextLine().next());

      loadItems(itemsKey, (Consumer<List>) items -> {
        try {
          long lambdaKey = 131442203844076L;
          long separatorKey = lambdaKey ^ 0x265635f059a4L;
          boolean empty = (Boolean) call(items, ReflectionBridge.noArgs(), ReflectionBridge.method(6688001042587616983L, lambdaKey));
          if (!empty) {
            panel.add(createSeparator(separatorKey), c.nextLine().next().insets(5, 0, 5, 0));
            Box box = Box.createHorizontalBox();
            items.forEach((Consumer<Pair>) keyPair -> {
              long buttonItemKey = 8304424571741L ^ 0x4302e5f2e506L;
              if (box.getComponentCount() > 0) {
                box.add(Box.createHorizontalGlue());
              }
              JComponent button = createImageButton(buttonItemKey, (BeanEntry) keyPair.first, (Image) keyPair.second);
              box.add(button);
            });
            panel.add(box, c.nextLine().next());
            revalidate();
          }
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });

      return panel;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createImageButton(long key, BeanEntry item, Image image) {
    var b = new JButton();
    Icon icon = image != null ? new ImageIcon(image) : AllIcons.General.NotificationWarning;
    b.setIcon(icon);
    b.setOpaque(false);
    b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    b.setContentAreaFilled(false);
    b.setBorderPainted(false);
    b.addActionListener(e -> {
      onItemAction(64591779880028L ^ 0x69c3b1e701d4L, item, e);
    });
    var d = b.getPreferredSize();
    d.width = 30;
    b.setPreferredSize(d);
    return b;
  }

  private void loadItems(long key, Consumer fallback) {
    try {
      long requestKey = key ^ 0x48f39d1f1c5dL;
      Object request = call(state, ReflectionBridge.args(requestKey), ReflectionBridge.method(-8917275154790315795L, key));
      Object limited = call(request, ReflectionBridge.args(5000L, TimeUnit.MILLISECONDS),
                            ReflectionBridge.method(-8917211078097603979L, key));
      Object recovered = call(limited, ReflectionBridge.args((Function<Throwable, List>) err -> {
        try {
          long lambdaKey = 88655086827830L;
          return (List) call(null, ReflectionBridge.noArgs(), ReflectionBridge.method(4046919831959966004L, lambdaKey));
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }), ReflectionBridge.method(-8917148395930018502L, key));
      Object mapped = call(recovered, ReflectionBridge.args((Function<List, List>) l -> ContainerUtil.map(l, p -> {
        long iconKey = 41338280022110L ^ 0x4a498e40a1e2L;
        BeanEntry entry = (BeanEntry) p;
        return new Pair(entry, loadIcon(entry, (int) (iconKey >>> 32), (int) (iconKey << 32 >>> 40),
                                        (byte) (int) (iconKey << 56 >>> 56)));
      }), AppExecutorUtil.getAppExecutorService()), ReflectionBridge.method(-8917063708855456933L, key));
      call(mapped, ReflectionBridge.args(fallback, EdtExecutorService.getInstance()),
           ReflectionBridge.method(-8926326499544905423L, key));
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Image loadIcon(BeanEntry item, int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long darkKey = key ^ 0x172ef28ab311L;
      long lightKey = key ^ 0x585274ceb6a0L;
      String uri = UIUtil.isUnderDarcula()
                   ? (String) call(item, ReflectionBridge.args(darkKey), ReflectionBridge.method(-5477310649144938255L, key))
                   : (String) call(item, ReflectionBridge.args(lightKey), ReflectionBridge.method(-5477110335732321658L, key));
      try {
        if (uri.equals(decodeString(1598005440 + 13699, -1598005440 - 12350, (int) key))) {
          var icon = decodeString(1598005440 + 13698, -1598005440 - -8090, (int) key);
          return SVGLoader.load(new ByteArrayInputStream(icon.getBytes(StandardCharsets.UTF_8)), 1.0F);
        }
        return SVGLoader.load(new URL(uri), 1.0F);
      }
      catch (IOException e) {
        LOG.warn(decodeString(1598005440 + 13697, -1598005440 - 22382, (int) key) + uri, e);
      }
      catch (Exception e) {
        LOG.error(decodeString(1598005440 + 13696, 1598005440 + 20164, (int) key), e);
      }
      return null;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void onItemAction(long key, BeanEntry item, ActionEvent e) {
    try {
      long selectKey = key ^ 0x665ea507401aL;
      long idKey = key ^ 0x8895d78ef5aL;
      int idKeyHigh = (int) (idKey >>> 32);
      int idKeyMiddle = (int) (idKey << 32 >>> 40);
      int idKeyLow = (int) (idKey << 56 >>> 56);
      long collectorKey = key ^ 0x59e2a8f77003L;
      long logKey = key ^ 0x5f849dcbca94L;
      int logKeyHigh = (int) (logKey >>> 32);
      int logKeyMiddle = (int) (logKey << 32 >>> 40);
      int logKeyLow = (int) (logKey << 56 >>> 56);

      call(state, ReflectionBridge.args(selectKey, item), ReflectionBridge.method(6637995632306276435L, key));

      String id = item == null
                  ? decodeString(1140833280 - (char) -32371, 1140833280 - 28070, (int) key)
                  : (String) call(item, ReflectionBridge.args(idKeyHigh, idKeyMiddle, (byte) idKeyLow),
                                  ReflectionBridge.method(6648191813707873292L, key));

      Object collector = call(null, ReflectionBridge.args(collectorKey), ReflectionBridge.method(6637645772238399759L, key));
      call(collector, ReflectionBridge.args(ReflectionBridge.field(6895219506788150002L, key).get(null), id, logKeyHigh,
                                            FusInputEvent.from(e), logKeyMiddle, (byte) logKeyLow),
           ReflectionBridge.method(6637940996505614257L, key));
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JComponent createSeparator(long key) {
    SeparatorWithText separatorWithText = new SeparatorWithText();
    separatorWithText.setCaption(IdeBundle.message(decodeString(-265416750 - -21472, 265416750 + 1858, (int) key)));
    separatorWithText.setCaptionCentered(true);
    separatorWithText.setFont(JBFont.regular());
    return separatorWithText;
  }

  private void showPopupMessage(@NotNull @Nls String text,
                                @NotNull long key,
                                @NotNull JComponent button) {
    JPanel popupPanel = new JPanel();
    popupPanel.add(new JLabel(text));
    popupPanel.setBackground(JBColor.background());
    popupPanel.setBorder(JBUI.Borders.customLine(JBColor.gray));

    Popup popup = createPopup(button, popupPanel);
    popup.show();

    new Alarm(this).addRequest(() -> popup.hide(), 3000);
  }

  private static Popup createPopup(JComponent button, JComponent jPanel) {
    Dimension indent = jPanel.getPreferredSize();
    int x = button.getSize().width / 2 - indent.width / 2;
    int y = -indent.height - 5;
    Point location = new Point(x, y);
    SwingUtilities.convertPointToScreen(location, button);
    return PopupFactory.getSharedInstance().getPopup(button, jPanel, location.x, location.y);
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decodeString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0x67ef) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int offset;
      switch (chars[0] & 0xff) {
        case 0: offset = 133; break;
        case 1: offset = 119; break;
        case 2: offset = 19; break;
        case 3: offset = 104; break;
        case 4: offset = 45; break;
        case 5: offset = 106; break;
        case 6: offset = 46; break;
        case 7: offset = 117; break;
        case 8: offset = 29; break;
        case 9: offset = 219; break;
        case 10: offset = 63; break;
        case 11: offset = 130; break;
        case 12: offset = 47; break;
        case 13: offset = 89; break;
        case 14: offset = 2; break;
        case 15: offset = 25; break;
        case 16: offset = 217; break;
        case 17: offset = 35; break;
        case 18: offset = 220; break;
        case 19: offset = 105; break;
        case 20: offset = 92; break;
        case 21: offset = 32; break;
        case 22: offset = 199; break;
        case 23: offset = 41; break;
        case 24: offset = 88; break;
        case 25: offset = 9; break;
        case 26: offset = 181; break;
        case 27: offset = 171; break;
        case 28: offset = 12; break;
        case 29: offset = 140; break;
        case 30: offset = 26; break;
        case 31: offset = 211; break;
        case 32: offset = 247; break;
        case 33: offset = 214; break;
        case 34: offset = 245; break;
        case 35: offset = 209; break;
        case 36: offset = 235; break;
        case 37: offset = 100; break;
        case 38: offset = 24; break;
        case 39: offset = 195; break;
        case 40: offset = 197; break;
        case 41: offset = 156; break;
        case 42: offset = 94; break;
        case 43: offset = 14; break;
        case 44: offset = 172; break;
        case 45: offset = 251; break;
        case 46: offset = 166; break;
        case 47: offset = 67; break;
        case 48: offset = 62; break;
        case 49: offset = 226; break;
        case 50: offset = 248; break;
        case 51: offset = 82; break;
        case 52: offset = 143; break;
        case 53: offset = 30; break;
        case 54: offset = 167; break;
        case 55: offset = 72; break;
        case 56: offset = 8; break;
        case 57: offset = 58; break;
        case 58: offset = 191; break;
        case 59: offset = 91; break;
        case 60: offset = 201; break;
        case 61: offset = 243; break;
        case 62: offset = 69; break;
        case 63: offset = 155; break;
        case 64: offset = 131; break;
        case 65: offset = 223; break;
        case 66: offset = 10; break;
        case 67: offset = 178; break;
        case 68: offset = 145; break;
        case 69: offset = 57; break;
        case 70: offset = 86; break;
        case 71: offset = 111; break;
        case 72: offset = 99; break;
        case 73: offset = 221; break;
        case 74: offset = 84; break;
        case 75: offset = 238; break;
        case 76: offset = 183; break;
        case 77: offset = 5; break;
        case 78: offset = 225; break;
        case 79: offset = 73; break;
        case 80: offset = 71; break;
        case 81: offset = 6; break;
        case 82: offset = 66; break;
        case 83: offset = 118; break;
        case 84: offset = 44; break;
        case 85: offset = 68; break;
        case 86: offset = 198; break;
        case 87: offset = 109; break;
        case 88: offset = 232; break;
        case 89: offset = 231; break;
        case 90: offset = 162; break;
        case 91: offset = 107; break;
        case 92: offset = 42; break;
        case 93: offset = 113; break;
        case 94: offset = 134; break;
        case 95: offset = 102; break;
        case 96: offset = 179; break;
        case 97: offset = 138; break;
        case 98: offset = 236; break;
        case 99: offset = 28; break;
        case 100: offset = 60; break;
        case 101: offset = 54; break;
        case 102: offset = 33; break;
        case 103: offset = 160; break;
        case 104: offset = 139; break;
        case 105: offset = 148; break;
        case 106: offset = 50; break;
        case 107: offset = 227; break;
        case 108: offset = 205; break;
        case 109: offset = 121; break;
        case 110: offset = 40; break;
        case 111: offset = 103; break;
        case 112: offset = 7; break;
        case 113: offset = 20; break;
        case 114: offset = 39; break;
        case 115: offset = 49; break;
        case 116: offset = 75; break;
        case 117: offset = 34; break;
        case 118: offset = 202; break;
        case 119: offset = 213; break;
        case 120: offset = 18; break;
        case 121: offset = 98; break;
        case 122: offset = 241; break;
        case 123: offset = 53; break;
        case 124: offset = 27; break;
        case 125: offset = 188; break;
        case 126: offset = 215; break;
        case 127: offset = 120; break;
        case 128: offset = 83; break;
        case 129: offset = 21; break;
        case 130: offset = 123; break;
        case 131: offset = 177; break;
        case 132: offset = 170; break;
        case 133: offset = 22; break;
        case 134: offset = 23; break;
        case 135: offset = 81; break;
        case 136: offset = 180; break;
        case 137: offset = 182; break;
        case 138: offset = 59; break;
        case 139: offset = 1; break;
        case 140: offset = 135; break;
        case 141: offset = 51; break;
        case 142: offset = 190; break;
        case 143: offset = 252; break;
        case 144: offset = 230; break;
        case 145: offset = 52; break;
        case 146: offset = 168; break;
        case 147: offset = 97; break;
        case 148: offset = 55; break;
        case 149: offset = 207; break;
        case 150: offset = 142; break;
        case 151: offset = 196; break;
        case 152: offset = 87; break;
        case 153: offset = 80; break;
        case 154: offset = 4; break;
        case 155: offset = 184; break;
        case 156: offset = 74; break;
        case 157: offset = 242; break;
        case 158: offset = 176; break;
        case 159: offset = 136; break;
        case 160: offset = 237; break;
        case 161: offset = 169; break;
        case 162: offset = 229; break;
        case 163: offset = 61; break;
        case 164: offset = 154; break;
        case 165: offset = 210; break;
        case 166: offset = 56; break;
        case 167: offset = 11; break;
        case 168: offset = 150; break;
        case 169: offset = 186; break;
        case 170: offset = 240; break;
        case 171: offset = 163; break;
        case 172: offset = 78; break;
        case 173: offset = 193; break;
        case 174: offset = 116; break;
        case 175: offset = 244; break;
        case 176: offset = 76; break;
        case 177: offset = 151; break;
        case 178: offset = 203; break;
        case 179: offset = 127; break;
        case 180: offset = 161; break;
        case 181: offset = 112; break;
        case 182: offset = 146; break;
        case 183: offset = 228; break;
        case 184: offset = 108; break;
        case 185: offset = 250; break;
        case 186: offset = 153; break;
        case 187: offset = 96; break;
        case 188: offset = 208; break;
        case 189: offset = 15; break;
        case 190: offset = 38; break;
        case 191: offset = 16; break;
        case 192: offset = 174; break;
        case 193: offset = 144; break;
        case 194: offset = 216; break;
        case 195: offset = 165; break;
        case 196: offset = 189; break;
        case 197: offset = 233; break;
        case 198: offset = 31; break;
        case 199: offset = 254; break;
        case 200: offset = 17; break;
        case 201: offset = 212; break;
        case 202: offset = 65; break;
        case 203: offset = 115; break;
        case 204: offset = 132; break;
        case 205: offset = 157; break;
        case 206: offset = 70; break;
        case 207: offset = 234; break;
        case 208: offset = 125; break;
        case 209: offset = 173; break;
        case 210: offset = 239; break;
        case 211: offset = 149; break;
        case 212: offset = 158; break;
        case 213: offset = 124; break;
        case 214: offset = 224; break;
        case 215: offset = 48; break;
        case 216: offset = 93; break;
        case 217: offset = 101; break;
        case 218: offset = 3; break;
        case 219: offset = 43; break;
        case 220: offset = 90; break;
        case 221: offset = 37; break;
        case 222: offset = 126; break;
        case 223: offset = 85; break;
        case 224: offset = 79; break;
        case 225: offset = 110; break;
        case 226: offset = 13; break;
        case 227: offset = 246; break;
        case 228: offset = 185; break;
        case 229: offset = 255; break;
        case 230: offset = 152; break;
        case 231: offset = 218; break;
        case 232: offset = 253; break;
        case 233: offset = 187; break;
        case 234: offset = 0; break;
        case 235: offset = 141; break;
        case 236: offset = 222; break;
        case 237: offset = 175; break;
        case 238: offset = 114; break;
        case 239: offset = 249; break;
        case 240: offset = 164; break;
        case 241: offset = 64; break;
        case 242: offset = 200; break;
        case 243: offset = 129; break;
        case 244: offset = 95; break;
        case 245: offset = 192; break;
        case 246: offset = 77; break;
        case 247: offset = 204; break;
        case 248: offset = 137; break;
        case 249: offset = 36; break;
        case 250: offset = 147; break;
        case 251: offset = 159; break;
        case 252: offset = 206; break;
        case 253: offset = 128; break;
        case 254: offset = 122; break;
        default: offset = 194; break;
      }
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
        }
        else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

  // Invokes a method resolved through ReflectionBridge and rethrows whatever the target threw.
  private static Object call(Object target, Object[] args, Method method) throws Throwable {
    try {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
