/*
 * Shows consent dialogs (the EAP feedback consent dialog and the session, project and request
 * dialogs) as DialogWrapper windows. Each entry point takes a long key and XORs it with a per-call
 * constant to get the keys for the next step. It reaches that next step by having ReflectionBridge
 * resolve a Method from a numeric id plus the key and invoking it. InvocationTargetException is
 * unwrapped, and every throwable leaves unchecked through sneakyThrow. A null productName first
 * triggers a reflected report call carrying a small index, and reportNull turns such an index into
 * an IllegalArgumentException message. Request dialogs obtain a ResultSource from a
 * ClientSession2, wait for it on the application executor, and open the dialog on the Swing event
 * thread, completing a CompletableFuture through a FutureCallback.
 */
package com.intellij.ide.consent;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.gdpr.Consent;
import com.intellij.ide.gdpr.ConsentOptions;
import com.intellij.ide.licensing.ClientRequest;
import com.intellij.ide.licensing.ClientSession2;
import com.intellij.ide.licensing.ResultSource;
import com.intellij.ide.licensing.ResultValue;
import com.intellij.ide.errorreport.TextSource;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.SplashManagerKt;
import com.intellij.ui.JBColor;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EapConsentDialogs {
  /**
   * Fifteen packed entries, filled once by the static initializer; decodeString reads a copy of an
   * entry by slot and never writes back here.
   */
  private static final String[] STRING_TABLE;
  /**
   * Decoded forms of STRING_TABLE entries, using the same slot numbering and length; a null slot
   * means that entry has not been decoded yet.
   */
  private static final String[] STRING_CACHE;

  // Unpacks the two packed segments of the string table; each chunk is prefixed by its length.
  static {
    // Fifteen slots, matching STRING_CACHE; the two segments together must yield at most fifteen
    // chunks or the store below overflows.
    String[] entries = new String[15];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // The first chunk's length is given here; every later length in a segment is the character
    // that follows the previous chunk in data.
    char chunkLength = '\u0012';
    int key = 60;
    // Starting at -1 lets the pre-increment land on 0 for the first chunk and, after each chunk,
    // step past its length character.
    int position = -1;
    boolean secondSegment = false;
    while (true) {
      position++;
      String chunk = data.substring(position, position + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles with period seven over the character index and is XORed with the segment
        // key; for example index 8 uses 8 % 7 = 1, mask 105, so with key 60 the character is XORed
        // with 60 ^ 105 = 85.
        switch (index % 7) {
          case 0:
            mask = 3;
            break;
          case 1:
            mask = 105;
            break;
          case 2:
            mask = 86;
            break;
          case 3:
            mask = 17;
            break;
          case 4:
            mask = 90;
            break;
          case 5:
            mask = 82;
            break;
          default:
            mask = 35;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      // Interning makes equal entries share one String instance.
      entries[count++] = new String(chars).intern();
      position += chunkLength;
      // If data continues, the character at position is the length of the next chunk, and the
      // loop's pre-increment skips over it.
      if (position < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      // Reaching the end of the second segment ends the loop; reaching the end of the first
      // switches segments below.
      if (secondSegment) {
        break;
      }
      // The second segment restarts at position -1 with its own first length of 20 and key 96, and
      // the mask cycle starts again from index 0 for every chunk.
      data = "";
      dataLength = data.length();
      chunkLength = '\u0014';
      position = -1;
      key = 96;
      secondSegment = true;
    }
    STRING_TABLE = entries;
    // The cache starts all null, so each slot is decoded on first use.
    STRING_CACHE = new String[15];
  }

  /**
   * Passes session, a value read from a ReflectionBridge-resolved static field, a derived key and
   * productName to a reflected static. That argument list has the shape of showSessionDialog's
   * parameters.
   */
  public static void showDefaultSessionDialog(ClientSession2 session, @NotNull @NlsSafe String productName, long key) {
    try {
      // The XOR gives the key that the next step receives, while the incoming key itself stays in
      // use for resolving methods and fields here.
      long dialogKey = key ^ 0x791120ec1047L;
      // With a null productName, a reflected report call with index 0 runs first; if it throws,
      // that exception propagates and nothing further happens.
      if (productName == null) {
        Object[] reportArgs = ReflectionBridge.args(0);
        Method report = ReflectionBridge.method(999235535940547208L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          // Unwrapping rethrows the exception the reflected method itself raised instead of the
          // reflection wrapper, so callers see the real cause.
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(session,
                                            ReflectionBridge.field(999477486319222604L, key).get(null), dialogKey, productName);
      Method method = ReflectionBridge.method(999425121898419935L, key);
      try {
        method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      // sneakyThrow lets checked and unchecked throwables alike leave without a throws clause, and
      // the throw keyword tells the compiler that nothing falls through.
      throw sneakyThrow(t);
    }
  }

  /**
   * Looks up a consent, builds a dialog for it and shows it. For a positive key, a null consent
   * ends the call without showing anything and without touching the splash screen.
   */
  public static void showEapConsentDialog(@NotNull @NlsSafe long key, @NotNull @NlsSafe String productName) {
    try {
      long consentKey = key ^ 0x791b1e5552bcL;
      long dialogKey = key ^ 0x463be2ef2d34L;
      // the key is handed on split into its high, middle and low parts
      int keyHigh = (int) (dialogKey >>> 32);
      // Example: dialogKey 0x123456789ABC gives keyHigh 0x1234, keyMiddle 0x56789A (bits 8 to 31)
      // and keyLow 0xBC, which the byte cast below turns into -68. The receiving side masks it
      // back to 0xBC.
      int keyMiddle = (int) (dialogKey << 32 >>> 40);
      int keyLow = (int) (dialogKey << 56 >>> 56);
      if (productName == null) {
        Object[] reportArgs = ReflectionBridge.args(1);
        Method report = ReflectionBridge.method(-7876880782002065926L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The lookup gets consentKey as its only argument, the same shape as findEapConsent, and its
      // result is cast to Consent.
      Object[] consentArgs = ReflectionBridge.args(consentKey);
      Method findConsent = ReflectionBridge.method(-7877470354140896058L, key);
      Consent consent;
      try {
        consent = (Consent) findConsent.invoke(null, consentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object dialog = consent;
      // For a positive key, the reflected factory receives the split key, productName and consent
      // in createConsentDialog's parameter order. hideSplash runs only after that, so a missing
      // consent leaves the splash in place.
      if (key > 0L) {
        if (dialog == null) {
          return;
        }
        Object[] dialogArgs = ReflectionBridge.args(keyHigh, productName, consent, keyMiddle, (byte) keyLow);
        Method createDialog = ReflectionBridge.method(-7877426322602056530L, key);
        try {
          dialog = createDialog.invoke(null, dialogArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      DialogWrapper wrapper = (DialogWrapper) dialog;
      SplashManagerKt.hideSplash();
      wrapper.show();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Fills the productName slot with the value from a reflected no-argument static, the shape of
   * getVersionName. It then passes session, target, derived key and that value in
   * showSessionDialog's argument order.
   */
  public static void showSessionDialogForCurrentVersion(ClientSession2 session, ConsentTarget target, long key) {
    try {
      long dialogKey = key ^ 0x4697a4cd151eL;
      Object[] versionArgs = ReflectionBridge.noArgs();
      Method versionMethod = ReflectionBridge.method(612955428078025688L, key);
      Object version;
      try {
        version = versionMethod.invoke(null, versionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args = ReflectionBridge.args(session, target, dialogKey, version);
      Method method = ReflectionBridge.method(614623001018258310L, key);
      try {
        method.invoke(null, args);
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
   * Gets a DialogWrapper from a reflected factory that takes session, target, productName and a
   * derived key, in createSessionDialog's order. It then hides the splash and shows the dialog; a
   * null productName is reported with index 2.
   */
  public static void showSessionDialog(ClientSession2 session, ConsentTarget target, @NotNull @NlsSafe long key,
                                       @NotNull @NlsSafe String productName) {
    try {
      long dialogKey = key ^ 0x7fc5ab4ae9b6L;
      if (productName == null) {
        Object[] reportArgs = ReflectionBridge.args(2);
        Method report = ReflectionBridge.method(2133165248671310543L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(session, target, productName, dialogKey);
      Method method = ReflectionBridge.method(2134561703525974093L, key);
      DialogWrapper wrapper;
      try {
        wrapper = (DialogWrapper) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SplashManagerKt.hideSplash();
      wrapper.show();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Uses the version value as the productName argument and forwards proxy, initial, the derived
   * key, message and version in showProjectDialog's parameter order.
   */
  public static void showProjectDialogForCurrentVersion(ProjectProxy proxy, long key, @Nullable boolean initial,
                                                        @Nullable String message) {
    try {
      long dialogKey = key ^ 0x75b9a13d68a2L;
      Object[] versionArgs = ReflectionBridge.noArgs();
      Method versionMethod = ReflectionBridge.method(5250839549397351303L, key);
      Object version;
      try {
        version = versionMethod.invoke(null, versionArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args = ReflectionBridge.args(proxy, initial, dialogKey, message, version);
      Method method = ReflectionBridge.method(5250721728997075394L, key);
      try {
        method.invoke(null, args);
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
   * Builds the dialog from proxy, a static field value, productName and a derived key, in
   * createProjectDialog's order. Before showing it, calls a reflected method on the proxy itself
   * with initial, message and a second derived key. Unlike the session variants, this path does
   * not hide the splash.
   */
  public static void showProjectDialog(ProjectProxy proxy, boolean initial, @Nullable long key,
                                       @Nullable @NotNull @NlsSafe String message,
                                       @NotNull @NlsSafe String productName) {
    try {
      long dialogKey = key ^ 0x64d99a8081caL;
      // proxyKey and dialogKey come from the same incoming key with different XOR constants, so
      // each receiver gets its own value.
      long proxyKey = key ^ 0x361399246168L;
      if (productName == null) {
        Object[] reportArgs = ReflectionBridge.args(3);
        Method report = ReflectionBridge.method(2340086358269812524L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(proxy,
                                            ReflectionBridge.field(2340482263567557653L, key).get(null), productName, dialogKey);
      Method method = ReflectionBridge.method(2340130048849478421L, key);
      DialogWrapper wrapper;
      try {
        wrapper = (DialogWrapper) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The proxy call runs after the dialog has been built and before show, so whatever it
      // records on the proxy is set by the time the dialog appears.
      Object[] proxyArgs = ReflectionBridge.args(initial, message, proxyKey);
      Method proxyMethod = ReflectionBridge.method(2340599948754264243L, key);
      try {
        proxyMethod.invoke(proxy, proxyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      wrapper.show();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Starts a request and returns a future for its ResultValue. The wait for the result is deferred
   * into a supplier that an executor runs, rather than happening here.
   */
  public static CompletableFuture requestAsync(ClientSession2 session, long key, ClientRequest request) {
    try {
      // The call runs on session with a leading null, a derived key and the request; the
      // ResultSource it returns is what the supplier later waits on.
      Object[] requestArgs = ReflectionBridge.args(null, key ^ 0xe80499d15ecL, request);
      Method requestMethod = ReflectionBridge.method(-6680752969783680936L, key);
      ResultSource source;
      try {
        source = (ResultSource) requestMethod.invoke(session, requestArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The supplier resolves its wait method with a fixed key of its own, not the caller's, and
      // casts whatever the wait returns to ResultValue.
      Object[] supplyArgs = ReflectionBridge.args((Supplier<ResultValue>) () -> {
        try {
          long lambdaKey = 7503402626575L;
          Object[] awaitArgs = ReflectionBridge.noArgs();
          Method awaitMethod = ReflectionBridge.method(-1161996518179041992L, lambdaKey);
          Object value;
          try {
            value = awaitMethod.invoke(source, awaitArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return (ResultValue) value;
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, AppExecutorUtil.getAppExecutorService());
      Method supplyMethod = ReflectionBridge.method(-6873048484700293914L, key);
      try {
        return (CompletableFuture) supplyMethod.invoke(null, supplyArgs);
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
   * Opens the first round of a request dialog. It splits a derived key and passes initial true
   * with a null message, in the order of showRequestDialog's parameters; a null productName is
   * reported with index 5.
   */
  public static CompletableFuture showRequestDialogAsync(ClientSession2 session, ClientRequest request,
                                                         @NotNull @NlsSafe long key,
                                                         @NotNull @NlsSafe String productName) {
    try {
      long dialogKey = key ^ 0x3df467acacc3L;
      int keyHigh = (int) (dialogKey >>> 32);
      int keyMiddle = (int) (dialogKey << 32 >>> 40);
      int keyLow = (int) (dialogKey << 56 >>> 56);
      if (productName == null) {
        Object[] reportArgs = ReflectionBridge.args(5);
        Method report = ReflectionBridge.method(2639045263830735818L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(session, request, keyHigh, keyMiddle, true, (byte) keyLow, null, productName);
      Method method = ReflectionBridge.method(2638745208493533015L, key);
      try {
        return (CompletableFuture) method.invoke(null, args);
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
   * Creates a future, then on the Swing event thread builds a RemoteProjectProxy for the request,
   * attaches a FutureCallback for that future, and opens the project dialog with the proxy.
   * Returns the future at once.
   */
  private static CompletableFuture showRequestDialog(ClientSession2 session, ClientRequest request, int keyHigh,
                                                     @Nullable int keyMiddle, @NotNull @NlsSafe boolean initial,
                                                     byte keyLow, @Nullable String message,
                                                     @NotNull @NlsSafe String productName) {
    try {
      // Reverses the split: keyMiddle << 40 >>> 32 puts its 24 bits back at bits 8 to 31, and
      // keyLow << 56 >>> 56 masks the sign-extended byte to 8 bits. For example, 0x1234, 0x56789A
      // and (byte) 0xBC give 0x123456789ABC.
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      if (productName == null) {
        Object[] reportArgs = ReflectionBridge.args(6);
        Method report = ReflectionBridge.method(-8620742516710148343L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The future is returned before any dialog exists and is handed to the FutureCallback
      // registered on the proxy.
      CompletableFuture future = new CompletableFuture<>();
      // A throwable raised inside this task is rethrown on the event dispatch thread; it does not
      // reach this method's caller and is not passed to the future here.
      SwingUtilities.invokeLater(() -> {
        try {
          // Inside the task, a fixed key replaces the caller's key, both for method lookup and for
          // the three keys derived from it.
          long lambdaKey = 94196890192528L;
          long callbackKey = lambdaKey ^ 0x2d12502a9c7dL;
          long listenerKey = lambdaKey ^ 0x4386abf34fd1L;
          long dialogKey = lambdaKey ^ 0x65e0a3ace8f8L;
          RemoteProjectProxy proxy = new RemoteProjectProxy(session, request);
          // The listener goes onto the proxy before the dialog call receives that same proxy.
          Object[] listenerArgs = ReflectionBridge.args(listenerKey, new FutureCallback(future, callbackKey));
          Method listenerMethod = ReflectionBridge.method(-3812580825386190352L, lambdaKey);
          try {
            listenerMethod.invoke(proxy, listenerArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The arguments follow showProjectDialog's parameter order: proxy, initial, key,
          // message, productName.
          Object[] dialogArgs = ReflectionBridge.args(proxy, initial, dialogKey, message, productName);
          Method dialogMethod = ReflectionBridge.method(-3997965227376629352L, lambdaKey);
          try {
            dialogMethod.invoke(null, dialogArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      return future;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NlsSafe
  private static String getVersionName() {
    // Reads the version name from the shadow ApplicationInfoImpl instance; its no-argument static
    // shape matches the version lookups in the ForCurrentVersion methods.
    return ApplicationInfoImpl.getShadowInstance().getVersionName();
  }

  /**
   * Returns true when result is null or the text obtained from it is null. Otherwise it returns
   * the Boolean from a reflected call on result that receives the split check key. The text is
   * reached in two reflected hops: a no-argument call on result, then a no-argument call on the
   * TextSource it yields.
   */
  private static boolean requiresDialog(ResultValue result, long key) {
    try {
      long checkKey = key ^ 0xd61906e3aa4L;
      // The check key is split the same way as the dialog keys, into bits 32 and up, bits 8 to 31,
      // and the low byte.
      int keyHigh = (int) (checkKey >>> 32);
      int keyMiddle = (int) (checkKey << 32 >>> 40);
      int keyLow = (int) (checkKey << 56 >>> 56);
      int flag = ControlFlags.primary();
      Object value = result;
      if (flag == 0) {
        if (value == null) {
          return true;
        }
        Object[] args = ReflectionBridge.noArgs();
        Method method = ReflectionBridge.method(8199133263351119600L, key);
        try {
          value = method.invoke(result, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (key > 0L) {
        if (flag == 0) {
          if (value == null) {
            return true;
          }
          Object[] args = ReflectionBridge.noArgs();
          Method method = ReflectionBridge.method(8199133263351119600L, key);
          try {
            value = method.invoke(result, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The value here must be the TextSource from the first hop; the cast fails with
        // ClassCastException otherwise.
        TextSource source = (TextSource) value;
        Object[] args = ReflectionBridge.noArgs();
        Method method = ReflectionBridge.method(8283915120683672874L, key);
        try {
          value = method.invoke(source, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String text = (String) value;
      // A missing text counts as needing the dialog, the same answer as a null result.
      if (text == null) {
        return true;
      }
      Object[] args = ReflectionBridge.args(keyHigh, keyMiddle, (byte) keyLow);
      Method method = ReflectionBridge.method(8199175371289141004L, key);
      boolean accepted;
      try {
        // Unboxing the reflected Boolean throws NullPointerException if the call returns null.
        accepted = (Boolean) method.invoke(result, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return accepted;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  static Consent findEapConsent(long key) {
    try {
      int flag = ControlFlags.secondary();
      // The list is the first component of what getConsents returns for that condition.
      List consents = (List) ConsentOptions.getInstance().getConsents(ConsentOptions.condEAPFeedbackConsent())
        .getFirst();
      Object[] iteratorArgs = ReflectionBridge.noArgs();
      Method iteratorMethod = ReflectionBridge.method(-4384734307354747653L, key);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(consents, iteratorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object value = iterator;
      if (key > 0L) {
        if (flag == 0) {
          return (Consent) value;
        }
        Object[] hasNextArgs = ReflectionBridge.noArgs();
        Method hasNextMethod = ReflectionBridge.method(-4387418679305622481L, key);
        try {
          value = hasNextMethod.invoke(value, hasNextArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      boolean hasNext = (Boolean) value;
      // An empty list means there is no consent to show, so null is returned instead of calling
      // next.
      if (!hasNext) {
        return null;
      }
      Object[] nextArgs = ReflectionBridge.noArgs();
      Method nextMethod = ReflectionBridge.method(-4387488619823971597L, key);
      try {
        value = nextMethod.invoke(iterator, nextArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Consent) value;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Wraps session in a RemoteProjectProxy whose ClientRequest is read from a static field. It then
   * passes proxy, target, productName and a derived key in createProjectDialog's order; a null
   * productName is reported with index 7.
   */
  private static DialogWrapper createSessionDialog(ClientSession2 session, ConsentTarget target,
                                                   @NotNull @NlsSafe String productName, long key) {
    try {
      long dialogKey = key ^ 0x3544efe0559fL;
      if (productName == null) {
        Object[] reportArgs = ReflectionBridge.args(7);
        Method report = ReflectionBridge.method(-852031658847106183L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(new RemoteProjectProxy(session,
                                                                   (ClientRequest) ReflectionBridge.field(-577978558689032767L, key).get(null)),
                                            target, productName, dialogKey);
      Method method = ReflectionBridge.method(-852131969964386496L, key);
      try {
        return (DialogWrapper) method.invoke(null, args);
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
   * Hands productName, a derived key and a supplier that builds a SessionDialog to a reflected
   * static of setUpDialog's shape. The dialog is constructed only when that supplier is invoked,
   * not here.
   */
  private static DialogWrapper createProjectDialog(ProjectProxy proxy, ConsentTarget target,
                                                   @NotNull @NlsSafe String productName, long key) {
    try {
      long setUpKey = key ^ 0x7b51ce195482L;
      int flag = ControlFlags.secondary();
      // Index 8 is reported only when the secondary flag is non-zero; with flag 0 a null
      // productName goes on into the supplier.
      if (flag != 0 && productName == null) {
        Object[] reportArgs = ReflectionBridge.args(8);
        Method report = ReflectionBridge.method(-6794862027469201690L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(productName, setUpKey, (Supplier<DialogWrapper>) () -> {
        // The supplier uses a constant key, split into high, middle and low parts in the same way
        // as the public entry points split theirs.
        long dialogKey = 0x8884a51d3baL ^ 0x17469896ea9fL;
        return new SessionDialog((int) (dialogKey >>> 32), (int) (dialogKey << 32 >>> 40), proxy, target,
                                 (byte) (int) (dialogKey << 56 >>> 56), productName);
      });
      Method method = ReflectionBridge.method(-6794009222226084445L, key);
      try {
        return (DialogWrapper) method.invoke(null, args);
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
   * Recombines the key that showEapConsentDialog split apart. Then passes productName, a derived
   * key and a supplier that builds a ConsentDialog for the consent to a reflected static of
   * setUpDialog's shape.
   */
  private static DialogWrapper createConsentDialog(@NotNull @NlsSafe int keyHigh, @NotNull @NlsSafe String productName,
                                                   Consent consent, int keyMiddle, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long setUpKey = key ^ 0x433f3cb44aaaL;
      int flag = ControlFlags.primary();
      // Index 9 is reported only when the primary flag is 0.
      if (flag == 0 && productName == null) {
        Object[] reportArgs = ReflectionBridge.args(9);
        Method report = ReflectionBridge.method(-4639846081423392562L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] args = ReflectionBridge.args(productName, setUpKey, (Supplier<DialogWrapper>) () -> {
        long dialogKey = 0x4a4844255082L ^ 0x4797196e2f2cL;
        return new ConsentDialog((int) (dialogKey >>> 32), (int) (dialogKey << 32 >>> 40), productName, consent,
                                 (byte) (int) (dialogKey << 56 >>> 56));
      });
      Method method = ReflectionBridge.method(-4639010028079979637L, key);
      try {
        return (DialogWrapper) method.invoke(null, args);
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
   * Obtains the dialog by a reflected no-argument call on factory. It then fixes the size at 600
   * by 500, paints the content panel and root pane with the theme background, turns off resizing,
   * sets a bundle title formatted with productName and attaches a DialogWindowListener.
   */
  private static DialogWrapper setUpDialog(@NotNull @NlsSafe String productName, @NotNull long key,
                                           @NotNull Supplier factory) {
    try {
      int flag = ControlFlags.primary();
      // Index 10 is reported for a null productName only when key is positive; a null factory is
      // reported with index 11 under flag 0.
      if (key > 0L && productName == null) {
        Object[] reportArgs = ReflectionBridge.args(10);
        Method report = ReflectionBridge.method(-778639305476076956L, key);
        try {
          report.invoke(null, reportArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object dialog = factory;
      if (flag == 0) {
        if (dialog == null) {
          Object[] reportArgs = ReflectionBridge.args(11);
          Method report = ReflectionBridge.method(-778639305476076956L, key);
          try {
            report.invoke(null, reportArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] args = ReflectionBridge.noArgs();
        Method method = ReflectionBridge.method(-715958111801078628L, key);
        try {
          dialog = method.invoke(factory, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Under a non-zero flag, no factory call happens and factory itself is cast, so it must then
      // already be a DialogWrapper.
      DialogWrapper wrapper = (DialogWrapper) dialog;
      wrapper.setSize(600, 500);
      wrapper.getContentPanel().setBackground(JBColor.background());
      wrapper.getRootPane().setBackground(JBColor.background());
      wrapper.setResizable(false);
      // The bundle key comes from the string table, and the low 16 bits of key take part in
      // choosing its slot, so this key must match the one the table was built for.
      wrapper.setTitle(IdeBundle.message(decodeString(-454550760 + -(char) -10090, -454550760 + -(char) -14541, (int) key),
                                         new Object[]{productName}));
      wrapper.getWindow().addWindowListener(new DialogWindowListener(wrapper));
      return wrapper;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static ResultValue awaitResult(ResultSource source) {
    try {
      // Waits on source through a reflected call given 30000 and TimeUnit.MILLISECONDS, a
      // 30-second bound, and casts the outcome to ResultValue. Any exception from that call
      // propagates unchecked.
      long key = 65434800505388L;
      Object[] args = ReflectionBridge.args(30000L, TimeUnit.MILLISECONDS);
      Method method = ReflectionBridge.method(4899121943381935173L, key);
      Object value;
      try {
        value = method.invoke(source, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (ResultValue) value;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static CompletionStage chainRequest(ClientSession2 session, ClientRequest request, String productName,
                                              ResultValue result) {
    // Decides what follows a finished request. When the flag is 0 and a reflected check with
    // result and checkKey (requiresDialog's shape) returns true, it reopens the request dialog
    // with initial false and a message read from result. Otherwise it returns a future built from
    // result alone.
    try {
      long key = 53778088234156L;
      long checkKey = key ^ 0x10f3fc1eff77L;
      long dialogKey = key ^ 0x50dc6f5306e1L;
      int keyHigh = (int) (dialogKey >>> 32);
      int keyMiddle = (int) (dialogKey << 32 >>> 40);
      int keyLow = (int) (dialogKey << 56 >>> 56);
      int flag = ControlFlags.primary();
      if (flag == 0) {
        Object[] checkArgs = ReflectionBridge.args(result, checkKey);
        Method checkMethod = ReflectionBridge.method(-8161326429551533496L, key);
        boolean dialogNeeded;
        try {
          dialogNeeded = (Boolean) checkMethod.invoke(null, checkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (dialogNeeded) {
          Object[] messageArgs = ReflectionBridge.noArgs();
          Method messageMethod = ReflectionBridge.method(-8161490188001475491L, key);
          Object message;
          try {
            message = messageMethod.invoke(result, messageArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The argument order is the same as in showRequestDialogAsync, but here initial is false
          // and a message is supplied, so the dialog opens as a follow-up round.
          Object[] dialogArgs = ReflectionBridge.args(session, request, keyHigh, keyMiddle, false, (byte) keyLow,
                                                      message, productName);
          Method dialogMethod = ReflectionBridge.method(-8161408862734594699L, key);
          try {
            return (CompletableFuture) dialogMethod.invoke(null, dialogArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      // This fallback also runs whenever the flag is non-zero, skipping the check entirely.
      Object[] args = ReflectionBridge.args(result);
      Method method = ReflectionBridge.method(-8161546456487960794L, key);
      try {
        return (CompletableFuture) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Throws the exception for a null argument; the index selects the parameter description.
  private static void reportNull(int index) {
    long key = 139947830977062L;
    int flag = ControlFlags.secondary();
    // The format takes three arguments; when the flag is 0, only args[1] is filled and the other
    // two stay null.
    String format = decodeString(-616684350 - -(char) -3389, 616553280 + (char) -8600, (int) key);
    Object[] args = new Object[3];
    if (flag != 0) {
      // Index 11 gets its own first argument; every other index shares a single one.
      if (index == 11) {
        args[0] = decodeString(-616684350 - -(char) -3387, -616684350 - -(char) -4275, (int) key);
      }
      else {
        args[0] = decodeString(-616684350 - -(char) -3388, -616553280 + -(char) -2910, (int) key);
      }
    }
    args[1] = decodeString(-616684350 - -(char) -3394, -616553280 + -(char) -9359, (int) key);
    if (flag != 0) {
      // Indices 7 and 8 share a description, as do 10 and 11; index 0 and anything outside 1 to 11
      // take the default.
      switch (index) {
        case 1:
          args[2] = decodeString(-616684350 - -(char) -3392, -616553280 + -(char) -16412, (int) key);
          break;
        case 2:
          args[2] = decodeString(-616684350 - -(char) -3391, 616684350 - (char) -6710, (int) key);
          break;
        case 3:
          args[2] = decodeString(-616684350 - -(char) -3382, -616553280 + -(char) -12282, (int) key);
          break;
        case 4:
          args[2] = decodeString(-616684350 - -(char) -3381, 616553280 + (char) -3671, (int) key);
          break;
        case 5:
          args[2] = decodeString(-616684350 - -(char) -3380, -616684350 - -(char) -7834, (int) key);
          break;
        case 6:
          args[2] = decodeString(-616684350 - -(char) -3379, -616684350 - -(char) -1390, (int) key);
          break;
        case 7:
        case 8:
          args[2] = decodeString(-616684350 - -(char) -3386, 616553280 + (char) -16276, (int) key);
          break;
        case 9:
          args[2] = decodeString(-616684350 - -(char) -3385, 616684350 - (char) -3127, (int) key);
          break;
        case 10:
        case 11:
          args[2] = decodeString(-616684350 - -(char) -3384, -616684350 - -(char) -2430, (int) key);
          break;
        default:
          args[2] = decodeString(-616684350 - -(char) -3393, -616553280 + -(char) -3672, (int) key);
          break;
      }
    }
    String message = String.format(format, args);
    // Throwing here means the method never returns normally, whatever the index.
    throw new IllegalArgumentException(message);
  }

  // Decodes an entry of the string table once and caches it.
  private static String decodeString(int id, int seed, int key) {
    // The slot is the low 16 bits of id XOR key XOR a constant. It must fall between 0 and 14 to
    // index the fifteen-entry tables, or the array access throws.
    int slot = (id ^ key ^ 0xffffb5a2) & 0xffff;
    // A slot is decoded on its first request; later calls skip straight to returning the cached
    // interned string.
    if (STRING_CACHE[slot] == null) {
      char[] chars = STRING_TABLE[slot].toCharArray();
      int offset;
      // The low byte of the entry's first character picks one offset from this table, which has
      // one case for each byte value from 0 to 255.
      switch (chars[0] & 0xff) {
        case 0: offset = 228; break;
        case 1: offset = 140; break;
        case 2: offset = 1; break;
        case 3: offset = 41; break;
        case 4: offset = 180; break;
        case 5: offset = 200; break;
        case 6: offset = 143; break;
        case 7: offset = 60; break;
        case 8: offset = 100; break;
        case 9: offset = 103; break;
        case 10: offset = 128; break;
        case 11: offset = 19; break;
        case 12: offset = 11; break;
        case 13: offset = 225; break;
        case 14: offset = 65; break;
        case 15: offset = 168; break;
        case 16: offset = 88; break;
        case 17: offset = 101; break;
        case 18: offset = 52; break;
        case 19: offset = 188; break;
        case 20: offset = 38; break;
        case 21: offset = 233; break;
        case 22: offset = 169; break;
        case 23: offset = 80; break;
        case 24: offset = 132; break;
        case 25: offset = 194; break;
        case 26: offset = 241; break;
        case 27: offset = 111; break;
        case 28: offset = 85; break;
        case 29: offset = 191; break;
        case 30: offset = 220; break;
        case 31: offset = 6; break;
        case 32: offset = 32; break;
        case 33: offset = 231; break;
        case 34: offset = 66; break;
        case 35: offset = 222; break;
        case 36: offset = 141; break;
        case 37: offset = 118; break;
        case 38: offset = 149; break;
        case 39: offset = 195; break;
        case 40: offset = 59; break;
        case 41: offset = 97; break;
        case 42: offset = 185; break;
        case 43: offset = 125; break;
        case 44: offset = 164; break;
        case 45: offset = 26; break;
        case 46: offset = 115; break;
        case 47: offset = 203; break;
        case 48: offset = 107; break;
        case 49: offset = 172; break;
        case 50: offset = 150; break;
        case 51: offset = 158; break;
        case 52: offset = 69; break;
        case 53: offset = 123; break;
        case 54: offset = 17; break;
        case 55: offset = 55; break;
        case 56: offset = 28; break;
        case 57: offset = 121; break;
        case 58: offset = 235; break;
        case 59: offset = 61; break;
        case 60: offset = 216; break;
        case 61: offset = 251; break;
        case 62: offset = 36; break;
        case 63: offset = 250; break;
        case 64: offset = 184; break;
        case 65: offset = 197; break;
        case 66: offset = 83; break;
        case 67: offset = 206; break;
        case 68: offset = 2; break;
        case 69: offset = 224; break;
        case 70: offset = 139; break;
        case 71: offset = 211; break;
        case 72: offset = 8; break;
        case 73: offset = 201; break;
        case 74: offset = 117; break;
        case 75: offset = 242; break;
        case 76: offset = 119; break;
        case 77: offset = 223; break;
        case 78: offset = 20; break;
        case 79: offset = 71; break;
        case 80: offset = 75; break;
        case 81: offset = 162; break;
        case 82: offset = 99; break;
        case 83: offset = 120; break;
        case 84: offset = 137; break;
        case 85: offset = 240; break;
        case 86: offset = 4; break;
        case 87: offset = 255; break;
        case 88: offset = 219; break;
        case 89: offset = 114; break;
        case 90: offset = 81; break;
        case 91: offset = 254; break;
        case 92: offset = 78; break;
        case 93: offset = 170; break;
        case 94: offset = 131; break;
        case 95: offset = 163; break;
        case 96: offset = 33; break;
        case 97: offset = 202; break;
        case 98: offset = 106; break;
        case 99: offset = 135; break;
        case 100: offset = 96; break;
        case 101: offset = 86; break;
        case 102: offset = 40; break;
        case 103: offset = 229; break;
        case 104: offset = 247; break;
        case 105: offset = 74; break;
        case 106: offset = 35; break;
        case 107: offset = 154; break;
        case 108: offset = 127; break;
        case 109: offset = 183; break;
        case 110: offset = 94; break;
        case 111: offset = 70; break;
        case 112: offset = 93; break;
        case 113: offset = 213; break;
        case 114: offset = 116; break;
        case 115: offset = 46; break;
        case 116: offset = 252; break;
        case 117: offset = 209; break;
        case 118: offset = 110; break;
        case 119: offset = 238; break;
        case 120: offset = 227; break;
        case 121: offset = 105; break;
        case 122: offset = 104; break;
        case 123: offset = 161; break;
        case 124: offset = 43; break;
        case 125: offset = 68; break;
        case 126: offset = 237; break;
        case 127: offset = 21; break;
        case 128: offset = 210; break;
        case 129: offset = 16; break;
        case 130: offset = 230; break;
        case 131: offset = 25; break;
        case 132: offset = 102; break;
        case 133: offset = 138; break;
        case 134: offset = 199; break;
        case 135: offset = 246; break;
        case 136: offset = 157; break;
        case 137: offset = 9; break;
        case 138: offset = 87; break;
        case 139: offset = 142; break;
        case 140: offset = 205; break;
        case 141: offset = 82; break;
        case 142: offset = 176; break;
        case 143: offset = 14; break;
        case 144: offset = 91; break;
        case 145: offset = 95; break;
        case 146: offset = 5; break;
        case 147: offset = 90; break;
        case 148: offset = 218; break;
        case 149: offset = 129; break;
        case 150: offset = 207; break;
        case 151: offset = 155; break;
        case 152: offset = 244; break;
        case 153: offset = 174; break;
        case 154: offset = 48; break;
        case 155: offset = 63; break;
        case 156: offset = 0; break;
        case 157: offset = 192; break;
        case 158: offset = 27; break;
        case 159: offset = 31; break;
        case 160: offset = 34; break;
        case 161: offset = 49; break;
        case 162: offset = 214; break;
        case 163: offset = 152; break;
        case 164: offset = 124; break;
        case 165: offset = 187; break;
        case 166: offset = 136; break;
        case 167: offset = 165; break;
        case 168: offset = 232; break;
        case 169: offset = 23; break;
        case 170: offset = 175; break;
        case 171: offset = 108; break;
        case 172: offset = 109; break;
        case 173: offset = 47; break;
        case 174: offset = 193; break;
        case 175: offset = 77; break;
        case 176: offset = 178; break;
        case 177: offset = 62; break;
        case 178: offset = 212; break;
        case 179: offset = 15; break;
        case 180: offset = 186; break;
        case 181: offset = 92; break;
        case 182: offset = 130; break;
        case 183: offset = 10; break;
        case 184: offset = 177; break;
        case 185: offset = 84; break;
        case 186: offset = 245; break;
        case 187: offset = 243; break;
        case 188: offset = 134; break;
        case 189: offset = 56; break;
        case 190: offset = 234; break;
        case 191: offset = 147; break;
        case 192: offset = 156; break;
        case 193: offset = 45; break;
        case 194: offset = 171; break;
        case 195: offset = 126; break;
        case 196: offset = 189; break;
        case 197: offset = 64; break;
        case 198: offset = 24; break;
        case 199: offset = 249; break;
        case 200: offset = 221; break;
        case 201: offset = 30; break;
        case 202: offset = 79; break;
        case 203: offset = 39; break;
        case 204: offset = 53; break;
        case 205: offset = 239; break;
        case 206: offset = 18; break;
        case 207: offset = 253; break;
        case 208: offset = 133; break;
        case 209: offset = 198; break;
        case 210: offset = 72; break;
        case 211: offset = 13; break;
        case 212: offset = 54; break;
        case 213: offset = 89; break;
        case 214: offset = 173; break;
        case 215: offset = 29; break;
        case 216: offset = 58; break;
        case 217: offset = 12; break;
        case 218: offset = 76; break;
        case 219: offset = 98; break;
        case 220: offset = 7; break;
        case 221: offset = 204; break;
        case 222: offset = 50; break;
        case 223: offset = 151; break;
        case 224: offset = 167; break;
        case 225: offset = 182; break;
        case 226: offset = 148; break;
        case 227: offset = 196; break;
        case 228: offset = 144; break;
        case 229: offset = 248; break;
        case 230: offset = 67; break;
        case 231: offset = 179; break;
        case 232: offset = 160; break;
        case 233: offset = 57; break;
        case 234: offset = 113; break;
        case 235: offset = 122; break;
        case 236: offset = 73; break;
        case 237: offset = 236; break;
        case 238: offset = 42; break;
        case 239: offset = 44; break;
        case 240: offset = 145; break;
        case 241: offset = 217; break;
        case 242: offset = 166; break;
        case 243: offset = 146; break;
        case 244: offset = 208; break;
        case 245: offset = 51; break;
        case 246: offset = 37; break;
        case 247: offset = 190; break;
        case 248: offset = 226; break;
        case 249: offset = 153; break;
        case 250: offset = 159; break;
        case 251: offset = 22; break;
        case 252: offset = 112; break;
        case 253: offset = 215; break;
        case 254: offset = 3; break;
        default: offset = 181; break;
      }
      // The low byte and the second byte of seed XOR key, each minus the offset modulo 256, start
      // the keys for even and odd positions. For example, a low byte of 5 with offset 16 gives 5 -
      // 16 + 256 = 245.
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Each character is XORed with the running key for its parity, and that key then rotates
      // right by 3 within 8 bits and XORs in the decoded character. For example, key 16 rotates to
      // 2. Each key therefore depends on all earlier decoded characters of the same parity, so
      // decoding must run from the start.
      for (int index = 0; index < chars.length; index++) {
        char c = chars[index];
        if (index % 2 == 0) {
          chars[index] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        }
        else {
          chars[index] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      // Storing the interned result means later lookups of this slot return the same instance.
      STRING_CACHE[slot] = new String(chars).intern();
    }
    return STRING_CACHE[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable leaves unchanged. The
    // RuntimeException return type only lets callers write throw sneakyThrow(t); the method itself
    // never returns.
    throw (T) thrown;
  }
}
