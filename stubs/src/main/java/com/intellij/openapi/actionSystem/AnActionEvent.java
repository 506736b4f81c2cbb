// Stand-in for the host IDE platform: the event an action is updated or performed with.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
  private final String place;
  private final Presentation presentation;
  private final DataContext dataContext;

  public AnActionEvent(String place, Presentation presentation, DataContext dataContext) {
    this.place = place;
    this.presentation = presentation;
    this.dataContext = dataContext;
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
}
