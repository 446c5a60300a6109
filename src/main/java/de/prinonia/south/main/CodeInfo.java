package de.prinonia.south.main;

import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * One "code" resource of a .prc file: where its data lies in the file and where it lies in the
 * emulator's memory (ends exclusive; -1 when it is not found there).
 */
public class CodeInfo {
    public int id;
    public long startAddress;
    public long endAddress;
    /**
     * -1 in either memory field means the resource's first bytes were not found in memory.
     */
    public long memoryStartAddress = -1;
    public long memoryEndAddress = -1;

    /**
     * Reads the resource entries from 0x4E (type 4 bytes, id 2, data offset 4); a resource ends
     * where the next begins, the last at the end of the file, where the list ends too. Each code
     * resource is looked up in memory by its first bytes.
     */
    public static ArrayList createCodeList(String fileName) {
        ArrayList result = new ArrayList();
        try {
            RandomAccessFile raf = new RandomAccessFile(fileName, "r");
            // Twenty bytes hold two 10-byte entries, so the next entry's offset at 16 gives this
            // resource's end.
            byte[] entry = new byte[20];
            long position = 0x4E;
            raf.seek(position);
            raf.read(entry);
            // An entry whose first type byte is 0 ends the list.
            while (entry[0] != 0) {
                long start = Tools.getValueFromBytes(entry, 6, 4);
                // A zero at entry[10] means there is no next entry, so the resource runs to the
                // end of the file.
                long end = (entry[10] != 0) ? Tools.getValueFromBytes(entry, 16, 4) : raf.length();
                if (Tools.getStringFromBytes(entry, 0, 4, false).equals("code")) {
                    CodeInfo codeInfo = new CodeInfo();
                    codeInfo.id = (int)Tools.getValueFromBytes(entry, 4, 2);
                    codeInfo.startAddress = start;
                    codeInfo.endAddress = end;
                    // At most 64 bytes are used. An empty resource gives no bytes and is not
                    // searched for.
                    byte[] firstBytes = new byte[(int)Math.min(64, end - start)];
                    raf.seek(start);
                    raf.read(firstBytes);
                    if (firstBytes.length > 0) {
                        long address = new Search(firstBytes, true, 0, 8 * 1024 * 1024, null, Search.HEX_SEARCH).getNextAddress(false);
                        if (address != -1) {
                            codeInfo.memoryStartAddress = address;
                            // The end is exclusive and the length matches the file. For example,
                            // data at 0x64..0x84 found at 0x20000 gives an end of 0x20020.
                            codeInfo.memoryEndAddress = address + end - start;
                        }
                    }
                    result.add(codeInfo);
                }
                position += 10;
                raf.seek(position);
                // Zeroing first makes a short read at the end of the file leave entry[0] at 0,
                // which ends the loop.
                java.util.Arrays.fill(entry, (byte)0);
                raf.read(entry);
            }
            raf.close();
        }
        catch (Exception exc) {
            // On any error the resources collected so far are still returned.
            exc.printStackTrace();
        }
        return result;
    }

    /**
     * The file offset of a memory address inside a found resource, else -1.
     */
    public static long getFileOffsetForAddress(ArrayList codeInfos, long address) {
        for (int i = 0; i < codeInfos.size(); i++) {
            CodeInfo codeInfo = (CodeInfo)codeInfos.get(i);
            if (codeInfo.memoryStartAddress != -1 && address >= codeInfo.memoryStartAddress && address < codeInfo.memoryEndAddress) {
                // For example, startAddress 0x64 with the resource found at 0x20000 maps address
                // 0x20004 to offset 0x68.
                return codeInfo.startAddress + address - codeInfo.memoryStartAddress;
            }
        }
        return -1;
    }
}
