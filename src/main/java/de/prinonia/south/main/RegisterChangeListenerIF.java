/*
 * Callback contract for being told which register changed, with a tab index.
 */
package de.prinonia.south.main;

public interface RegisterChangeListenerIF {
    
    public void processRegisterChanged(String register, int tabIndex);
    
}
