/*
 * Checks that edits typed into a memory dump table are written to emulator memory and that the
 * change log window records each one as address, old value and new value. An edit that leaves a
 * byte as it was is not recorded.
 */
package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListModel;

import org.junit.Test;

public class ChangeLogTest {

    @Test
    public void memoryDumpEditsAreLoggedOnceWithOldAndNewValue() throws Exception {
        MainFrame frame = connect();
        click(menuItem(frame, "new change log window"));
        JInternalFrame dump = (JInternalFrame)frame.createNewDumpWindow(0x20000, new Rectangle(0, 0, 550, 250), 0);
        JTable table = findAll(dump.getContentPane(), JTable.class).get(0);
        onEdt(() -> {
            // Column c of row 0 edits the byte at the row address plus c - 1, so this write goes
            // to 0x20000, and column 3 below goes to 0x20002.
            table.getModel().setValueAt("12", 0, 1);
            table.getModel().setValueAt("34", 0, 3);
            // Byte 0x20003 already holds F7 (the word at 0x20000 lists as 4E4FA0F7), so this write
            // adds no third entry.
            table.getModel().setValueAt("F7", 0, 4);
        });
        ChangeLogFrame log = (ChangeLogFrame)findAll(frame.getContentPane(), ChangeLogFrame.class).get(0);
        ListModel entries = findAll(log.getContentPane(), JList.class).get(0).getModel();
        assertEquals(2, entries.getSize());
        assertEquals("@00020000 4E -> 12", entries.getElementAt(0));
        assertEquals("@00020002 A0 -> 34", entries.getElementAt(1));
        assertEquals(0x34, standIn.memory[0x20002]);
    }
}
