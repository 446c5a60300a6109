/*
 * Asks for a hex address range and writes that memory to a file the user picks, either as raw
 * bytes or as disassembled text with one opcode per line. show(int) sets the mode and title before
 * the dialog opens. The save button checks the fields, opens a file chooser and runs the matching
 * writer. Both writers fetch memory block by block through getBytes, which sends one read request
 * per call and returns the reply with data from offset 12.
 */
package de.prinonia.south.main;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ToFileDialog extends javax.swing.JDialog {
  public static final int MEMDUMP = 0;
  public static final int DISASSEMBLE = 1;
  
  /**
   * Chooses the writer that save runs. main opens the dialog without show(int), so there it stays
   * MEMDUMP.
   */
  private int type = MEMDUMP;
  
  public ToFileDialog(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    pack();
    int width = getWidth();
    int height = getHeight();
    // Centres the dialog on the parent: a parent at x 100 that is 800 wide and a dialog 300 wide
    // give x 350.
    setBounds(parent.getX()+(parent.getWidth()-width)/2,
              parent.getY()+(parent.getHeight()-height)/2,width,height);
    pack();
  }

  /**
   * Must be used instead of show() to pick the mode, since only this method sets type and the
   * title.
   */
  public void show(int type) {
    if (type == MEMDUMP) {
      setTitle("save memory dump to file");
    } else setTitle("disassemble to file");
    this.type = type;
    Tools.checkBounds(this);
    super.show();
  }

  private void initComponents() 
  {//GEN-BEGIN:initComponents
    jPanel5 = new javax.swing.JPanel();
    jPanel8 = new javax.swing.JPanel();
    fromLabel = new javax.swing.JLabel();
    startAddressTextField = new javax.swing.JTextField();
    toLabel = new javax.swing.JLabel();
    endAddressTextField = new javax.swing.JTextField();
    jPanel6 = new javax.swing.JPanel();
    jPanel1 = new javax.swing.JPanel();
    saveButton = new javax.swing.JButton();
    cancelButton = new javax.swing.JButton();

    getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    }
    );

    jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.Y_AXIS));

    jPanel8.setBorder(new javax.swing.border.TitledBorder("memory range"));
    fromLabel.setText("from: ");
    jPanel8.add(fromLabel);

    startAddressTextField.setPreferredSize(new java.awt.Dimension(100, 20));
    startAddressTextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
    startAddressTextField.setMinimumSize(new java.awt.Dimension(100, 20));
    jPanel8.add(startAddressTextField);

    toLabel.setText("to: ");
    jPanel8.add(toLabel);

    endAddressTextField.setPreferredSize(new java.awt.Dimension(100, 20));
    endAddressTextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
    endAddressTextField.setMinimumSize(new java.awt.Dimension(100, 20));
    jPanel8.add(endAddressTextField);

    jPanel5.add(jPanel8);

    getContentPane().add(jPanel5);

    jPanel6.setLayout(new java.awt.BorderLayout());

    saveButton.setText("save...");
    saveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        saveButtonActionPerformed(evt);
      }
    }
    );

    jPanel1.add(saveButton);

    cancelButton.setText("cancel");
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cancelButtonActionPerformed(evt);
      }
    }
    );

    jPanel1.add(cancelButton);

    jPanel6.add(jPanel1, java.awt.BorderLayout.EAST);

    getContentPane().add(jPanel6);

  }//GEN-END:initComponents

  private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
    ownExit();
  }//GEN-LAST:event_cancelButtonActionPerformed

  /**
   * A cancelled file chooser leaves the dialog open; so does an address that is no hex number,
   * after a message.
   */
  private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
    if (checkInput()) {
      JFileChooser fileChooser = new JFileChooser();
      if (fileChooser.showSaveDialog(MainFrame.current()) != JFileChooser.APPROVE_OPTION) return;
      try {
        String filename = fileChooser.getSelectedFile().getAbsolutePath();
        if (type == MEMDUMP) {
          processSaveMemDumpAction(filename);
        } else {
          processDissassembleAction(filename);
        }
        // Runs even after a writer reported a write error, because both writers catch and show
        // their own errors.
        ownExit();
      } catch (Exception exc) {
        JOptionPane.showMessageDialog(this, "could not write file: " + exc.getMessage());
      }
    } 
  }//GEN-LAST:event_saveButtonActionPerformed

  /** Closes the dialog */
  final void closeDialog(java.awt.event.WindowEvent evt) 
  {//GEN-FIRST:event_closeDialog
    ownExit();
  }//GEN-LAST:event_closeDialog

  /**
  * @param args the command line arguments
  */
  public static void main(String args[]) 
  {
    // Opens with a fresh frame as parent and the default MEMDUMP mode.
    new ToFileDialog(new javax.swing.JFrame(), true).show();
  }
  
  /**
   * Hides and releases the dialog, and is reached from cancel, window closing and a finished save.
   */
  private void ownExit() {
    setVisible(false);
    dispose();
  }

  /**
   * Builds a 300-byte request with fixed header bytes 0-2, 7, 10, 16 and 17 and the address at
   * 12-15, sends it, and returns the reply, whose memory bytes start at offset 12.
   */
  private byte[] getBytes(long currentAddress) {
    byte[] byteArray = new byte[300];   
    for (int i = 0; i < 200; i++) {byteArray[i] = 0;}
    
    byteArray[0] = (byte)0xBE;
    byteArray[1] = (byte)0xEF;
    byteArray[2] = (byte)0xED;
    byteArray[7] = (byte)8; 
    byteArray[10] = (byte)1;

    byteArray[16] = new Integer(1).byteValue();
    byteArray[17] = 0;

    byte[] address = Tools.toByte4Array(currentAddress);
    byteArray[12] = address[0];
    byteArray[13] = address[1]; 
    byteArray[14] = address[2];
    byteArray[15] = address[3];
    
    return Tools.writeIntoSocket(byteArray);
  }
  
  private void processSaveMemDumpAction(String filename) {
    byte[] inputBytes = new byte[300];

    long startAddress = Tools.parseHexToLong(startAddressTextField.getText());    
    long endAddress = Tools.parseHexToLong(endAddressTextField.getText());    
    
    File outputFile = new File(filename);
    
    int length;
    try (FileOutputStream out = new FileOutputStream(outputFile)) {
      // The end address is exclusive. Start 0x1000 and end 0x1180 write 256 bytes, then 128 bytes
      // from 0x1100, and stop at 0x1200 with 384 bytes in all. When end is not above start, the
      // file is created empty.
      while (endAddress > startAddress) {
        inputBytes = getBytes(startAddress);
        if (endAddress > startAddress + 255) length = 256;
        else length = (int) (endAddress - startAddress);
        // Only length bytes from the reply are written, so the last block is cut off at the end
        // address.
        out.write(inputBytes,12,length);   
        startAddress += 256;
      }      
    } catch (Exception exc) {
      JOptionPane.showMessageDialog(this, "could not write " + filename + ": " + exc.getMessage());
    }
    

  }
  
  private void processDissassembleAction(String filename) {
    byte[] inputBytes = new byte[300];

    long startAddress = Tools.parseHexToLong(startAddressTextField.getText());    
    long endAddress = Tools.parseHexToLong(endAddressTextField.getText());    
    
    File outputFile = new File(filename);
    
    Opcode opcode = null;
    int length;
    boolean stopFlag = false;
    int z;
    
    try (FileOutputStream out = new FileOutputStream(outputFile)) {
      // The loop body runs at least once, so at least one opcode is written even for an empty
      // range.
      while (!stopFlag) {
        inputBytes = getBytes(startAddress);
        if (endAddress > startAddress + 240) length = 241;
        else length = (int) (endAddress - startAddress);
        z = 0;
        Disassembler disassembler = Disassembler.current();
        // Decodes opcodes starting in the first 240 bytes of each fetched block. An opcode that
        // starts before that mark may read further into the same reply.
        while (z < 240 && !stopFlag) {
          opcode = disassembler.disassemble(inputBytes, startAddress+z, 12+z, Disassembler.DEC_HEX_MODE);
          out.write(opcode.formatOpcode().getBytes());
          out.write(System.getProperty("line.separator").getBytes());
          z += opcode.getLength();
          // Uses the length of the opcode just decoded to judge whether the next one would pass
          // the end address.
          if (startAddress+z+opcode.getLength() > endAddress) {
            stopFlag = true;
          }
        }
        // The next fetch starts right after the last decoded opcode, so no bytes are skipped or
        // decoded twice between blocks.
        startAddress = opcode.getAddress()+opcode.getLength();
      }      
    } catch (Exception exc) {
      JOptionPane.showMessageDialog(this, "could not write " + filename + ": " + exc.getMessage());
    }
  }

  /**
   * Rejects only blank fields, with a message. The writers parse the hex text later.
   */
  private boolean checkInput() {
    if (startAddressTextField.getText().trim().equals("") ||
        endAddressTextField.getText().trim().equals("")) {
      JOptionPane.showMessageDialog(MainFrame.current(),
                                   "Please specify memory range.");
      return false;
    } else return true;
  }
  
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JPanel jPanel5;
  private javax.swing.JPanel jPanel8;
  private javax.swing.JLabel fromLabel;
  /**
   * Start address in hex, inclusive.
   */
  private javax.swing.JTextField startAddressTextField;
  private javax.swing.JLabel toLabel;
  /**
   * End address in hex. The memory dump stops just before it.
   */
  private javax.swing.JTextField endAddressTextField;
  private javax.swing.JPanel jPanel6;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JButton saveButton;
  private javax.swing.JButton cancelButton;
  // End of variables declaration//GEN-END:variables

}
