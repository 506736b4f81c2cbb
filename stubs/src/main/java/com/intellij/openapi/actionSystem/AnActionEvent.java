// Stand-in for the host IDE platform: the event an action is updated or performed with.
package com.intellij.openapi.actionSystem;

/**
 * Unlike the platform's, createFromInputEvent here ignores its context-menu and toolbar flags and
 * keeps only the input event.
 */
public class AnActionEvent {
  private final String place;
  private final Presentation presentation;
  private final DataContext dataContext;

  public AnActionEvent(String place, Presentation presentation, DataContext dataContext) {
    this.place = place;
    this.presentation = presentation;
    this.dataContext = dataContext;
  }

  private java.awt.event.InputEvent inputEvent;

  public static AnActionEvent createFromInputEvent(java.awt.event.InputEvent event, String place, Presentation presentation,
                                                   DataContext dataContext, boolean isContextMenuAction, boolean isActionToolbar) {
    AnActionEvent result = createFromDataContext(place, presentation, dataContext);
    result.inputEvent = event;
    return result;
  }

  public java.awt.event.InputEvent getInputEvent() {
    return inputEvent;
  }

  public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
    return new AnActionEvent(place, presentation != null ? presentation : new Presentation(), dataContext);
  }

  public String getPlace() {
    return place;
  }

  public Presentation getPresentation() {
    return presentation;
  }

  public DataContext getDataContext() {
    return dataContext;
  }

  public <T> T getData(DataKey<T> key) {
    return key.getData(dataContext);
  }

  public com.intellij.openapi.project.Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }
}
