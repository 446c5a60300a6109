package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Test;

public class CheatFinderTest {

    @Test
    public void findThenFindAgainNarrowsTheCandidates() throws Exception {
        MainFrame frame = connect();
        click(menuItem(frame, "new cheat finder window"));
        CheatFinderFrame finder = findAll(frame.getContentPane(), CheatFinderFrame.class).get(0);
        JTextField value = findAll(finder.getContentPane(), JTextField.class).get(0);
        ListModel candidates = findAll(finder.getContentPane(), JList.class).get(0).getModel();

        onEdt(() -> value.setText("4e75"));
        click(button(finder.getContentPane(), "find"));
        assertEquals(2, candidates.getSize());
        assertEquals("00020018", candidates.getElementAt(0));
        assertEquals("0002002C", candidates.getElementAt(1));

        JInternalFrame dump = (JInternalFrame)frame.createNewDumpWindow(0x20020, new Rectangle(0, 0, 550, 250), 0);
        JTable table = findAll(dump.getContentPane(), JTable.class).get(0);
        // Column 13 of a row starting at 0x20020 is offset 12, which is 0x2002C, so only the
        // second candidate changes to 1234.
        onEdt(() -> table.getModel().setValueAt("1234", 0, 13));
        onEdt(() -> value.setText("1234"));
        click(button(finder.getContentPane(), "find again"));
        assertEquals(1, candidates.getSize());
        assertEquals("0002002C", candidates.getElementAt(0));

        // Neither text that is not hex ("xyz") nor a blank value may empty or replace the
        // candidate list, whether used with find again or with find.
        onEdt(() -> value.setText("xyz"));
        click(button(finder.getContentPane(), "find again"));
        assertEquals(1, candidates.getSize());

        onEdt(() -> value.setText(" "));
        click(button(finder.getContentPane(), "find"));
        assertEquals(1, candidates.getSize());
    }
}
