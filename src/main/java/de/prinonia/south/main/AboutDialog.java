/*
 * Builds the about dialog showing the full program name, with an optional row for the emulator's
 * address. The constructor builds the components first, then shows or hides the address row and
 * fills it, and only then packs. Packing last makes the size fit what is visible. On OK, when the
 * row was shown, the trimmed text goes to the main frame's setIP before the dialog is disposed.
 */
package de.prinonia.south.main;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog with the program's name; before connecting it also asks for the emulator's address.
 */
public class AboutDialog extends JDialog {

    private JLabel nameLabel;
    private JPanel addressPanel;
    private JTextField addressTextField;
    private JPanel buttonPanel;
    private JButton okButton;

    /**
     * With askForAddress the dialog offers a field holding the given address; OK hands its text to
     * the main frame.
     */
    public AboutDialog(Frame parent, boolean modal, InetAddress address, boolean askForAddress) {
        super(parent, modal);
        initComponents();
        // The row's visibility is the only record of askForAddress; okButtonActionPerformed reads
        // it back.
        addressPanel.setVisible(askForAddress);
        if (address != null) {
            // getHostAddress gives numeric text; a null address leaves the field empty.
            addressTextField.setText(address.getHostAddress());
        }
        pack();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        nameLabel = new JLabel();
        addressPanel = new JPanel();
        addressTextField = new JTextField(15);
        buttonPanel = new JPanel();
        okButton = new JButton();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        setTitle("about");

        nameLabel.setText(MainClass.APP_NAME_FULL);
        // 0.5 centres the label in the vertical box.
        nameLabel.setAlignmentX(0.5f);
        getContentPane().add(nameLabel);

        addressPanel.add(new JLabel("emulator address:"));
        addressPanel.add(addressTextField);
        getContentPane().add(addressPanel);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);
        getContentPane().add(buttonPanel);
        // Makes Enter in the address field press OK.
        getRootPane().setDefaultButton(okButton);
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // A hidden row means the dialog was only informative, so no address is passed on.
        if (addressPanel.isVisible()) {
            MainFrame.current().setIP(addressTextField.getText().trim());
        }
        dispose();
    }
}
