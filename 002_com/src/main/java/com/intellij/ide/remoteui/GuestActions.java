/*
 * Builds the Swing actions of a guest start-up window and carries out the steps behind them:
 * showing a help link, opening a browser on a resolved link, editing HTTP proxy settings, and
 * connecting in the background through a session or channel handler found on the StartupWindow.
 * Almost every step is a reflective call: a Method or Field comes from ReflectionBridge with a
 * long key, is invoked, and an InvocationTargetException is unwrapped so the callee's own
 * exception surfaces; rethrow then passes it on unchecked. Methods derive sub-keys by XOR-ing
 * their key with constants, and split a sub-key into a 32-bit high part, a 24-bit middle part and
 * a low byte for calls taking three key arguments. executeAsync ties the flow together: it records
 * a start event, runs onStart, and hands a connect step plus success and failure handlers to a
 * background runner; those handlers notify listeners and run onFinish. Text comes from
 * decodeString, which reads the table the static initializer builds.
 */
package com.intellij.ide.remoteui;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.session.AssetException;
import com.intellij.ide.session.Descriptor;
import com.intellij.ide.session.ErrorHandler;
import com.intellij.ide.remote.ProductContext;
import com.intellij.ide.remote.RemoteHandler;
import com.intellij.ide.remote.data.ChannelProxy;
import com.intellij.ide.licensing.ClientSession2;
import com.intellij.ide.remote.data.DataScope;
import com.intellij.ide.remote.data.IdeInfo;
import com.intellij.ide.remote.data.RemoteJetBrainsClientPresentation;
import com.intellij.ide.remote.data.SessionData;
import com.intellij.ide.remote.data.SessionProxy;
import com.intellij.ide.remote.model.ProjectModel;
import com.intellij.ide.consent.RemoteProjectProxy;
import com.intellij.ide.remote.model.UnattendedMode;
import com.intellij.ide.remote.session.IdeaUrlSource;
import com.intellij.ide.errorreport.StartupWindow;
import com.intellij.ide.statistics.EventBuilder;
import com.intellij.ide.statistics.StatisticsEventLogger;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.protocol.model.IdeaTicket;
import com.intellij.util.net.HttpConfigurable;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.thinclient.CodeWithMeGuestBundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Most fields and methods are reached through ReflectionBridge by hashed member ids.
public class GuestActions {
  /**
   * Assigned at the very end of the static initializer, after both string tables exist, because
   * its name comes from decodeString.
   */
  private static final Logger LOG;

  /**
   * Created empty in the constructor and meant to hold consumers of message strings; addListener
   * and notifyListeners reach a list through reflective field lookups rather than through this
   * name.
   */
  private final List<Consumer<String>> listeners;
  /**
   * Start-up window that the constructor asks for the ClientSession2 backing model.
   */
  private final @NotNull StartupWindow session;
  /**
   * Built once in the constructor from that ClientSession2 and a static DataScope field.
   */
  private final @NotNull ProjectModel model;
  private final @NotNull StatisticsEventLogger context;
  private final @NotNull Runnable onDisconnect;
  /**
   * Nullable and not set by the constructor; getWindow reads a field through a reflective lookup
   * instead.
   */
  private @Nullable PluginListModel window;

  /**
   * Derives sessionKey from key, asks session for a ClientSession2 and wraps it with a static
   * DataScope in a RemoteProjectProxy. The final fields are all assigned inside the try, and any
   * failure, including the callee's own exception unwrapped from InvocationTargetException, leaves
   * through rethrow unchanged, so construction fails as a whole rather than returning a partly set
   * object.
   */
  public GuestActions(@NotNull StartupWindow session, @NotNull StatisticsEventLogger context, @NotNull long key, @NotNull Runnable onDisconnect) {
    try {
      long sessionKey = key ^ 0x570794f1d130L;
      this.listeners = new ArrayList<>();
      this.session = session;
      Object[] clientArgs = ReflectionBridge.args(sessionKey);
      Method clientMethod = ReflectionBridge.method(8101074179385832353L, key);
      ClientSession2 clientSession2;
      try {
        // Invoked on session with sessionKey as the single argument; the result is cast to
        // ClientSession2, so a value of another type throws ClassCastException here.
        clientSession2 = (ClientSession2) clientMethod.invoke(session, clientArgs);
      } catch (InvocationTargetException e) {
        // Unwrapping makes the exception the callee threw propagate instead of the reflection
        // wrapper; every reflective call in the file uses this pattern.
        throw e.getTargetException();
      }
      this.model = new RemoteProjectProxy(clientSession2, (DataScope) ReflectionBridge.field(8101007984067965101L, key).get(null));
      this.onDisconnect = onDisconnect;
      this.context = context;
    } catch (Throwable t) {
      // rethrow throws t itself; its RuntimeException return type only lets the call be written as
      // a throw statement so the compiler sees the block end.
      throw rethrow(t);
    }
  }

  // Runs the block on a pooled thread and hands its result or failure back to the EDT.
  private static void runInBackground(Callable block, Consumer onSuccess, Consumer onError, long key) {
    // Only the pool submission uses key; the lambdas carry their own fixed seeds because they
    // receive no key. An Exception from the block, or from the reflective lookups around it, goes
    // to onError on the event thread and a result goes to onSuccess there; a Throwable that is not
    // an Exception skips onError and is rethrown on the worker thread.
    try {
      Application application = ApplicationManager.getApplication();
      Object[] poolArgs = ReflectionBridge.args((Runnable) () -> {
        try {
          long callSeed = 48563793924806L;
          try {
            Object[] callArgs = ReflectionBridge.noArgs();
            Method callMethod = ReflectionBridge.method(-7821111811741924409L, callSeed);
            Object result;
            try {
              // The block is called with no arguments; an Exception it throws is unwrapped just
              // below and reaches the catch (Exception failure) branch.
              result = callMethod.invoke(block, callArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The result is handed over through invokeLater, so onSuccess runs on the Swing event
            // thread after this task ends; anything onSuccess throws surfaces there, not in this
            // task.
            SwingUtilities.invokeLater(() -> {
              try {
                long successSeed = 138050708510049L;
                Object[] successArgs = ReflectionBridge.args(result);
                Method successMethod = ReflectionBridge.method(1508482650809172817L, successSeed);
                try {
                  successMethod.invoke(onSuccess, successArgs);
                  return;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable t) {
                throw rethrow(t);
              }
            });
          } catch (Exception failure) {
            // failure is effectively final, which lets the lambda capture it; onError receives the
            // unwrapped exception, never the InvocationTargetException wrapper.
            SwingUtilities.invokeLater(() -> {
              try {
                long errorSeed = 106854009767314L;
                Object[] errorArgs = ReflectionBridge.args(failure);
                Method errorMethod = ReflectionBridge.method(-8927215994151595102L, errorSeed);
                try {
                  errorMethod.invoke(onError, errorArgs);
                  return;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable t) {
                throw rethrow(t);
              }
            });
          }
        } catch (Throwable t) {
          throw rethrow(t);
        }
      });
      // The target is the Application instance and the only argument is the Runnable built above.
      Method poolMethod = ReflectionBridge.method(5845850776402847717L, key);
      try {
        poolMethod.invoke(application, poolArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Reads a field of this through a reflective lookup and casts it to PluginListModel; a null
   * field value is returned as null.
   */
  public @Nullable PluginListModel getWindow(long key) {
    try {
      return (PluginListModel) ReflectionBridge.field(-1269545264449581239L, key).get(this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Both name getters ignore their key arguments and read the shadow ApplicationInfoImpl instance
   * directly.
   */
  @NlsSafe
  public @NotNull String getFullApplicationName2(long key) {
    return ApplicationInfoImpl.getShadowInstance().getFullApplicationName();
  }

  /**
   * None of the three key parameters is read; the signature only matches the high, middle,
   * low-byte shape that reflective calls in this file pass.
   */
  public @NotNull String getVersionName2(int keyHigh, int keyMiddle, byte keyLow) {
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  /**
   * Returns the list built from two Swing actions, with the settings action second. With flowState
   * null, a descriptor present and the static check accepting it, the report action gets a
   * true-valued property and leads; otherwise, with flowState null, the help action gets that
   * property and leads. All texts come from one static lookup that takes the split message key, a
   * decoded resource key and a parameter array.
   */
  public List createActions(long key) {
    try {
      // Split example: if messageKey were 0x123456789ABC, the three lines below give high 0x1234,
      // middle 0x56789A and low 0xBC, and the later byte cast turns 0xBC into -68; the join in
      // executeAsync rebuilds the same long from these parts.
      long messageKey = key ^ 0x5ec25adc78ecL;
      int messageHigh = (int) (messageKey >>> 32);
      int messageMiddle = (int) (messageKey << 32 >>> 40);
      int messageLow = (int) (messageKey << 56 >>> 56);
      long versionKey = key ^ 0x1c92ca899247L;
      int versionHigh = (int) (versionKey >>> 32);
      int versionMiddle = (int) (versionKey << 32 >>> 40);
      int versionLow = (int) (versionKey << 56 >>> 56);
      long descriptorKey = key ^ 0x508f4d5737e0L;
      long checkKey = key ^ 0x1ff7d90c3d62L;
      // Read once; null enables the descriptor check and the marker properties below, while a
      // non-null value skips both and decides what is stored at the end.
      int[] flowState = ObfuscationSupport.snapshot();
      // An empty parameter array: the help text takes no parameters.
      Object[] helpTextArgs = ReflectionBridge.args(messageHigh,
          decodeString(1788450150 + (char) -6614, -1788450150 + -(char) -15645, (int) key), messageMiddle, (byte) messageLow, new Object[0]);
      Method helpTextMethod = ReflectionBridge.method(-5625135848269412005L, key);
      String helpText;
      try {
        helpText = (String) helpTextMethod.invoke(null, helpTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Each action is built with this instance and its already resolved text.
      AbstractAction abstractAction = new HelpAction(this, helpText);
      Object[] settingsTextArgs = ReflectionBridge.args(messageHigh,
          decodeString(1788450150 + (char) -6613, 1788450150 + (char) -29468, (int) key), messageMiddle, (byte) messageLow, new Object[0]);
      Method settingsTextMethod = ReflectionBridge.method(-5625135848269412005L, key);
      String settingsText;
      try {
        settingsText = (String) settingsTextMethod.invoke(null, settingsTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SettingsAction settingsAction = new SettingsAction(this, settingsText);
      // The report text takes one parameter, the version string, so the version call on this must
      // finish before the text lookup that uses reportTextParams.
      String reportTextKey = decodeString(1788450150 + (char) -6612, -1788450150 - 29626, (int) key);
      Object[] reportTextParams = new Object[1];
      Object[] versionArgs = ReflectionBridge.args(versionHigh, versionMiddle, (byte) versionLow);
      Method versionMethod = ReflectionBridge.method(-5663422988463856351L, key);
      String version;
      try {
        // Invoked on this with the three parts of versionKey; the String result fills the single
        // slot of reportTextParams.
        version = (String) versionMethod.invoke(this, versionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      reportTextParams[0] = version;
      Object[] reportTextArgs = ReflectionBridge.args(messageHigh, reportTextKey, messageMiddle, (byte) messageLow, reportTextParams);
      Method reportTextMethod = ReflectionBridge.method(-5625135848269412005L, key);
      String reportText;
      try {
        reportText = (String) reportTextMethod.invoke(null, reportTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      AbstractAction abstractAction2 = new ReportAction(this, reportText);
      // The descriptor comes from a field of this; a null result sends control to the help-first
      // list.
      Object descriptorOwner = ReflectionBridge.field(-5663503148383327905L, key).get(this);
      Object[] descriptorArgs = ReflectionBridge.args(descriptorKey);
      Method descriptorMethod = ReflectionBridge.method(-5644271427629343816L, key);
      Descriptor descriptor;
      try {
        descriptor = (Descriptor) descriptorMethod.invoke(descriptorOwner, descriptorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowState == null) {
        if (descriptor != null) {
          // The check is static and takes the descriptor plus checkKey; only a true result lets
          // the report action lead the list.
          Object[] checkArgs = ReflectionBridge.args(descriptor, checkKey);
          Method checkMethod = ReflectionBridge.method(-5667217495308796853L, key);
          boolean matches;
          try {
            matches = ((Boolean) checkMethod.invoke(null, checkArgs)).booleanValue();
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (matches) {
            // The report action is marked with a true-valued property under a decoded name, and
            // the method returns early, so the state store at the end does not run on this path.
            abstractAction2.putValue(decodeString(1788450150 + (char) -6611, 1788450150 + (char) -29036, (int) key), true);
            Object[] reportListArgs = ReflectionBridge.args(new Action[]{abstractAction2, settingsAction});
            Method reportListMethod = ReflectionBridge.method(-5663659279650364784L, key);
            try {
              return (List) reportListMethod.invoke(null, reportListArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        // Reached with flowState null when there is no descriptor or the check fails; the help
        // action is marked in the same way the report action would have been.
        abstractAction.putValue(decodeString(1788450150 + (char) -6610, 1788450150 + 32232, (int) key), true);
      }
      // Help first, settings second; on this path the report action built above is left out.
      Action[] actionArr = new Action[2];
      actionArr[0] = abstractAction;
      actionArr[1] = settingsAction;
      Object[] listArgs = ReflectionBridge.args(actionArr);
      Method listMethod = ReflectionBridge.method(-5663659279650364784L, key);
      List actionList;
      try {
        actionList = (List) listMethod.invoke(null, listArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With key > 0 and flowState null the list is returned and nothing is stored; with key > 0
      // and flowState non-null a fresh int[3] is stored; with key <= 0 flowState is stored as
      // read, null included. Example: key 5 with flowState null returns at the inner return.
      int[] state = flowState;
      if (key > 0L) {
        if (state == null) {
          return actionList;
        }
        state = new int[3];
      }
      CodeWithMeGuestBundle.storeSnapshot(state);
      return actionList;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Records an event first, then resolves a link and opens it. The event goes to a field of this
   * with a static field value and the split eventKey, so it is recorded even when a later lookup
   * throws. The link comes from an ErrorHandler obtained from a static factory, asked with a
   * source read from another field, linkKey and false.
   */
  public void openBrowser(long key) {
    try {
      long eventKey = key ^ 0x535230430874L;
      int eventHigh = (int) (eventKey >>> 32);
      int eventMiddle = (int) (eventKey << 32 >>> 40);
      int eventLow = (int) (eventKey << 56 >>> 56);
      long factoryKey = key ^ 0x4fd1cad7b67cL;
      int factoryHigh = (int) (factoryKey >>> 32);
      int factoryMiddle = (int) (factoryKey << 32 >>> 40);
      int factoryLow = (int) (factoryKey << 56 >>> 56);
      long handlerKey = key ^ 0x7a0d67f7bf4eL;
      int handlerHigh = (int) (handlerKey >>> 32);
      int handlerMiddle = (int) (handlerKey << 32 >>> 40);
      int handlerLow = (int) (handlerKey << 56 >>> 56);
      long sourceKey = key ^ 0x3ab154e5f5e6L;
      long linkKey = key ^ 0x28cab1be41c9L;
      Object eventTarget = ReflectionBridge.field(8322002676754882155L, key).get(this);
      Object[] eventArgs = ReflectionBridge.args(ReflectionBridge.field(8321857319341582384L, key).get(null),
          eventHigh, eventMiddle, (byte) eventLow);
      Method eventMethod = ReflectionBridge.method(8321922401902223272L, key);
      try {
        eventMethod.invoke(eventTarget, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The factory comes from a static call with the split factoryKey; the ErrorHandler is then
      // requested from that factory instance with the split handlerKey.
      Object[] factoryArgs = ReflectionBridge.args(factoryHigh, factoryMiddle, (byte) factoryLow);
      Method factoryMethod = ReflectionBridge.method(8330916980750005309L, key);
      Object factory;
      try {
        factory = factoryMethod.invoke(null, factoryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] handlerArgs = ReflectionBridge.args(handlerHigh, handlerMiddle, (byte) handlerLow);
      Method handlerMethod = ReflectionBridge.method(8336265833061917282L, key);
      ErrorHandler errorHandler;
      try {
        errorHandler = (ErrorHandler) handlerMethod.invoke(factory, handlerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The owner read here supplies the source object that the link call needs as its first
      // argument.
      Object sourceOwner = ReflectionBridge.field(8314027382084004697L, key).get(this);
      Object[] sourceArgs = ReflectionBridge.args(sourceKey);
      Method sourceMethod = ReflectionBridge.method(8335581494465976766L, key);
      Object source;
      try {
        source = sourceMethod.invoke(sourceOwner, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] linkArgs = ReflectionBridge.args(source, linkKey, false);
      Method linkMethod = ReflectionBridge.method(8336368462436620310L, key);
      String link;
      try {
        link = (String) linkMethod.invoke(errorHandler, linkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // BrowserUtil.browse receives the resolved string unchanged.
      BrowserUtil.browse(link);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Rejoins the key, records a start event, runs onStart on the calling thread, then hands three
   * lambdas to a static runner whose argument shape matches runInBackground: a connect step
   * returning ProxyTarget, a success handler and a failure handler. Both handlers run onFinish on
   * their normal paths; the success handler skips it when it returns early on a non-null
   * flowState, or when a notify call throws before onFinish is reached.
   */
  public void executeAsync(Runnable onStart, int keyHigh, int keyMiddle, Runnable onFinish, byte keyLow) {
    try {
      // Inverse of the split used elsewhere: high goes to bits 32..63, middle to bits 8..31, and
      // the low byte is masked to 8 bits. High 0x1234, middle 0x56789A and low (byte) -68 join to
      // 0x123456789ABC; the << 56 >>> 56 step drops the sign bits the byte gains when widened.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long startKey = key ^ 0x49f3024e2d09L;
      long backgroundKey = key ^ 0x45695a2aeaceL;
      // The start event goes to a field of this with startKey as its only argument.
      Object startTarget = ReflectionBridge.field(-4903330645250091291L, key).get(this);
      Object[] startArgs = ReflectionBridge.args(startKey);
      Method startMethod = ReflectionBridge.method(-4904052693229611120L, key);
      try {
        startMethod.invoke(startTarget, startArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Runs after the start event and before the background work is submitted, on whichever
      // thread called executeAsync.
      onStart.run();
      Object[] backgroundArgs = ReflectionBridge.args((Callable<ProxyTarget>) () -> {
        try {
          // Uses its own fixed seed; it calls an instance method on this with one long argument, a
          // shape that matches connect, and casts the result to ProxyTarget.
          long connectSeed = 134351412783547L;
          Object[] connectArgs = ReflectionBridge.args(connectSeed ^ 0x2c0ff5ae48deL);
          Method connectMethod = ReflectionBridge.method(-1725022494195229712L, connectSeed);
          try {
            return (ProxyTarget) connectMethod.invoke(this, connectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw rethrow(t);
        }
      }, (Consumer<ProxyTarget>) proxyTarget -> {
        try {
          long seed = 24683444259037L;
          long messageKey = seed ^ 0x362c05480fbL;
          int messageHigh = (int) (messageKey >>> 32);
          int messageMiddle = (int) (messageKey << 32 >>> 40);
          int messageLow = (int) (messageKey << 56 >>> 56);
          long notifyKey = seed ^ 0x37f59de2f02L;
          long launchSourceKey = seed ^ 0xd2fd7dfcff7L;
          long launchKey = seed ^ 0x7fbfcacf0736L;
          int launchHigh = (int) (launchKey >>> 32);
          int launchMiddle = (int) (launchKey << 32 >>> 40);
          int launchLow = (int) (launchKey << 56 >>> 56);
          long documentationKey = seed ^ 0x4334b482b310L;
          int documentationHigh = (int) (documentationKey >>> 32);
          int documentationMiddle = (int) (documentationKey << 32 >>> 40);
          int documentationLow = (int) (documentationKey << 56 >>> 56);
          long finishKey = seed ^ 0x4bf054cc9456L;
          // A non-null flowState ends the success handler at once, so neither notification nor
          // onFinish happens on that path.
          int[] flowState = ObfuscationSupport.snapshot();
          if (flowState != null) {
            return;
          }
          // A null value in a field of proxyTarget read as IdeaTicket counts as a failure: an
          // error is logged, a message is looked up and sent to listeners with a static event
          // field, onFinish runs and the handler returns. This branch sits outside the try/finally
          // below, so it runs onFinish itself.
          if ((IdeaTicket) ReflectionBridge.field(5292412510733901303L, seed).get(proxyTarget) == null) {
            ((Logger) ReflectionBridge.field(5292833135046444090L, seed).get(null))
                .error(decodeString(-267251730 - -29586, -267251730 - -(char) -21979, (int) seed));
            Object[] messageArgs = ReflectionBridge.args(messageHigh,
                decodeString(-267251730 - -29601, 267251730 - (char) -9282, (int) seed), messageMiddle, (byte) messageLow,
                new Object[0]);
            Method messageMethod = ReflectionBridge.method(5330253285618020684L, seed);
            Object message;
            try {
              message = messageMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] notifyArgs = ReflectionBridge.args(message, notifyKey,
                ReflectionBridge.field(5292687359342873771L, seed).get(null));
            Method notifyMethod = ReflectionBridge.method(5292295983510673530L, seed);
            try {
              notifyMethod.invoke(this, notifyArgs);
              // onFinish runs only after the notify call returns; if notify throws, this path
              // skips it.
              onFinish.run();
              return;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // Within this try, the finally block runs onFinish exactly once, whether the launch
          // steps return normally or an Exception reaches the catch.
          try {
            // The same field id is read twice, once as the launcher target and once as the owner
            // that supplies the launch source.
            Object launcher = ReflectionBridge.field(5291848602460016968L, seed).get(this);
            Object sourceOwner = ReflectionBridge.field(5291848602460016968L, seed).get(this);
            Object[] sourceArgs = ReflectionBridge.args(launchSourceKey);
            Method sourceMethod = ReflectionBridge.method(5313359885428908975L, seed);
            Object launchSource;
            try {
              launchSource = sourceMethod.invoke(sourceOwner, sourceArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // Launch arguments mix the split launchKey with the launch source and a field taken
            // from proxyTarget.
            Object[] launchArgs = ReflectionBridge.args(launchHigh, launchSource, launchMiddle, (byte) launchLow,
                ReflectionBridge.field(5292451032650032092L, seed).get(proxyTarget));
            Method launchMethod = ReflectionBridge.method(5302398161650099451L, seed);
            try {
              launchMethod.invoke(launcher, launchArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            ((Runnable) ReflectionBridge.field(5292563594514382023L, seed).get(this)).run();
            // After the launch a Runnable field of this is run, then an instance method taking the
            // split documentation key, a shape that matches openDocumentation, and last a call on
            // the launcher field with finishKey and false.
            Object[] documentationArgs = ReflectionBridge.args(documentationHigh, documentationMiddle, (byte) documentationLow);
            Method documentationMethod = ReflectionBridge.method(5290941009024420329L, seed);
            try {
              documentationMethod.invoke(this, documentationArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object finishTarget = ReflectionBridge.field(5291848602460016968L, seed).get(this);
            Object[] finishArgs = ReflectionBridge.args(finishKey, false);
            Method finishMethod = ReflectionBridge.method(5292719590328273140L, seed);
            try {
              finishMethod.invoke(finishTarget, finishArgs);
              return;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Exception failure) {
            ((Logger) ReflectionBridge.field(5292833135046444090L, seed).get(null)).error(failure);
            // The failure's own message, which can be null, goes to listeners with the same static
            // event field as the null-ticket case.
            Object[] notifyArgs = ReflectionBridge.args(failure.getMessage(), notifyKey,
                ReflectionBridge.field(5292687359342873771L, seed).get(null));
            Method notifyMethod = ReflectionBridge.method(5292295983510673530L, seed);
            try {
              notifyMethod.invoke(this, notifyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } finally {
            // Runs after the normal return at the finish call and after the catch branch alike.
            onFinish.run();
          }
        } catch (Throwable t) {
          throw rethrow(t);
        }
      }, (Consumer<Exception>) exc -> {
        try {
          // Logs the exception, picks a message and an event builder, notifies listeners and runs
          // onFinish. With flowState null, an AssetException whose description is non-empty
          // replaces getMessage with that description, fetched a second time for use, and the
          // session event builder is chosen only for a SessionException. With flowState non-null
          // the description step is skipped and the AssetException test picks the builder.
          long seed = 83782729692307L;
          long descriptionKey = seed ^ 0x790f79c4fb11L;
          long notifyKey = seed ^ 0x593f79e4134cL;
          int[] flowState = ObfuscationSupport.snapshot();
          ((Logger) ReflectionBridge.field(8448104127713933428L, seed).get(null)).error(exc);
          String message = exc.getMessage();
          boolean sessionError;
          if (flowState != null) {
            sessionError = exc instanceof AssetException;
          } else {
            if (exc instanceof AssetException) {
              AssetException assetException = (AssetException) exc;
              Object[] descriptionArgs = ReflectionBridge.args(descriptionKey);
              Method descriptionMethod = ReflectionBridge.method(8477993051101078238L, seed);
              String description;
              try {
                description = (String) descriptionMethod.invoke(assetException, descriptionArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // StringUtil.isEmpty treats a null and a zero-length description alike, so either
              // keeps the message from getMessage.
              if (!StringUtil.isEmpty(description)) {
                Object[] messageArgs = ReflectionBridge.args(descriptionKey);
                Method messageMethod = ReflectionBridge.method(8477993051101078238L, seed);
                try {
                  message = (String) messageMethod.invoke(assetException, messageArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            }
            sessionError = exc instanceof SessionException;
          }
          EventBuilder eventBuilder;
          // Example: a SessionException with flowState null takes the first event field; any other
          // exception type takes the second.
          if (sessionError) {
            eventBuilder = (EventBuilder) ReflectionBridge.field(8440454865288400180L, seed).get(null);
          } else {
            eventBuilder = (EventBuilder) ReflectionBridge.field(8447975944197452005L, seed).get(null);
          }
          Object[] notifyArgs = ReflectionBridge.args(message, notifyKey, eventBuilder);
          Method notifyMethod = ReflectionBridge.method(8447725304777761844L, seed);
          try {
            notifyMethod.invoke(this, notifyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Runs only after notify returns; a throw from notify skips it.
          onFinish.run();
        } catch (Throwable t) {
          throw rethrow(t);
        }
      }, backgroundKey);
      // The runner is static and receives the three lambdas with backgroundKey last.
      Method backgroundMethod = ReflectionBridge.method(-4904107222013997689L, key);
      try {
        backgroundMethod.invoke(null, backgroundArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Assembles a URL from four pieces and opens it: a URL builder reached through the product's
   * properties, the descriptor text, the product number as text, and a session text. Each piece is
   * resolved in order before the builder is called with urlKey, descriptorText, numberText and
   * sessionText.
   */
  private void openDocumentation(int keyHigh, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long productKey = key ^ 0x3b7bfd6f3f7dL;
      int productHigh = (int) (productKey >>> 32);
      int productMiddle = (int) (productKey << 32 >>> 40);
      int productLow = (int) (productKey << 56 >>> 56);
      long infoKey = key ^ 0x18078cb22036L;
      int infoHigh = (int) (infoKey >>> 32);
      int infoMiddle = (int) (infoKey << 32 >>> 40);
      int infoLow = (int) (infoKey << 56 >>> 56);
      long numberKey = key ^ 0x6fb0681b5b05L;
      long descriptorKey = key ^ 0x4e1b635d7ce7L;
      long descriptorTextKey = key ^ 0x5b0d46d6ca2aL;
      long sessionKey = key ^ 0x1cf26e430aabL;
      long sessionTextKey = key ^ 0x6a9b968cf27cL;
      long propertiesKey = key ^ 0xea7504f364fL;
      int propertiesHigh = (int) (propertiesKey >>> 32);
      int propertiesMiddle = (int) (propertiesKey << 32 >>> 40);
      int propertiesLow = (int) (propertiesKey << 56 >>> 56);
      long urlSourceKey = key ^ 0x631a96765655L;
      long urlKey = key ^ 0x7055033473b4L;
      Object[] productArgs = ReflectionBridge.args(productHigh, productMiddle, (byte) productLow);
      Method productMethod = ReflectionBridge.method(-388391002376291012L, key);
      ProductContext product;
      try {
        product = (ProductContext) productMethod.invoke(null, productArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Read after the product is fetched; it affects both the descriptor branch and the final
      // null check.
      int[] flowState = ObfuscationSupport.snapshot();
      Object[] infoArgs = ReflectionBridge.args(infoHigh, infoMiddle, (byte) infoLow);
      Method infoMethod = ReflectionBridge.method(-395611238351819255L, key);
      Object info;
      try {
        info = infoMethod.invoke(product, infoArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] numberArgs = ReflectionBridge.args(numberKey);
      Method numberMethod = ReflectionBridge.method(-405586902106151293L, key);
      int number;
      try {
        number = (Integer) numberMethod.invoke(info, numberArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // For a number of 42 numberText is "42"; a negative number keeps its minus sign.
      String numberText = Integer.toString(number);
      Object descriptorOwner = ReflectionBridge.field(-405271805993655720L, key).get(this);
      Object[] descriptorArgs = ReflectionBridge.args(descriptorKey);
      Method descriptorMethod = ReflectionBridge.method(-383760762603155265L, key);
      Descriptor descriptor;
      try {
        descriptor = (Descriptor) descriptorMethod.invoke(descriptorOwner, descriptorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object descriptorValue = descriptor;
      // A middle part made by the split pattern lies in 0..16777215, so the first test holds for
      // such callers. The descriptor text is then fetched when flowState is non-null or a
      // descriptor exists; with flowState null and no descriptor, descriptorValue stays null and
      // the URL builder receives a null descriptorText.
      if (keyMiddle >= 0 && (flowState != null || descriptor != null)) {
        Object[] descriptorTextArgs = ReflectionBridge.args(descriptorTextKey);
        Method descriptorTextMethod = ReflectionBridge.method(-371556978430380136L, key);
        try {
          descriptorValue = descriptorTextMethod.invoke(descriptor, descriptorTextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String descriptorText = (String) descriptorValue;
      Object sessionOwner = ReflectionBridge.field(-405051406151705524L, key).get(this);
      Object[] sessionArgs = ReflectionBridge.args(sessionKey);
      Method sessionMethod = ReflectionBridge.method(-378993579165693662L, key);
      Object sessionValue;
      try {
        sessionValue = sessionMethod.invoke(sessionOwner, sessionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] sessionTextArgs = ReflectionBridge.args(sessionTextKey);
      Method sessionTextMethod = ReflectionBridge.method(-397150329223873951L, key);
      String sessionText;
      try {
        // The session text is asked of the value the session owner returned, not of the owner
        // itself.
        sessionText = (String) sessionTextMethod.invoke(sessionValue, sessionTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] propertiesArgs = ReflectionBridge.args(propertiesHigh, propertiesMiddle, (byte) propertiesLow);
      Method propertiesMethod = ReflectionBridge.method(-382479200179115165L, key);
      Object properties;
      try {
        properties = propertiesMethod.invoke(product, propertiesArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] urlSourceArgs = ReflectionBridge.args(urlSourceKey);
      Method urlSourceMethod = ReflectionBridge.method(-382193908763196499L, key);
      Object urlSource;
      try {
        urlSource = urlSourceMethod.invoke(properties, urlSourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] urlArgs = ReflectionBridge.args(urlKey, descriptorText, numberText, sessionText);
      Method urlMethod = ReflectionBridge.method(-405332831677405990L, key);
      String url;
      try {
        url = (String) urlMethod.invoke(urlSource, urlArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With flowState null, a null URL ends the method without opening anything; with flowState
      // non-null the URL goes to the browser as is.
      if (flowState == null && url == null) {
        return;
      }
      BrowserUtil.browse(url);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Records an event and then opens the HTTP proxy settings editor with component as parent. The
   * event call passes the split eventKey with a static field value as its third argument, unlike
   * openBrowser, where that value comes first. Because the event runs first, it is recorded before
   * the editor appears.
   */
  public void editHttpSettings(JComponent component, long key) {
    try {
      long eventKey = key ^ 0x12bda113f8a9L;
      int eventHigh = (int) (eventKey >>> 32);
      int eventMiddle = (int) (eventKey << 32 >>> 40);
      int eventLow = (int) (eventKey << 56 >>> 56);
      Object eventTarget = ReflectionBridge.field(-1857860089203815647L, key).get(this);
      Object[] eventArgs = ReflectionBridge.args(eventHigh, eventMiddle,
          ReflectionBridge.field(-1858826530088127850L, key).get(null), (byte) eventLow);
      Method eventMethod = ReflectionBridge.method(-1858778338008559154L, key);
      try {
        eventMethod.invoke(eventTarget, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      HttpConfigurable.editConfigurable(component);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Adds listener to a list field of this through a reflective call taking listener as its only
   * argument; notifyListeners later hands messages to the consumers in that list. This method does
   * no null or duplicate check of its own.
   */
  public void addListener(long key, Consumer listener) {
    try {
      Object listenerList = ReflectionBridge.field(5066935523160391207L, key).get(this);
      Object[] addArgs = ReflectionBridge.args(listener);
      Method addMethod = ReflectionBridge.method(5111194836937204715L, key);
      try {
        addMethod.invoke(listenerList, addArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Produces a ProxyTarget in one of two ways. With flowState null and the unattended mode equal
   * to a static constant, it finds a SessionProxy, opens a session with SessionData and pairs the
   * proxy with its IdeInfo. Otherwise it finds a ChannelProxy, selects a default IDE on it when
   * key is positive and flowState is null, and pairs it with a ticket. A missing proxy on either
   * checked path throws SessionException with a looked-up message.
   */
  private ProxyTarget connect(long key) throws AssetException {
    try {
      long modeKey = key ^ 0x7f8776be27afL;
      long sessionHandlerKey = key ^ 0x13c487dcfc3bL;
      long messageKey = key ^ 0x432f1a2c6943L;
      int messageHigh = (int) (messageKey >>> 32);
      int messageMiddle = (int) (messageKey << 32 >>> 40);
      int messageLow = (int) (messageKey << 56 >>> 56);
      long errorKey = key ^ 0x3a37ff4ec6faL;
      int errorHigh = (int) (errorKey >>> 32);
      int errorMiddle = (int) (errorKey << 32 >>> 40);
      int errorLow = (int) (errorKey << 56 >>> 56);
      long sourceKey = key ^ 0x1f8b00b95003L;
      long sessionDataKey = key ^ 0x4dca13dfdfabL;
      long openKey = key ^ 0x774ea7fab3feL;
      long ideKey = key ^ 0x47697c284e9fL;
      int ideHigh = (int) (ideKey >>> 32);
      int ideMiddle = (int) (ideKey << 32 >>> 40);
      int ideLow = (int) (ideKey << 56 >>> 56);
      long channelHandlerKey = key ^ 0xfe1a3fcca2L;
      long defaultIdeKey = key ^ 0x6df99ebf3a41L;
      int defaultIdeHigh = (int) (defaultIdeKey >>> 32);
      int defaultIdeMiddle = (int) (defaultIdeKey << 32 >>> 40);
      int defaultIdeLow = (int) (defaultIdeKey << 56 >>> 56);
      long selectKey = key ^ 0x1b2164aba886L;
      int[] flowState = ObfuscationSupport.snapshot();
      if (flowState == null) {
        Object modeOwner = ReflectionBridge.field(-6860965076976515356L, key).get(this);
        Object[] modeArgs = ReflectionBridge.args(modeKey);
        Method modeMethod = ReflectionBridge.method(-6848795244318997823L, key);
        UnattendedMode mode;
        try {
          mode = (UnattendedMode) modeMethod.invoke(modeOwner, modeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Identity comparison against a static field; any other mode, null included, falls through
        // to the channel path.
        if (mode == (UnattendedMode) ReflectionBridge.field(-6853630377689499802L, key).get(null)) {
          // The static lookup receives a field of this plus sessionHandlerKey, the same argument
          // shape as findSessionHandler.
          Object[] sessionHandlerArgs = ReflectionBridge.args(ReflectionBridge.field(-6861185611362060048L, key).get(this),
              sessionHandlerKey);
          Method sessionHandlerMethod = ReflectionBridge.method(-6861078461397196652L, key);
          SessionProxy sessionProxy;
          try {
            sessionProxy = (SessionProxy) sessionHandlerMethod.invoke(null, sessionHandlerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (sessionProxy == null) {
            Object[] messageArgs = ReflectionBridge.args(messageHigh,
                decodeString(711579030 + (char) -27484, -711579030 - 12574, (int) key), messageMiddle, (byte) messageLow,
                new Object[0]);
            Method messageMethod = ReflectionBridge.method(-6899341651229665036L, key);
            String message;
            try {
              message = (String) messageMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The exception is built from the split errorKey and the message; the failure handler
            // in executeAsync picks its session event builder for this type.
            throw new SessionException(errorHigh, errorMiddle, message, (byte) errorLow);
          }
          Object sourceOwner = ReflectionBridge.field(-6860965076976515356L, key).get(this);
          Object[] sourceArgs = ReflectionBridge.args(sourceKey);
          Method sourceMethod = ReflectionBridge.method(-6911468380308991094L, key);
          IdeaUrlSource ideaUrlSource;
          try {
            ideaUrlSource = (IdeaUrlSource) sourceMethod.invoke(sourceOwner, sourceArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          RemoteJetBrainsClientPresentation remoteJetBrainsClientPresentation =
              (RemoteJetBrainsClientPresentation) ReflectionBridge.field(-6848748068410707036L, key).get(null);
          Object[] closeActionsArgs = ReflectionBridge.noArgs();
          Method closeActionsMethod = ReflectionBridge.method(-6883036548995643033L, key);
          List closeActions;
          try {
            closeActions = (List) closeActionsMethod.invoke(null, closeActionsArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // SessionData bundles sessionDataKey, the URL source, a static client presentation and
          // the close actions list; it is opened on sessionProxy before IdeInfo is requested from
          // the same proxy.
          Object[] openArgs = ReflectionBridge.args(
              new SessionData(sessionDataKey, ideaUrlSource, remoteJetBrainsClientPresentation, closeActions), openKey);
          Method openMethod = ReflectionBridge.method(-6904811415903464347L, key);
          try {
            openMethod.invoke(sessionProxy, openArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] ideArgs = ReflectionBridge.args(ideHigh, ideMiddle, (byte) ideLow);
          Method ideMethod = ReflectionBridge.method(-6892104561231031226L, key);
          IdeInfo ideInfo;
          try {
            ideInfo = (IdeInfo) ideMethod.invoke(sessionProxy, ideArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return new ProxyTarget(sessionProxy, ideInfo);
        }
      }
      // Reached when flowState is non-null or the mode differs from the constant; the field of
      // this and channelHandlerKey match the argument shape of findChannelHandler.
      Object[] channelHandlerArgs = ReflectionBridge.args(ReflectionBridge.field(-6861185611362060048L, key).get(this),
          channelHandlerKey);
      Method channelHandlerMethod = ReflectionBridge.method(-6860299799833157744L, key);
      ChannelProxy channelProxy;
      try {
        channelProxy = (ChannelProxy) channelHandlerMethod.invoke(null, channelHandlerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // ticket starts as the proxy reference and is replaced only when key is positive.
      Object ticket = channelProxy;
      // Example: key 7 with flowState null checks for a missing proxy, selects the default IDE,
      // then asks the proxy for its ticket; key -7 skips all three steps.
      if (key > 0L) {
        if (flowState == null) {
          if (channelProxy == null) {
            Object[] messageArgs = ReflectionBridge.args(messageHigh,
                decodeString(711579030 + (char) -27485, -711579030 - 17478, (int) key), messageMiddle, (byte) messageLow,
                new Object[0]);
            Method messageMethod = ReflectionBridge.method(-6899341651229665036L, key);
            String message;
            try {
              message = (String) messageMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            throw new SessionException(errorHigh, errorMiddle, message, (byte) errorLow);
          }
          // The default IDE value comes from the proxy and is passed straight back to it with
          // selectKey.
          Object[] defaultIdeArgs = ReflectionBridge.args(defaultIdeHigh, defaultIdeMiddle, (byte) defaultIdeLow);
          Method defaultIdeMethod = ReflectionBridge.method(-6849543657679526366L, key);
          Object defaultIde;
          try {
            defaultIde = defaultIdeMethod.invoke(channelProxy, defaultIdeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] selectArgs = ReflectionBridge.args(defaultIde, selectKey);
          Method selectMethod = ReflectionBridge.method(-6853886347979267600L, key);
          try {
            selectMethod.invoke(channelProxy, selectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] ticketArgs = ReflectionBridge.noArgs();
        Method ticketMethod = ReflectionBridge.method(-6904923973655458090L, key);
        try {
          ticket = ticketMethod.invoke(channelProxy, ticketArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return new ProxyTarget(channelProxy, (IdeaTicket) ticket);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Records event on a field of this with the split eventKey, then passes message to each consumer
   * in a list field of this, in list order. The event is logged before any consumer runs; a
   * consumer that throws ends the loop, so later consumers miss that message. An empty list only
   * logs the event.
   */
  private void notifyListeners(String message, long key, EventBuilder event) {
    try {
      long eventKey = key ^ 0x235ab2163476L;
      int eventHigh = (int) (eventKey >>> 32);
      int eventMiddle = (int) (eventKey << 32 >>> 40);
      int eventLow = (int) (eventKey << 56 >>> 56);
      Object eventTarget = ReflectionBridge.field(7380983857869687672L, key).get(this);
      Object[] eventArgs = ReflectionBridge.args(eventHigh, eventMiddle, event, (byte) eventLow);
      Method eventMethod = ReflectionBridge.method(7380476966691314350L, key);
      try {
        eventMethod.invoke(eventTarget, eventArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ((List) ReflectionBridge.field(7382658788398554626L, key).get(this)).forEach((Consumer<Consumer>) consumer -> {
        try {
          // The forEach callback has no key of its own, so it uses a fixed seed; each consumer
          // receives the same message object.
          long acceptSeed = 60831686611873L;
          Object[] acceptArgs = ReflectionBridge.args(message);
          Method acceptMethod = ReflectionBridge.method(5922090743453795729L, acceptSeed);
          try {
            acceptMethod.invoke(consumer, acceptArgs);
            return;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw rethrow(t);
        }
      });
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Asks startupWindow for a handler value, passes it back to startupWindow with transferKey, and
   * runs the result through a chain of calls: a test for SessionProxy, a cast to it, a
   * first-element step and a final call whose argument is null. When no element passes the test
   * the chain is set up to yield null, which the caller has to handle.
   */
  private static SessionProxy findSessionHandler(StartupWindow startupWindow, long key) {
    try {
      long handlerKey = key ^ 0x5ea68a7bda74L;
      long transferKey = key ^ 0x1e2558ff4729L;
      Object[] handlerArgs = ReflectionBridge.args(handlerKey);
      Method handlerMethod = ReflectionBridge.method(6647184558727427628L, key);
      Object handler;
      try {
        handler = handlerMethod.invoke(startupWindow, handlerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] transferArgs = ReflectionBridge.args(handler, transferKey);
      Method transferMethod = ReflectionBridge.method(6644214669138600683L, key);
      Object transfer;
      try {
        transfer = transferMethod.invoke(startupWindow, transferArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] streamArgs = ReflectionBridge.noArgs();
      Method streamMethod = ReflectionBridge.method(6697542291524701953L, key);
      Object stream;
      try {
        stream = streamMethod.invoke(transfer, streamArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The test and the cast work on the declared RemoteHandler type; elements of other
      // RemoteHandler subtypes are dropped.
      Object[] filterArgs = ReflectionBridge.args((Predicate<RemoteHandler>) remoteHandler -> remoteHandler instanceof SessionProxy);
      Method filterMethod = ReflectionBridge.method(6698487759579777076L, key);
      Object filtered;
      try {
        filtered = filterMethod.invoke(stream, filterArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] mapArgs = ReflectionBridge.args((Function<RemoteHandler, SessionProxy>) remoteHandler -> (SessionProxy) remoteHandler);
      Method mapMethod = ReflectionBridge.method(6697451583996127357L, key);
      Object mapped;
      try {
        mapped = mapMethod.invoke(filtered, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArgs = ReflectionBridge.noArgs();
      Method firstMethod = ReflectionBridge.method(6698466536827106498L, key);
      Object first;
      try {
        first = firstMethod.invoke(mapped, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] orElseArgs = ReflectionBridge.args(null);
      Method orElseMethod = ReflectionBridge.method(6698993418884949315L, key);
      Object sessionProxy;
      try {
        sessionProxy = orElseMethod.invoke(first, orElseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (SessionProxy) sessionProxy;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * The same chain as findSessionHandler, with the test and cast aimed at ChannelProxy and with
   * its own key constants and member ids; it yields null when no element is a ChannelProxy.
   */
  private static ChannelProxy findChannelHandler(StartupWindow startupWindow, long key) {
    try {
      long handlerKey = key ^ 0x4d9c1798eaedL;
      long transferKey = key ^ 0xd1fc51c77b0L;
      Object[] handlerArgs = ReflectionBridge.args(handlerKey);
      Method handlerMethod = ReflectionBridge.method(7829112238971274933L, key);
      Object handler;
      try {
        handler = handlerMethod.invoke(startupWindow, handlerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] transferArgs = ReflectionBridge.args(handler, transferKey);
      Method transferMethod = ReflectionBridge.method(7831176131986395762L, key);
      Object transfer;
      try {
        transfer = transferMethod.invoke(startupWindow, transferArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] streamArgs = ReflectionBridge.noArgs();
      Method streamMethod = ReflectionBridge.method(7812443532787941272L, key);
      Object stream;
      try {
        stream = streamMethod.invoke(transfer, streamArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] filterArgs = ReflectionBridge.args((Predicate<RemoteHandler>) remoteHandler -> remoteHandler instanceof ChannelProxy);
      Method filterMethod = ReflectionBridge.method(7812861458075433133L, key);
      Object filtered;
      try {
        filtered = filterMethod.invoke(stream, filterArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] mapArgs = ReflectionBridge.args((Function<RemoteHandler, ChannelProxy>) remoteHandler -> (ChannelProxy) remoteHandler);
      Method mapMethod = ReflectionBridge.method(7812394610861562084L, key);
      Object mapped;
      try {
        mapped = mapMethod.invoke(filtered, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstArgs = ReflectionBridge.noArgs();
      Method firstMethod = ReflectionBridge.method(7812805175995303003L, key);
      Object first;
      try {
        first = firstMethod.invoke(mapped, firstArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] orElseArgs = ReflectionBridge.args(null);
      Method orElseMethod = ReflectionBridge.method(7813332207978812890L, key);
      Object channelProxy;
      try {
        channelProxy = orElseMethod.invoke(first, orElseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ChannelProxy) channelProxy;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Returns a cached string for a slot, building it on first use. The slot is the low 16 bits of
   * index XOR key XOR 0xffffcb5a and indexes both string tables. The first stored character picks
   * a starting byte from a 256-way switch, and the low and second bytes of seed XOR key, each
   * minus that byte modulo 256, seed two running masks: one for even and one for odd positions.
   */
  private static String decodeString(int index, int seed, int key) {
    // Different index and key pairs can land on the same slot; the cache then returns whatever was
    // built first for that slot.
    int slot = (index ^ key ^ 0xffffcb5a) & 0xffff;
    // A null entry means the slot has not been built; after building, the interned result is kept,
    // so repeated calls do no further work.
    if (decryptedStrings[slot] == null) {
      // toCharArray returns a new array, so the stored source entry is left as it was.
      char[] charArray = encryptedStrings[slot].toCharArray();
      int i;
      // Only the low 8 bits of the first character choose the case; values 0..254 have explicit
      // entries and 255 reaches the default.
      switch (charArray[0] & 0xff) {
        case 0:
          i = 65;
          break;
        case 1:
          i = 100;
          break;
        case 2:
          i = 218;
          break;
        case 3:
          i = 154;
          break;
        case 4:
          i = 136;
          break;
        case 5:
          i = 238;
          break;
        case 6:
          i = 186;
          break;
        case 7:
          i = 16;
          break;
        case 8:
          i = 11;
          break;
        case 9:
          i = 77;
          break;
        case 10:
          i = 233;
          break;
        case 11:
          i = 210;
          break;
        case 12:
          i = 22;
          break;
        case 13:
          i = 90;
          break;
        case 14:
          i = 54;
          break;
        case 15:
          i = 181;
          break;
        case 16:
          i = 8;
          break;
        case 17:
          i = 167;
          break;
        case 18:
          i = 211;
          break;
        case 19:
          i = 164;
          break;
        case 20:
          i = 204;
          break;
        case 21:
          i = 109;
          break;
        case 22:
          i = 75;
          break;
        case 23:
          i = 234;
          break;
        case 24:
          i = 236;
          break;
        case 25:
          i = 2;
          break;
        case 26:
          i = 73;
          break;
        case 27:
          i = 155;
          break;
        case 28:
          i = 89;
          break;
        case 29:
          i = 193;
          break;
        case 30:
          i = 119;
          break;
        case 31:
          i = 118;
          break;
        case 32:
          i = 12;
          break;
        case 33:
          i = 96;
          break;
        case 34:
          i = 40;
          break;
        case 35:
          i = 138;
          break;
        case 36:
          i = 198;
          break;
        case 37:
          i = 42;
          break;
        case 38:
          i = 194;
          break;
        case 39:
          i = 31;
          break;
        case 40:
          i = 208;
          break;
        case 41:
          i = 216;
          break;
        case 42:
          i = 229;
          break;
        case 43:
          i = 49;
          break;
        case 44:
          i = 173;
          break;
        case 45:
          i = 71;
          break;
        case 46:
          i = 180;
          break;
        case 47:
          i = 38;
          break;
        case 48:
          i = 128;
          break;
        case 49:
          i = 72;
          break;
        case 50:
          i = 241;
          break;
        case 51:
          i = 239;
          break;
        case 52:
          i = 86;
          break;
        case 53:
          i = 46;
          break;
        case 54:
          i = 177;
          break;
        case 55:
          i = 189;
          break;
        case 56:
          i = 223;
          break;
        case 57:
          i = 250;
          break;
        case 58:
          i = 221;
          break;
        case 59:
          i = 152;
          break;
        case 60:
          i = 172;
          break;
        case 61:
          i = 252;
          break;
        case 62:
          i = 145;
          break;
        case 63:
          i = 84;
          break;
        case 64:
          i = 1;
          break;
        case 65:
          i = 123;
          break;
        case 66:
          i = 153;
          break;
        case 67:
          i = 29;
          break;
        case 68:
          i = 114;
          break;
        case 69:
          i = 15;
          break;
        case 70:
          i = 48;
          break;
        case 71:
          i = 39;
          break;
        case 72:
          i = 50;
          break;
        case 73:
          i = 169;
          break;
        case 74:
          i = 209;
          break;
        case 75:
          i = 195;
          break;
        case 76:
          i = 41;
          break;
        case 77:
          i = 175;
          break;
        case 78:
          i = 161;
          break;
        case 79:
          i = 131;
          break;
        case 80:
          i = 125;
          break;
        case 81:
          i = 127;
          break;
        case 82:
          i = 156;
          break;
        case 83:
          i = 171;
          break;
        case 84:
          i = 68;
          break;
        case 85:
          i = 213;
          break;
        case 86:
          i = 45;
          break;
        case 87:
          i = 3;
          break;
        case 88:
          i = 44;
          break;
        case 89:
          i = 9;
          break;
        case 90:
          i = 187;
          break;
        case 91:
          i = 166;
          break;
        case 92:
          i = 21;
          break;
        case 93:
          i = 168;
          break;
        case 94:
          i = 111;
          break;
        case 95:
          i = 254;
          break;
        case 96:
          i = 36;
          break;
        case 97:
          i = 247;
          break;
        case 98:
          i = 104;
          break;
        case 99:
          i = 107;
          break;
        case 100:
          i = 179;
          break;
        case 101:
          i = 134;
          break;
        case 102:
          i = 230;
          break;
        case 103:
          i = 149;
          break;
        case 104:
          i = 248;
          break;
        case 105:
          i = 55;
          break;
        case 106:
          i = 24;
          break;
        case 107:
          i = 117;
          break;
        case 108:
          i = 227;
          break;
        case 109:
          i = 113;
          break;
        case 110:
          i = 231;
          break;
        case 111:
          i = 67;
          break;
        case 112:
          i = 158;
          break;
        case 113:
          i = 163;
          break;
        case 114:
          i = 142;
          break;
        case 115:
          i = 122;
          break;
        case 116:
          i = 60;
          break;
        case 117:
          i = 110;
          break;
        case 118:
          i = 30;
          break;
        case 119:
          i = 94;
          break;
        case 120:
          i = 121;
          break;
        case 121:
          i = 226;
          break;
        case 122:
          i = 26;
          break;
        case 123:
          i = 178;
          break;
        case 124:
          i = 78;
          break;
        case 125:
          i = 47;
          break;
        case 126:
          i = 148;
          break;
        case 127:
          i = 220;
          break;
        case 128:
          i = 240;
          break;
        case 129:
          i = 63;
          break;
        case 130:
          i = 28;
          break;
        case 131:
          i = 251;
          break;
        case 132:
          i = 103;
          break;
        case 133:
          i = 242;
          break;
        case 134:
          i = 130;
          break;
        case 135:
          i = 93;
          break;
        case 136:
          i = 144;
          break;
        case 137:
          i = 95;
          break;
        case 138:
          i = 56;
          break;
        case 139:
          i = 255;
          break;
        case 140:
          i = 33;
          break;
        case 141:
          i = 147;
          break;
        case 142:
          i = 215;
          break;
        case 143:
          i = 80;
          break;
        case 144:
          i = 43;
          break;
        case 145:
          i = 27;
          break;
        case 146:
          i = 133;
          break;
        case 147:
          i = 219;
          break;
        case 148:
          i = 157;
          break;
        case 149:
          i = 191;
          break;
        case 150:
          i = 217;
          break;
        case 151:
          i = 17;
          break;
        case 152:
          i = 106;
          break;
        case 153:
          i = 196;
          break;
        case 154:
          i = 190;
          break;
        case 155:
          i = 53;
          break;
        case 156:
          i = 97;
          break;
        case 157:
          i = 146;
          break;
        case 158:
          i = 92;
          break;
        case 159:
          i = 141;
          break;
        case 160:
          i = 85;
          break;
        case 161:
          i = 35;
          break;
        case 162:
          i = 232;
          break;
        case 163:
          i = 184;
          break;
        case 164:
          i = 82;
          break;
        case 165:
          i = 140;
          break;
        case 166:
          i = 212;
          break;
        case 167:
          i = 91;
          break;
        case 168:
          i = 14;
          break;
        case 169:
          i = 52;
          break;
        case 170:
          i = 244;
          break;
        case 171:
          i = 159;
          break;
        case 172:
          i = 165;
          break;
        case 173:
          i = 237;
          break;
        case 174:
          i = 112;
          break;
        case 175:
          i = 83;
          break;
        case 176:
          i = 58;
          break;
        case 177:
          i = 206;
          break;
        case 178:
          i = 59;
          break;
        case 179:
          i = 126;
          break;
        case 180:
          i = 249;
          break;
        case 181:
          i = 207;
          break;
        case 182:
          i = 214;
          break;
        case 183:
          i = 32;
          break;
        case 184:
          i = 74;
          break;
        case 185:
          i = 132;
          break;
        case 186:
          i = 108;
          break;
        case 187:
          i = 245;
          break;
        case 188:
          i = 129;
          break;
        case 189:
          i = 51;
          break;
        case 190:
          i = 162;
          break;
        case 191:
          i = 235;
          break;
        case 192:
          i = 202;
          break;
        case 193:
          i = 143;
          break;
        case 194:
          i = 205;
          break;
        case 195:
          i = 201;
          break;
        case 196:
          i = 70;
          break;
        case 197:
          i = 57;
          break;
        case 198:
          i = 182;
          break;
        case 199:
          i = 34;
          break;
        case 200:
          i = 99;
          break;
        case 201:
          i = 7;
          break;
        case 202:
          i = 176;
          break;
        case 203:
          i = 203;
          break;
        case 204:
          i = 4;
          break;
        case 205:
          i = 37;
          break;
        case 206:
          i = 224;
          break;
        case 207:
          i = 102;
          break;
        case 208:
          i = 225;
          break;
        case 209:
          i = 101;
          break;
        case 210:
          i = 183;
          break;
        case 211:
          i = 137;
          break;
        case 212:
          i = 64;
          break;
        case 213:
          i = 87;
          break;
        case 214:
          i = 66;
          break;
        case 215:
          i = 23;
          break;
        case 216:
          i = 88;
          break;
        case 217:
          i = 222;
          break;
        case 218:
          i = 120;
          break;
        case 219:
          i = 76;
          break;
        case 220:
          i = 13;
          break;
        case 221:
          i = 135;
          break;
        case 222:
          i = 197;
          break;
        case 223:
          i = 115;
          break;
        case 224:
          i = 116;
          break;
        case 225:
          i = 174;
          break;
        case 226:
          i = 10;
          break;
        case 227:
          i = 62;
          break;
        case 228:
          i = 185;
          break;
        case 229:
          i = 20;
          break;
        case 230:
          i = 253;
          break;
        case 231:
          i = 79;
          break;
        case 232:
          i = 139;
          break;
        case 233:
          i = 243;
          break;
        case 234:
          i = 228;
          break;
        case 235:
          i = 160;
          break;
        case 236:
          i = 98;
          break;
        case 237:
          i = 246;
          break;
        case 238:
          i = 6;
          break;
        case 239:
          i = 150;
          break;
        case 240:
          i = 199;
          break;
        case 241:
          i = 25;
          break;
        case 242:
          i = 188;
          break;
        case 243:
          i = 0;
          break;
        case 244:
          i = 61;
          break;
        case 245:
          i = 151;
          break;
        case 246:
          i = 5;
          break;
        case 247:
          i = 18;
          break;
        case 248:
          i = 200;
          break;
        case 249:
          i = 170;
          break;
        case 250:
          i = 69;
          break;
        case 251:
          i = 124;
          break;
        case 252:
          i = 105;
          break;
        case 253:
          i = 192;
          break;
        case 254:
          i = 19;
          break;
        default:
          i = 81;
          break;
      }
      int i2 = i;
      // Only the low 16 bits of mixed are used, one byte for each mask.
      int mixed = seed ^ key;
      // Example: a low byte of 16 and a table value of 200 give 16 - 200 = -184, raised to 72 by
      // adding 256; i6 follows the same rule with the second byte.
      int i4 = (mixed & 0xff) - i2;
      if (i4 < 0) {
        i4 += 256;
      }
      int i6 = ((mixed & 0xffff) >>> 8) - i2;
      if (i6 < 0) {
        i6 += 256;
      }
      // Even positions use i4 and odd ones i6. After each char is XORed, its mask is rotated right
      // by 3 within 8 bits and XORed with the newly produced char, so each output depends on all
      // earlier outputs of the same parity. Example: i4 = 72 (01001000) rotates to 9 (00001001)
      // before that XOR; the & 255 keeps masks in 0..255.
      int i7 = 0;
      while (i7 < charArray.length) {
        if (i7 % 2 == 0) {
          charArray[i7] = (char) (charArray[i7] ^ i4);
          i4 = (((i4 >>> 3) | (i4 << 5)) ^ charArray[i7]) & 255;
        } else {
          charArray[i7] = (char) (charArray[i7] ^ i6);
          i6 = (((i6 >>> 3) | (i6 << 5)) ^ charArray[i7]) & 255;
        }
        i7++;
      }
      // intern makes equal results share one instance; the slot then keeps it for later calls.
      decryptedStrings[slot] = new String(charArray).intern();
    }
    return decryptedStrings[slot];
  }

  /**
   * Throws x unchanged, without wrapping. T is inferred as RuntimeException at each call site, so
   * checked exceptions leave methods that do not declare them; the RuntimeException return value
   * is never produced and only allows the throw rethrow(t) form.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
    throw (T) x;
  }

  /**
   * Source entries produced by the static initializer, twenty in all, read by decodeString through
   * its slot.
   */
  private static final String[] encryptedStrings;
  /**
   * Cache of the same length; an entry stays null until its slot is first decoded.
   */
  private static final String[] decryptedStrings;

  // Builds the string table read by decodeString from two packed sources.
  static {
    // Reads two packed sources, the first with a starting chunk length of 24 and key 74, the
    // second with 15 and key 31. Each chunk is followed in its source by a char giving the next
    // chunk's length; pos starts at -1 so the pre-increment lands on the first chunk char, and
    // later on the char after each length char.
    long seed = 35260947020289L;
    String[] strings = new String[20];
    int idx = 0;
    String s = "";
    int n = "".length();
    char c = (char) 24;
    int pos = -1;
    int chunkKey = 74;
    boolean secondPart = false;
    while (true) {
      pos++;
      String chunk = s.substring(pos, pos + c);
      char[] chars = chunk.toCharArray();
      int j = 0;
      do {
        // Each char is XORed with the part's key and with one of seven fixed values chosen by j %
        // 7, so positions 0 and 7 share a value.
        int temp = chunkKey ^ chars[j];
        switch (j % 7) {
          case 0 -> temp ^= 0x5e;
          case 1 -> temp ^= 0x23;
          case 2 -> temp ^= 0x53;
          case 3 -> temp ^= 0x55;
          case 4 -> temp ^= 0x34;
          case 5 -> temp ^= 0x1f;
          default -> temp ^= 0x5b;
        }
        chars[j] = (char) temp;
        j++;
      } while (j < chars.length);
      // idx grows by one per chunk across both parts, and the array holds twenty entries.
      strings[idx++] = new String(chars).intern();
      // After the jump, pos points at the length char of the next chunk when one remains; once pos
      // reaches n the current part is done.
      if ((pos += (int) c) < n) {
        c = s.charAt(pos);
        continue;
      }
      // The second time a part finishes, the loop ends; the first time, the state is reset for the
      // second source.
      if (secondPart) {
        break;
      }
      s = "";
      n = "".length();
      c = (char) 15;
      pos = -1;
      chunkKey = 31;
      secondPart = true;
    }
    // LOG is set after both tables: decodeString reads them, so it can only run once they are
    // assigned.
    encryptedStrings = strings;
    decryptedStrings = new String[20];
    LOG = Logger.getInstance(decodeString(734516280 - 25318, -734516280 - -(char) -30091, (int) seed));
  }
}
