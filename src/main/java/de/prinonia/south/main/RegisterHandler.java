/*
 * Keeps a 74-byte snapshot of the processor registers and gives each register by name as a number,
 * as hex text or as raw characters. Reads and writes share one name-to-offset table. Every
 * register is stored big-endian in four bytes, except SR, which has two. Each write through
 * setValue notifies the listeners with the lowercased register name and the current tab index.
 * saveData sends the whole snapshot in one 200-byte frame, and current() returns the most recently
 * constructed instance.
 */
package de.prinonia.south.main;

public class RegisterHandler {
  
  /**
   * Set by each constructor call, so current() returns the last instance created, or null before
   * the first one.
   */
  private static RegisterHandler current;
  
  /**
   * Layout: D0-D7 at 0-28, A0-A6 at 32-56, USP at 60, A7 at 64, PC at 68 and SR at 72-73.
   */
  private byte[] regArray = new byte[74];
  
  private java.util.ArrayList listeners = new java.util.ArrayList();

  public RegisterHandler() {
    current = this;
  }
  
  public static RegisterHandler current() {
    return current;
  }
  
  /**
   * Stores the given array itself, and later reads and writes go straight into it, so it must hold
   * at least 74 bytes.
   */
  public void setRegisterArray(byte[] regArray) {
    this.regArray = regArray;
  }
  
  public byte[] getRegisterArray() {
    return regArray;
  }
  
  /**
   * Turns the register value back into its 4 bytes (2 for SR) and hands them to
   * Tools.getStringFromBytes for display.
   */
  public String getRegisterchars(String register) {
    long temp = getRegistervalue(register);
    byte[] bytes;
    if (!register.equalsIgnoreCase("sr")) {
      bytes = Tools.toByte4Array(temp);
    } else {
      bytes = Tools.toByte2Array(temp);
    }
    return Tools.getStringFromBytes(bytes, false);
  }
  
  /**
   * SR is shown with 4 hex digits and every other register with 8.
   */
  public String getRegistertext(String register) {
    long temp = getRegistervalue(register);
    
    String result;
    if (!register.equalsIgnoreCase("sr")) {
      result = Tools.toHex(temp,8);
    } else {
      result = Tools.toHex(temp,4);
    }
    return result;
  }

  /**
   * Bytes are shifted in 8 bits at a time with the first byte highest, so 12 34 56 78 at offset 4
   * give D1 = 0x12345678. A name that matches none of the cases keeps index 0 and reads D0.
   */
  public long getRegistervalue(String register) {
    long temp = 0;
    int index = 0;
    boolean is32bit = true;
    
    register = register.toLowerCase();
    
    if (register.equals("d0")) {index = 0;}
    else if (register.equals("d1")) {index = 4;}
    else if (register.equals("d2")) {index = 8;}
    else if (register.equals("d3")) {index = 12;}
    else if (register.equals("d4")) {index = 16;}
    else if (register.equals("d5")) {index = 20;}
    else if (register.equals("d6")) {index = 24;}
    else if (register.equals("d7")) {index = 28;}
    else if (register.equals("a0")) {index = 32;}
    else if (register.equals("a1")) {index = 36;}
    else if (register.equals("a2")) {index = 40;}
    else if (register.equals("a3")) {index = 44;}
    else if (register.equals("a4")) {index = 48;}
    else if (register.equals("a5")) {index = 52;}
    else if (register.equals("a6")) {index = 56;}
    else if (register.equals("a7")) {index = 64;}
    else if (register.equals("usp")) {index = 60;}
    else if (register.equals("pc")) {index = 68;}
    else if (register.equals("sr")) {index = 72; is32bit = false;}
    
    temp = Tools.convertByteToInt(regArray[index]);
    temp = temp << 8;
    temp += Tools.convertByteToInt(regArray[index+1]);
    
    if (is32bit) {
      temp = temp << 8;
      temp += Tools.convertByteToInt(regArray[index+2]);
      temp = temp << 8;
      temp += Tools.convertByteToInt(regArray[index+3]);
    }
    
    return temp;
  }
  
  /**
   * A name that is not listed writes D0's bytes, but the listeners still receive the name as
   * given.
   */
  public void setValue(String register, long value) {
    int index = 0;
    boolean is32bit = true;
    
    register = register.toLowerCase();
    
    if (register.equals("d0")) {index = 0;}
    else if (register.equals("d1")) {index = 4;}
    else if (register.equals("d2")) {index = 8;}
    else if (register.equals("d3")) {index = 12;}
    else if (register.equals("d4")) {index = 16;}
    else if (register.equals("d5")) {index = 20;}
    else if (register.equals("d6")) {index = 24;}
    else if (register.equals("d7")) {index = 28;}
    else if (register.equals("a0")) {index = 32;}
    else if (register.equals("a1")) {index = 36;}
    else if (register.equals("a2")) {index = 40;}
    else if (register.equals("a3")) {index = 44;}
    else if (register.equals("a4")) {index = 48;}
    else if (register.equals("a5")) {index = 52;}
    else if (register.equals("a6")) {index = 56;}
    else if (register.equals("a7")) {index = 64;}
    else if (register.equals("usp")) {index = 60;}
    else if (register.equals("pc")) {index = 68;}
    else if (register.equals("sr")) {index = 72; is32bit = false;}
    
    if (is32bit) {
      byte[] bytes = Tools.toByte4Array(value);
      regArray[index] = bytes[0];
      regArray[index+1] = bytes[1];
      regArray[index+2] = bytes[2];
      regArray[index+3] = bytes[3];
    } else {
      byte[] bytes = Tools.toByte2Array(value);
      regArray[index] = bytes[0];
      regArray[index+1] = bytes[1];
    }
    
    // Runs after the bytes are stored, so a listener that reads the register sees the new value.
    processListeners(register);
  }

  public void addChangeListener(RegisterChangeListenerIF l) {
    listeners.add(l);
  }
  
  public void removeChangeListener(RegisterChangeListenerIF l) {
    listeners.remove(l);
  }

  /**
   * The tab index is read once and passed to every listener, in the order the listeners were
   * added.
   */
  private void processListeners(String reg) {
    int tabIndex = MainFrame.current().getCurrentTabIndex();
    for (int i = 0; i < listeners.size(); i++) {
      ((RegisterChangeListenerIF)listeners.get(i)).processRegisterChanged(reg, tabIndex);
    }
  }
  
  /**
   * Header bytes 0-2, byte 7 and byte 10 are fixed, the 74 register bytes fill offsets 12 to 85,
   * and the rest stays zero. The reply from writeIntoSocket is not used.
   */
  public void saveData() {
    byte[] tosend = new byte[200];
    for (int i = 0; i < 200; i++) {tosend[i] = (byte)0;}
    tosend[0] = (byte)0xBE;
    tosend[1] = (byte)0xEF;
    tosend[2] = (byte)0xED;
    tosend[7] = (byte)76;
    tosend[10] = (byte)6;
    
    byte[] newValues = getRegisterArray();
    for (int i = 0; i < 74; i++) {
      tosend[12+i] = newValues[i];
    }
    Tools.writeIntoSocket(tosend);
  }

  /**
   * Names are passed in upper case and lowercased by getRegistervalue. The output has D0-D7 on one
   * line, A0-A7 on the next, then USP, PC and SR, with a space after each entry.
   */
  public String formatRegisters() {
    StringBuffer result = new StringBuffer();
    
    for (int i = 0; i < 8; i++) {
      result.append("D"+Integer.toString(i)+":"+getRegistertext("D"+Integer.toString(i))+" ");
    }
    result.append(System.getProperty("line.separator"));
    for (int i = 0; i < 8; i++) {
      result.append("A"+Integer.toString(i)+":"+getRegistertext("A"+Integer.toString(i))+" ");
    }
    result.append(System.getProperty("line.separator"));
    result.append("USP:"+getRegistertext("USP")+" ");
    result.append("PC:"+getRegistertext("PC")+" ");
    result.append("SR:"+getRegistertext("SR")+" ");
    
    return result.toString();
  }
}
