/*
 * Checks parts of a running client session that cannot start here. The connector's reconnect loop,
 * the action-update interceptor service and the configurables patcher each fail as their classes
 * initialise. It also shows that the action registration listener touches the interceptor only
 * when the registered list holds an action.
 */
package com.jetbrains.thinclient

import com.intellij.ide.actions.ConfigurablesPatcher
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.session.ClientConfig
import com.jetbrains.thinclient.session.ClientSettings
import com.jetbrains.thinclient.session.ConnectionSettings
import com.jetbrains.thinclient.session.ThinClientConnector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.URI

/**
 * Each test is failed after 20 seconds, which bounds the connect loop should it wait instead of
 * throwing.
 */
@org.junit.jupiter.api.Timeout(20)
class SessionTest {
  /**
   * A config whose forwardPin does nothing, enough to pass to connect.
   */
  private val config = object : ClientConfig { override fun forwardPin(pin: ByteArray) {} }

  @Test
  fun `keep the session - the connector's reconnect loop stops at its packed string table`() = runBlocking {
    val settings = MutableStateFlow(ConnectionSettings(URI("tcp://127.0.0.1:1")))
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      runBlocking { ThinClientConnector.connect(LifetimeDefinition(), settings, ClientSettings("guest"), config) {} }
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }

  @Test
  fun `actions - the registered action-update interceptor, and its registered listener of registered actions, stop at its packed string table`() {
    val app = com.intellij.openapi.application.ApplicationManager.getApplication()
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      app.getService(com.intellij.openapi.actionSystem.ActionUpdaterInterceptor::class.java)
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
    // the listener asks the interceptor for its strategy only when an action comes among the registered models
    val registered = app.messageBus.syncPublisher(com.jetbrains.rdclient.actions.cwm.FrontendActionRegistrationListener.TOPIC)
    // An empty list passes without reaching the interceptor.
    registered.afterActionRegistration(emptyList())
    // Once a class's initialisation has failed, the JVM treats it as unusable, so a later use
    // throws NoClassDefFoundError naming ThinClientActionUpdaterInterceptor instead of the
    // initializer error.
    val stop = assertThrows(NoClassDefFoundError::class.java) { registered.afterActionRegistration(listOf(com.jetbrains.rd.ide.model.ActionBaseModel("Save"))) }
    assertTrue(stop.message!!.endsWith("ThinClientActionUpdaterInterceptor"))
  }

  @Test
  fun `options - the registered configurables patcher stops at its packed string table`() {
    val error = assertThrows(ExceptionInInitializerError::class.java) {
      ExtensionPointName<ConfigurablesPatcher>("com.intellij.configurablesPatcher").extensionList
    }
    assertTrue(error.cause is StringIndexOutOfBoundsException)
  }
}
