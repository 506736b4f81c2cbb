// Stand-in for the host IDE platform (backend popups): the settings of a popup as a client shows it.
package com.jetbrains.rdserver.ui.popup.settings;

import com.intellij.openapi.client.ClientAppSession;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ActiveComponent;
import com.intellij.ui.popup.AbstractPopup;
import com.intellij.util.Processor;
import com.jetbrains.rd.ide.model.BeAbstractPopup;
import com.jetbrains.rd.ide.model.BePopupPositionContext;
import com.jetbrains.rd.util.lifetime.Lifetime;

import javax.swing.Icon;
import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * Only stores what callers set; nothing here sends these settings to a client.
 */
public class BePopupSettings {
  /** The icons of a popup title. */
  public static final class TitleIcon {
    /**
     * Neither getter gives an icon in this stub.
     */
    public Icon getRegular() { return null; }
    public Icon getInactive() { return null; }
  }

  private final ClientAppSession session;
  private final List<JBPopupListener> popupListeners = new ArrayList<>();
  private final TitleIcon titleIcon = new TitleIcon();
  private String title;
  private String adText;
  private JComponent footer;
  private Processor<? super JBPopup> pinCallback;
  private boolean requestFocus = true;
  private boolean resizable;
  private boolean movable;
  private String dimensionServiceKey;
  private boolean useKeyForXYLocation;
  private ActiveComponent rightToolbarComponent;
  private Component leftToolbarComponent;
  private boolean modal;
  private Dimension minimumSize;
  private Dimension size;
  private boolean cancelKeyEnabled = true;
  private Computable<Boolean> cancelCallback;
  private boolean cancelOnClickOutside = true;
  private boolean cancelOnWindowDeactivation = true;
  private boolean cancelOnOtherWindowOpen;
  private Component owner;
  private BePopupPositionContext context;
  private boolean ok;

  public BePopupSettings(ClientAppSession session) { this.session = session; }

  /** The protocol model of the popup, alive for the lifetime. */
  public BeAbstractPopup getBeModel(Lifetime lifetime, AbstractPopup popup, BePopupContentProvider provider) {
    // The lifetime, popup and provider are ignored here, so the model carries only the stored
    // position context, which is null until setContext is called.
    return new BeAbstractPopup(context);
  }

  public ClientAppSession getSession() { return session; }
  public List<JBPopupListener> getPopupListeners() { return popupListeners; }
  public TitleIcon getTitleIcon() { return titleIcon; }
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }
  public String getAdText() { return adText; }
  public void setAdText(String adText) { this.adText = adText; }
  public JComponent getFooter() { return footer; }
  public void setFooter(JComponent footer) { this.footer = footer; }
  public Processor<? super JBPopup> getPinCallback() { return pinCallback; }
  public void setPinCallback(Processor<? super JBPopup> pinCallback) { this.pinCallback = pinCallback; }
  public boolean getRequestFocus() { return requestFocus; }
  public void setRequestFocus(boolean requestFocus) { this.requestFocus = requestFocus; }
  public boolean getResizable() { return resizable; }
  public void setResizable(boolean resizable) { this.resizable = resizable; }
  public boolean getMovable() { return movable; }
  public void setMovable(boolean movable) { this.movable = movable; }
  public String getDimensionServiceKey() { return dimensionServiceKey; }
  public void setDimensionServiceKey(String key) { this.dimensionServiceKey = key; }
  public boolean getUseKeyForXYLocation() { return useKeyForXYLocation; }
  public void setUseKeyForXYLocation(boolean use) { this.useKeyForXYLocation = use; }
  public ActiveComponent getRightToolbarComponent() { return rightToolbarComponent; }
  public void setRightToolbarComponent(ActiveComponent c) { this.rightToolbarComponent = c; }
  public Component getLeftToolbarComponent() { return leftToolbarComponent; }
  public void setLeftToolbarComponent(Component c) { this.leftToolbarComponent = c; }
  public boolean getModal() { return modal; }
  public boolean isModal() { return modal; }
  public void setModal(boolean modal) { this.modal = modal; }
  public Dimension getMinimumSize() { return minimumSize; }
  public void setMinimumSize(Dimension minimumSize) { this.minimumSize = minimumSize; }
  public Dimension getSize() { return size; }
  public void setSize(Dimension size) { this.size = size; }
  public boolean isCancelKeyEnabled() { return cancelKeyEnabled; }
  public void setCancelKeyEnabled(boolean enabled) { this.cancelKeyEnabled = enabled; }
  public Computable<Boolean> getCancelCallback() { return cancelCallback; }
  public void setCancelCallback(Computable<Boolean> cancelCallback) { this.cancelCallback = cancelCallback; }
  public boolean getCancelOnClickOutside() { return cancelOnClickOutside; }
  public void setCancelOnClickOutside(boolean value) { this.cancelOnClickOutside = value; }
  public boolean isCancelOnWindowDeactivation() { return cancelOnWindowDeactivation; }
  public void setCancelOnWindowDeactivation(boolean value) { this.cancelOnWindowDeactivation = value; }
  public boolean getCancelOnOtherWindowOpen() { return cancelOnOtherWindowOpen; }
  public boolean isCancelOnOtherWindowOpen() { return cancelOnOtherWindowOpen; }
  public void setCancelOnOtherWindowOpen(boolean value) { this.cancelOnOtherWindowOpen = value; }
  public Component getOwner() { return owner; }
  public void setOwner(Component owner) { this.owner = owner; }
  public BePopupPositionContext getContext() { return context; }
  public void setContext(BePopupPositionContext context) { this.context = context; }
  public boolean getOk() { return ok; }
  public void setOk(boolean ok) { this.ok = ok; }
  public boolean getFocusable() { return requestFocus; }
}
