package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.io.File;
import java.security.Permission;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Test;

public class WorkspacesTest {

    @After
    public void stopStandIn() throws Exception {
        standIn.close();
    }

    @Test
    public void workspacesAreManagedSavedOnExitAndRestored() throws Exception {
        MainFrame frame = connect();
        click(menuItem(frame, "new register window"));
        JTabbedPane tabs = findAll(frame.getContentPane(), JTabbedPane.class).get(0);

        clickLater(menuItem(frame, "manage workspaces..."));
        WorkspacesDialog dialog = awaitWindow(WorkspacesDialog.class);
        JList list = findAll(dialog.getContentPane(), JList.class).get(0);
        // A new workspace adds a tab titled untitled that holds one NagFrame.
        click(button(dialog.getContentPane(), "new"));
        assertEquals(2, tabs.getTabCount());
        assertEquals("untitled", tabs.getTitleAt(1));
        assertEquals(1, findAll((java.awt.Container)tabs.getComponentAt(1), NagFrame.class).size());
        click(button(dialog.getContentPane(), "new"));
        onEdt(() -> list.setSelectedIndex(2));
        // The input box is modal, so rename is clicked later and answered here.
        clickLater(button(dialog.getContentPane(), "rename"));
        answerInput("debug");
        awaitEquals("debug", () -> tabs.getTitleAt(2));

        onEdt(() -> tabs.setSelectedIndex(2));
        click(menuItem(frame, "new memory dump window"));
        onEdt(() -> list.setSelectedIndex(1));
        // Deleting the middle workspace leaves two tabs, with debug and its memory dump window now
        // at index 1.
        click(button(dialog.getContentPane(), "delete"));
        assertEquals(2, tabs.getTabCount());
        onEdt(() -> dialog.dispose());

        File properties = new File(workDir, "south.properties");
        // checkExit throws, so exit cannot end the test JVM; every other permission passes.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            clickLater(menuItem(frame, "exit"));
            // The file shows that exit has saved the workspaces.
            awaitEquals(true, () -> properties.exists());
            onEdt(() -> { });
        }
        finally {
            System.setSecurityManager(null);
        }

        frame.disconnect();
        MainFrame restored = new MainFrame();
        JTabbedPane restoredTabs = findAll(restored.getContentPane(), JTabbedPane.class).get(0);
        assertEquals(2, restoredTabs.getTabCount());
        assertEquals("debug", restoredTabs.getTitleAt(1));
        assertEquals(0, newest(restored, RegisterFrame.class).getTabIndex());
        assertEquals(1, newest(restored, MemDumpFrame.class).getTabIndex());
        assertEquals(1, restoredTabs.getSelectedIndex());
        // The bar holds only the memory dump's button and none for the register window in tab 0,
        // so it lists the windows of the selected workspace.
        JPanel bar = (JPanel)field(restored, "buttonPanel");
        assertEquals(1, bar.getComponentCount());
        assertEquals(newest(restored, MemDumpFrame.class).getTitle(), ((JToggleButton)bar.getComponent(0)).getText());
    }

    @Test
    public void deletingAMiddleWorkspaceMovesTheLaterOnesWindowsAlong() throws Exception {
        // A new working directory keeps workspaces saved by another test's exit out of this test.
        prepareWorkDir();
        MainFrame frame = connect();
        JTabbedPane tabs = findAll(frame.getContentPane(), JTabbedPane.class).get(0);
        JPanel bar = (JPanel)field(frame, "buttonPanel");
        clickLater(menuItem(frame, "manage workspaces..."));
        WorkspacesDialog dialog = awaitWindow(WorkspacesDialog.class);
        click(button(dialog.getContentPane(), "new"));
        click(button(dialog.getContentPane(), "new"));
        onEdt(() -> tabs.setSelectedIndex(2));
        click(menuItem(frame, "new register window"));
        RegisterFrame registers = newest(frame, RegisterFrame.class);
        onEdt(() -> findAll(dialog.getContentPane(), JList.class).get(0).setSelectedIndex(1));
        // Deleting workspace 1 moves the register window's workspace from index 2 to 1 and keeps
        // it selected.
        click(button(dialog.getContentPane(), "delete"));

        assertEquals(1, tabs.getSelectedIndex());
        assertEquals("register", ((JToggleButton)bar.getComponent(0)).getText());
        click(button(frame, "STEP [F8]"));
        awaitStop();
        assertEquals("register", registers.getTitle());
        // Dragging the window to 900,700 must grow the desktop's preferred height beyond 700.
        onEdt(() -> {
            registers.setLocation(900, 700);
            registers.getDesktopPane().getDesktopManager().endDraggingFrame(registers);
        });
        assertTrue(registers.getDesktopPane().getPreferredSize().height > 700);

        click(button(dialog.getContentPane(), "new"));
        onEdt(() -> tabs.setSelectedIndex(2));
        assertEquals(0, bar.getComponentCount());
        onEdt(() -> findAll(dialog.getContentPane(), JList.class).get(0).setSelectedIndex(2));
        click(button(dialog.getContentPane(), "delete"));
        // Index 2 no longer exists after the delete, so rename must ask for nothing. The empty
        // event-thread call runs after the queued click, so any prompt it opened would already be
        // showing.
        clickLater(button(dialog.getContentPane(), "rename"));
        onEdt(() -> { });
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            assertFalse("no title is asked for a deleted workspace", window.isShowing() && !findAll(window, JOptionPane.class).isEmpty());
        }
        onEdt(() -> dialog.dispose());
        frame.disconnect();
    }
}
