package de.prinonia.south.plugin;

/**
 * A structure to manage data for an opcode.
 * 
 */
public interface OpcodeIF {
   
   /**
    * Returns the location of this opcode
    * @return The address of this opcode
    */
   public long getAddress();
   
   /**
    * Returns an array of the several byte values of an opcode
    * @return An array, contains one byte per element
    */
   public byte[] getBytes();
   
   /**
    * Returns the name of the routine that contains the opcode
    * @return The name of the routine
    */
   public String getRoutineName();
   
   /**
    * Returns a formatted version of the mnemonics and operands of this opcode
    * @return a String, containing only the actual instruction
    */
   public String formatCommand();
   
   /**
    * Returns a formatted list of all values of this opcode
    * @return a String, containing the actual instruction and additional values
    */
   public String formatOpcode();
   
   
}
