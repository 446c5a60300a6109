package de.prinonia.south.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import pose.PoseStandIn;

/**
 * Starts the emulator stand-in on a copy of stubs/sample.prc and the program as MainClass joins
 * it, in a fresh working directory, and finds the program's components for the tests.
 */
public class StandInSession {
    public static PoseStandIn standIn;
    public static File workDir;
    public static File sample;

    /** Stand-in and main frame, not yet connected. */
    public static MainFrame create() throws Exception {
        // A workDir that is already set is reused, so files the program saved there in an earlier
        // session, such as its properties, carry over. Call prepareWorkDir first to get a fresh
        // directory.
        if (workDir == null) {
            prepareWorkDir();
        }
        standIn = new PoseStandIn(sample);
        standIn.start();
        new TrapHandler();
        return new MainFrame();
    }

    /** The working directory with a copy of the sample, before the program starts there. */
    public static void prepareWorkDir() throws Exception {
        workDir = Files.createTempDirectory("south").toFile();
        sample = new File(workDir, "sample.prc");
        Files.copy(new File("stubs/sample.prc").toPath(), sample.toPath());
        // This is set before create builds the main frame, so the program starts with workDir as
        // its working directory.
        System.setProperty("user.dir", workDir.getAbsolutePath());
    }

    /** Stand-in and main frame, connected and at the first stop. */
    public static MainFrame connect() throws Exception {
        MainFrame frame = create();
        // frame.show brings up the about dialog, so a second thread waits for it and presses OK.
        // An exception in that thread only ends the thread, because join does not rethrow it.
        Thread user = new Thread(() -> {
            try {
                click(button(awaitWindow(AboutDialog.class).getContentPane(), "OK"));
            }
            catch (Exception exc) {
                throw new RuntimeException(exc);
            }
        });
        user.start();
        frame.show();
        user.join();
        awaitStop();
        return frame;
    }

    /** The newest window of the given class in the main frame: a desktop lists it first. */
    public static <T> T newest(MainFrame frame, Class<T> type) {
        // This throws IndexOutOfBoundsException when no window of the type is open.
        return findAll(frame.getContentPane(), type).get(0);
    }

    /** Selects the table row, right-clicks it and chooses the item from the menu that opens. */
    public static void popup(JTable table, int row, String item) throws Exception {
        java.awt.Rectangle cell = table.getCellRect(row, 0, true);
        javax.swing.JPopupMenu menu = null;
        // Depending on the look and feel, the popup trigger may be the press or the click. The
        // press is tried first, and the click only if no menu opened.
        for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_CLICKED}) {
            if (menu == null) {
                onEdt(() -> {
                    table.setRowSelectionInterval(row, row);
                    table.dispatchEvent(new java.awt.event.MouseEvent(table, id, System.currentTimeMillis(),
                            java.awt.event.InputEvent.BUTTON3_MASK, cell.x + 1, cell.y + 1, 1, true, java.awt.event.MouseEvent.BUTTON3));
                });
                // A popup may be heavyweight in a window of its own or lightweight inside the
                // frame, so every window is searched.
                for (Window window : Window.getWindows()) {
                    for (javax.swing.JPopupMenu candidate : findAll(window, javax.swing.JPopupMenu.class)) {
                        if (candidate.isVisible() && candidate.getInvoker() == table) {
                            menu = candidate;
                        }
                    }
                }
            }
        }
        org.junit.Assert.assertNotNull("no menu at row " + row, menu);
        AbstractButton menuItem = button(menu, item);
        // The lambda needs an effectively final copy of menu.
        javax.swing.JPopupMenu shown = menu;
        // The menu is hidden first, and the item is clicked later in case it opens a modal dialog.
        // The empty task returns once the click has run, or once a modal dialog's own event loop
        // has picked the task up.
        onEdt(() -> shown.setVisible(false));
        clickLater(menuItem);
        onEdt(() -> { });
    }

    /** Waits for an input box, types the text and presses OK. */
    public static void answerInput(String text) throws Exception {
        // 200 rounds of 50 ms give about ten seconds.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    List<JTextField> fields = findAll(((JDialog)window).getContentPane(), JTextField.class);
                    List<JOptionPane> panes = findAll(((JDialog)window).getContentPane(), JOptionPane.class);
                    // Both a pane and a text field are required, so plain message boxes are passed
                    // over. The first field is taken as the input.
                    if (!panes.isEmpty() && !fields.isEmpty()) {
                        onEdt(() -> fields.get(0).setText(text));
                        click(button(((JDialog)window).getContentPane(), "OK"));
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no input box shown");
    }

    /** Waits until the stop the program waits for has been handled. */
    public static void awaitStop() throws Exception {
        // This waits at most ten seconds and raises no error on timeout, so a missing stop only
        // shows in later assertions. The empty task then lets updates queued on the event thread
        // run.
        SocketThread.current().join(10000);
        onEdt(() -> { });
    }

    /** What a test does on the event thread. */
    public interface Action {
        void run() throws Exception;
    }

    /**
     * invokeAndWait throws an Error when called on the event thread itself. A failure in the
     * action reaches the caller as an InvocationTargetException.
     */
    public static void onEdt(Action action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            }
            catch (Exception exc) {
                throw new RuntimeException(exc);
            }
        });
    }

    public static long pc() {
        return RegisterHandler.current().getRegistervalue("pc");
    }

    /**
     * The search is depth first in component order, and a match is still searched inside. A JMenu
     * keeps its items in its popup menu rather than among its children, so that menu is searched
     * separately.
     */
    public static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                result.add(type.cast(component));
            }
            if (component instanceof JMenu) {
                result.addAll(findAll(((JMenu)component).getPopupMenu(), type));
            }
            if (component instanceof Container) {
                result.addAll(findAll((Container)component, type));
            }
        }
        return result;
    }

    /** The button or menu item whose text or tool tip is the given one. */
    public static AbstractButton button(Container container, String text) {
        for (AbstractButton button : findAll(container, AbstractButton.class)) {
            // The first match in findAll order wins. The tool tip lets icon-only buttons be found,
            // and a null text gives a NullPointerException.
            if (text.equals(button.getText()) || text.equals(button.getToolTipText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static AbstractButton menuItem(MainFrame frame, String text) {
        return button(frame.getJMenuBar(), text);
    }

    /** Clicks on the event thread and waits for it. */
    public static void click(AbstractButton button) throws Exception {
        onEdt(() -> button.doClick());
    }

    /** Clicks later, for a button that opens a modal dialog. */
    public static void clickLater(AbstractButton button) {
        // This returns at once, so the caller has to wait for the result, for example with
        // awaitWindow.
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    /** Waits for a showing window of the given class. */
    public static <T extends Window> T awaitWindow(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // This returns the first showing match, not necessarily the newest one.
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** A private field of the program's object, such as a component. */
    public static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not its superclasses.
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Waits for a message box, closes it and returns its message. */
    public static String dismissMessage() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    List<JOptionPane> panes = findAll(((JDialog)window).getContentPane(), JOptionPane.class);
                    if (!panes.isEmpty()) {
                        // Any dialog holding an option pane counts, input boxes included.
                        onEdt(() -> window.dispose());
                        return String.valueOf(panes.get(0).getMessage());
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message shown");
    }

    /** Waits for a file chooser and chooses the file in it. */
    public static void chooseFile(File file) throws Exception {
        chooseFile(file, true);
    }

    /** Waits for a file chooser, highlights the file in it and approves or cancels. */
    public static void chooseFile(File file, boolean approve) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    List<JFileChooser> choosers = findAll(((JDialog)window).getContentPane(), JFileChooser.class);
                    if (!choosers.isEmpty()) {
                        onEdt(() -> {
                            choosers.get(0).setSelectedFile(file);
                            if (approve) {
                                choosers.get(0).approveSelection();
                            }
                            else {
                                choosers.get(0).cancelSelection();
                            }
                        });
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser shown");
    }

    /**
     * Fills the window's find dialog (kind "hex", "ASCII" or "note") and presses its find button;
     * returns the dialog, which closes once the first hit is shown.
     */
    public static FindDialog find(Container window, String text, String kind, boolean matchCase) throws Exception {
        // clickLater is used because both clicks open a dialog, and the second one closes this
        // dialog after the first hit.
        clickLater(button(window, "find"));
        FindDialog dialog = awaitWindow(FindDialog.class);
        onEdt(() -> {
            ((JTextField)field(dialog, "findWhatTextField")).setText(text);
            button(dialog.getContentPane(), kind).doClick();
            ((JCheckBox)field(dialog, "matchCaseCheckBox")).setSelected(matchCase);
        });
        clickLater(button(dialog.getContentPane(), "find"));
        return dialog;
    }

    public static void awaitClosed(Window window) throws Exception {
        // This ends after about ten seconds even if the window is still displayable, without
        // failing.
        for (int i = 0; i < 200 && window.isDisplayable(); i++) {
            Thread.sleep(50);
        }
        onEdt(() -> { });
    }

    /** Waits up to ten seconds for the value to become the expected one, then compares. */
    public static void awaitEquals(Object expected, java.util.concurrent.Callable<Object> value) throws Exception {
        // value is called off the event thread, and expected must not be null.
        for (int i = 0; i < 200 && !expected.equals(value.call()); i++) {
            Thread.sleep(50);
        }
        org.junit.Assert.assertEquals(expected, value.call());
    }
}
