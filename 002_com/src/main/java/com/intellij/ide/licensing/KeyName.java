package com.intellij.ide.licensing;

/** The name of a key a licence validator looks up; it is obtained and passed on through the member table. */
class KeyName {
}
