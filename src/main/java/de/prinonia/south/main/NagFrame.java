/*
 * Builds a nag window asking the user to register: a read-only, word-wrapped text area, blue on
 * yellow, inside a scroll pane, with a fixed pointer to the project web page. It sets none of the
 * closable, resizable or iconifiable flags, so those keep the JInternalFrame defaults.
 */
package de.prinonia.south.main;

import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NagFrame extends JInternalFrame {
    private JScrollPane jScrollPane1;
    private JTextArea nagTextArea;

    public NagFrame() {
        initComponents();
        nagTextArea.setText(
                "Please visit http://www.south-debugger.example/ for more informations.");
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        nagTextArea = new JTextArea();

        //======== this ========
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        setTitle("This is a nag-screen! Please register... :)");

        //---- nagTextArea ----
        nagTextArea.setWrapStyleWord(true);
        nagTextArea.setLineWrap(true);
        nagTextArea.setEditable(false);
        nagTextArea.setForeground(Color.blue);
        nagTextArea.setBackground(Color.yellow);
        jScrollPane1.setViewportView(nagTextArea);
        getContentPane().add(jScrollPane1);
    }
}
