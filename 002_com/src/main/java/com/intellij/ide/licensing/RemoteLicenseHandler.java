package com.intellij.ide.licensing;

/** Owns a guest's login tasks; the tasks reach its members only through the member table. */
class RemoteLicenseHandler {
}
