package de.prinonia.south.main;

/**
 * Is implemented by all objects that plan to listen to watchpoints.
 * 
 */
public interface WatchListenerIF {
   
   /**
    * Used when a watchpoint was triggered
    * @param prevContent the contents, the watchpoint had before it was triggered
    */
   public void watchEvent(String prevContent);
   
   /**
    * Used when the watchpoint was activated or deactivated
    */
   public void stateChanged();
   
}
