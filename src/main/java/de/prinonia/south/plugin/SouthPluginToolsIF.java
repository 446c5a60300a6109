package de.prinonia.south.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The actual SouthPluginToolsIF class a plugin uses for in- and output.
 * 
 */
public interface SouthPluginToolsIF {
   
   /**
    * Returns if the POSE application is busy or not (e.g. during the execution of the remote debugger's <tt>Step</tt> commend).<br />
	* While POSE is busy NO methods from anywhere outside POSE should EVER be called, because POSE will crash.
    */
   public boolean isPOSEbusy();
   
   /**
	* Tries to find the given array of bytes in the dynamic memory.
    * @param content the bytes to find
    * @return an array of long values that contains the location of all findings
    */
   public long[] findContent(byte[] content);

   /**
	* Returns a <tt>RoutineInformationIF</tt> containing informations about the routine
    * @param address Address to return the routine information of
    * @return <tt>RoutineInformationIF</tt> with the routine containing the given address
    */
   public RoutineInformationIF getRoutineInfo(long address);

   /**
	* Removes all defined breakpoints
    */
   public void removeAllBreakpoints();

   /**
	* Sets a breakpoint to the given location
    * @param index the number of the breakpoint, between 0 (incl) and 4 (incl)
    * @param address the address to break at
    */
   public void setBreakpoint(int index, long address);

   /**
	* Returns the set address of the given breakpoint
    * @param index the number of the breakpoint, between 0 (incl) and 4 (incl)
	* @return the address of the given breakpoint
    */
   public long getBreakpoint(int index);

   /**
	* Removes all defined trap breakpoins
    */
   public void removeAllTrapBreakpoints();

   /**
	* Sets the TRAP breakpoint; value should be given as hex using 4 digits
    * @param index 0-based breakpoint number
    * @param value trap number, from 0 to 4095
    */
   public void setTrapBreakpoint(int index, long value);

   /**
	* Returns the TRAP breakpoint value of the given breakpoint
    * @param index 0-based breakpoint number
    * @return trap number, from 0 to 4095, or -1 if not set
    */
   public long getTrapBreakpoint(int index);

   /**
	* Returns an <tt>OpcodeIF</tt> of the command that is just about to execute
    */
   public OpcodeIF getNextOpcode();

   /**
	* Sends a <tt>Continue</tt> command to POSE
    */
   public void sendContinue();

   /**
	* Sends a <tt>Next</tt> command to POSE.
	* Does nothing if POSE is not in tracing mode
    */
   public void sendNext();

   /**
	* Sends a <tt>Step</tt> command to POSE
    */
   public void sendStep();

   /**
	* Sends a <tt>Go Until</tt> command to POSE
    * @param address Address POSE should stop at
    */
   public void sendGoUntil(long address);

   /**
	* Returns a register value independent of its datatype
	* @param register the name of the register, as abbreviated in POSE's debugger
    * @return the current register value
    */
   public long getRegisterValue(String register);

   /**
    * Changes a register value
    * @param register the name of the register, as abbreviated in POSE's debugger
    * @param value The new value of the register
    */
   public void setRegisterValue(String register, long value);

   /**
	* Returns a copy of the memory content of the current PDAemulator
    * @param address Start address
    * @param length Number of bytes to return
	* @return Array of bytes, containing the wanted memory part
    */
   public byte[] getMemoryContent(long address, int length);

   /**
	* Changes the memory in POSE
    * @param address Address of the 16 bit long word to change
    * @param newValue 16-bit value for the new value
    */
   public void setMemoryContent(long address, int newValue);

   /**
	* Translates a part of an byte array into a string.
    * @param bytes Array of bytes to be converted
    * @param offset Start position in the array
    * @param count Number of bytes to evaluate
    * @param breakAtNull <tt>true</tt> if the string should be terminated if a NULL byte has been found, <tt>false</tt> if not
    * @return The translated String
    */
   public String getStringFromBytes(byte[] bytes, int offset, int count, boolean breakAtNull);

   /**
    * Returns a decimal value as long from a byte array
	* @param bytes Array of bytes
	* @param offset Startposition in the array
    * @param length Number of bytes to be evaluated
	* @return The translated long
    */
   public long getValueFromBytes(byte[] bytes, int offset, int length);
   
   /**
    * Returns the hex representation of a long as String
	* @param value the value to be converted
    * @param digits the number of digits the return value should have
	* @return a String containing the hex word
    */
   public String toHex(long value, int digits);
   
   /**
    * Tries to find the given array of bytes in a file
    * @param file the file to search within
    * @param content the bytes to find
    * @return an array of long values that contains the location of all findings
    * @throws FileNotFoundException when the given file could not be found on the hard disk
    * @throws IOException when the file could not be read
    */
   public long[] findInFile(File file, byte[] content) throws FileNotFoundException, IOException;
   
   /**
    * Returns a PrcImage structure containing the contents of the given file.
	* This file's contents are stored in memory and might be written to file
	* later.
    * @throws RuntimeException when the file cannot be read in full
    */
   public PrcImageIF getPrcImage(File file);
   
   /**
    * Changes the value of a byte on a file located on the hard disk
    * @param file The affected file
    * @param offset The offset of the file to change the byte of
    * @param newValue The new value of the byte
    * @throws FileNotFoundException when the file could not be found on the hard disk
    * @throws IOException when the file could not be read or written to
    * @throws NumberFormatException if the file could not be read from or written to correctly
    */
   public void changeFile(File file, long offset, int newValue) throws Exception;
   
}
