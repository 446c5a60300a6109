package de.prinonia.south.main;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * This class contains all informations about the current watchpoint.
 * 
 */
public class WatchHandler {
   
   /**
    * The most recently constructed instance becomes the singleton; building a second one silently
    * replaces it for every caller of current().
    */
   private static WatchHandler current; // is initialized in class' constructor
   
   private boolean isRunning = false;
   private long address = 0;
   private int type = 0;
   
   /**
    * These constants index lengthOf, so lengthOf[WORD_TYPE] is 2 bytes and lengthOf[LONG_TYPE] is
    * 4.
    */
   public static final int BYTE_TYPE = 0;
   public static final int WORD_TYPE = 1;
   public static final int LONG_TYPE = 2;
   
   // contains the length in bytes of the three different data types of a watchpoint
   public static final int[] lengthOf = {1, 2, 4};
   
   public ArrayList watchListeners = new ArrayList();

   /**
    * Constructor, should only be called once
    */
   public WatchHandler() {
	  current = this;
   }

   /**
    * Returns a reference to the singleton
    */
   public static WatchHandler current() {
	  return current;
   }

   /**
    * Starts a watchpoint with the given address and the given datatype
    * @param address address of the watchpoint
    * @param type datatype of the watchpoint, value is one of the datatype constant from this class
    */
   public void start(long address, int type) {
	  // An odd address changes no state and notifies no listener, so any earlier watchpoint stays
	  // exactly as it was.
	  if ((address & 1) == 1) {
		 JOptionPane.showMessageDialog(MainFrame.current(), "Accessing a value at an odd (i.e. not even) memory address will cause an \"address error\", "
									   + "so please modify your step spy settings.", "Warning", JOptionPane.WARNING_MESSAGE);
	  }
	  else {
		 this.isRunning = true;
		 this.address = address;
		 this.type = type;
		 // Listeners run only after all three fields are set, so stateChanged sees the new address
		 // and type.
		 processStateChange();
	  }
   }

   /**
    * Sets the watchpoint to not running state
    */
   public void stop() {
	  // Listeners are notified even when the watchpoint was not running.
	  this.isRunning = false;
	  processStateChange();
   }

   /** 
    * Returns the current watchpoint address
    */
   public long getAddress() {
	  return this.address;
   }

   /**
    * Return the current watchpoint type
    */
   public int getType() {
	  return this.type;
   }

   /**
    * Returns the current running state
    * @return <tt>true</tt> if the watchpoint is active, <tt>false</tt> otherwise
    */
   public boolean isRunning() {
	  return this.isRunning;
   }

   /**
    * Adds a new <tt>WatchListenerIF</tt> to this class
    */
   public void addWatchListener(WatchListenerIF listener) {
	  this.watchListeners.add(listener);
   }

   /**
    * Removes a <tt>WatchListenerIF</tt> from this class
    */
   public void removeWatchListener(WatchListenerIF listener) {
	  this.watchListeners.remove(listener);
   }

   /**
    * Processes a state change by notifying all listeners
    */
   public void processStateChange() {
	  // The size is read again on each pass, so a listener added during notification is also
	  // called.
	  for (int i = 0; i < this.watchListeners.size(); i++) {
		 WatchListenerIF currentListener = (WatchListenerIF)watchListeners.get(i);
		 currentListener.stateChanged();
	  }
   }
   
}
