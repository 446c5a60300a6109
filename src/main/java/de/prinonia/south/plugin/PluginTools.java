package de.prinonia.south.plugin;

import de.prinonia.south.main.BreakpointsHandler;
import de.prinonia.south.main.MainFrame;
import de.prinonia.south.main.MemoryHandler;
import de.prinonia.south.main.RegisterHandler;
import de.prinonia.south.main.Search;
import de.prinonia.south.main.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Tools for plugins to work.<br />
 * Warning: Never create an instance of this class. Send all messages to PluginHandler.interfaceRef!!! You must not allow this class to call
 * any methods while the POSE application is busy (i.e. during a step or continue call), because POSE will crash then.<br />
 * You can check POSE's busy state by calling isPOSEbusy()
 */
public class PluginTools implements SouthPluginToolsIF {

   /**
    * Tries to find the given array of bytes in the dynamic memory.
    * @param content the bytes to find
    * @return an array of long values that contains the location of all findings
    */
   public long[] findContent(byte[] content) {
	  boolean matchCase	= true,
			  dontSearchFurther = false;

	  ArrayList result	= new ArrayList();

	  Search search = new Search(content, matchCase, 0, 8 * 1024 * 1024, null, Search.HEX_SEARCH);

	  long adr = search.getNextAddress(dontSearchFurther);

	  // getNextAddress returns -1 when no further match exists; every other value is a match
	  // address.
	  while (adr != -1) {
		 result.add(new Long(adr));
		 adr = search.getNextAddress(dontSearchFurther);
	  }

	  // With no matches this returns an empty array, never null.
	  long[] rtrn = new long[result.size()];

	  for (int i = 0; i < result.size(); i++) {
		 rtrn[i] = ((Long) result.get(i)).longValue();
	  }

	  return rtrn;
   }

   /**
	* Returns <tt>RoutineInformationIF</tt> based on the given address.
	* @param address Address to get the routine information of
	* @return <tt>RoutineInformationIF</tt> with the routine containing the given address
	*/
   public RoutineInformationIF getRoutineInfo(long address) {
	  return Tools.getRoutineInfo(address);
   }

   /**
    * Removes all defined breakpoins
    */
   public void removeAllBreakpoints() {
	  // This clears exactly the slots 0 through 4 by writing address 0. The enabled flags are left
	  // untouched.
	  BreakpointsHandler.current().setValue(0, 0);
	  BreakpointsHandler.current().setValue(1, 0);
	  BreakpointsHandler.current().setValue(2, 0);
	  BreakpointsHandler.current().setValue(3, 0);
	  BreakpointsHandler.current().setValue(4, 0);
   }

   /**
    * Sets a breakpoint to the given location
    * @param index the number of the breakpoint, between 0 (incl) and 4 (incl)
    * @param address the address to break at
    */
   public void setBreakpoint(int index, long address) {
	  // The address is stored before the slot is enabled, so it is never enabled with a stale
	  // address.
	  BreakpointsHandler.current().setValue(index, address);
	  BreakpointsHandler.current().setIsEnabled(index, true);
   }

   /**
    * Returns the set address of the given breakpoint
    * @param index the number of the breakpoint, between 0 (incl) and 4 (incl)
    * @return the address of the given breakpoint
    */
   public long getBreakpoint(int index) {
	  return BreakpointsHandler.current().getValue(index);
   }

   /**
    * Removes all defined trap breakpoins
    */
   public void removeAllTrapBreakpoints() {
	  // The five trap slots 0 through 4 are each set to 0.
	  BreakpointsHandler.current().setTrapBreakpoint(0, 0);
	  BreakpointsHandler.current().setTrapBreakpoint(1, 0);
	  BreakpointsHandler.current().setTrapBreakpoint(2, 0);
	  BreakpointsHandler.current().setTrapBreakpoint(3, 0);
	  BreakpointsHandler.current().setTrapBreakpoint(4, 0);
   }

   /**
    * Sets the TRAP breakpoint; value should be given as hex using 4 digits
    * @param index 0-based breakpoint number
    * @param value trap number, from 0 to 4095
    */
   public void setTrapBreakpoint(int index, long value) {
	  BreakpointsHandler.current().setTrapBreakpoint(index, value);
   }

   /**
    * Returns the TRAP breakpoint value of the given breakpoint
    * @param index 0-based breakpoint number
    * @return trap number, from 0 to 4095, or -1 if not set
    */
   public long getTrapBreakpoint(int index) {
	  return BreakpointsHandler.current().getTrapBreakpoint(index);
   }

   /**
    * Returns an <tt>OpcodeIF</tt> of the command that is just about to execute
    */
   public OpcodeIF getNextOpcode() {
	  return MainFrame.current().getNextOpcode();
   }

   /**
    * Sends a <tt>Continue</tt> command to POSE
    */
   public void sendContinue() {
	  // Like every call here, this goes straight to MainFrame. Per the class contract, check
	  // isPOSEbusy() before calling.
	  MainFrame.current().sendGoCommand();
   }

   /**
    * Sends a <tt>Next</tt> command to POSE.
    * Does nothing if POSE is not in tracing mode
    */
   public void sendNext() {
	  MainFrame.current().sendNextCommand();
   }

   /**
    * Sends a <tt>Step</tt> command to POSE
    */
   public void sendStep() {
	  MainFrame.current().sendStepCommand();
   }

   /**
    * Sends a <tt>Go Until</tt> command to POSE
    * @param address Address POSE should stop at
    */
   public void sendGoUntil(long address) {
	  MainFrame.current().sendUntilCommand(address);
   }

   /**
    * Returns a register value independent of its datatype
    * @param register the name of the register, as abbreviated in POSE's debugger
    * @return the current register value
    */
   public long getRegisterValue(String register) {
	  return RegisterHandler.current().getRegistervalue(register);
   }

   /**
    * Changes a register value
    * @param register the name of the register, as abbreviated in POSE's debugger
    * @param value The new value of the register
    */
   public void setRegisterValue(String register, long value) {
	  RegisterHandler.current().setValue(register, value);
   }

   /**
	* Returns a copy of the memory content of the current PDAemulator
	* @param address Start address
	* @param length Number of bytes to return
	* @return Array of bytes, containing the wanted memory part
	*/
   public byte[] getMemoryContent(long address, int length) {
	  return Tools.getMemoryContent(address, length);
   }

   /**
	* Changes the memory in POSE
	* @param address Address of the 16 bit long word to change
	* @param newValue 16-bit value for the new value
	*/
   public void setMemoryContent(long address, int newValue) {
	  MemoryHandler.changeMemory(address, newValue);
   }

   /**
	* Translates a part of an byte array into a string.
	* @param bytes Array of bytes to be converted
	* @param offset Start position in the array
	* @param count Number of bytes to evaluate
	* @param breakAtNull <tt>true</tt> if the string should be terminated if a NULL byte has been found, <tt>false</tt> if not
	* @return The translated String
	*/
   public String getStringFromBytes(byte[] bytes, int offset, int count, boolean breakAtNull) {
	  return Tools.getStringFromBytes(bytes, offset, count, breakAtNull);
   }

   /**
	* Returns a decimal value as long from a byte array
	* @param bytes Array of bytes
	* @param offset Startposition in the array
	* @param length Number of bytes to be evaluated
	* @return The translated long
	*/
   public long getValueFromBytes(byte[] bytes, int offset, int length) {
	  return Tools.getValueFromBytes(bytes, offset, length);
   }

   /**
    * Returns the hex representation of a long as String
    * @param value the value to be converted
    * @param digits the number of digits the return value should have
    * @return a String containing the hex word
    */
   public String toHex(long value, int digits) {
	  return Tools.toHex(value, digits);
   }

   /**
    * Tries to find the given array of bytes in a file
    * @param file the file to search within
    * @param content the bytes to find
    * @return an array of long values that contains the location of all findings
    * @throws FileNotFoundException when the given file could not be found on the hard disk
    * @throws IOException when the file could not be read
    */
   public long[] findInFile(File file, byte[] content) throws FileNotFoundException, IOException {

	  // Each candidate offset is seeked and read on its own, so a file of n bytes costs about n
	  // reads.
	  RandomAccessFile raf	= new RandomAccessFile(file, "r");
	  long fileSize			= file.length();
	  byte[] compare		= new byte[content.length];
	  boolean equals		= false;
	  ArrayList results		= new ArrayList();

	  // The last candidate start is fileSize - content.length. A 10-byte file with 3-byte content
	  // tries offsets 0 to 7. Content longer than the file skips the loop and returns an empty
	  // array. Overlapping matches are all reported: "AA" in "AAA" gives 0 and 1.
	  for (long i = 0; i <= fileSize - content.length; i++) {
		 raf.seek(i);
		 raf.read(compare);

		 equals = true;
		 for (int j = 0; j < content.length; j++) {
			if (compare[j] != content[j]) {
			   equals = false;
			   break;
			}
		 }

		 if (equals) {
			results.add(new Long(i));
		 }
	  }
	  raf.close();

	  long[] rtrn = new long[results.size()];
	  for (int i = 0; i < results.size(); i++) {
		 rtrn[i] = ((Long)results.get(i)).longValue();
	  }
	  return rtrn;

   }

   /**
    * Returns a PrcImage structure containing the contents of the given file.
	* This file's contents are stored in memory and might be written to file
	* later.
    */
   public PrcImageIF getPrcImage(File file) {
	  // Each call reads the file anew. Later edits stay in memory until writeFile is called.
	  return new PrcImage(file);
   }

   /**
    * Changes the value of a byte on a file located on the hard disk
    * @param file The affected file
    * @param offset The offset of the file to change the byte of
    * @param newValue The new value of the byte
    * @throws FileNotFoundException when the file could not be found on the hard disk
    * @throws IOException when the file could not be read or written to
    * @throws NumberFormatException if the file could not be read from or written to correctly
    */
   public void changeFile(File file, long offset, int newValue) throws Exception {
	  Tools.changeFile(file, offset, newValue);
   }
   
   /**
	* Returns if the POSE application is busy or not (e.g. during the execution of the remote debugger's <tt>Step</tt> commend).<br />
	* While POSE is busy NO methods from anywhere outside POSE should EVER be called, because POSE will crash.
	*/
   public boolean isPOSEbusy() {
	  // Busy is simply the inverse of MainFrame's availability.
	  return !(MainFrame.current().isAvailable());
   }

}
