package de.prinonia.south.main;

/**
 * information about branches (start addresses inside routine ranges)
 */
public class BranchInformation {

    /**Starting address of the branch*/
    private long address;

    /**Routine containing that branch*/
    private RoutineInformation routineInformation;

    public BranchInformation(long address, RoutineInformation routineInformation) {

        this.address = address;
        this.routineInformation = routineInformation;
    }

    public long getAddress() {

        return address;
    }

    public RoutineInformation getRoutineInformation() {

        return routineInformation;
    }
}
