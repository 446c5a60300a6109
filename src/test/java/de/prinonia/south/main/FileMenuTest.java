package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileMenuTest {
    static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = connect();
    }

    /**
     * Opens the range dialog with clickLater because the item shows a dialog, fills in start and
     * end, and picks the target in the file chooser. It returns once the dialog has closed.
     */
    private void saveRange(String item, String from, String to, File file) throws Exception {
        clickLater(menuItem(frame, item));
        ToFileDialog dialog = awaitWindow(ToFileDialog.class);
        onEdt(() -> {
            ((JTextField)field(dialog, "startAddressTextField")).setText(from);
            ((JTextField)field(dialog, "endAddressTextField")).setText(to);
        });
        clickLater(button(dialog.getContentPane(), "save..."));
        chooseFile(file);
        awaitClosed(dialog);
    }

    @Test
    public void disassembleAndMemoryDumpToFile() throws Exception {
        File listing = new File(workDir, "listing.txt");
        // The end address is not included: ten lines cover 0x20000 up to the RTS at 0x20018, and
        // there is no line for 0x2001A.
        saveRange("disassemble to file...", "00020000", "0002001A", listing);
        String text = new String(Files.readAllBytes(listing.toPath()));
        String[] lines = text.split(System.getProperty("line.separator"));
        assertEquals(10, lines.length);
        assertTrue(lines[0], lines[0].startsWith("00020000 4E4FA0F7      TRAP"));
        assertTrue(lines[9], lines[9].startsWith("00020018 4E75          RTS"));

        File dump = new File(workDir, "dump.bin");
        saveRange("memory dump to file...", "0001FF00", "00020040", dump);
        byte[] bytes = Files.readAllBytes(dump.toPath());
        // 0x20040 - 0x1FF00 = 0x140 bytes, so the dump also stops just before its end address.
        assertEquals(0x140, bytes.length);
        assertArrayEquals(Arrays.copyOfRange(standIn.memory, 0x1FF00, 0x20040), bytes);
    }

    @Test
    public void environmentComesBackMovedByTheMountingAddress() throws Exception {
        // Sets one of each kind of saved state: an address breakpoint, trap breakpoint slot 0, a
        // disassembler note and the notes text.
        onEdt(() -> {
            BreakpointsHandler.current().setActivatedBreakpoint(0x20012);
            BreakpointsHandler.current().setTrapBreakpoint(0, 0xA0C7);
            InfoHandler.current().addInfo(0x20000, "entry");
            NotesHandler.current().getDocument().insertString(0, "my notes", null);
        });
        File file = new File(workDir, "all.env");
        clickLater(menuItem(frame, "save environment..."));
        EnvironmentSaveDialog save = awaitWindow(EnvironmentSaveDialog.class);
        // The relative address 0x20000 is saved with the file, and the load dialog later offers it
        // back.
        onEdt(() -> {
            ((JTextField)field(save, "relTextField")).setText("00020000");
        });
        clickLater(button(save.getContentPane(), "save..."));
        chooseFile(file);
        awaitClosed(save);

        // Clears all four, so values seen after the load cannot be left over from before.
        onEdt(() -> {
            BreakpointsHandler.current().removeBreakpoint(0x20012);
            BreakpointsHandler.current().setTrapBreakpoint(0, 0);
            InfoHandler.current().removeAll();
            NotesHandler.current().getDocument().remove(0, NotesHandler.current().getDocument().getLength());
        });
        clickLater(menuItem(frame, "load environment..."));
        chooseFile(file);
        EnvironmentLoadDialog load = awaitWindow(EnvironmentLoadDialog.class);
        JTextField mount = (JTextField)field(load, "relAddressTextField");
        assertEquals("00020000", mount.getText());
        // Loading at 0x30000 shifts every address by 0x30000 - 0x20000. The breakpoint at 0x20012
        // comes back at 0x30012, and the note comes back at 0x30000.
        onEdt(() -> mount.setText("00030000"));
        clickLater(button(load.getContentPane(), "load"));
        awaitClosed(load);

        assertEquals(BreakpointsHandler.ACTIVATED_BREAKPOINT, BreakpointsHandler.current().getStatusForAddress(0x30012));
        // The trap breakpoint reads back as 0xC7, the low byte of the 0xA0C7 it was set to.
        assertEquals(0xC7, BreakpointsHandler.current().getTrapBreakpoint(0));
        assertEquals("entry", InfoHandler.current().getInfo(0x30000));
        assertEquals("my notes", NotesHandler.current().getDocument().getText(0, 8));
        onEdt(() -> {
            BreakpointsHandler.current().removeBreakpoint(0x30012);
            BreakpointsHandler.current().setTrapBreakpoint(0, 0);
        });
    }

    @Test
    public void aFailedOrCancelledSaveWritesNothingAsSaved() throws Exception {
        File kept = new File(workDir, "kept.env");
        Files.write(kept.toPath(), "kept".getBytes());
        clickLater(menuItem(frame, "save environment..."));
        EnvironmentSaveDialog save = awaitWindow(EnvironmentSaveDialog.class);
        clickLater(button(save.getContentPane(), "save..."));
        // This first choice is the cancelled case. The empty onEdt call lets queued events run
        // before the file is checked, so a late write would still be caught.
        chooseFile(kept, false);
        onEdt(() -> { });
        assertEquals("kept", new String(Files.readAllBytes(kept.toPath())));
        clickLater(button(save.getContentPane(), "save..."));
        // A file inside a folder that does not exist cannot be written. The error is shown, and
        // the dialog still closes.
        chooseFile(new File(workDir, "missing/all.env"));
        assertTrue(dismissMessage().startsWith("could not save environment: "));
        awaitClosed(save);
    }

    @Test
    public void aStopInPiecesIsReadWholeAndABrokenStreamDisconnects() throws Exception {
        // The 198-byte stop message arrives split after byte 10 (10 + 188), so the reader must
        // join both pieces before handling it.
        byte[] stop = new byte[198];
        stop[0] = (byte)0xBE;
        stop[1] = (byte)0xEF;
        stop[2] = (byte)0xED;
        stop[7] = (byte)186;
        stop[10] = (byte)0x80;
        stop[16 + 69] = 0x02;
        stop[16 + 71] = 0x10;
        SocketThread pieces = new SocketThread(new DataInputStream(new SequenceInputStream(
                new ByteArrayInputStream(stop, 0, 10), new ByteArrayInputStream(stop, 10, 188))));
        pieces.start();
        awaitStop();
        assertEquals(0x20010, pc());
        assertTrue(frame.isAvailable());

        // A stream whose every read throws must end the reading thread and leave the frame
        // disconnected with no input stream.
        SocketThread broken = new SocketThread(new DataInputStream(new InputStream() {
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        }));
        broken.start();
        awaitStop();
        assertFalse("the reading thread ends", broken.isAlive());
        assertFalse(frame.isAvailable());
        assertNull(frame.socketInputStream);
        clickLater(menuItem(frame, "reconnect"));
        // Reconnect counts as done once a new SocketThread is current, and the test then waits for
        // its first stop.
        awaitEquals(true, () -> SocketThread.current() != broken);
        awaitStop();
        assertTrue(frame.isAvailable());
    }

    @Test
    public void disconnectAndReconnect() throws Exception {
        click(menuItem(frame, "disconnect"));
        click(button(frame, "STEP [F8]"));
        assertFalse(frame.isAvailable());
        String status = "";
        // Label texts are joined with "|", so the check matches a whole label reading
        // "disconnected.".
        for (javax.swing.JLabel label : findAll(frame.getContentPane(), javax.swing.JLabel.class)) {
            status += label.getText() + "|";
        }
        assertTrue(status, status.contains("|disconnected.|"));
        // d1 is changed only on this side. After reconnecting it reads 0 again, so the registers
        // are reloaded.
        onEdt(() -> RegisterHandler.current().setValue("d1", 7));
        SocketThread before = SocketThread.current();
        clickLater(menuItem(frame, "reconnect"));
        awaitEquals(true, () -> SocketThread.current() != before);
        awaitStop();
        assertTrue(frame.isAvailable());
        assertEquals(0, RegisterHandler.current().getRegistervalue("d1"));
        assertEquals(frame.getNextOpcode().getAddress(), pc());
    }

    @Test
    public void reconnectWhileGoWaitsStaysConnected() throws Exception {
        // Repeated ten times, since a race between the waiting GO thread and the reconnect need
        // not show on every run.
        for (int i = 0; i < 10; i++) {
            click(button(frame, "GO [F5]"));
            SocketThread waiting = SocketThread.current();
            clickLater(menuItem(frame, "reconnect"));
            awaitEquals(true, () -> SocketThread.current() != waiting);
            awaitStop();
            // The old thread gets up to ten seconds to end, and the event queue is then flushed,
            // so anything it does on ending has run before the checks.
            waiting.join(10000);
            onEdt(() -> { });
            assertTrue(frame.isAvailable());
            assertNotNull(frame.socketInputStream);
        }
    }
}
