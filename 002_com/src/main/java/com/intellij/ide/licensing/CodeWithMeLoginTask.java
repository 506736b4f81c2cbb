/*
 * Runs the follow-up work of a license session once a login attempt ends. The login method stops a
 * background member, reads the recorded problem from a Ref, and turns it into error text by its
 * type. It may request a new ticket, apply it, notify the user or show a dialog, and finish the
 * ticket. The timeout handler stops the same member and finishes the ticket. Every member access
 * and call in both methods goes through ReflectionBridge by numeric id and key. decodeString
 * lazily decodes entries of the static names table, which the static initializer fills once at
 * class load.
 */
package com.intellij.ide.licensing;

import com.intellij.ide.session.Descriptor;
import com.intellij.ide.session.SessionStateListener;
import com.intellij.ide.licensing.session.SessionTask;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.util.Ref;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.beandump.CertificateSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Keeps the five constructor values as plain fields, but neither entry point reads them by name:
 * both fetch members through ReflectionBridge with a numeric id and the current key, so the same
 * id read twice fetches the member's value at that moment.
 */
class CodeWithMeLoginTask implements SessionTask {

  /**
   * Shared holder passed in by the caller; because it is a Ref, values set on it stay visible to
   * the caller after the task returns.
   */
  final Ref errorRef;

  final boolean allowOldTicketReuse;

  final String serverUrl;

  /**
   * Second shared Ref from the caller; login both reads from and writes to Ref-typed members, so
   * whoever holds the same Ref sees the outcome.
   */
  final Ref newLicenseRef;
  final RemoteLicenseHandler outer;
  /**
   * Decoded segments produced by the static initializer; decodeString reads the raw characters of
   * one slot and decodes them a second time.
   */
  private static final String[] names;
  /**
   * Per-slot cache of decodeString results, the same length as names; a null slot means that entry
   * has not been decoded yet.
   */
  private static final String[] decodedCache;

  /**
   * Stores the arguments unchanged; no argument is checked for null here, so a null Ref surfaces
   * later as an exception inside login or handleTimeout.
   */
  CodeWithMeLoginTask(RemoteLicenseHandler outer, Ref errorRef, boolean allowOldTicketReuse, String serverUrl, Ref newLicenseRef) {
    this.outer = outer;
    this.errorRef = errorRef;
    this.allowOldTicketReuse = allowOldTicketReuse;
    this.serverUrl = serverUrl;
    this.newLicenseRef = newLicenseRef;
  }

  /**
   * Stops the background member, maps the recorded problem to error text, and reports or applies
   * the ticket outcome. The whole body sits in one try whose catch passes any Throwable to
   * rethrow. Checked exceptions from reflection or from invoked methods therefore leave login
   * unchanged, without being declared.
   */
  @Override
  public void login(Application application) {
    try {
      // Single seed for this call: every later key is this value XORed with a constant, and each
      // ReflectionBridge lookup also receives it, so changing it shifts every derived key and
      // every lookup at once.
      long key = 106650819781050L;
      long ticketKey = key ^ 0x10382d6b3015L;
      long errorTextKey = key ^ 0x4bd7d4842c91L;
      // Splits a 48-bit key into three pieces: bits 32 and up, bits 8 to 31, and the low byte. For
      // a made-up value 0x123456789ABC this gives high 0x1234, mid 0x56789A, and low 0xBC, which
      // the byte cast later turns into -68.
      int errorTextHigh = (int) (errorTextKey >>> 32);
      int errorTextMid = (int) (errorTextKey << 32 >>> 40);
      int errorTextLow = (int) (errorTextKey << 56 >>> 56);
      long bundleKey = key ^ 0x75ee5b83a99cL;
      int bundleHigh = (int) (bundleKey >>> 32);
      int bundleMid = (int) (bundleKey << 32 >>> 40);
      int bundleLow = (int) (bundleKey << 56 >>> 56);
      long linkKey = key ^ 0x4f0b3fa22d67L;
      int linkHigh = (int) (linkKey >>> 32);
      int linkMid = (int) (linkKey << 32 >>> 40);
      int linkLow = (int) (linkKey << 56 >>> 56);
      // These keys are passed whole as one long argument, unlike the keys above that are split
      // into high, mid and low parts before the call.
      long verificationKey = key ^ 0xdc29878233bL;
      long applyCheckKey = key ^ 0x529532a89522L;
      long applyKey = key ^ 0x524b3e6b4903L;
      int applyHigh = (int) (applyKey >>> 32);
      int applyMid = (int) (applyKey << 32 >>> 40);
      int applyLow = (int) (applyKey << 56 >>> 56);
      long configKey = key ^ 0xcee82a7a733L;
      long registerKey = key ^ 0x3fac7433981L;
      long notifyKey = key ^ 0x3200bb750ddcL;
      long expiredKey = key ^ 0x5b595be43e05L;
      long descriptorKey = key ^ 0x7d85a934c7c4L;
      int descriptorHigh = (int) (descriptorKey >>> 32);
      int descriptorMid = (int) (descriptorKey << 32 >>> 40);
      int descriptorLow = (int) (descriptorKey << 56 >>> 56);
      long showKey = key ^ 0x70225405d199L;
      long ticketIdKey = key ^ 0x89d2efac9b0L;
      long ticketDataKey = key ^ 0x1a93fb4ba5f0L;
      long finishKey = key ^ 0x6eab06ff4dcL;

      // members are resolved through encoded ids
      Object handler = ReflectionBridge.field(7163262794626816315L, key).get(this);
      // The background member is stopped with a single false argument before any problem is
      // examined, so it is stopped even when a later step throws.
      Object heartbeat = ReflectionBridge.field(7185551006296081146L, key).get(handler);
      Object[] stopArgs = ReflectionBridge.args(false);
      Method stop = ReflectionBridge.method(6986920943831286448L, key);
      try {
        stop.invoke(heartbeat, stopArgs);
      }
      catch (InvocationTargetException e) {
        // Unwraps the reflection wrapper so the exception thrown by the invoked method itself
        // propagates; every invoke in this class repeats this pattern.
        throw e.getTargetException();
      }
      // The problem may be null; then no instanceof test below matches, error stays null, and
      // nothing is reported as an error.
      LoginProblem problem = (LoginProblem) ((Ref) ReflectionBridge.field(7163480390412966539L, key).get(this)).get();

      // a non-null state token routes through the alternate paths below
      String token = ConfigHolder.stateToken();
      // Stays null unless one branch of the chain below matches; a null error later skips the
      // notification and gives the dialog no error source.
      String error = null;
      // Acts as an else-if chain. With a null token it tests NotificationMessage,
      // SessionTimeoutException, NotFoundTicket and VerificationLinkProblem in that order. The
      // first match formats error and breaks out, so a later type is tested only when every
      // earlier test failed.
      findError: {
        boolean matches = problem instanceof NotificationMessage;
        if (token == null) {
          if (matches) {
            // When this boolean member is true, a fresh ticket request is made before formatting;
            // otherwise the else branch formats with no detail text and leaves the stored marker
            // untouched.
            if (ReflectionBridge.field(7163459068193972017L, key).getBoolean(this)) {
              ErrorMarker marker = null;
              String ticketError = null;
              // Because the target exception is rethrown inside this try, the catch clauses below
              // see the real TicketException or TicketRequestException rather than the reflection
              // wrapper; any other type passes on to the outer catch.
              try {
                Object owner = ReflectionBridge.field(7163262794626816315L, key).get(this);
                Object[] requestArgs = ReflectionBridge.args(ReflectionBridge.field(7164757018470695547L, key).get(this), ticketKey);
                Method request = ReflectionBridge.method(7185948830524480117L, key);
                try {
                  marker = (ErrorMarker) request.invoke(owner, requestArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              catch (TicketException e) {
                // The detail text comes from a no-argument reflected method on the caught
                // exception, not from getMessage as in the next catch.
                Object[] messageArgs = ReflectionBridge.noArgs();
                Method describe = ReflectionBridge.method(7164679433639572382L, key);
                try {
                  ticketError = (String) describe.invoke(e, messageArgs);
                }
                catch (InvocationTargetException ex) {
                  throw ex.getTargetException();
                }
              }
              catch (TicketRequestException e) {
                ticketError = e.getMessage();
              }
              ((Ref) ReflectionBridge.field(7164882877583975430L, key).get(this)).set(marker);
              if (marker == null) {
                // Formatting runs only when no marker was obtained; ticketError is still null if
                // the request returned null without throwing, and is then passed on as null.
                Object[] errorArgs = ReflectionBridge.args(problem, errorTextHigh, ticketError, errorTextMid, (byte) errorTextLow);
                Method format = ReflectionBridge.method(7187308141984443793L, key);
                try {
                  error = (String) format.invoke(null, errorArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            } else {
              Object[] errorArgs = ReflectionBridge.args(problem, errorTextHigh, null, errorTextMid, (byte) errorTextLow);
              Method format = ReflectionBridge.method(7187308141984443793L, key);
              try {
                error = (String) format.invoke(null, errorArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            break findError;
          }
          // Reassigning matches only while the token is null keeps the chain going; with a
          // non-null token, matches keeps the NotificationMessage result for the final test.
          matches = problem instanceof SessionTimeoutException;
        }
        if (token == null) {
          if (matches) {
            // The detail text is a bundle message looked up with a decoded string and an empty
            // array of arguments; it then passes through the same formatter as the ticket branch,
            // so all three error texts share one layout.
            Object[] textArgs = ReflectionBridge.args(bundleHigh, decodeString(1808110650 + 20989, 1808110650 + 19678, (int) key), bundleMid, (byte) bundleLow, new Object[0]);
            Method message = ReflectionBridge.method(6962472200272730155L, key);
            Object text;
            try {
              text = message.invoke(null, textArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] errorArgs = ReflectionBridge.args(problem, errorTextHigh, text, errorTextMid, (byte) errorTextLow);
            Method format = ReflectionBridge.method(7187308141984443793L, key);
            try {
              error = (String) format.invoke(null, errorArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            break findError;
          }
          // Next link in the chain: NotFoundTicket is tested only after both earlier types failed.
          matches = problem instanceof NotFoundTicket;
        }
        if (token == null) {
          if (matches) {
            // Same lookup as the timeout branch with a different decodeString id and salt, so a
            // different table entry supplies the text.
            Object[] textArgs = ReflectionBridge.args(bundleHigh, decodeString(1808110650 + 20988, -1808110650 - 25738, (int) key), bundleMid, (byte) bundleLow, new Object[0]);
            Method message = ReflectionBridge.method(6962472200272730155L, key);
            Object text;
            try {
              text = message.invoke(null, textArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] errorArgs = ReflectionBridge.args(problem, errorTextHigh, text, errorTextMid, (byte) errorTextLow);
            Method format = ReflectionBridge.method(7187308141984443793L, key);
            try {
              error = (String) format.invoke(null, errorArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            break findError;
          }
          matches = problem instanceof VerificationLinkProblem;
        }
        // Reached with a non-null token, or with a null token after every earlier test failed; a
        // false result leaves error null.
        if (!matches) {
          break findError;
        }
        // Builds the error from the problem's own message plus a link taken from a reflected call
        // on it, using a different formatter that takes one whole key rather than split parts.
        VerificationLinkProblem verification = (VerificationLinkProblem) problem;
        String ticketMessage = verification.getMessage();
        Object[] linkArgs = ReflectionBridge.args(linkHigh, linkMid, (byte) linkLow);
        Method getLink = ReflectionBridge.method(7185637618106474112L, key);
        Object verificationLink;
        try {
          verificationLink = getLink.invoke(verification, linkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] errorArgs = ReflectionBridge.args(verificationKey, ticketMessage, verificationLink);
        Method format = ReflectionBridge.method(7164867680819624144L, key);
        try {
          error = (String) format.invoke(null, errorArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // Reads back the Ref written in the ticket branch, or whatever it already held when that
      // branch did not run.
      ErrorMarker errorMarker = (ErrorMarker) ((Ref) ReflectionBridge.field(7164882877583975430L, key).get(this)).get();
      // With a null token, a false check below breaks out of this block and goes straight to
      // finishing the ticket at the end of login. A true check runs apply, config preparation and
      // reporting, and then returns without finishing. With a non-null token, every step here runs
      // and finishing follows.
      finishTicket: {
        RemoteLicenseHandler owner = (RemoteLicenseHandler) ReflectionBridge.field(7163262794626816315L, key).get(this);
        if (token == null) {
          Object[] checkArgs = ReflectionBridge.args(applyCheckKey);
          Method shouldApply = ReflectionBridge.method(7165072956133683204L, key);
          boolean result;
          try {
            result = (Boolean) shouldApply.invoke(owner, checkArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!result) {
            break finishTicket;
          }
          // The marker is applied even when it is null; the apply call receives it as its first
          // argument along with the split apply key.
          Object current = ReflectionBridge.field(7163262794626816315L, key).get(this);
          Object[] applyArgs = ReflectionBridge.args(errorMarker, applyHigh, applyMid, (byte) applyLow);
          Method apply = ReflectionBridge.method(6985941508641500695L, key);
          try {
            apply.invoke(current, applyArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The owner is read again rather than reused, so the steps below use the member's value
          // as it stands after apply ran.
          owner = (RemoteLicenseHandler) ReflectionBridge.field(7163262794626816315L, key).get(this);
        }
        // This config member is prepared before the title is built; the dialog step later reads
        // the same member again and casts it to ConfigHolder.
        Object config = ReflectionBridge.field(6936724330090070285L, key).get(owner);
        Object[] configArgs = ReflectionBridge.args(configKey);
        Method prepare = ReflectionBridge.method(6988147491229428064L, key);
        try {
          prepare.invoke(config, configArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The title is looked up on every pass through this block, even on paths that end up
        // neither notifying nor showing a dialog.
        Object[] titleArgs = ReflectionBridge.args(bundleHigh, decodeString(1808110650 + 20987, 1808110650 + 7209, (int) key), bundleMid, (byte) bundleLow, new Object[0]);
        Method message = ReflectionBridge.method(6962472200272730155L, key);
        String title;
        try {
          title = (String) message.invoke(null, titleArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // With a null token there are two exits. If a marker exists, it is registered and, when
        // error is non-null, a notification is sent with title and error. If there is no marker,
        // control goes to the dialog below. With a non-null token, the notification and the dialog
        // both run.
        report: {
          showDialog: {
            if (token == null) {
              // No marker means nothing to register: control jumps past the notification straight
              // to the dialog step.
              if (errorMarker == null) {
                break showDialog;
              }
              Object current = ReflectionBridge.field(7163262794626816315L, key).get(this);
              Object[] registerArgs = ReflectionBridge.args(errorMarker, registerKey);
              Method register = ReflectionBridge.method(7187103488239408248L, key);
              try {
                register.invoke(current, registerArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            // With a non-null token the notification title is the error text itself, which may be
            // null; with a null token it is replaced by the bundle title, and only when error is
            // non-null.
            String notificationTitle = error;
            if (token == null) {
              if (notificationTitle == null) {
                break report;
              }
              notificationTitle = title;
            }
            // Always sent with the ERROR notification type; the fixed key rides along as the third
            // argument.
            Object[] notifyArgs = ReflectionBridge.args(notificationTitle, error, notifyKey, NotificationType.ERROR);
            Method notify = ReflectionBridge.method(7205558464051798246L, key);
            try {
              notify.invoke(null, notifyArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (token == null) {
              break report;
            }
          }
          RemoteLicenseHandler dialogOwner = (RemoteLicenseHandler) ReflectionBridge.field(7163262794626816315L, key).get(this);
          if (token == null) {
            // The instanceof test guards the cast below. When the member is not a
            // SessionStateListener, the expiry check is skipped and the dialog is always shown.
            if (ReflectionBridge.field(6936756640378220993L, key).get(dialogOwner) instanceof SessionStateListener) {
              dialogOwner = (RemoteLicenseHandler) ReflectionBridge.field(7163262794626816315L, key).get(this);
              SessionStateListener listener = (SessionStateListener) ReflectionBridge.field(6936756640378220993L, key).get(dialogOwner);
              Object[] expiredArgs = ReflectionBridge.args(expiredKey);
              Method sessionExpired = ReflectionBridge.method(7165015129100739509L, key);
              boolean expired;
              try {
                expired = (Boolean) sessionExpired.invoke(listener, expiredArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // An expired session ends reporting without a dialog; control goes on to the token
              // check after the block.
              if (expired) {
                break report;
              }
            }
            dialogOwner = (RemoteLicenseHandler) ReflectionBridge.field(7163262794626816315L, key).get(this);
          }
          // Reads the same config member that was prepared earlier, now cast to ConfigHolder so
          // that the descriptor can be applied to it.
          ConfigHolder dialogConfig = (ConfigHolder) ReflectionBridge.field(6936724330090070285L, key).get(dialogOwner);
          Object listenerOwner = ReflectionBridge.field(7163262794626816315L, key).get(this);
          Object stateListener = ReflectionBridge.field(6936756640378220993L, key).get(listenerOwner);
          Object[] descriptorArgs = ReflectionBridge.args(descriptorHigh, descriptorMid, (byte) descriptorLow);
          Method getDescriptor = ReflectionBridge.method(6982951921271260841L, key);
          Descriptor descriptor;
          try {
            descriptor = (Descriptor) getDescriptor.invoke(stateListener, descriptorArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The dialog gets an error source only when error text exists; otherwise null is passed
          // and the descriptor is shown without one.
          CertificateSource source = error != null ? new CertificateSource<>(title, error) : null;
          Object[] showArgs = ReflectionBridge.args(application, descriptor, source, showKey);
          Method applyDescriptor = ReflectionBridge.method(6959006581543751350L, key);
          try {
            applyDescriptor.invoke(dialogConfig, showArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // Returning here with a null token means the ticket-finishing steps below run only after
        // the check at the top of the block failed, or when a token is present.
        if (token == null) {
          return;
        }
      }

      // Without a marker there is no ticket id or data to pass on, so login ends here.
      if (errorMarker == null) {
        return;
      }
      // The ticket id and the ticket data are both read from the marker by reflected calls, each
      // with its own derived key, before the finish call on the handler member receives them.
      Object current = ReflectionBridge.field(7163262794626816315L, key).get(this);
      Object[] ticketIdArgs = ReflectionBridge.args(ticketIdKey);
      Method getTicketId = ReflectionBridge.method(6938703378466055639L, key);
      Object ticketId;
      try {
        ticketId = getTicketId.invoke(errorMarker, ticketIdArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] ticketDataArgs = ReflectionBridge.args(ticketDataKey);
      Method getTicketData = ReflectionBridge.method(7187355864368512048L, key);
      Object ticketData;
      try {
        ticketData = getTicketData.invoke(errorMarker, ticketDataArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] finishArgs = ReflectionBridge.args(ticketId, finishKey, ticketData);
      Method finish = ReflectionBridge.method(7184361372294225562L, key);
      try {
        finish.invoke(current, finishArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      // Returning the result of rethrow lets the compiler treat this catch as always throwing;
      // rethrow itself never returns.
      throw rethrow(thrown);
    }
  }

  /**
   * Uses the timeout value as the key for every lookup and derived key, so it must match the id
   * scheme ReflectionBridge expects. It stops the background member as login does and then
   * finishes the stored ticket.
   */
  @Override
  public void handleTimeout(long timeout) {
    try {
      // Derived from the timeout parameter rather than a fixed seed, so each value of timeout
      // yields different keys.
      long ticketIdKey = timeout ^ 0x1183ab1e30f5L;
      long ticketDataKey = timeout ^ 0x38d7eaf5cb5L;
      long finishKey = timeout ^ 0x1ff4358b0d99L;
      Object owner = ReflectionBridge.field(-7337458280989187970L, timeout).get(this);
      Object heartbeat = ReflectionBridge.field(-7278611329343128641L, timeout).get(owner);
      Object[] stopArgs = ReflectionBridge.args(false);
      Method stop = ReflectionBridge.method(-7371373849412502539L, timeout);
      try {
        stop.invoke(heartbeat, stopArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Reads the marker from the same kind of Ref that login writes, so it reflects the most
      // recent ticket outcome.
      ErrorMarker error = (ErrorMarker) ((Ref) ReflectionBridge.field(-7337526962164916925L, timeout).get(this)).get();
      Object target = error;
      // A non-negative timeout returns early when there is no marker and otherwise sends the
      // finish call to the handler member. For a negative timeout, say -1, the check is skipped
      // and the finish call targets the marker object itself.
      if (0 <= timeout) {
        if (target == null) {
          return;
        }
        target = ReflectionBridge.field(-7337458280989187970L, timeout).get(this);
      }

      // Id and data come from the marker on both paths; only the receiver of the final finish call
      // depends on the sign of timeout.
      Object[] ticketIdArgs = ReflectionBridge.args(ticketIdKey);
      Method getTicketId = ReflectionBridge.method(-7417955341492462446L, timeout);
      Object ticketId;
      try {
        ticketId = getTicketId.invoke(error, ticketIdArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] ticketDataArgs = ReflectionBridge.args(ticketDataKey);
      Method getTicketData = ReflectionBridge.method(-7279075893146450571L, timeout);
      Object ticketData;
      try {
        ticketData = getTicketData.invoke(error, ticketDataArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] finishArgs = ReflectionBridge.args(ticketId, finishKey, ticketData);
      Method finish = ReflectionBridge.method(-7280381591383808033L, timeout);
      try {
        finish.invoke(target, finishArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Maps id and key to a slot through the low 16 bits of id ^ key ^ a constant, and that slot must
   * fall inside names. On a cache miss the method picks a seed from the first character, derives
   * two 8-bit masks from salt ^ key, XORs each character with its mask, interns the result, and
   * caches it in that slot.
   */
  private static String decodeString(int id, int salt, int key) {
    int slot = (id ^ key ^ 0xffff878d) & 0xffff;
    if (decodedCache[slot] == null) {
      char[] chars = names[slot].toCharArray();
      int seed;
      // Only the low byte of the first character selects the seed; all 256 byte values are
      // covered, with 255 falling to the default. For example, a first byte of 0 selects seed 227.
      switch (chars[0] & 0xff) {
        case 0:
          seed = 227;
          break;
        case 1:
          seed = 183;
          break;
        case 2:
          seed = 125;
          break;
        case 3:
          seed = 205;
          break;
        case 4:
          seed = 99;
          break;
        case 5:
          seed = 187;
          break;
        case 6:
          seed = 245;
          break;
        case 7:
          seed = 169;
          break;
        case 8:
          seed = 32;
          break;
        case 9:
          seed = 219;
          break;
        case 10:
          seed = 74;
          break;
        case 11:
          seed = 112;
          break;
        case 12:
          seed = 18;
          break;
        case 13:
          seed = 76;
          break;
        case 14:
          seed = 22;
          break;
        case 15:
          seed = 72;
          break;
        case 16:
          seed = 130;
          break;
        case 17:
          seed = 108;
          break;
        case 18:
          seed = 229;
          break;
        case 19:
          seed = 128;
          break;
        case 20:
          seed = 24;
          break;
        case 21:
          seed = 114;
          break;
        case 22:
          seed = 29;
          break;
        case 23:
          seed = 123;
          break;
        case 24:
          seed = 65;
          break;
        case 25:
          seed = 48;
          break;
        case 26:
          seed = 213;
          break;
        case 27:
          seed = 79;
          break;
        case 28:
          seed = 189;
          break;
        case 29:
          seed = 208;
          break;
        case 30:
          seed = 151;
          break;
        case 31:
          seed = 101;
          break;
        case 32:
          seed = 124;
          break;
        case 33:
          seed = 231;
          break;
        case 34:
          seed = 190;
          break;
        case 35:
          seed = 138;
          break;
        case 36:
          seed = 248;
          break;
        case 37:
          seed = 202;
          break;
        case 38:
          seed = 197;
          break;
        case 39:
          seed = 152;
          break;
        case 40:
          seed = 234;
          break;
        case 41:
          seed = 203;
          break;
        case 42:
          seed = 25;
          break;
        case 43:
          seed = 106;
          break;
        case 44:
          seed = 212;
          break;
        case 45:
          seed = 52;
          break;
        case 46:
          seed = 161;
          break;
        case 47:
          seed = 126;
          break;
        case 48:
          seed = 13;
          break;
        case 49:
          seed = 46;
          break;
        case 50:
          seed = 77;
          break;
        case 51:
          seed = 75;
          break;
        case 52:
          seed = 195;
          break;
        case 53:
          seed = 15;
          break;
        case 54:
          seed = 244;
          break;
        case 55:
          seed = 94;
          break;
        case 56:
          seed = 1;
          break;
        case 57:
          seed = 50;
          break;
        case 58:
          seed = 2;
          break;
        case 59:
          seed = 252;
          break;
        case 60:
          seed = 148;
          break;
        case 61:
          seed = 150;
          break;
        case 62:
          seed = 200;
          break;
        case 63:
          seed = 158;
          break;
        case 64:
          seed = 220;
          break;
        case 65:
          seed = 39;
          break;
        case 66:
          seed = 155;
          break;
        case 67:
          seed = 16;
          break;
        case 68:
          seed = 60;
          break;
        case 69:
          seed = 146;
          break;
        case 70:
          seed = 162;
          break;
        case 71:
          seed = 141;
          break;
        case 72:
          seed = 103;
          break;
        case 73:
          seed = 30;
          break;
        case 74:
          seed = 233;
          break;
        case 75:
          seed = 177;
          break;
        case 76:
          seed = 55;
          break;
        case 77:
          seed = 88;
          break;
        case 78:
          seed = 121;
          break;
        case 79:
          seed = 153;
          break;
        case 80:
          seed = 57;
          break;
        case 81:
          seed = 19;
          break;
        case 82:
          seed = 139;
          break;
        case 83:
          seed = 54;
          break;
        case 84:
          seed = 129;
          break;
        case 85:
          seed = 70;
          break;
        case 86:
          seed = 164;
          break;
        case 87:
          seed = 122;
          break;
        case 88:
          seed = 6;
          break;
        case 89:
          seed = 216;
          break;
        case 90:
          seed = 110;
          break;
        case 91:
          seed = 38;
          break;
        case 92:
          seed = 47;
          break;
        case 93:
          seed = 61;
          break;
        case 94:
          seed = 97;
          break;
        case 95:
          seed = 80;
          break;
        case 96:
          seed = 137;
          break;
        case 97:
          seed = 73;
          break;
        case 98:
          seed = 85;
          break;
        case 99:
          seed = 238;
          break;
        case 100:
          seed = 5;
          break;
        case 101:
          seed = 241;
          break;
        case 102:
          seed = 8;
          break;
        case 103:
          seed = 193;
          break;
        case 104:
          seed = 51;
          break;
        case 105:
          seed = 163;
          break;
        case 106:
          seed = 132;
          break;
        case 107:
          seed = 224;
          break;
        case 108:
          seed = 196;
          break;
        case 109:
          seed = 230;
          break;
        case 110:
          seed = 254;
          break;
        case 111:
          seed = 226;
          break;
        case 112:
          seed = 175;
          break;
        case 113:
          seed = 242;
          break;
        case 114:
          seed = 221;
          break;
        case 115:
          seed = 149;
          break;
        case 116:
          seed = 237;
          break;
        case 117:
          seed = 192;
          break;
        case 118:
          seed = 199;
          break;
        case 119:
          seed = 145;
          break;
        case 120:
          seed = 117;
          break;
        case 121:
          seed = 215;
          break;
        case 122:
          seed = 102;
          break;
        case 123:
          seed = 96;
          break;
        case 124:
          seed = 82;
          break;
        case 125:
          seed = 64;
          break;
        case 126:
          seed = 134;
          break;
        case 127:
          seed = 93;
          break;
        case 128:
          seed = 240;
          break;
        case 129:
          seed = 17;
          break;
        case 130:
          seed = 31;
          break;
        case 131:
          seed = 43;
          break;
        case 132:
          seed = 176;
          break;
        case 133:
          seed = 45;
          break;
        case 134:
          seed = 157;
          break;
        case 135:
          seed = 201;
          break;
        case 136:
          seed = 0;
          break;
        case 137:
          seed = 86;
          break;
        case 138:
          seed = 167;
          break;
        case 139:
          seed = 83;
          break;
        case 140:
          seed = 168;
          break;
        case 141:
          seed = 66;
          break;
        case 142:
          seed = 198;
          break;
        case 143:
          seed = 113;
          break;
        case 144:
          seed = 173;
          break;
        case 145:
          seed = 69;
          break;
        case 146:
          seed = 56;
          break;
        case 147:
          seed = 68;
          break;
        case 148:
          seed = 89;
          break;
        case 149:
          seed = 95;
          break;
        case 150:
          seed = 228;
          break;
        case 151:
          seed = 188;
          break;
        case 152:
          seed = 174;
          break;
        case 153:
          seed = 182;
          break;
        case 154:
          seed = 147;
          break;
        case 155:
          seed = 142;
          break;
        case 156:
          seed = 209;
          break;
        case 157:
          seed = 23;
          break;
        case 158:
          seed = 91;
          break;
        case 159:
          seed = 232;
          break;
        case 160:
          seed = 156;
          break;
        case 161:
          seed = 194;
          break;
        case 162:
          seed = 239;
          break;
        case 163:
          seed = 143;
          break;
        case 164:
          seed = 12;
          break;
        case 165:
          seed = 218;
          break;
        case 166:
          seed = 184;
          break;
        case 167:
          seed = 26;
          break;
        case 168:
          seed = 210;
          break;
        case 169:
          seed = 133;
          break;
        case 170:
          seed = 35;
          break;
        case 171:
          seed = 67;
          break;
        case 172:
          seed = 84;
          break;
        case 173:
          seed = 191;
          break;
        case 174:
          seed = 41;
          break;
        case 175:
          seed = 225;
          break;
        case 176:
          seed = 49;
          break;
        case 177:
          seed = 120;
          break;
        case 178:
          seed = 204;
          break;
        case 179:
          seed = 98;
          break;
        case 180:
          seed = 247;
          break;
        case 181:
          seed = 170;
          break;
        case 182:
          seed = 131;
          break;
        case 183:
          seed = 172;
          break;
        case 184:
          seed = 27;
          break;
        case 185:
          seed = 211;
          break;
        case 186:
          seed = 34;
          break;
        case 187:
          seed = 58;
          break;
        case 188:
          seed = 160;
          break;
        case 189:
          seed = 166;
          break;
        case 190:
          seed = 109;
          break;
        case 191:
          seed = 165;
          break;
        case 192:
          seed = 185;
          break;
        case 193:
          seed = 154;
          break;
        case 194:
          seed = 4;
          break;
        case 195:
          seed = 179;
          break;
        case 196:
          seed = 235;
          break;
        case 197:
          seed = 40;
          break;
        case 198:
          seed = 7;
          break;
        case 199:
          seed = 118;
          break;
        case 200:
          seed = 246;
          break;
        case 201:
          seed = 223;
          break;
        case 202:
          seed = 136;
          break;
        case 203:
          seed = 222;
          break;
        case 204:
          seed = 90;
          break;
        case 205:
          seed = 3;
          break;
        case 206:
          seed = 127;
          break;
        case 207:
          seed = 42;
          break;
        case 208:
          seed = 10;
          break;
        case 209:
          seed = 180;
          break;
        case 210:
          seed = 243;
          break;
        case 211:
          seed = 115;
          break;
        case 212:
          seed = 100;
          break;
        case 213:
          seed = 28;
          break;
        case 214:
          seed = 111;
          break;
        case 215:
          seed = 62;
          break;
        case 216:
          seed = 207;
          break;
        case 217:
          seed = 59;
          break;
        case 218:
          seed = 119;
          break;
        case 219:
          seed = 36;
          break;
        case 220:
          seed = 140;
          break;
        case 221:
          seed = 53;
          break;
        case 222:
          seed = 78;
          break;
        case 223:
          seed = 104;
          break;
        case 224:
          seed = 181;
          break;
        case 225:
          seed = 217;
          break;
        case 226:
          seed = 63;
          break;
        case 227:
          seed = 116;
          break;
        case 228:
          seed = 253;
          break;
        case 229:
          seed = 186;
          break;
        case 230:
          seed = 255;
          break;
        case 231:
          seed = 144;
          break;
        case 232:
          seed = 14;
          break;
        case 233:
          seed = 178;
          break;
        case 234:
          seed = 21;
          break;
        case 235:
          seed = 9;
          break;
        case 236:
          seed = 44;
          break;
        case 237:
          seed = 81;
          break;
        case 238:
          seed = 11;
          break;
        case 239:
          seed = 171;
          break;
        case 240:
          seed = 33;
          break;
        case 241:
          seed = 20;
          break;
        case 242:
          seed = 105;
          break;
        case 243:
          seed = 71;
          break;
        case 244:
          seed = 236;
          break;
        case 245:
          seed = 37;
          break;
        case 246:
          seed = 250;
          break;
        case 247:
          seed = 107;
          break;
        case 248:
          seed = 249;
          break;
        case 249:
          seed = 92;
          break;
        case 250:
          seed = 214;
          break;
        case 251:
          seed = 87;
          break;
        case 252:
          seed = 159;
          break;
        case 253:
          seed = 206;
          break;
        case 254:
          seed = 135;
          break;
        default:
          seed = 251;
          break;
      }

      // Both masks are the seed subtracted from one byte of salt ^ key, wrapped into 0..255. For
      // example, a low byte of 16 with seed 227 gives 16 - 227 = -211, plus 256 = 45.
      int mixed = salt ^ key;
      int evenMask = (mixed & 0xff) - seed;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 0xffff) >>> 8) - seed;
      if (oddMask < 0) {
        oddMask += 256;
      }

      // Even and odd positions use separate masks. After each character is XORed, its mask is
      // rotated right by 3 within 8 bits and XORed with the new character. For example, mask 45
      // rotates to 165 before that XOR, so each output depends on every earlier character of the
      // same parity.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning makes equal decoded strings share one instance; the slot is filled once, so
      // later calls for it skip decoding.
      decodedCache[slot] = new String(chars).intern();
    }
    return decodedCache[slot];
  }

  /**
   * The unchecked cast to T is erased at runtime, so the original Throwable is thrown unchanged.
   * Because T is inferred as an unchecked type at the call site, checked exceptions need no throws
   * clause. The RuntimeException return type exists only so callers can write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    // Splits one packed string into length-prefixed segments. The first length is given by the
    // initial character constant, and each later length is the character just after the previous
    // segment. Each segment is decoded by position and stored in order.
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = 'P';
    int offset = -1;

    while (true) {
      offset++;
      // Offset starts at -1 so that the first increment lands on 0. Later increments step past the
      // length character read at the end of the previous pass.
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      int pos = 0;
      // every segment decodes at least its first character
      do {
        int mask;
        // The mask cycles through seven values by position in the segment, and each character is
        // XORed with 95 ^ mask. For example, position 0 uses mask 110, so the character is XORed
        // with 49.
        switch (pos % 7) {
          case 0:
            mask = 110;
            break;
          case 1:
            mask = 85;
            break;
          case 2:
            mask = 31;
            break;
          case 3:
            mask = 85;
            break;
          case 4:
            mask = 24;
            break;
          case 5:
            mask = 72;
            break;
          default:
            mask = 127;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (95 ^ mask));
        pos++;
      } while (pos < chars.length);

      decoded[count++] = new String(chars).intern();
      // After a segment, offset points at the next length character; the loop ends once it reaches
      // the packed length.
      if ((offset += segmentLength) < packedLength) {
        segmentLength = packed.charAt(offset);
        continue;
      }
      // Both static arrays are assigned only after every segment is decoded, and the cache is
      // sized to match the three slots that decodeString indexes.
      names = decoded;
      decodedCache = new String[3];
      break;
    }
  }
}
