package de.prinonia.south.plugin;

/**
 * Contains some information of the wanted routine name.
 * 
 */
public interface RoutineInformationIF {
   
   /**
    * Returns the start address of the routine
    */
   public long getRoutineStart();
   
   /**
    * Returns the end address of the routine
    */
   public long getRoutineEnd();
   
   /**
    * Returns the routine name itself
    */
   public String getRoutineName();
   
}
