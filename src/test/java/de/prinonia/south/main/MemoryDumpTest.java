package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class MemoryDumpTest {

    @Test
    public void addressRegistersPagingFindAndEditing() throws Exception {
        MainFrame frame = connect();
        click(button(frame, "new MEMORY DUMP window"));
        MemDumpFrame dump = newest(frame, MemDumpFrame.class);
        JTable table = findAll(dump.getContentPane(), JTable.class).get(0);
        JTextField address = (JTextField)field(dump, "addressTextField");

        click(button(dump.getContentPane(), "PC"));
        assertEquals("00020000", table.getValueAt(0, 0));
        assertEquals("4E", table.getValueAt(0, 1));
        // Column 17 holds the row's sixteen bytes as text.
        assertEquals("NO..p.?.NO..TON.", table.getValueAt(0, 17));

        // A second PC press comes before the typed address, as it does in the disassembler window.
        click(button(dump.getContentPane(), "PC"));
        onEdt(() -> {
            address.setText("00020030");
            address.postActionEvent();
        });
        assertEquals("00020030", table.getValueAt(0, 0));
        // Rows are 16 bytes, so next moves by 0x10 (0x20030 to 0x20040) and fast next by 0x100 (to
        // 0x20130).
        click(button(dump.getContentPane(), "next"));
        assertEquals("00020040", table.getValueAt(0, 0));
        click(button(dump.getContentPane(), "back"));
        assertEquals("00020030", table.getValueAt(0, 0));
        click(button(dump.getContentPane(), "fast next"));
        assertEquals("00020130", table.getValueAt(0, 0));
        click(button(dump.getContentPane(), "fast back"));
        assertEquals("00020030", table.getValueAt(0, 0));

        awaitClosed(find(dump.getContentPane(), "4E4FA0C7", "hex", false));
        // The hit starts row 0 at 0x20026, so column 2 is 0x20027, and the edit is written to
        // emulator memory.
        assertEquals("00020026", table.getValueAt(0, 0));
        onEdt(() -> table.setValueAt("AA", 0, 2));
        assertEquals((byte)0xAA, standIn.memory[0x20027]);
        assertEquals("AA", table.getValueAt(0, 2));
    }
}
