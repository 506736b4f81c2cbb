/*
 * Selection contract: membership and emptiness tests, clearing and selecting objects, plus change
 * listener registration and an explicit notification call.
 */
package app.draw;

import javax.swing.event.ChangeListener;

/**
 * Allows API client to expose select capabilities.
 */
public interface ChangeableSelection {

	boolean isMultiple();

  boolean contains(Selectable gi);

	boolean isEmpty();

	void clearSelection();

	void select(Selectable obj);

	void notifyListeners();

	void addChangeListener(ChangeListener listener);

	void removeChangeListener(ChangeListener listener);

}
