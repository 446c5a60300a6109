package de.prinonia.south.main;

/**
 * Dieses Interface wird von Objekten implementiert, die auf Änderungen
 * am Palm-Speicher reagieren wollen.
 */
public interface MemoryChangeListenerIF {
    /**
     * tabIndex is the tab that was current when the change was made.
     */
    public void processMemoryChanged(long address, int newValue, int oldValue,
                                     int tabIndex);
}
