package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.net.InetAddress;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

public class StartTest {

    /**
     * Joins the text of every label, each followed by "|", so that one string can be searched
     * whichever label holds a value.
     */
    private String statusText(MainFrame frame) {
        String text = "";
        for (JLabel label : findAll(frame.getContentPane(), JLabel.class)) {
            text += label.getText() + "|";
        }
        return text;
    }

    @Test
    public void aboutDialogNamesTheEmulatorAndTheFirstStopIsShown() throws Exception {
        MainFrame frame = create();
        // Answers the about dialog from its own thread while the main thread is inside frame.show;
        // the first text field must hold the loopback address.
        Thread user = new Thread(() -> {
            try {
                AboutDialog about = awaitWindow(AboutDialog.class);
                JTextField address = findAll(about.getContentPane(), JTextField.class).get(0);
                assertEquals(InetAddress.getByName(null).getHostAddress(), address.getText());
                click(button(about.getContentPane(), "OK"));
            }
            catch (Exception exc) {
                throw new RuntimeException(exc);
            }
        });
        user.start();
        frame.show();
        awaitStop();
        user.join();
        String status = statusText(frame);
        assertTrue(status, status.contains("00020000 4E4FA0F7"));
        assertTrue(status, status.contains("PilotMain"));

        // The dialog is modal, so the menu item is clicked later and the dialog is awaited here.
        clickLater(menuItem(frame, "about"));
        AboutDialog about = awaitWindow(AboutDialog.class);
        assertFalse(findAll(about.getContentPane(), JTextField.class).get(0).isShowing());
        click(button(about.getContentPane(), "OK"));
    }
}
