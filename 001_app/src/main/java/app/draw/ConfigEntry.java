/*
 * Groups one named set of editor handlers.
 */
package app.draw;

/** A named set of editor handlers. */
public class ConfigEntry {
  final String name;
  /**
   * The handler fields have no setters and start as null, so only code in this package can assign
   * them.
   */
  PathCalculator pathCalculator;
  BendHandler bendHandler;
  NodeStyle nodeStyle;
  EdgeStyle edgeStyle;
  EdgeRenderer edgeRenderer;
  NodeLayouter nodeLayouter;
  LabelLayouter labelLayouter;
  EdgeLabeler edgeLabeler;
  PortStyle portStyle;
  PortRenderer portRenderer;
  TrackingContext trackingContext;
  EdgeReorderer edgeReorderer;
  NodeLabeler nodeLabeler;
  Segment segment;
  GraphLayouter graphLayouter;
  PathFactory pathFactory;

  ConfigEntry(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
