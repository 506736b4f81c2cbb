package app.draw;

/** Something that can be selected. */
public interface Selectable {
}
