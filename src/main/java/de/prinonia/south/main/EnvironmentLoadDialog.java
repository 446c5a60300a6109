/*
 * A two-step load dialog for an environment properties file. When shown, it first asks for a file
 * with a file chooser and loads it into prop. It then enables and ticks a checkbox for each
 * section the file's contains* flags mark as present, and fills the mounting-address fields. Only
 * after that does the dialog itself appear. The load button copies the ticked sections into
 * BreakpointsHandler, InfoHandler and NotesHandler, shifting addresses by the change in mounting
 * address. Every exit path goes through ownExit.
 */
package de.prinonia.south.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class provides a dialog to load an environment file.
 */
public class EnvironmentLoadDialog extends javax.swing.JDialog {
    /**
     * Holds the loaded file. It is null until showPanel runs, so the load handler depends on show
     * having loaded it first.
     */
    private Properties prop;
    
    private javax.swing.JPanel centerPanel;
    private javax.swing.JPanel breakpointPanel;
    private javax.swing.JCheckBox breakpointCheckBox;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel trapBreakpointPanel;
    private javax.swing.JCheckBox trapBreakpointCheckBox;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel disNotesPanel;
    private javax.swing.JCheckBox disNotesCheckBox;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel notesPanel;
    private javax.swing.JCheckBox notesCheckBox;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel sep1aPanel;
    private javax.swing.JSeparator sep1Separator;
    private javax.swing.JPanel sep1bPanel;
    private javax.swing.JPanel relPanel;
    private javax.swing.JLabel relAddressLabel;
    private javax.swing.JTextField relAddressTextField;
    private javax.swing.JLabel relNoteLabel;
    private javax.swing.JTextField relNoteTextField;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    
    public EnvironmentLoadDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        pack();
        // Centres the dialog on the parent. For example, a 400-wide dialog over a parent at x=100
        // with width 1000 gets x = 100 + (1000 - 400) / 2 = 400.
        int w = getWidth(), h = getHeight();
        setBounds(parent.getX()+(parent.getWidth()-w)/2, parent.getY()+(parent.getHeight()-h)/2, w, h);
        
        // The second pack resets the size to the preferred one and keeps the centred location.
        pack();
    }
    
    /**
     * Overrides the deprecated Component.show so the file is picked and read before the dialog
     * appears. For a modal dialog, super.show blocks until ownExit hides it.
     */
    public void show() {
        Tools.checkBounds(this);
        
        try{
            showPanel();
            super.show();
        } catch (FileNotFoundException exc) {
            JOptionPane.showMessageDialog(this, "File not found.");
            ownExit();
        } catch (Exception exc) {
            exc.printStackTrace();
            ownExit();
        }
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        centerPanel = new javax.swing.JPanel();
        breakpointPanel = new javax.swing.JPanel();
        breakpointCheckBox = new javax.swing.JCheckBox();
        jPanel3 = new javax.swing.JPanel();
        trapBreakpointPanel = new javax.swing.JPanel();
        trapBreakpointCheckBox = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        disNotesPanel = new javax.swing.JPanel();
        disNotesCheckBox = new javax.swing.JCheckBox();
        jPanel7 = new javax.swing.JPanel();
        notesPanel = new javax.swing.JPanel();
        notesCheckBox = new javax.swing.JCheckBox();
        jPanel9 = new javax.swing.JPanel();
        sep1aPanel = new javax.swing.JPanel();
        sep1Separator = new javax.swing.JSeparator();
        sep1bPanel = new javax.swing.JPanel();
        relPanel = new javax.swing.JPanel();
        relAddressLabel = new javax.swing.JLabel();
        relAddressTextField = new javax.swing.JTextField();
        relNoteLabel = new javax.swing.JLabel();
        relNoteTextField = new javax.swing.JTextField();
        jPanel13 = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jPanel14 = new javax.swing.JPanel();
        jPanel15 = new javax.swing.JPanel();
        jPanel16 = new javax.swing.JPanel();
        
        setTitle("load environment");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        // Y_AXIS BoxLayout stacks the rows. It honours each child's maximum size, which is why
        // spacers and text fields below cap their heights.
        centerPanel.setLayout(new javax.swing.BoxLayout(centerPanel, javax.swing.BoxLayout.Y_AXIS));
        
        centerPanel.setPreferredSize(new java.awt.Dimension(373, 200));
        centerPanel.setMinimumSize(new java.awt.Dimension(416, 200));
        breakpointPanel.setLayout(new javax.swing.BoxLayout(breakpointPanel, javax.swing.BoxLayout.X_AXIS));
        
        // These initial ticks are overwritten in showPanel by whether the file contains each
        // section.
        breakpointCheckBox.setSelected(true);
        breakpointCheckBox.setText("load breakpoints");
        breakpointPanel.add(breakpointCheckBox);
        
        // The empty panel takes up the spare row width beside the checkbox.
        breakpointPanel.add(jPanel3);
        
        centerPanel.add(breakpointPanel);
        
        trapBreakpointPanel.setLayout(new javax.swing.BoxLayout(trapBreakpointPanel, javax.swing.BoxLayout.X_AXIS));
        
        trapBreakpointCheckBox.setSelected(true);
        trapBreakpointCheckBox.setText("load trap breakpoints");
        trapBreakpointPanel.add(trapBreakpointCheckBox);
        
        trapBreakpointPanel.add(jPanel5);
        
        centerPanel.add(trapBreakpointPanel);
        
        disNotesPanel.setLayout(new javax.swing.BoxLayout(disNotesPanel, javax.swing.BoxLayout.X_AXIS));
        
        disNotesCheckBox.setSelected(true);
        disNotesCheckBox.setText("load disassembler notes");
        disNotesPanel.add(disNotesCheckBox);
        
        disNotesPanel.add(jPanel7);
        
        centerPanel.add(disNotesPanel);
        
        notesPanel.setLayout(new javax.swing.BoxLayout(notesPanel, javax.swing.BoxLayout.X_AXIS));
        
        notesCheckBox.setSelected(true);
        notesCheckBox.setText("load notes");
        notesPanel.add(notesCheckBox);
        
        notesPanel.add(jPanel9);
        
        centerPanel.add(notesPanel);
        
        // Two 10-pixel-high spacer panels around a 2-pixel separator give a fixed gap. Without the
        // height caps, BoxLayout would stretch them.
        sep1aPanel.setMaximumSize(new java.awt.Dimension(32767, 10));
        centerPanel.add(sep1aPanel);
                
        sep1Separator.setMaximumSize(new java.awt.Dimension(32767, 2));
        centerPanel.add(sep1Separator);
        
        sep1bPanel.setMaximumSize(new java.awt.Dimension(32767, 10));
        centerPanel.add(sep1bPanel);
        
        relPanel.setLayout(new javax.swing.BoxLayout(relPanel, javax.swing.BoxLayout.X_AXIS));
        
        relAddressLabel.setText("relative mounting address: ");
        relPanel.add(relAddressLabel);
        
        // Capping the height at 20 keeps the field one line tall while letting it widen.
        relAddressTextField.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
        relAddressTextField.setMinimumSize(new java.awt.Dimension(55, 20));
        relPanel.add(relAddressTextField);
        
        relNoteLabel.setPreferredSize(new java.awt.Dimension(35, 16));
        relNoteLabel.setText("note: ");
        relNoteLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        relNoteLabel.setMaximumSize(new java.awt.Dimension(35, 16));
        relPanel.add(relNoteLabel);
                
        // Starts read-only. showRelPanel sets both mounting fields editable once a file with
        // shiftable addresses is loaded.
        relNoteTextField.setEditable(false);
        relNoteTextField.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 20));
        relPanel.add(relNoteTextField);
        
        centerPanel.add(relPanel);
        
        getContentPane().add(centerPanel, "Center");
        
        okButton.setText("load");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        
        jPanel13.add(okButton);
        
        cancelButton.setText("cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        
        jPanel13.add(cancelButton);
        
        getContentPane().add(jPanel13, "South");
        
        getContentPane().add(jPanel14, "East");
        
        getContentPane().add(jPanel15, "West");
        
        getContentPane().add(jPanel16, "North");
        
    }//GEN-END:initComponents
    
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // offset is the new mounting address minus the one the file was saved with. With
        // rel_address=4096 and a field that parses to 8192, offset is 4096, so breakpoint 20480
        // becomes 24576.
        long offset = Tools.parseHexToLong(relAddressTextField.getText());
        
        // A file saved with no addresses to shift has no rel_address; it is read as 0.
        offset -= (new Long(prop.getProperty("rel_address", "0"))).longValue();
        
        if (breakpointCheckBox.isSelected()) {
            // Five breakpoint slots, indices 0 through 4 inclusive. A missing breakpoint_i reads
            // as 0.
            for (int i=0; i<=4; i++) {
                long address = (new Long(prop.getProperty("breakpoint_"+Integer.toString(i),"0"))).longValue();
                
                // Zero marks an unset slot, so it stays 0 rather than becoming the offset itself.
                if (address != 0) {
                    address = address+offset;
                }
                
                BreakpointsHandler.current().setValue(i, address);
                // Each slot's enabled state is true only when its breakpointActivated_i value,
                // trimmed, is exactly "1".
                BreakpointsHandler.current().setIsEnabled(i, prop.getProperty("breakpointActivated_"+Integer.toString(i)).trim().equals("1"));
            }
        }
        
        if (trapBreakpointCheckBox.isSelected()) {
            // Trap breakpoint values are stored as read, without adding the offset.
            BreakpointsHandler.current().setTrapBreakpoint(0, (new Long(prop.getProperty("trapbreakpoint_0","0"))).longValue());
            BreakpointsHandler.current().setTrapBreakpoint(1, (new Long(prop.getProperty("trapbreakpoint_1","0"))).longValue());
            BreakpointsHandler.current().setTrapBreakpoint(2, (new Long(prop.getProperty("trapbreakpoint_2","0"))).longValue());
            BreakpointsHandler.current().setTrapBreakpoint(3, (new Long(prop.getProperty("trapbreakpoint_3","0"))).longValue());
            BreakpointsHandler.current().setTrapBreakpoint(4, (new Long(prop.getProperty("trapbreakpoint_4","0"))).longValue());
        }
        
        if (disNotesCheckBox.isSelected()) {
            // Existing disassembler notes are cleared first, so the file's notes replace them
            // rather than merge. With disnotes_size missing or 0, the result is an empty list.
            InfoHandler.current().removeAll();
            int size = (Integer.valueOf(prop.getProperty("disnotes_size","0"))).intValue();
            
            for (int i=0; i<size; i++) {
                long address = (new Long(prop.getProperty("disnotes_address_"+Integer.toString(i),"0"))).longValue();
                // Unlike breakpoints, note addresses are always shifted, including an address of
                // 0.
                address = address+offset;
                String note = prop.getProperty("disnotes_text_"+Integer.toString(i));
                
                InfoHandler.current().addInfo(address,note);
            }
        }
        
        if (notesCheckBox.isSelected()) {
            prop.put("containsNotes", "1");
            
            try {
                javax.swing.text.Document doc = NotesHandler.current().getDocument();
                // Removing the whole document before inserting replaces the notes text. A missing
                // notes key leaves it empty.
                doc.remove(0, doc.getLength());
                doc.insertString(0, prop.getProperty("notes",""), null);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        
        // The dialog closes after a load. No message reports which sections were applied.
        ownExit();
    }//GEN-LAST:event_jButton1ActionPerformed
    
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        ownExit();
    }//GEN-LAST:event_jButton2ActionPerformed
    
    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        ownExit();
    }//GEN-LAST:event_closeDialog
  
    /**
     * Hiding ends the blocking modal show. dispose then releases the window's native resources.
     */
    private void ownExit() {
        setVisible(false);
        dispose();
    }

    /**
     * Runs the dialog on its own with a blank frame as parent.
     */
    public static void main(String args[]) {
        new EnvironmentLoadDialog(new javax.swing.JFrame(), true).show();
    }
    
    // other methods
    
    /** Lets the user choose an environment file and prepares the panel from its contents. */
    private void showPanel() throws Exception{
        JFileChooser fileChooser = new JFileChooser();
        
        // If the user cancels, the name stays null and the next line throws, which show catches
        // and treats as a failed load.
        int result = fileChooser.showOpenDialog(de.prinonia.south.main.MainFrame.current());
        
        String inputFileName = null;
        if (result == JFileChooser.APPROVE_OPTION) inputFileName = fileChooser.getSelectedFile().getAbsolutePath();
        
        File inputFile = new File(inputFileName);
        FileInputStream inStream = new FileInputStream(inputFile);
        prop = new Properties();
        try {
            // The finally block closes the stream even if Properties.load throws. The exception
            // still reaches show.
            prop.load(inStream);
        } finally {
            inStream.close();
        }
        
        // A section counts as present only if its flag, trimmed, is exactly "1". A missing flag
        // defaults to "0", so that checkbox is disabled.
        breakpointCheckBox.setEnabled(prop.getProperty("containsBreakpoint","0").trim().equals("1"));
        trapBreakpointCheckBox.setEnabled(prop.getProperty("containsTrapBreakpoint","0").trim().equals("1"));
        disNotesCheckBox.setEnabled(prop.getProperty("containsDisNotes","0").trim().equals("1"));
        notesCheckBox.setEnabled(prop.getProperty("containsNotes","0").trim().equals("1"));
        
        // Selection mirrors availability, so a disabled box is never ticked and the load handler
        // skips its section.
        breakpointCheckBox.setSelected(breakpointCheckBox.isEnabled());
        trapBreakpointCheckBox.setSelected(trapBreakpointCheckBox.isEnabled());
        disNotesCheckBox.setSelected(disNotesCheckBox.isEnabled());
        notesCheckBox.setSelected(notesCheckBox.isEnabled());
        
        // Runs after the selections are set, since it decides editability from them.
        showRelPanel();
        
        // The mounting address only matters when breakpoints or disassembler notes are loaded, so
        // the fields are filled only then. rel_address is stored in decimal and shown as 8 hex
        // digits. The load handler reads the field back through Tools.parseHexToLong.
        if (breakpointCheckBox.isSelected() || disNotesCheckBox.isSelected()) {
            long address = (Long.valueOf(prop.getProperty("rel_address","0"))).longValue();
            relAddressTextField.setText(Tools.toHex(address, 8));
            relNoteTextField.setText(prop.getProperty("rel_note",""));
        }
    }
    
    private void showRelPanel() {
        // Without breakpoints or disassembler notes there is nothing to shift, so both mounting
        // fields are locked.
        if (!breakpointCheckBox.isSelected() && !disNotesCheckBox.isSelected()) {
            relAddressTextField.setEditable(false);
            relNoteTextField.setEditable(false);
        } else {
            relAddressTextField.setEditable(true);
            relNoteTextField.setEditable(true);
        }
    }
}
