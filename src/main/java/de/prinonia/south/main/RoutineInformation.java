/*
 * Holds a named address range and formats it either as a range label or as a comment that names an
 * address by its offset into the routine.
 */
package de.prinonia.south.main;

import de.prinonia.south.plugin.RoutineInformationIF;

public class RoutineInformation implements RoutineInformationIF {
  
  private String routineName;
  private long routineStart;
  private long routineEnd;
  
  public RoutineInformation(String routineName, long routineStart, long routineEnd) {
    this.routineName = routineName;
    this.routineStart = routineStart;
    this.routineEnd = routineEnd;
  }

  public String format() {
    return "["+Tools.toHex(routineStart,8)+"-"+Tools.toHex(routineEnd,8)+"]: "+routineName;    
  }
  
  /**
   * An empty name gives only the address. Otherwise, with a start of 0x1000 and an address of
   * 0x1010, it gives the name plus offset 0x10, and an address equal to the start gives the bare
   * name.
   */
  public String formatRelativeTo(long address) {
    if (routineName.equals("")) {
      return " ;"+Tools.toHex(address,8);
    }
    if (address-routineStart != 0) {
      return " ;"+routineName+"+"+Tools.toHex(address-routineStart,8)+"="+Tools.toHex(address,8);
    } else {
      return " ;"+routineName+"="+Tools.toHex(address,8);
    }
  }
  
  public long getRoutineStart() {
    return routineStart;
  }
  
  public long getRoutineEnd() {
    return routineEnd;
  }
  
  public String getRoutineName() {
    return routineName;
  }

}
