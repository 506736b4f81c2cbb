package app.layout;

/**
 * Layout data of a graph object; no members are used.
 */
public class LayoutInfo {
}
