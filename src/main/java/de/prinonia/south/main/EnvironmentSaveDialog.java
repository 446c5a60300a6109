/*
 * Collects part of the debugger's environment and writes it to a Java properties file chosen by
 * the user; the selected sections are breakpoints, trap breakpoints, disassembler notes, free
 * notes and a relative mounting address with a note. The constructor builds the form, centers it
 * on its parent and seeds the address field; the four check boxes then drive which sections get
 * written. Each check box toggle calls showRelPanel, which keeps the address fields editable only
 * when a section that stores the address is selected. Saving reads live values from
 * BreakpointsHandler, InfoHandler and NotesHandler at click time, and every close path ends in
 * ownExit.
 */
package de.prinonia.south.main;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Modal or modeless dialog holding four section check boxes, a relative-address row and
 * save/cancel buttons.
 */
public class EnvironmentSaveDialog extends javax.swing.JDialog {
    
    /** Creates new form EnvironmentSaveDialog */
    public EnvironmentSaveDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // The first pack gives the preferred size so the bounds below can center the dialog on the
        // parent; for a parent at x=100 with width 800 and a dialog width of 400, x becomes 100 +
        // (800-400)/2 = 300.
        pack();
        int w = getWidth(), h = getHeight();
        setBounds(
                parent.getX() + (parent.getWidth()-w)/2,
                parent.getY() + (parent.getHeight()-h)/2,
                w,h);

        // Pack again after repositioning so the final size again matches the laid-out components.
        pack();

        // Seeds the address field with zero formatted by Tools.toHex at width 8, the same form the
        // focus and Enter handlers restore.
        this.relTextField.setText(Tools.toHex(0L,8));
        // All check boxes start selected, so this leaves both address fields editable; it must run
        // after initComponents because it reads the check boxes.
        showRelPanel();
    }
    
   /**
    * Runs Tools.checkBounds on the dialog before it becomes visible; main also goes through this
    * override.
    */
   public void show() {
       Tools.checkBounds(this);
       super.show();
   }
    
    /**
     * Builds the layout: a vertical BoxLayout in the center stacks one row per section, a
     * separator band and the address row, with the buttons in the south and empty panels as
     * margins on the other three sides.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        centerPanel = new javax.swing.JPanel();
        breakpointPanel = new javax.swing.JPanel();
        breakpointsCheckBox = new javax.swing.JCheckBox();
        jPanel17 = new javax.swing.JPanel();
        trapBreakpointPanel = new javax.swing.JPanel();
        trapBreakpointsCheckBox = new javax.swing.JCheckBox();
        jPanel18 = new javax.swing.JPanel();
        disNotesPanel = new javax.swing.JPanel();
        disassemblerNotesCheckBox = new javax.swing.JCheckBox();
        jPanel19 = new javax.swing.JPanel();
        notesPanel = new javax.swing.JPanel();
        notesCheckBox = new javax.swing.JCheckBox();
        jPanel20 = new javax.swing.JPanel();
        sep1aPanel = new javax.swing.JPanel();
        sep1Separator = new javax.swing.JSeparator();
        sep1bPanel = new javax.swing.JPanel();
        relPanel = new javax.swing.JPanel();
        relLabel = new javax.swing.JLabel();
        relTextField = new javax.swing.JTextField();
        relNoteLabel = new javax.swing.JLabel();
        relNoteTextField = new javax.swing.JTextField();
        buttonsPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jPanel7 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jPanel22 = new javax.swing.JPanel();

        setTitle("save environment");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Y_AXIS stacks each row panel below the previous one in the order they are added.
        centerPanel.setLayout(new javax.swing.BoxLayout(centerPanel, javax.swing.BoxLayout.Y_AXIS));

        centerPanel.setPreferredSize(new java.awt.Dimension(373, 200));
        centerPanel.setMinimumSize(new java.awt.Dimension(416, 200));
        breakpointPanel.setLayout(new javax.swing.BoxLayout(breakpointPanel, javax.swing.BoxLayout.X_AXIS));

        breakpointsCheckBox.setSelected(true);
        breakpointsCheckBox.setText("save breakpoints");
        breakpointsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                breakpointsCheckBoxActionPerformed(evt);
            }
        });

        breakpointPanel.add(breakpointsCheckBox);

        // The empty panel after the check box takes the leftover width of the horizontal row, so
        // the check box stays at its preferred size on the left.
        breakpointPanel.add(jPanel17);

        centerPanel.add(breakpointPanel);

        trapBreakpointPanel.setLayout(new javax.swing.BoxLayout(trapBreakpointPanel, javax.swing.BoxLayout.X_AXIS));

        trapBreakpointsCheckBox.setSelected(true);
        trapBreakpointsCheckBox.setText("save trap breakpoints");
        trapBreakpointsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                trapBreakpointsCheckBoxActionPerformed(evt);
            }
        });

        trapBreakpointPanel.add(trapBreakpointsCheckBox);

        trapBreakpointPanel.add(jPanel18);

        centerPanel.add(trapBreakpointPanel);

        disNotesPanel.setLayout(new javax.swing.BoxLayout(disNotesPanel, javax.swing.BoxLayout.X_AXIS));

        disassemblerNotesCheckBox.setSelected(true);
        disassemblerNotesCheckBox.setText("save disassembler notes");
        disassemblerNotesCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disassemblerNotesCheckBoxActionPerformed(evt);
            }
        });

        disNotesPanel.add(disassemblerNotesCheckBox);

        disNotesPanel.add(jPanel19);

        centerPanel.add(disNotesPanel);

        notesPanel.setLayout(new javax.swing.BoxLayout(notesPanel, javax.swing.BoxLayout.X_AXIS));

        notesCheckBox.setSelected(true);
        notesCheckBox.setText("save notes");
        notesCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                notesCheckBoxActionPerformed(evt);
            }
        });

        notesPanel.add(notesCheckBox);

        notesPanel.add(jPanel20);

        centerPanel.add(notesPanel);

        // A maximum height of 10 with unlimited width lets this spacer stretch sideways but keeps
        // BoxLayout from growing it vertically; the same holds for the 2-pixel separator and the
        // second spacer.
        sep1aPanel.setMaximumSize(new java.awt.Dimension(32767, 10));
        centerPanel.add(sep1aPanel);

        sep1Separator.setMaximumSize(new java.awt.Dimension(32767, 2));
        centerPanel.add(sep1Separator);

        sep1bPanel.setMaximumSize(new java.awt.Dimension(32767, 10));
        centerPanel.add(sep1bPanel);

        relPanel.setLayout(new javax.swing.BoxLayout(relPanel, javax.swing.BoxLayout.X_AXIS));

        relLabel.setText("relative mounting address: ");
        relPanel.add(relLabel);

        // Capping the height at 20 stops the vertical BoxLayout from stretching the text field
        // when the dialog grows, while the width may expand.
        relTextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        relTextField.setMinimumSize(new java.awt.Dimension(55, 20));
        relTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                relTextFieldActionPerformed(evt);
            }
        });
        // Leaving the field normalizes its text just like pressing Enter, so the text shown is in
        // the same form the save step parses.
        relTextField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                relTextFieldFocusLost(evt);
            }
        });

        relPanel.add(relTextField);

        relNoteLabel.setPreferredSize(new java.awt.Dimension(35, 16));
        relNoteLabel.setText("note: ");
        relNoteLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // Matching maximum and preferred width keeps the label at 35 pixels while the two text
        // fields share the remaining width.
        relNoteLabel.setMaximumSize(new java.awt.Dimension(35, 16));
        relPanel.add(relNoteLabel);

        relNoteTextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        relPanel.add(relNoteTextField);

        centerPanel.add(relPanel);

        getContentPane().add(centerPanel, java.awt.BorderLayout.CENTER);

        okButton.setText("save...");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(okButton);

        cancelButton.setText("cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonsPanel.add(cancelButton);

        getContentPane().add(buttonsPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(jPanel7, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel9, java.awt.BorderLayout.WEST);

        getContentPane().add(jPanel22, java.awt.BorderLayout.EAST);

    }//GEN-END:initComponents

    /**
     * Parses the field as hex with Tools.parseHexToLong and writes it back through Tools.toHex at
     * width 8.
     */
    final void relTextFieldFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_relTextFieldFocusLost
    {//GEN-HEADEREND:event_relTextFieldFocusLost
        this.relTextField.setText(Tools.toHex(Tools.parseHexToLong(relTextField.getText()), 8));
    }//GEN-LAST:event_relTextFieldFocusLost

    /**
     * Same normalization as the focus handler, triggered by Enter in the field.
     */
    private void relTextFieldActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_relTextFieldActionPerformed
    {//GEN-HEADEREND:event_relTextFieldActionPerformed
        this.relTextField.setText(Tools.toHex(Tools.parseHexToLong(relTextField.getText()), 8));
    }//GEN-LAST:event_relTextFieldActionPerformed

    /**
     * Each check box handler only recomputes address-field editability; none of them writes data.
     */
    private void notesCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_notesCheckBoxActionPerformed
    {//GEN-HEADEREND:event_notesCheckBoxActionPerformed
        showRelPanel();
    }//GEN-LAST:event_notesCheckBoxActionPerformed

    private void disassemblerNotesCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_disassemblerNotesCheckBoxActionPerformed
    {//GEN-HEADEREND:event_disassemblerNotesCheckBoxActionPerformed
        showRelPanel();
    }//GEN-LAST:event_disassemblerNotesCheckBoxActionPerformed

    private void trapBreakpointsCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_trapBreakpointsCheckBoxActionPerformed
    {//GEN-HEADEREND:event_trapBreakpointsCheckBoxActionPerformed
        showRelPanel();
    }//GEN-LAST:event_trapBreakpointsCheckBoxActionPerformed

    private void breakpointsCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_breakpointsCheckBoxActionPerformed
    {//GEN-HEADEREND:event_breakpointsCheckBoxActionPerformed
        showRelPanel();
    }//GEN-LAST:event_breakpointsCheckBoxActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        ownExit();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Builds a Properties object from the sections whose check boxes are selected, writes it to
     * the chosen file and then closes the dialog.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed
        // If the user cancels the chooser, the dialog stays open and nothing is written.
        JFileChooser fileChooser = new JFileChooser();
        // The save chooser is parented to MainFrame.current() rather than to this dialog.
        if (fileChooser.showSaveDialog(MainFrame.current()) != JFileChooser.APPROVE_OPTION) return;
        String outputFileName = null;
        
        try {
            // Exceptions raised while gathering values fall through to the empty catch at the end,
            // which skips both the write and ownExit, so the dialog stays open.
            outputFileName = fileChooser.getSelectedFile().getAbsolutePath();
            File outputFile = new File(outputFileName);
            
            // For each section a contains flag is written as "1" when selected and "0" otherwise,
            // so a reader can test the flag before looking for the section's keys.
            Properties prop = new Properties();
            if (breakpointsCheckBox.isSelected())
            {
                // Exactly five breakpoint slots, indices 0 to 4, are written, each value as a
                // decimal long plus an activation flag of "1" or "0".
                prop.put("containsBreakpoint",       "1");
                prop.put("breakpoint_0",             new Long(BreakpointsHandler.current().getValue(0)).toString());
                prop.put("breakpointActivated_0",    BreakpointsHandler.current().isEnabled(0) ? "1" : "0");
                prop.put("breakpoint_1",             new Long(BreakpointsHandler.current().getValue(1)).toString());
                prop.put("breakpointActivated_1",    BreakpointsHandler.current().isEnabled(1) ? "1" : "0");
                prop.put("breakpoint_2",             new Long(BreakpointsHandler.current().getValue(2)).toString());
                prop.put("breakpointActivated_2",    BreakpointsHandler.current().isEnabled(2) ? "1" : "0");
                prop.put("breakpoint_3",             new Long(BreakpointsHandler.current().getValue(3)).toString());
                prop.put("breakpointActivated_3",    BreakpointsHandler.current().isEnabled(3) ? "1" : "0");
                prop.put("breakpoint_4",             new Long(BreakpointsHandler.current().getValue(4)).toString());
                prop.put("breakpointActivated_4",    BreakpointsHandler.current().isEnabled(4) ? "1" : "0");
            }
            else prop.put("containsBreakpoint", "0");
            
            if (trapBreakpointsCheckBox.isSelected())
            {
                prop.put("containsTrapBreakpoint",   "1");
                // Trap breakpoints use the same five slots but carry no activation flag.
                prop.put("trapbreakpoint_0",         new Long(BreakpointsHandler.current().getTrapBreakpoint(0)).toString());
                prop.put("trapbreakpoint_1",         new Long(BreakpointsHandler.current().getTrapBreakpoint(1)).toString());
                prop.put("trapbreakpoint_2",         new Long(BreakpointsHandler.current().getTrapBreakpoint(2)).toString());
                prop.put("trapbreakpoint_3",         new Long(BreakpointsHandler.current().getTrapBreakpoint(3)).toString());
                prop.put("trapbreakpoint_4",         new Long(BreakpointsHandler.current().getTrapBreakpoint(4)).toString());
            }
            else prop.put("containsTrapBreakpoint", "0");
            
            if (disassemblerNotesCheckBox.isSelected())
            {
                prop.put("containsDisNotes", "1");
                // The count is written first so a reader knows how many indexed pairs follow; with
                // a count of 0 only this key is present.
                prop.put("disnotes_size", Integer.toString(InfoHandler.current().size()));

                // Entries are keyed by index; with a size of 2 this writes disnotes_address_0,
                // disnotes_text_0, disnotes_address_1 and disnotes_text_1, the addresses as
                // decimal longs.
                for (int i=0; i<InfoHandler.current().size(); i++)
                {
                    prop.put("disnotes_address_" + Integer.toString(i), Long.toString(InfoHandler.current().getAddressForIndex(i)));
                    prop.put("disnotes_text_" + Integer.toString(i), InfoHandler.current().getInfoForIndex(i));
                }
            }
            else prop.put("containsDisNotes", "0");
            
            if (notesCheckBox.isSelected())
            {
                prop.put("containsNotes", "1");
                try
                {
                    // The whole text of the notes document from offset 0 to its length is stored
                    // under one key; if reading fails the trace is printed and containsNotes stays
                    // "1" without a notes key.
                    prop.put("notes", NotesHandler.current().getDocument().getText(0, NotesHandler.current().getDocument().getLength()));
                } catch(Exception exc) { exc.printStackTrace(); }
            }
            else prop.put("containsNotes", "0");
            
            // Same condition as showRelPanel, so the address and its note are saved exactly when
            // the fields were editable.
            if (breakpointsCheckBox.isSelected() || disassemblerNotesCheckBox.isSelected())
            {
                // The address is parsed from the field text and stored with Long.toString, so the
                // file holds it in decimal rather than in the field's hex form.
                prop.put("rel_address", Long.toString(Tools.parseHexToLong(relTextField.getText())));
                prop.put("rel_note", relNoteTextField.getText());
            }
            
            // A write failure is shown to the user before the dialog closes below.
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                // Properties.store writes the given string as a comment header, then escapes and
                // writes every key/value pair; try-with-resources closes the stream on both
                // success and failure.
                prop.store(out, "southDebugger v1.7");
            } catch(Exception exc) {JOptionPane.showMessageDialog(this, "could not save environment: " + exc.getMessage()); }
            
            // Reached after a successful write and also after a failed one, since the inner catch
            // does not rethrow.
            ownExit();
        }
        catch(Exception exc) { }
    }//GEN-LAST:event_okButtonActionPerformed
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog
        // Closing the window frame takes the same exit path as cancel.
        ownExit();
    }//GEN-LAST:event_closeDialog
    
    /**
     * Shared exit for cancel, window closing and save: hides the dialog and then disposes it to
     * release its window resources.
     */
    private void ownExit() {
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone entry point that opens the dialog modally over a fresh hidden frame, which
        // also gives the constructor a non-null parent to center on.
        new EnvironmentSaveDialog(new javax.swing.JFrame(), true).show();
        
    }
    
    /**
     * Address fields are editable only while breakpoints or disassembler notes are selected, the
     * two sections the save step pairs with rel_address; trap breakpoints and notes do not affect
     * this.
     */
    private void showRelPanel()
    {
        // Only editability changes; the current text stays in the fields when they are locked.
        if (breakpointsCheckBox.isSelected() || disassemblerNotesCheckBox.isSelected())
        {
            relNoteTextField.setEditable(true);
            relTextField.setEditable(true);
        }
        else
        {
            relNoteTextField.setEditable(false);
            relTextField.setEditable(false);
        }
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel breakpointPanel;
    /**
     * Selected by default; controls the five breakpoint slots and, together with the
     * disassembler-notes box, the address fields.
     */
    private javax.swing.JCheckBox breakpointsCheckBox;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel trapBreakpointPanel;
    private javax.swing.JCheckBox trapBreakpointsCheckBox;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel disNotesPanel;
    private javax.swing.JCheckBox disassemblerNotesCheckBox;
    private javax.swing.JPanel jPanel19;
    private javax.swing.JPanel notesPanel;
    private javax.swing.JCheckBox notesCheckBox;
    private javax.swing.JPanel jPanel20;
    private javax.swing.JPanel sep1aPanel;
    private javax.swing.JSeparator sep1Separator;
    private javax.swing.JPanel sep1bPanel;
    private javax.swing.JPanel relPanel;
    private javax.swing.JLabel relLabel;
    /**
     * Holds the relative mounting address as hex text, normalized on Enter and on focus loss.
     */
    private javax.swing.JTextField relTextField;
    private javax.swing.JLabel relNoteLabel;
    /**
     * Free-text note saved as rel_note alongside the address, unparsed.
     */
    private javax.swing.JTextField relNoteTextField;
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    /**
     * This and the next two panels are empty margins in the north, west and east of the content
     * pane.
     */
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanel22;
    // End of variables declaration//GEN-END:variables
    
}
