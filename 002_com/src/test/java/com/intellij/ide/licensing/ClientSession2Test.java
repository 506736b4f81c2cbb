/*
 * Runs three independent calls, which build a session, log in and build a client state, and
 * asserts that each throws an ExceptionInInitializerError caused by a
 * StringIndexOutOfBoundsException.
 */
package com.intellij.ide.licensing;

import com.intellij.ide.session.BaseSessionListener;
import com.intellij.openapi.util.Ref;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientSession2Test {
  @Test
  void aGuestsSessionLoginAndStateEachStopAtTheirEmptyStringTables() {
    ExceptionInInitializerError session = assertThrows(ExceptionInInitializerError.class,
        () -> new ClientSession2(0, 0, new StateStore(), (byte) 0));
    // The failure may arise in the constructor or in login, and the test does not tell which.
    ExceptionInInitializerError login = assertThrows(ExceptionInInitializerError.class,
        () -> new CodeWithMeLoginTask(new RemoteLicenseHandler(), new Ref<>(), false, "server", new Ref<>()).login(null));
    ExceptionInInitializerError state = assertThrows(ExceptionInInitializerError.class,
        () -> new RemoteClientState(1L, new ConfigHolder(), new BaseSessionListener() { }));
    // Causes are compared only after all three calls have thrown.
    assertTrue(session.getCause() instanceof StringIndexOutOfBoundsException);
    assertTrue(login.getCause() instanceof StringIndexOutOfBoundsException);
    assertTrue(state.getCause() instanceof StringIndexOutOfBoundsException);
  }
}
