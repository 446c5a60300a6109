package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ToolWindowsTest {
    static MainFrame frame;
    static ByteArrayOutputStream sent = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() throws Exception {
        frame = connect();
        OutputStream socket = frame.socketOutputStream;
        frame.socketOutputStream = new DataOutputStream(new OutputStream() {
            public void write(int b) throws IOException {
                // Single bytes go through the array form so that they are recorded too.
                write(new byte[] {(byte)b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                socket.write(b, off, len);
                sent.write(b, off, len);
            }
        });
    }

    private void step() throws Exception {
        click(button(frame, "STEP [F8]"));
        awaitStop();
    }

    /** The last continue frame the program sent. */
    private byte[] lastContinue() {
        byte[] bytes = sent.toByteArray();
        byte[] result = null;
        // Each frame has 10 header bytes, a body whose length is in bytes 6 and 7, and 2 trailing
        // bytes, so a frame with length 2 takes 14 bytes.
        for (int i = 0; i < bytes.length; i += 12 + (int)Tools.getValueFromBytes(bytes, i + 6, 2)) {
            // Byte 10 holds the command, and 7 is a continue. A later continue replaces an earlier
            // one, so null means no continue has been sent.
            if (bytes[i + 10] == 7) {
                // The 74 register bytes end at offset 86, and the step-spy fields the tests read
                // come after them.
                result = java.util.Arrays.copyOfRange(bytes, i, i + 102);
            }
        }
        return result;
    }

    @Test
    public void loggingToWindowAndFileStartAndStop() throws Exception {
        onEdt(() -> RegisterHandler.current().setValue("pc", 0x20000));
        click(menuItem(frame, "new logging window"));
        LoggingFrame window = newest(frame, LoggingFrame.class);
        JTextArea log = findAll(window.getContentPane(), JTextArea.class).get(0);
        step();
        assertTrue(log.getText(), log.getText().startsWith("---> entered routine PilotMain"));
        assertTrue(log.getText(), log.getText().contains("00020000 4E4FA0F7      TRAP"));
        step();
        assertTrue(log.getText(), log.getText().contains("00020004 7005          MOVEQ"));

        click((JButton)field(window, "stopButton"));
        String stopped = log.getText();
        // While logging is stopped, this step adds nothing, but it still moves pc from 0x20006 to
        // 0x20008.
        step();
        assertEquals(stopped, log.getText());

        File file = new File(workDir, "steps.log");
        onEdt(() -> ((JComboBox)findAll(window.getContentPane(), JComboBox.class).get(0)).setSelectedIndex(1));
        clickLater(button(window.getContentPane(), "..."));
        chooseFile(file);
        click((JButton)field(window, "startButton"));
        // The two logged steps therefore write the TRAP at 00020008 and, 4 bytes later, the ADDQ.W
        // at 0002000C.
        step();
        step();
        String written = new String(Files.readAllBytes(file.toPath()));
        assertTrue(written, written.contains("00020008 4E4FA192      TRAP"));
        assertTrue(written, written.contains("0002000C 544F          ADDQ.W"));
        click((JButton)field(window, "stopButton"));
    }

    @Test
    public void callingChainListsEachFrame() throws Exception {
        onEdt(() -> {
            RegisterHandler.current().setValue("pc", 0x20000);
            MemoryHandler.changeMemory(0x1F100, "0001F20000020012");
            MemoryHandler.changeMemory(0x1F200, "0001F3000002002A");
            MemoryHandler.changeMemory(0x1F300, "00000000");
        });
        click(menuItem(frame, "new A6-calling-chain window"));
        CallingChainFrame window = newest(frame, CallingChainFrame.class);
        JTable table = window.mainTable;
        assertEquals(2, table.getRowCount());
        assertEquals("00020012", table.getValueAt(0, 0));
        assertEquals("[00020000-0002001A]: PilotMain", table.getValueAt(0, 1));
        assertEquals("0002002A", table.getValueAt(1, 0));
        assertEquals("[00020024-0002002E]: Helper", table.getValueAt(1, 1));

        // go until continues to the return address in row 0, so pc must be 0x20012 once the stop
        // has been handled.
        popup(table, 0, "go until");
        awaitStop();
        assertEquals(0x20012, pc());
        popup(table, 1, "open new disassembler window");
        DisassemblerFrame disassembler = newest(frame, DisassemblerFrame.class);
        assertEquals("0002002A", ((JTextField)field(disassembler, "addressTextField")).getText());
    }

    @Test
    public void stepSpyFieldsGoWithGoNextAndOut() throws Exception {
        click(menuItem(frame, "new step spy window"));
        WatchFrame window = newest(frame, WatchFrame.class);
        JTextField address = (JTextField)field(window, "addressTextField");
        JComboBox type = (JComboBox)field(window, "typeComboBox");
        onEdt(() -> {
            MemoryHandler.changeMemory(0x1F400, "CAFE");
            RegisterHandler.current().setValue("pc", 0x20000);
            address.setText("0001F400");
            type.setSelectedIndex(WatchHandler.WORD_TYPE);
        });
        click((JButton)field(window, "startButton"));
        assertTrue(WatchHandler.current().isRunning());

        // The continue sent for NEXT carries the spy: enabled at byte 86, the address at 88, size
        // 2 for a word at 95, and the current value at 96.
        click(button(frame, "NEXT [F7]"));
        awaitStop();
        byte[] spy = lastContinue();
        assertEquals(1, spy[86]);
        assertEquals(0x1F400, Tools.getValueFromBytes(spy, 88, 4));
        assertEquals(2, spy[95]);
        assertEquals(0xCAFE, Tools.getValueFromBytes(spy, 96, 2));
        // The breakpoint gives GO a place to stop, and its continue must still have the spy
        // enabled.
        onEdt(() -> BreakpointsHandler.current().setActivatedBreakpoint(0x20012));
        click(button(frame, "GO [F5]"));
        awaitStop();
        assertEquals(1, lastContinue()[86]);
        onEdt(() -> BreakpointsHandler.current().removeBreakpoint(0x20012));
        // OUT is waited for twice, after a pause, and it must end at 0x2001A, which is 2 bytes
        // past PilotMain's RTS.
        click(button(frame, "OUT [F6]"));
        Thread.sleep(200);
        awaitStop();
        awaitStop();
        assertEquals(0x2001A, pc());

        click((JButton)field(window, "stopButton"));
        // An odd address brings up a modal message, so start is clicked later. The spy stays off
        // with its old address, and the next continue sends byte 86 as 0.
        onEdt(() -> address.setText("0001F401"));
        clickLater((JButton)field(window, "startButton"));
        assertTrue(dismissMessage().startsWith("Accessing a value at an odd"));
        assertFalse(WatchHandler.current().isRunning());
        assertEquals(0x1F400, WatchHandler.current().getAddress());
        onEdt(() -> RegisterHandler.current().setValue("pc", 0x20000));
        click(button(frame, "NEXT [F7]"));
        awaitStop();
        assertEquals(0, lastContinue()[86]);
    }

    @Test
    public void closedWindowsAreToldOfNoMoreStops() throws Exception {
        // Reads the private listener list by reflection; closing each window must take it off the
        // list, so the list's size returns to where it started.
        java.util.List listeners = (java.util.List)field(frame, "executionListeners");
        int count = listeners.size();
        for (String item : new String[] {"new file-analyzer window", "new memory dump window", "new memory-based disassembler window"}) {
            click(menuItem(frame, item));
            javax.swing.JInternalFrame window = newest(frame, javax.swing.JInternalFrame.class);
            onEdt(() -> window.doDefaultCloseAction());
            assertFalse(item, listeners.contains(window));
        }
        assertEquals(count, listeners.size());
    }

    @Test
    public void notesAsciiTableAndDecHexConvertor() throws Exception {
        click(menuItem(frame, "new notes window"));
        click(menuItem(frame, "new notes window"));
        // Text set in one notes window shows up in the other straight away.
        JTextArea first = findAll(findAll(frame.getContentPane(), NotesFrame.class).get(0).getContentPane(), JTextArea.class).get(0);
        JTextArea second = findAll(findAll(frame.getContentPane(), NotesFrame.class).get(1).getContentPane(), JTextArea.class).get(0);
        onEdt(() -> first.setText("shared note"));
        assertEquals("shared note", second.getText());

        click(menuItem(frame, "ASCII-Table"));
        JTable ascii = findAll(newest(frame, AsciiTableFrame.class).getContentPane(), JTable.class).get(0);
        assertEquals("40", ascii.getValueAt(4, 0));
        assertEquals("A", ascii.getValueAt(4, 2));

        click(menuItem(frame, "Dec-Hex-Convertor"));
        DecHexConvertorFrame convertor = newest(frame, DecHexConvertorFrame.class);
        JTextField dec = (JTextField)field(convertor, "decTextField");
        JTextField hex = (JTextField)field(convertor, "hexTextField");
        // Each field updates the other within the event-thread call that sets it: 4660 is 0x1234
        // and ff is 255, and text that is not hex empties the decimal field.
        onEdt(() -> dec.setText("4660"));
        assertEquals("1234", hex.getText());
        onEdt(() -> hex.setText("ff"));
        assertEquals("255", dec.getText());
        onEdt(() -> hex.setText("xyz"));
        assertEquals("", dec.getText());
    }
}
