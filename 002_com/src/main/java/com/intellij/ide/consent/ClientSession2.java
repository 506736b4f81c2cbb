package com.intellij.ide.consent;

/** The guest session view that a guest consent panel shows and disposes: a remote task reached through the member table. */
abstract class ClientSession2 extends AbstractRemoteTask {
  ClientSession2(TaskContext context) {
    super(context);
  }
}
