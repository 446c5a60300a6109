/*
 * Describes one memory search and steps through its matches. Each getNextAddress call either sends
 * a frame built by getCommandBytes and reads the match address from the reply, or, for
 * INFO_SEARCH, asks InfoHandler for the next match. The first call searches from the start
 * address. Each match is stored in lastPosition, and the next call resumes one byte after it. A
 * miss leaves lastPosition unchanged and can show a message.
 */
package de.prinonia.south.main;

import javax.swing.JOptionPane;

public class Search {
  
  public static final int HEX_SEARCH = 0;
  public static final int ASCII_SEARCH = 1;
  public static final int INFO_SEARCH = 2;
  
  private byte[] bytes;
  private boolean matchCase;
  private boolean isInfoSearch;
  private long from;
  private long to;
  private String originalText;
  private int type;

  /**
   * -1 means no match has been found yet, so the search begins at from.
   */
  private long lastPosition = -1;
  
  public Search(byte[] bytes, boolean matchCase, long from, long to, 
                String originalText, int type) {
    
    this.bytes = bytes;
    this.matchCase = matchCase;
    this.isInfoSearch = (type == INFO_SEARCH); 
    this.from = from;
    this.to = to;
    this.originalText = originalText;
    this.type = type;
  }

  public byte[] getBytes() {
    return bytes;
  }
  
  public boolean getMatchCase() {
    return matchCase;
  }
  
  public long getFrom() {
    return from;
  }
  
  public long getTo() {
    return to;
  }
  
  public String getOriginalText() {
    return originalText;
  }
  
  public int getType() {
    return type;
  }
  
  public void setLastPosition(long lastPosition) {
    this.lastPosition = lastPosition;
  }

  /**
   * Frame: from at 12-15, to at 16-19, pattern length at 20-21, case-insensitive flag at 22, pattern
   * from 24. Patterns longer than 176 bytes exceed the 200-byte frame.
   */
  public byte[] getCommandBytes() {

    byte[] byteArray = new byte[200];
    for (int i = 0; i < 200; i++) {byteArray[i] = 0;}
    
    byte[] bytes = getBytes();
    
    long from;
    if (lastPosition == -1) {
      from = getFrom();    
    } else {
      from = lastPosition + 1;    
    }
    
    long to = getTo(); 
    
    byte[] fromBytes = Tools.toByte4Array(from);
    byte[] toBytes = Tools.toByte4Array(to);
    byte[] lengthBytes = Tools.toByte2Array(bytes.length);
    
    byteArray[0] = (byte)0xBE;
    byteArray[1] = (byte)0xEF;
    byteArray[2] = (byte)0xED;
    // Byte 7 is 14 plus the pattern length, for example 18 for a 4-byte pattern, and byte 10 is
    // 19.
    byteArray[7] = new Integer(14+bytes.length).byteValue();
    byteArray[10] = (byte)19;
    
    byteArray[12] = fromBytes[0];
    byteArray[13] = fromBytes[1];
    byteArray[14] = fromBytes[2];
    byteArray[15] = fromBytes[3];
    
    byteArray[16] = toBytes[0];
    byteArray[17] = toBytes[1];
    byteArray[18] = toBytes[2];
    byteArray[19] = toBytes[3];
     
    byteArray[20] = lengthBytes[0];
    byteArray[21] = lengthBytes[1];
    
    // 0 when case must match, 1 when case is ignored.
    byteArray[22] = getMatchCase() ? new Integer(0).byteValue() : new Integer(1).byteValue();
    
    for (int i = 0; i < bytes.length; i++) {
      byteArray[24+i] = bytes[i];
    }
        
    return byteArray;
  }
  
  public long getNextAddress(boolean showMessage) {
    long result = 0;
    
    if (!isInfoSearch) {
      byte[] byteArray = Tools.writeIntoSocket(getCommandBytes());
      // Byte 16 of the reply is zero on a miss. Otherwise bytes 12-15 hold the match address,
      // highest byte first.
      if (byteArray[16] == 0) {
        result = -1;
      } else {
        result = Tools.convertByteToInt(byteArray[12]);
        result = result << 8;
        result += Tools.convertByteToInt(byteArray[13]);
        result = result << 8;
        result += Tools.convertByteToInt(byteArray[14]);
        result = result << 8;
        result += Tools.convertByteToInt(byteArray[15]);
      }
    } else {
      long from;      
      if (lastPosition == -1) {
        from = getFrom();    
      } else {
        from = lastPosition + 1;    
      }
      long to = getTo();
      // The pattern bytes become text in the platform default charset.
      String text = new String(bytes);
      result = InfoHandler.current().getNextMatch(from, to, matchCase, text);
    }
    
    // Only a hit moves lastPosition, so after a miss the next call repeats the same range.
    if (result != -1) {
      setLastPosition(result);
    } else if (showMessage) {
      JOptionPane.showMessageDialog(MainFrame.current(),
                                    "nothing found.");
    }
    return result;
  }
}
