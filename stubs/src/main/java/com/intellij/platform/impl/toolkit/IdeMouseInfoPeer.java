// Stand-in for the host IDE platform (remote toolkit): the component under the remote mouse (none known here).
package com.intellij.platform.impl.toolkit;

import java.awt.Component;

public final class IdeMouseInfoPeer {
  private IdeMouseInfoPeer() {
  }

  public static Component getComponentUnderCursor() {
    return null;
  }
}
