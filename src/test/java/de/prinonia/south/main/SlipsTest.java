package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.BeforeClass;
import org.junit.Test;

public class SlipsTest {
    static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = connect();
    }

    private JInternalFrame dump() {
        // Every dump opens at 0x1000, below all the search hits, so each search starts from the
        // same place.
        return (JInternalFrame)frame.createNewDumpWindow(0x1000, new Rectangle(0, 0, 550, 250), 0);
    }

    private String address(JInternalFrame window) throws Exception {
        return ((JTextField)field(window, "addressTextField")).getText();
    }

    @Test
    public void memoryDumpFindNextVisitsEveryHitInOrder() throws Exception {
        JInternalFrame dump = dump();
        awaitClosed(find(dump, "4E75", "hex", false));
        assertEquals("00020018", address(dump));
        clickLater(button(dump, "find next"));
        awaitEquals("0002002C", () -> address(dump));
        // After the last hit, find next shows "nothing found." and the address stays at that hit.
        // clickLater is needed because the message box waits to be dismissed.
        clickLater(button(dump, "find next"));
        assertEquals("nothing found.", dismissMessage());
        assertEquals("0002002C", address(dump));
    }

    @Test
    public void matchCaseFindsOnlyTheExactCase() throws Exception {
        JInternalFrame dump = dump();
        // With match case on, the lower-case text finds nothing, and the dialog stays open until
        // the message is dismissed.
        FindDialog dialog = find(dump, "hellopalm", "ASCII", true);
        assertEquals("nothing found.", dismissMessage());
        awaitClosed(dialog);
        awaitClosed(find(dump, "hellopalm", "ASCII", false));
        assertEquals("00020036", address(dump));
        awaitClosed(find(dump, "HelloPalm", "ASCII", true));
        assertEquals("00020036", address(dump));
    }

    @Test
    public void environmentWithOnlyTrapBreakpointsLoadsThem() throws Exception {
        File file = new File(workDir, "traps.env");
        onEdt(() -> BreakpointsHandler.current().setTrapBreakpoint(2, 0xA0C7));
        clickLater(menuItem(frame, "save environment..."));
        EnvironmentSaveDialog save = awaitWindow(EnvironmentSaveDialog.class);
        onEdt(() -> {
            // Only trap breakpoints stay selected, so the file holds just those.
            button(save.getContentPane(), "save breakpoints").setSelected(false);
            button(save.getContentPane(), "save disassembler notes").setSelected(false);
            button(save.getContentPane(), "save notes").setSelected(false);
        });
        clickLater(button(save.getContentPane(), "save..."));
        chooseFile(file);
        awaitClosed(save);

        onEdt(() -> BreakpointsHandler.current().setTrapBreakpoint(2, 0));
        clickLater(menuItem(frame, "load environment..."));
        chooseFile(file);
        EnvironmentLoadDialog load = awaitWindow(EnvironmentLoadDialog.class);
        clickLater(button(load.getContentPane(), "load"));
        awaitClosed(load);
        // Slot 2 reads back as 0xC7, the low byte of the 0xA0C7 that was set.
        assertEquals(0xC7, BreakpointsHandler.current().getTrapBreakpoint(2));
        onEdt(() -> BreakpointsHandler.current().setTrapBreakpoint(2, 0));
    }

    @Test
    public void trapStackShowsEachParameterByItsDeclaredType() throws Exception {
        click(menuItem(frame, "new trap-stack window"));
        TrapFrame trapFrame = findAll(frame.getContentPane(), TrapFrame.class).get(0);
        TableModel rows = findAll(trapFrame.getContentPane(), JTable.class).get(0).getModel();
        JTextArea info = findAll(trapFrame.getContentPane(), JTextArea.class).get(0);
        boolean[] laterListenerTold = new boolean[1];
        // This listener is added after the trap-stack window opened, so it shows that listeners
        // registered later are still told of a stop.
        frame.addExecutionListener(new ExecutionListenerIF() {
            public void executionStarted(Opcode opcode, int tabIndex) {
            }

            public void executionStopped(Opcode opcode, int tabIndex) {
                laterListenerTold[0] = true;
            }
        });

        onEdt(() -> {
            // A7 points at 0x1F000, as the disassembler's A7 button shows, so 03E9 is the first
            // parameter. The table shows it raw and as 1001, since 0x3E9 = 1001.
            MemoryHandler.changeMemory(0x1F000, "03E9");
            BreakpointsHandler.current().setTrapBreakpoint(0, 0xA192);
        });
        click(button(frame, "GO [F5]"));
        awaitStop();
        assertEquals(0x20008, pc());
        assertEquals("alertId", rows.getValueAt(0, 2));
        assertEquals("03E9", rows.getValueAt(0, 3));
        assertEquals("1001", rows.getValueAt(0, 4));

        onEdt(() -> {
            // The parameter is now a pointer, 0x20036, and the table shows the text stored there,
            // HelloPalm, which the ASCII search also finds.
            MemoryHandler.changeMemory(0x1F000, "00020036");
            BreakpointsHandler.current().setTrapBreakpoint(1, 0xA0C7);
        });
        click(button(frame, "GO [F5]"));
        awaitStop();
        assertEquals(0x20026, pc());
        assertEquals("00020036", rows.getValueAt(0, 3));
        assertEquals("HelloPalm", rows.getValueAt(0, 4));

        onEdt(() -> {
            // pc 0x1FFFE is two bytes before the breakpoint at 0x20000, where the TimGetTicks trap
            // sits. A trap declared with void gives an info text and no rows.
            RegisterHandler.current().setValue("pc", 0x1FFFE);
            BreakpointsHandler.current().setActivatedBreakpoint(0x20000);
        });
        laterListenerTold[0] = false;
        click(button(frame, "GO [F5]"));
        awaitStop();
        assertEquals(0x20000, pc());
        assertEquals("UInt32 TimGetTicks(void)", info.getText());
        assertEquals(0, rows.getRowCount());
        assertTrue(laterListenerTold[0]);
        // Clears the breakpoint and both trap slots for the tests that follow.
        onEdt(() -> {
            BreakpointsHandler.current().removeBreakpoint(0x20000);
            BreakpointsHandler.current().setTrapBreakpoint(0, 0);
            BreakpointsHandler.current().setTrapBreakpoint(1, 0);
        });
    }

    @Test
    public void trapStackReadsADeclarationOfOtherWordCountsAsFourBytes() throws Exception {
        click(menuItem(frame, "new trap-stack window"));
        TableModel rows = findAll(newest(frame, TrapFrame.class).getContentPane(), JTable.class).get(0).getModel();
        onEdt(() -> {
            // A TRAP instruction is written at 0x1F800, and the step starts at 0x1F7FE, two bytes
            // before it.
            MemoryHandler.changeMemory(0x1F800, "4E4FA084");
            // The stack at 0x1F000 holds four bytes 00020036, two bytes 0007 and four bytes
            // 00020036, which are read as three parameters in that order.
            MemoryHandler.changeMemory(0x1F000, "00020036000700020036");
            RegisterHandler.current().setValue("pc", 0x1F7FE);
        });
        click(button(frame, "STEP [F8]"));
        awaitStop();
        assertEquals(3, rows.getRowCount());
        assertEquals("00020036", rows.getValueAt(0, 3));
        assertEquals("lineNo", rows.getValueAt(1, 2));
        // lineNo takes the two bytes 0007 at 0x1F004, so the third parameter is read from 0x1F006.
        assertEquals("7", rows.getValueAt(1, 4));
        assertEquals("00020036", rows.getValueAt(2, 3));
    }
}
