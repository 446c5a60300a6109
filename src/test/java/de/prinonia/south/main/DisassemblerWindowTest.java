package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class DisassemblerWindowTest {
    /**
     * One main frame serves every test in the class, so state that one test leaves behind is seen
     * by the next.
     */
    static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = connect();
    }

    private DisassemblerFrame open() throws Exception {
        // pc is set on the event thread before the window opens, so the window's PC-bound first
        // row is 0x20000.
        onEdt(() -> RegisterHandler.current().setValue("pc", 0x20000));
        click(menuItem(frame, "new memory-based disassembler window"));
        // newest picks the latest window, since windows that earlier tests opened stay open.
        return newest(frame, DisassemblerFrame.class);
    }

    private JTable table(DisassemblerFrame window) {
        return findAll(window.getContentPane(), DisassemblerTable.class).get(0);
    }

    private JTextField address(DisassemblerFrame window) throws Exception {
        return (JTextField)field(window, "addressTextField");
    }

    private void goTo(DisassemblerFrame window, String text) throws Exception {
        // The window opens bound to PC, as its title shows. PC is pressed once before the address
        // is typed, and the address is then entered with an action event, as Enter would do.
        click(button(window.getContentPane(), "PC"));
        onEdt(() -> {
            address(window).setText(text);
            address(window).postActionEvent();
        });
    }

    @Test
    public void addressFieldRegisterTogglesAndPaging() throws Exception {
        DisassemblerFrame window = open();
        JTable table = table(window);
        assertEquals("disassembler [PC]", window.getTitle());
        assertEquals("00020000", table.getValueAt(0, 0));
        assertEquals("TRAP     #15!$F, #41207!$A0F7 [sysTrapTimGetTicks]", table.getValueAt(0, 3));

        goTo(window, "00020024");
        assertEquals("00020024", table.getValueAt(0, 0));
        // One next moves by one instruction, here two bytes, from 0x20024 to 0x20026.
        click(button(window.getContentPane(), "next"));
        assertEquals("00020026", table.getValueAt(0, 0));
        click(button(window.getContentPane(), "back"));
        assertEquals("00020024", table.getValueAt(0, 0));
        String last = (String)table.getValueAt(table.getRowCount() - 1, 0);
        // Fast next must start beyond the last row shown before it. Fast back need only come back
        // to 0x20026 or lower.
        click(button(window.getContentPane(), "fast next"));
        assertTrue(Tools.parseHexToLong((String)table.getValueAt(0, 0)) > Tools.parseHexToLong(last));
        click(button(window.getContentPane(), "fast back"));
        assertTrue(Tools.parseHexToLong((String)table.getValueAt(0, 0)) <= 0x20026);

        // Pressing A7 rebinds the window, and the address field then shows A7's value, 0x1F000.
        click(button(window.getContentPane(), "A7"));
        assertEquals("disassembler [A7]", window.getTitle());
        assertEquals("0001F000", address(window).getText());
    }

    @Test
    public void findHexAsciiAndNoteAndFindNext() throws Exception {
        DisassemblerFrame window = open();
        awaitClosed(find(window.getContentPane(), "4E75", "hex", false));
        assertEquals("00020018", address(window).getText());
        // clickLater is used because the click may show a message box, and awaitEquals waits for
        // the address to change.
        clickLater(button(window.getContentPane(), "find next"));
        awaitEquals("0002002C", () -> address(window).getText());
        awaitClosed(find(window.getContentPane(), "HelloPalm", "ASCII", false));
        assertEquals("00020036", address(window).getText());

        goTo(window, "00020000");
        // Column 4 holds the note, and the status labels then show the routine name with the note
        // in brackets.
        onEdt(() -> table(window).setValueAt("time first", 0, 4));
        assertEquals("time first", table(window).getValueAt(0, 4));
        String status = "";
        for (JLabel label : findAll(frame.getContentPane(), JLabel.class)) {
            status += label.getText();
        }
        assertTrue(status, status.contains("PilotMain [time first]"));
        goTo(window, "00020030");
        // A note search for FIRST without match case finds "time first" at 0x20000, below the
        // starting address 0x20030.
        awaitClosed(find(window.getContentPane(), "FIRST", "note", false));
        assertEquals("00020000", address(window).getText());
        onEdt(() -> InfoHandler.current().addInfo(0x20000, ""));
    }

    @Test
    public void rightClickMenu() throws Exception {
        DisassemblerFrame window = open();
        goTo(window, "0002000E");
        JTable table = table(window);
        // The instruction at 0x2000E is four bytes long, so row 1 is 0x20012.
        assertEquals("00020012", table.getValueAt(1, 0));
        popup(table, 1, "activate breakpoint");
        assertEquals(BreakpointsHandler.ACTIVATED_BREAKPOINT, BreakpointsHandler.current().getStatusForAddress(0x20012));
        // Asks the emulator over the socket for its own state, so the breakpoint is checked on
        // that side too: the address at offset 120 and a flag of 1 at offset 124.
        byte[] request = new byte[200];
        request[0] = (byte)0xBE;
        request[1] = (byte)0xEF;
        request[2] = (byte)0xED;
        request[7] = 2;
        byte[] state = Tools.writeIntoSocket(request);
        assertEquals("the emulator holds it enabled", 0x20012, Tools.getValueFromBytes(state, 120, 4));
        assertEquals(1, state[124]);
        popup(table, 1, "deactivate breakpoint");
        assertEquals(BreakpointsHandler.DEACTIVATED_BREAKPOINT, BreakpointsHandler.current().getStatusForAddress(0x20012));
        popup(table, 1, "remove breakpoint");
        assertEquals(BreakpointsHandler.NO_BREAKPOINT, BreakpointsHandler.current().getStatusForAddress(0x20012));

        popup(table, 1, "go until");
        awaitStop();
        assertEquals(0x20012, pc());
        // Row 3 is 0x20016, which becomes both pc and the frame's next opcode without running any
        // code.
        popup(table, 3, "set next command");
        assertEquals(0x20016, pc());
        assertEquals(0x20016, frame.getNextOpcode().getAddress());

        popup(table, 3, "show routine infos...");
        assertEquals("[00020000-0002001A]: PilotMain", dismissMessage());
        popup(table, 3, "new memory dump window");
        assertEquals("00020016", ((JTextField)field(newest(frame, MemDumpFrame.class), "addressTextField")).getText());
        popup(table, 3, "change memory content");
        // The bytes 70 02 are written from 0x20016 onward, so 0x20017 ends up holding 2.
        answerInput("7002");
        awaitEquals((byte)2, () -> standIn.memory[0x20017]);
    }
}
