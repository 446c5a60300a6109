/*
 * Keeps the listeners for memory changes and writes new byte values to the device. changeMemory
 * sends a command through the socket, then notifies every listener with the address, old and new
 * value and the current tab index.
 */
package de.prinonia.south.main;

import java.util.ArrayList;

/**
 * Verwaltet Speicheränderungen am Palm-Device.
 */
public class MemoryHandler {
    /**
     * Set by the constructor, so the last MemoryHandler created is the one the static changeMemory
     * methods notify; one must exist before any change.
     */
    private static MemoryHandler current;
    private ArrayList listeners;

    public MemoryHandler() {
        listeners = new ArrayList();
        current = this;
    }

    public static MemoryHandler current() {
        return current;
    }

    public void addChangeListener(MemoryChangeListenerIF listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(MemoryChangeListenerIF listener) {
        listeners.remove(listener);
    }

    public void processListeners(long address, int newValue, int oldValue) {
        int tabIndex = MainFrame.current().getCurrentTabIndex();
        for (int i = 0; i < listeners.size(); i++) {
            ((MemoryChangeListenerIF) listeners.get(i)).
                    processMemoryChanged(address, newValue, oldValue,
                                         tabIndex);
        }
    }

    /**
     * Parses newData as pairs of hex digits written to consecutive addresses. For example, "0AFF"
     * at 100 writes 0x0A to 100 and 0xFF to 101, and a trailing odd digit is ignored.
     */
    public static void changeMemory(long address, String newData) {
        int length = newData.length();
        for (int i = 0; i < length - 1; i += 2) {
            String s = newData.substring(i, i + 2);
            changeMemory(address, (int) Tools.parseHexToLong(s));
            address++;
        }
    }

    public static void changeMemory(long address, int newValue) {
        byte[] data = Tools.getMemoryContent(address);
        int oldValue = Tools.convertByteToInt(data[12]);

        // Unchanged bytes send no command and notify no listener.
        if (newValue == oldValue) {
            return; // Speicher nicht geändert
        }

        byte[] command = new byte[200];
        int i = 0;
        while (i < 200) {
            command[i++] = 0;
        }
        command[0] = (byte) 0xBE;
        command[1] = (byte) 0xEF;
        command[2] = (byte) 0xED;
        command[7] = 0x0B;
        command[10] = 2;
        command[16] = Integer.valueOf(0).byteValue();
        command[17] = Integer.valueOf(1).byteValue();
        // Only the low 8 bits of newValue are sent.
        command[18] = Integer.valueOf(newValue).byteValue(); // data

        byte[] x = Tools.toByte4Array(address);
        command[12] = x[0];
        command[13] = x[1];
        command[14] = x[2];
        command[15] = x[3];
        Tools.writeIntoSocket(command);
        current().processListeners(address, newValue, oldValue);
    }
}
