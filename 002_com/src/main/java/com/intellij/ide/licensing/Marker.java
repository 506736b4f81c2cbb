package com.intellij.ide.licensing;

import com.intellij.ide.session.BaseSessionListener;

/** One of the session handlers a client state lists; the state reaches it only through the member table. */
class Marker {
  Marker(BaseSessionListener host, long key) {
  }
}
