/*
 * STAND-IN for the Palm OS Emulator's debugger socket, for running and testing southDebugger
 * without the emulator. It is not the emulator: it runs no 68000 code and holds no Palm OS. It
 * loads the resources of a .prc file into an 8 MB memory and answers the debugger protocol
 * (../shared/PROTOCOL.md) on port 2000 of the loopback address from that memory and from what it
 * was sent. A step moves PC past one instruction (4 bytes for TRAP #15 and its trap word, 2 for
 * anything else); a continue "runs" forward to the next enabled breakpoint or trap breakpoint.
 *
 * Start: java stubs/pose/PoseStandIn.java stubs/sample.prc
 */
package pose;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PoseStandIn {
    public static final int PORT = 2000;
    public static final int MEMORY_SIZE = 8 * 1024 * 1024;
    public static final int LOAD_BASE = 0x00020000;
    public static final int STACK_POINTER = 0x0001F000;
    public static final int FRAME_POINTER = 0x0001F100;

    public final byte[] memory = new byte[MEMORY_SIZE];
    /** D0-D7, A0-A6, USP, SSP (A7), PC, SR as in PROTOCOL.md. */
    public final byte[] registers = new byte[74];
    private final byte[] breakpoints = new byte[36];
    private final byte[] trapBreaks = new byte[10];
    private final byte[] trapConditions = new byte[10];
    /** Start and end (exclusive) of each loaded resource. */
    private final List<int[]> resources = new ArrayList<>();
    private ServerSocket server;

    public PoseStandIn(File prcFile) throws IOException {
        byte[] prc = Files.readAllBytes(prcFile.toPath());
        int address = LOAD_BASE;
        int codeOne = -1;
        for (int entry = 0x4E; entry + 10 <= prc.length && prc[entry] != 0; entry += 10) {
            int start = (int) value(prc, entry + 6, 4);
            int end = (entry + 10 < prc.length && prc[entry + 10] != 0) ? (int) value(prc, entry + 16, 4) : prc.length;
            System.arraycopy(prc, start, memory, address, end - start);
            if (new String(prc, entry, 4, "ISO-8859-1").equals("code") && value(prc, entry + 4, 2) == 1) {
                codeOne = address;
            }
            resources.add(new int[] {address, address + end - start});
            address = (address + end - start + 1) & ~1;
        }
        put(registers, 68, codeOne == -1 ? LOAD_BASE : codeOne, 4);
        put(registers, 64, STACK_POINTER, 4);
        put(registers, 56, FRAME_POINTER, 4);
    }

    public static void main(String[] args) throws Exception {
        PoseStandIn standIn = new PoseStandIn(new File(args[0]));
        System.out.println("emulator stand-in listening on 127.0.0.1:" + PORT);
        standIn.serve();
    }

    /** Serves in a background thread; returns once the port is bound. */
    public void start() throws IOException {
        bind();
        Thread thread = new Thread(() -> acceptLoop(), "emulator stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public void serve() throws IOException {
        bind();
        acceptLoop();
    }

    public void close() throws IOException {
        server.close();
    }

    private void bind() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serveConnection(socket);
            } catch (IOException exc) {
                // the debugger went away: wait for the next one
            }
        }
    }

    private void serveConnection(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        out.write(stateReport());
        while (true) {
            byte[] request = new byte[300];
            in.readFully(request, 0, 10);
            int size = (int) value(request, 6, 2);
            in.readFully(request, 10, size);
            in.readFully(new byte[2]);
            byte[] answer = answer(request);
            if (answer != null) {
                out.write(answer);
            }
        }
    }

    /** The answer frame to a request, or null when it gets none (continue without a stop). */
    synchronized byte[] answer(byte[] request) {
        int command = request[10] & 0xFF;
        byte[] body = new byte[300];
        int size = 2;
        switch (command) {
            case 0x00:
                return stateReport();
            case 0x01: {
                long address = value(request, 12, 4);
                int count = (int) value(request, 16, 2);
                for (int i = 0; i < count; i++) {
                    body[12 + i] = read(address + i);
                }
                size = 2 + count;
                break;
            }
            case 0x02: {
                long address = value(request, 12, 4);
                int count = (int) value(request, 16, 2);
                for (int i = 0; i < count; i++) {
                    if (address + i < MEMORY_SIZE) {
                        memory[(int) (address + i)] = request[18 + i];
                    }
                }
                break;
            }
            case 0x04: {
                long address = value(request, 12, 4);
                put(body, 12, address, 4);
                routineInfo(address, body, 16);
                size = 46;
                break;
            }
            case 0x06:
                System.arraycopy(request, 12, registers, 0, 74);
                break;
            case 0x07:
                System.arraycopy(request, 12, registers, 0, 74);
                return proceed();
            case 0x0C:
                System.arraycopy(request, 12, breakpoints, 0, 36);
                break;
            case 0x10:
            case 0x14:
                System.arraycopy(command == 0x10 ? trapBreaks : trapConditions, 0, body, 12, 10);
                size = 12;
                break;
            case 0x11:
            case 0x15:
                System.arraycopy(request, 12, command == 0x11 ? trapBreaks : trapConditions, 0, 10);
                System.arraycopy(request, 12, body, 12, 10);
                size = 12;
                break;
            case 0x13: {
                long found = find(value(request, 12, 4), value(request, 16, 4), request, 24, (int) value(request, 20, 2), request[22] != 0);
                if (found != -1) {
                    put(body, 12, found, 4);
                    body[16] = 1;
                }
                size = 8;
                break;
            }
            default:
                break;
        }
        return frame(command | 0x80, body, size);
    }

    /** Step with the trace bit set; otherwise run to the next breakpoint or trap break. */
    private byte[] proceed() {
        long pc = value(registers, 68, 4);
        if ((registers[72] & 0x80) != 0) {
            registers[72] &= 0x7F;
            // Only PC and the trace bit change here, and all other registers and memory stay as
            // they were sent. The emulator would execute the instruction and change them.
            put(registers, 68, pc + (word(pc) == 0x4E4F ? 4 : 2), 4);
            return stateReport();
        }
        int end = 0;
        for (int[] resource : resources) {
            end = Math.max(end, resource[1]);
        }
        for (long address = pc + 2; address < end; address += 2) {
            if (isBreakpoint(address) || (word(address) == 0x4E4F && isTrapBreak(word(address + 2) - 0xA000))) {
                put(registers, 68, address, 4);
                return stateReport();
            }
        }
        return null;
    }

    private boolean isBreakpoint(long address) {
        for (int i = 0; i < 6; i++) {
            if (breakpoints[i * 6 + 4] != 0 && value(breakpoints, i * 6, 4) == address) {
                return true;
            }
        }
        return false;
    }

    private boolean isTrapBreak(long trap) {
        for (int i = 0; i < 5; i++) {
            long entry = value(trapBreaks, i * 2, 2);
            if (entry != 0 && entry == trap) {
                return true;
            }
        }
        return false;
    }

    private byte[] stateReport() {
        byte[] body = new byte[300];
        System.arraycopy(registers, 0, body, 16, 74);
        long pc = value(registers, 68, 4);
        for (int i = 0; i < 30; i++) {
            body[90 + i] = read(pc + i);
        }
        System.arraycopy(breakpoints, 0, body, 120, 36);
        routineInfo(pc, body, 156);
        return frame(0x80, body, 186);
    }

    /**
     * Start, end and name of the routine holding address, from the names compiled after each
     * RTS: it ends 2 bytes past the first named RTS at or after address and starts just after the
     * previous routine's name, or at the start of its resource. No name gives "" and zeros.
     */
    private void routineInfo(long address, byte[] body, int offset) {
        for (int[] resource : resources) {
            if (address < resource[0] || address >= resource[1]) {
                continue;
            }
            long start = resource[0];
            for (long rts = start; rts + 2 < resource[1]; rts += 2) {
                int nameEnd = nameEnd(rts, resource[1]);
                if (nameEnd == -1) {
                    continue;
                }
                if (rts >= address) {
                    put(body, offset, start, 4);
                    put(body, offset + 4, rts + 2, 4);
                    int length = (memory[(int) rts + 2] & 0xFF) - 0x80;
                    System.arraycopy(memory, (int) rts + 3, body, offset + 8, length);
                    return;
                }
                start = (nameEnd + 1) & ~1;
            }
        }
    }

    /** Where the name after an RTS at rts ends, or -1 when rts holds no RTS with a name. */
    private int nameEnd(long rts, int limit) {
        if (word(rts) != 0x4E75 || rts + 3 > limit) {
            return -1;
        }
        int length = (memory[(int) rts + 2] & 0xFF) - 0x80;
        if (length < 1 || length > 31 || rts + 3 + length > limit) {
            return -1;
        }
        for (int i = 0; i < length; i++) {
            byte c = memory[(int) rts + 3 + i];
            if (c < 0x20 || c > 0x7E) {
                return -1;
            }
        }
        return (int) rts + 3 + length;
    }

    private long find(long first, long last, byte[] pattern, int offset, int count, boolean ignoreCase) {
        for (long address = first; address <= last && address + count <= MEMORY_SIZE; address++) {
            int i = 0;
            while (i < count && same(memory[(int) address + i], pattern[offset + i], ignoreCase)) {
                i++;
            }
            if (i == count) {
                return address;
            }
        }
        return -1;
    }

    private static boolean same(byte a, byte b, boolean ignoreCase) {
        return a == b || (ignoreCase && Character.toLowerCase((char) (a & 0xFF)) == Character.toLowerCase((char) (b & 0xFF)));
    }

    private static byte[] frame(int command, byte[] body, int size) {
        byte[] frame = new byte[10 + size + 2];
        frame[0] = (byte) 0xBE;
        frame[1] = (byte) 0xEF;
        frame[2] = (byte) 0xED;
        put(frame, 6, size, 2);
        System.arraycopy(body, 10, frame, 10, size);
        frame[10] = (byte) command;
        return frame;
    }

    private byte read(long address) {
        return address >= 0 && address < MEMORY_SIZE ? memory[(int) address] : 0;
    }

    private long word(long address) {
        return ((read(address) & 0xFF) << 8) | (read(address + 1) & 0xFF);
    }

    static long value(byte[] bytes, int offset, int length) {
        long result = 0;
        for (int i = 0; i < length; i++) {
            result = (result << 8) | (bytes[offset + i] & 0xFF);
        }
        return result;
    }

    static void put(byte[] bytes, int offset, long value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            bytes[offset + i] = (byte) value;
            value >>= 8;
        }
    }
}
