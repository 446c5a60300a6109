/*
 * UI tests for the file-analyzer window, all run against one connected main frame and a sample
 * file. They check four things: the routine tree and the disassembly of a selected routine, a stop
 * inside a routine selecting it in the tree, memory edits written back to the file, and a backup
 * copy. Other cases open a cancelled chooser or a file that is no resource database.
 */
package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnalyzerTest {
    /**
     * Shared by every test and connected once, so state left by one test (breakpoints, pc) carries
     * into the next.
     */
    static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = connect();
    }

    private AnalyzerFrame open(File file) throws Exception {
        click(menuItem(frame, "new file-analyzer window"));
        AnalyzerFrame analyzer = newest(frame, AnalyzerFrame.class);
        // clickLater, because the file chooser blocks until chooseFile answers it.
        clickLater(button(analyzer.getContentPane(), "open file..."));
        chooseFile(file);
        // Opening is done once the frame's tree field has been set.
        awaitEquals(true, () -> field(analyzer, "tree") != null);
        onEdt(() -> { });
        return analyzer;
    }

    private TreeNode code(AnalyzerFrame analyzer) throws Exception {
        // The root's first child is the single code resource node.
        return ((TreeNode)((JTree)field(analyzer, "tree")).getModel().getRoot()).getChildAt(0);
    }

    @Test
    public void openFileListsTheRoutinesAndSelectingOneDisassemblesIt() throws Exception {
        AnalyzerFrame analyzer = open(sample);
        TreeNode code = code(analyzer);
        assertEquals("code0001", code.toString());
        assertEquals(2, code.getChildCount());
        assertEquals("PilotMain", code.getChildAt(0).toString());
        assertEquals("Helper", code.getChildAt(1).toString());

        JTree tree = (JTree)field(analyzer, "tree");
        // The path is root, code resource, then Helper, the second routine.
        onEdt(() -> tree.setSelectionPath(new TreePath(new Object[] {tree.getModel().getRoot(), code, code.getChildAt(1)})));
        JTable table = findAll(analyzer.getContentPane(), DisassemblerTable.class).get(0);
        assertEquals(4, table.getRowCount());
        // Helper's first instruction is at 00020024, so its four rows start there.
        assertEquals("00020024", table.getValueAt(0, 0));
    }

    @Test
    public void aStopInsideARoutineSelectsIt() throws Exception {
        AnalyzerFrame analyzer = open(sample);
        onEdt(() -> {
            // pc 0x20000 with a breakpoint at 0x20026, which lies inside Helper.
            RegisterHandler.current().setValue("pc", 0x20000);
            BreakpointsHandler.current().setActivatedBreakpoint(0x20026);
        });
        click(button(frame, "GO [F5]"));
        awaitStop();
        JTree tree = (JTree)field(analyzer, "tree");
        assertEquals("Helper", tree.getSelectionPath().getLastPathComponent().toString());
        // Removed so that later tests on the shared frame run past this address.
        onEdt(() -> BreakpointsHandler.current().removeBreakpoint(0x20026));
    }

    @Test
    public void memoryEditsAreWrittenToTheFileWithNothingSelected() throws Exception {
        AnalyzerFrame analyzer = open(sample);
        click(button(analyzer.getContentPane(), "apply all memory changes to this file"));
        JInternalFrame dump = (JInternalFrame)frame.createNewDumpWindow(0x20000, new Rectangle(0, 0, 550, 250), 0);
        JTable table = findAll(dump.getContentPane(), JTable.class).get(0);
        onEdt(() -> table.getModel().setValueAt("71", 0, 5));
        // The file keeps code resource data from offset 0x64 and finds it at 0x20000. So the
        // edited byte at 0x20004 maps to 0x64 + 0x20004 - 0x20000 = 0x68, as in
        // CodeInfo.getFileOffsetForAddress.
        assertEquals(0x71, Files.readAllBytes(sample.toPath())[0x64 + 4]);
    }

    @Test
    public void aCancelledChooserOpensNothing() throws Exception {
        click(menuItem(frame, "new file-analyzer window"));
        AnalyzerFrame analyzer = newest(frame, AnalyzerFrame.class);
        clickLater(button(analyzer.getContentPane(), "open file..."));
        // false makes chooseFile cancel the dialog.
        chooseFile(sample, false);
        onEdt(() -> { });
        // A cancelled chooser leaves the tree unbuilt.
        assertNull(field(analyzer, "tree"));
    }

    @Test
    public void aFileThatIsNoPrcListsNothing() throws Exception {
        File text = new File(workDir, "notes.txt");
        Files.write(text.toPath(), "A text file, not a resource database.\n".repeat(20).getBytes());
        AnalyzerFrame analyzer = open(text);
        assertEquals(0, ((TreeNode)((JTree)field(analyzer, "tree")).getModel().getRoot()).getChildCount());
    }

    @Test
    public void backupIsWrittenOnceAndRefusedASecondTime() throws Exception {
        AnalyzerFrame analyzer = open(sample);
        clickLater(button(analyzer.getContentPane(), "create backup file"));
        assertTrue(dismissMessage().startsWith("created file: "));
        // The backup name is the file's path plus ".original", with the same bytes.
        File backup = new File(sample.getAbsolutePath() + ".original");
        assertArrayEquals(Files.readAllBytes(sample.toPath()), Files.readAllBytes(backup.toPath()));
        clickLater(button(analyzer.getContentPane(), "create backup file"));
        // The second attempt is refused because the backup already exists.
        assertTrue(dismissMessage().endsWith("already exists."));
    }
}
