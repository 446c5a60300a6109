package de.prinonia.south.main;

import de.prinonia.south.plugin.OpcodeIF;

/**
 * An Opcode represents a single opcode.
 */
public class Opcode implements OpcodeIF {
    // --------------------------------------------------
    // Fields
    // --------------------------------------------------

    private String name;
    /**
     * Can hold more than length bytes; formatBytes reads only the first length of them.
     */
    private byte[] bytes;
    /**
     * Wert 1. Beispiel:
     * <p/>
     * cmp.l d1,d0
     * <p/>
     * d1 = value1, d0 = value2.
     */
    private String value1;
    /**
     * Wert 2. Beispiel:
     * <p/>
     * cmp.l d1,d0
     * <p/>
     * d1 = value1, d0 = value2.
     */
    private String value2;
    private int length;
    private long address;
    private String condition;
    private boolean isSysTrap;

    /**
     * Meaningful only when isSysTrap is true.
     */
    private long trapValue;

    private String routineName;
    private BranchInformation branchInformation;


    // --------------------------------------------------
    // Constructors
    // --------------------------------------------------

    /**
     * Creates a opcode.
     */
    public Opcode() {
    }

    /**
     * Creates a new Opcode.
     *
     * @param address           address of the opcode.
     * @param bytes             bytes of this opcode.
     * @param name              name of the opcode.
     * @param value1            value 1 (shown right after name).
     * @param value2            value 2 (shown at the end).
     * @param length            length of this opcode in bytes.
     * @param condition         condition.
     * @param isTrap            true, if this is a trap opcode.
     * @param trapValue         value of the trap.
     * @param branchInformation branch information.
     */
    public Opcode(long address,
                  byte[] bytes,
                  String name,
                  String value1,
                  String value2,
                  int length,
                  String condition,
                  boolean isTrap,
                  long trapValue,
                  BranchInformation branchInformation) {
        this.address = address;
        this.bytes = bytes;
        this.name = name;
        this.value1 = value1;
        this.value2 = value2;
        this.length = length;
        this.condition = condition;
        this.isSysTrap = isTrap;
        this.trapValue = trapValue;
        this.branchInformation = branchInformation;
    }

    public void setAddress(long address) {
        this.address = address;
    }

    public long getAddress() {
        return this.address;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue1() {
        return this.value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue2() {
        return this.value2;
    }

    public boolean isSysTrap() {
        return this.isSysTrap;
    }

    public long getTrapValue() {
        return trapValue;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return this.length;
    }

    public String getCondition() {
        return this.condition;
    }

    public void setRoutineName(String routineName) {
        this.routineName = routineName;
    }

    public String getRoutineName() {
        return routineName;
    }

    /**
     * Returns bytes as string ("0123456789ABCDEF")
     */
    public String formatBytes() {
        String result = "";
        for (int i = 0; i < getLength(); i++) {
            result = result + Tools.toHex(bytes[i]);
        }
        return result;
    }

    /**
     * Returns command as a pretty string: the name padded to 8 characters,
     * followed by the values and the routine information.
     */
    public String formatCommand() {
        String result = "";
        if (getName() != null) {
            result = getName();
            while (result.length() < 8) {
                result = result + " ";
            }
            if (getValue1() != null) {
                result = result + " " + getValue1();
                if (getValue2() != null) {
                    result = result + ", " + getValue2();
                }
            }
            else if (getValue2() != null) {
                result = result + " " + getValue2();
            }
        }

        // Routine information is appended even when name is null.
        result = result + formatRoutineInformation();

        return result;
    }

    /**
     * Returns an empty string without branch information, so it never adds text to the command.
     */
    public String formatRoutineInformation() {
        if (branchInformation != null) {
            return branchInformation.getRoutineInformation().formatRelativeTo(
                    branchInformation.getAddress());
        }
        else {
            return "";
        }
    }

    /**
     * Returns this command as a pretty string: address, bytes padded to
     * 14 characters, then the formatted command.
     */
    public String formatOpcode() {
        String result = Tools.toHex(getAddress(), 8) + " ";
        String b = formatBytes();
        while (b.length() < 14) {
            b += " ";
        }
        result = result + b;
        result = result + formatCommand();
        return result;
    }
}
