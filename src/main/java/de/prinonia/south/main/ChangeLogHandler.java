/*
 * Keeps an ordered list of ChangeLogEntry objects, one per memory change reported by the current
 * MemoryHandler. After each new entry it notifies every registered ChangeListener. Constructing a
 * handler registers it with MemoryHandler and makes it the static current instance.
 */
package de.prinonia.south.main;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Records every memory change as a ChangeLogEntry, in order; current() returns the most recently
 * constructed handler.
 */
public class ChangeLogHandler implements MemoryChangeListenerIF {
	/**
	 * Each construction replaces this.
	 */
	private static ChangeLogHandler current;
	private ArrayList entries = new ArrayList();
	private ArrayList listeners = new ArrayList();

	public ChangeLogHandler() {
		current = this;
		MemoryHandler.current().addChangeListener(this);
	}

	public static ChangeLogHandler current() {
		return current;
	}

	public int size() {
		return entries.size();
	}

	public ChangeLogEntry getEntry(int index) {
		return (ChangeLogEntry)entries.get(index);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * tabIndex is not recorded in the entry.
	 */
	public void processMemoryChanged(long address, int newValue, int oldValue, int tabIndex) {
		entries.add(new ChangeLogEntry(address, newValue, oldValue));
		// Listeners are told in the order they were added, each with a fresh event.
		for (int i = 0; i < listeners.size(); i++) {
			((ChangeListener)listeners.get(i)).stateChanged(new ChangeEvent(this));
		}
	}
}
