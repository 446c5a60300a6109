/*
 * Callback for a note change at an address, with the active tab index.
 */
package de.prinonia.south.main;

public interface InfoListenerIF {
	public void processInfoChanged(long address, int tabIndex);
}
