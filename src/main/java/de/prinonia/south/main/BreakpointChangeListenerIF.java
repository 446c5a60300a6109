package de.prinonia.south.main;

/**
 *Interface for breakpoint change listener
 */
public interface BreakpointChangeListenerIF {

    /**
     * tabIndex identifies the tab where the breakpoint changed, so listeners can tell their own
     * tab from the others.
     */
    public void processBreakpointChanged(int tabIndex);
}
