package de.prinonia.south.main;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * Static helpers: hex text, byte conversions and the socket round trips to the emulator.
 */
public class Tools {

    /**
     * Upper-case hex, zero-padded to at least digits; a negative value prints as its low 32 bits.
     */
    public static String toHex(long value, int digits) {
        if (value < 0) {
            // For example, -1 prints as FFFFFFFF.
            value &= 0xFFFFFFFFL;
        }
        String result = Long.toHexString(value).toUpperCase();
        // Padding only: a longer result is never cut to digits.
        while (result.length() < digits) {
            result = "0" + result;
        }
        return result;
    }

    public static String toHex(byte value) {
        return toHex(convertByteToInt(value), 2);
    }

    /**
     * Blank text gives 0; other non-hex text throws NumberFormatException.
     */
    public static long parseHexToLong(String text) {
        text = text.trim();
        if (text.equals("")) {
            return 0;
        }
        long value = Long.parseLong(text, 16);
        // Long.parseLong accepts a leading '-', so "-1" parses and is rejected here, as is
        // anything above 32 bits.
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new NumberFormatException(text);
        }
        return value;
    }

    public static byte[] toByte2Array(long value) {
        // Big-endian; only the low 16 bits are kept.
        return new byte[] {(byte)(value >> 8), (byte)value};
    }

    public static byte[] toByte4Array(long value) {
        return new byte[] {(byte)(value >> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value};
    }

    public static int convertByteToInt(byte value) {
        return value & 0xFF;
    }

    /**
     * Unsigned big-endian value of length bytes from offset.
     */
    public static long getValueFromBytes(byte[] bytes, int offset, int length) {
        long result = 0;
        for (int i = 0; i < length; i++) {
            // Big-endian. For example, bytes 12 34 give 0x1234; up to 8 bytes fit in a long.
            result = (result << 8) | convertByteToInt(bytes[offset + i]);
        }
        return result;
    }

    public static String getStringFromBytes(byte[] bytes, boolean breakAtNull) {
        return getStringFromBytes(bytes, 0, bytes.length, breakAtNull);
    }

    /**
     * One character per byte; a byte below 0x20 or above 0x7F is shown as '.'.
     */
    public static String getStringFromBytes(byte[] bytes, int offset, int count, boolean breakAtNull) {
        StringBuffer result = new StringBuffer();
        // Stops at the array's end even when offset + count reaches past it.
        for (int i = offset; i < offset + count && i < bytes.length; i++) {
            if (breakAtNull && bytes[i] == 0) {
                break;
            }
            // Java bytes are signed, so 0x80..0xFF are negative and also take the '.' branch.
            result.append(bytes[i] < 0x20 ? '.' : (char)bytes[i]);
        }
        return result.toString();
    }

    /**
     * Writes header, body and footer of the frame and returns the whole answer frame in a new
     * 300-byte array.
     */
    public static synchronized byte[] writeIntoSocket(byte[] frame) {
        byte[] answer = new byte[300];
        try {
            write(frame);
            readFrame(MainFrame.current().socketInputStream, answer);
        }
        catch (Exception exc) {
            // After a failure the caller gets whatever was read, zeros elsewhere.
            exc.printStackTrace();
        }
        return answer;
    }

    /**
     * For continue, which gets no answer: the frame turns busy and a new SocketThread waits for
     * the stop report.
     */
    public static synchronized void writeIntoSocketAndWait(byte[] frame) {
        // Marked busy and the reader started before the request goes out, so a quick stop report
        // comes after both.
        MainFrame.current().setAvailable(false);
        new SocketThread(MainFrame.current().socketInputStream).start();
        try {
            write(frame);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Reads one whole frame into the 300-byte buffer: the header, then the body and footer whose
     * size it gives, however many pieces they arrive in.
     */
    public static void readFrame(java.io.DataInputStream in, byte[] frame) throws java.io.IOException {
        in.readFully(frame, 0, 10);
        // The size is big-endian at 6..7. The body plus a 2-byte footer follows, capped at 290 to
        // fit 300. For example, size 256 reads 258 more bytes.
        int size = (int)getValueFromBytes(frame, 6, 2);
        in.readFully(frame, 10, Math.min(size + 2, 290));
    }

    private static void write(byte[] frame) throws java.io.IOException {
        // Header 10 plus body size plus footer 2; for example, size 8 sends 20 bytes. A frame
        // shorter than that is padded with zeros.
        int length = 10 + (int)getValueFromBytes(frame, 6, 2) + 2;
        byte[] out = new byte[length];
        System.arraycopy(frame, 0, out, 0, Math.min(length, frame.length));
        MainFrame.current().socketOutputStream.write(out);
        MainFrame.current().socketOutputStream.flush();
    }

    /**
     * A request frame for command with the body size and the address at 12..15.
     */
    private static byte[] request(int command, int size, long address) {
        byte[] frame = new byte[200];
        frame[0] = (byte)0xBE;
        frame[1] = (byte)0xEF;
        frame[2] = (byte)0xED;
        // Only byte 7 is set, so the size field at 6..7 holds at most 255 here.
        frame[7] = (byte)size;
        frame[10] = (byte)command;
        System.arraycopy(toByte4Array(address), 0, frame, 12, 4);
        return frame;
    }

    /**
     * One 256-byte read; the byte at address is [12] of the answer.
     */
    public static byte[] getMemoryContent(long address) {
        byte[] frame = request(1, 8, address);
        frame[16] = 1;
        return writeIntoSocket(frame);
    }

    public static byte[] getMemoryContent(long address, int length) {
        byte[] result = new byte[length];
        // For example, length 600 reads at +0, +256 and +512, and the last read copies only 88
        // bytes.
        for (int done = 0; done < length; done += 256) {
            byte[] answer = getMemoryContent(address + done);
            System.arraycopy(answer, 12, result, done, Math.min(256, length - done));
        }
        return result;
    }

    public static String getStringFromMemory(long address) {
        // Stops at the first zero byte or after 256 bytes.
        return getStringFromBytes(getMemoryContent(address), 12, 256, true);
    }

    public static RoutineInformation getRoutineInfo(long address) {
        byte[] answer = writeIntoSocket(request(4, 6, address));
        // The name is nul-terminated, at most 32 bytes from 24. The two 4-byte values follow it at
        // 16 and 20.
        return new RoutineInformation(getStringFromBytes(answer, 24, 32, true),
                getValueFromBytes(answer, 16, 4), getValueFromBytes(answer, 20, 4));
    }

    /**
     * Whether the 68000 condition holds for the flags in sr (C bit 0, V bit 1, Z bit 2, N bit 3).
     */
    public static String getConditionText(String condition, long sr) {
        boolean c = (sr & 1) != 0;
        boolean v = (sr & 2) != 0;
        boolean z = (sr & 4) != 0;
        boolean n = (sr & 8) != 0;
        String[] names = {"T", "F", "HI", "LS", "CC", "CS", "NE", "EQ", "VC", "VS", "PL", "MI", "GE", "LT", "GT", "LE"};
        // Each entry lines up with names by index. The condition must match exactly; unknown text
        // gives "".
        boolean[] holds = {true, false, !c && !z, c || z, !c, c, !z, z, !v, v, !n, n, n == v, n != v, !z && n == v, z || n != v};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(condition)) {
                return holds[i] ? "[true]" : "[false]";
            }
        }
        return "";
    }

    /**
     * Moves and shrinks a window that reaches past the screen back onto it.
     */
    public static void checkBounds(Component component) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Shrinking first keeps screen.width - width from going negative, so x and y stay on
        // screen.
        int width = Math.min(component.getWidth(), screen.width);
        int height = Math.min(component.getHeight(), screen.height);
        int x = Math.max(0, Math.min(component.getX(), screen.width - width));
        int y = Math.max(0, Math.min(component.getY(), screen.height - height));
        component.setBounds(x, y, width, height);
    }

    public static void copyFile(File from, File to) throws java.io.IOException {
        FileInputStream in = new FileInputStream(from);
        FileOutputStream out = new FileOutputStream(to);
        in.transferTo(out);
        out.close();
        in.close();
    }

    public static void changeFile(File file, long offset, int newValue) throws java.io.IOException {
        // Without this check, "rw" would create a missing file instead of failing.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(offset);
        // write(int) stores only the low 8 bits of newValue.
        raf.write(newValue);
        raf.close();
    }
}
