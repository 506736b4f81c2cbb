// Stand-in for the host IDE platform: makes a balloon for a notification.
package com.intellij.notification.impl;

import com.intellij.notification.Notification;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.Balloon;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.ui.BalloonLayoutData;

public class NotificationsManagerImpl {
  public static Balloon createBalloon(IdeFrame frame, Notification notification, boolean showCallout, boolean hideOnClickOutside,
                                      BalloonLayoutData layoutData, Disposable parent) {
    return new Balloon();
  }
}
