package de.prinonia.south.plugin;

import javax.swing.JPanel;

/**
 * The interface any SouthPlugin (commonly a JPanel) has to implement.
 * 
 */
public interface SouthPluginIF {
   /**
    * Returns the name to be displayed in the plugin chooser window
    */
   public String getName();
   
   /**
    * Sets the <tt>SouthPluginToolsIF</tt> object the plugin should send
    * informations to the application and gets initiated.
    * @param interfaceRef The object to send informations to the application
    * @param pluginRef The plugin's panel
    */
   public void init(SouthPluginToolsIF interfaceRef, JPanel pluginRef);
   
   /**
    * Notifies the plugin that it becomes visible.
    */
   public void started();
   
   /**
    * Notifies the plugin that it has been hidden.
    */
   public void stopped();
   
   /**
    * Notifies the plugin that the execution has been started (i.e. Continue, Step, Next or Go Until)
    */
   public void executionStarted();
   
   /**
    * Notifies the plugin that the execution has been stopped after continue or go until or after a step call
    */
   public void executionStopped();
   
   /**
    * Notifies the plugin that the breakpoints have been changed.
    * The new values can be gotten by calling the <tt>getBreakpoint</tt> method
    */
   public void breakpointChanged();
   
   /**
    * Notifies the plugin that a memory change has been triggered.
    * @param address the address of the modified bytes as long
    * @param length the length of the change (1, 2 or 4 bytes)
    * @param newValue the new value of the bytes as integer
    */
   public void memoryChanged(long address, int length, int newValue);
   
   /**
    * Notifies the plugin that a register value has been changed externally.
    * For the new value the <tt>getRegisterValue</tt> method has to be called.
    * @param register the register that has been changed.
    */
   public void registerChanged(String register);
   
}
