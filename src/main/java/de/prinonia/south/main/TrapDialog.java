/*
 * Dialog for picking a system trap from a searchable list and storing it, or clearing it, as the
 * trap breakpoint of one slot. The caller chooses the slot through show(int), which sets the slot
 * that the set and remove buttons later pass to BreakpointsHandler. Typing in the find field
 * selects the first matching entry. Selecting an entry copies its text to the label and its
 * number, as hex, to the trap field, which set then parses and stores. Each button and a window
 * close hide and dispose the dialog.
 */
package de.prinonia.south.main;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TrapDialog extends JDialog
{
  /**
   * Breakpoint slot that set and remove write to; it stays 0 until show(int) assigns it.
   */
  int slot = 0;

  public TrapDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    initComponents();
    // pack() has to run before the size is read, because the centering below uses the packed width
    // and height.
    pack();
    int frameWidth = getWidth();
    int frameHeight = getHeight();
    // Centers the dialog on its parent: a 300-wide dialog over a parent at x=100 with width 800
    // gets x = 100 + (800 - 300) / 2 = 350. A dialog wider than its parent ends up left of the
    // parent's edge.
    setBounds((parent.getX() + ((parent.getWidth() - frameWidth) / 2)), parent.getY() + ((parent.getHeight() - frameHeight) / 2), frameWidth, frameHeight);
    // Set after initComponents, which creates trapList, and before the find listener, whose cast
    // to TrapListModel depends on it.
    trapList.setModel(new TrapListModel(this));
    
    // All three document events run the same search, so typing, deleting and attribute changes all
    // move the selection.
    findTextField.getDocument().addDocumentListener(new DocumentListener() {

				public void insertUpdate(DocumentEvent e) {
					reactToChange();
				}
				public void removeUpdate(DocumentEvent e) {
					reactToChange();
				}
				public void changedUpdate(DocumentEvent arg0) {
					reactToChange();
				}
				// selects the first list entry containing the search text
				public void reactToChange() {
					TrapListModel listModel = (TrapListModel) trapList.getModel();
					// Both sides are lowercased, so matching ignores case. Empty text matches
					// every entry, because indexOf of an empty string is 0, so the first entry is
					// selected. If nothing matches, the selection is left as it was.
					String docText = findTextField.getText().toLowerCase();
					for (int i=0; i< listModel.getSize(); i++) {
						// Entries are the formatted trap texts from TrapHandler, and this cast
						// expects each one to be a String.
						String element = ((String)listModel.getElementAt(i)).toLowerCase();
						if (element.indexOf(docText) != -1) {
							trapList.ensureIndexIsVisible(i);
							trapList.setSelectedIndex(i);
							trapList.ensureIndexIsVisible(i);
							break;
						}
					}
				}
				
			});

    
  }
	private void initComponents() {//GEN-BEGIN:initComponents

		jPanel1 = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		trapTextField = new javax.swing.JTextField();
		trapLabel = new javax.swing.JLabel();
		jPanel3 = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		removeButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		trapList = new javax.swing.JList();
		jPanel4 = new javax.swing.JPanel();
		findLabel = new javax.swing.JLabel();
		findTextField = new javax.swing.JTextField();

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		// The find row goes to NORTH, the list to CENTER, and the trap field with the set, remove
		// and cancel buttons to SOUTH.
		jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));

		jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS));

		trapTextField.setPreferredSize(new java.awt.Dimension(100, 20));
		trapTextField.setMaximumSize(new java.awt.Dimension(100, 20));
		trapTextField.setMinimumSize(new java.awt.Dimension(100, 20));
		jPanel2.add(trapTextField);

		trapLabel.setMaximumSize(new java.awt.Dimension(32000, 20));
		jPanel2.add(trapLabel);

		jPanel1.add(jPanel2);

		okButton.setText("set");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okButtonActionPerformed(evt);
			}
		});

		jPanel3.add(okButton);

		removeButton.setText("remove");
		removeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				removeButtonActionPerformed(evt);
			}
		});

		jPanel3.add(removeButton);

		cancelButton.setText("cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		jPanel3.add(cancelButton);

		jPanel1.add(jPanel3);

		getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

		jScrollPane1.setPreferredSize(new java.awt.Dimension(300, 300));
		jScrollPane1.setMinimumSize(new java.awt.Dimension(300, 300));
		trapList.setFont(new java.awt.Font("Courier New", 0, 11));
		trapList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				trapListValueChanged(evt);
			}
		});

		jScrollPane1.setViewportView(trapList);

		getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

		jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.X_AXIS));

		findLabel.setText("find:");
		jPanel4.add(findLabel);

		jPanel4.add(findTextField);

		getContentPane().add(jPanel4, java.awt.BorderLayout.NORTH);

	}//GEN-END:initComponents

  private void removeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
    // Remove stores 0 as the trap value for the current slot.
    BreakpointsHandler.current().setTrapBreakpoint(slot, 0);
    setVisible(false);
    dispose();
  }//GEN-LAST:event_removeButtonActionPerformed

  private void okButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
    // The field text is read as hex. Values of 0xa000 and above are reduced by 0xa000, so typing
    // A0C2 stores 0xC2, while 00C2 is stored unchanged.
    long value = Tools.parseHexToLong(trapTextField.getText());
    if (value >= 0xa000)
      value -= 0xa000;
    BreakpointsHandler.current().setTrapBreakpoint(slot, value);
    setVisible(false);
    dispose();
  }//GEN-LAST:event_okButtonActionPerformed

  private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
    setVisible(false);
    dispose();
  }//GEN-LAST:event_cancelButtonActionPerformed

  private void trapListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_trapListValueChanged
    // The selected index drives both the label (trap text) and the field (trap number as 4-digit
    // uppercase hex), so picking an entry prepares the value that set will store.
    trapLabel.setText(TrapHandler.current().getTrapForIndex(trapList.getSelectedIndex()));
    trapTextField.setText(Tools.toHex(TrapHandler.current().getTrapNumberForIndex(trapList.getSelectedIndex()), 4).toUpperCase());
  }//GEN-LAST:event_trapListValueChanged

  /** Closes the dialog */
  final void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
    setVisible(false);
    dispose();
  }//GEN-LAST:event_closeDialog

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JTextField trapTextField;
  private javax.swing.JLabel trapLabel;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JButton okButton;
  private javax.swing.JButton removeButton;
  private javax.swing.JButton cancelButton;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JList trapList;
  private JPanel jPanel4;
  private JLabel findLabel;
  private JTextField findTextField;
	// End of variables declaration//GEN-END:variables

  public void show(int s)
  {
    // The slot must be assigned before super.show(), which blocks for a modal dialog until it is
    // closed.
    slot = s;
    super.show();
  }
  /**
   * List model that keeps no entries of its own: size and elements are fetched from
   * TrapHandler.current() on every call, in TrapHandler's index order.
   */
  private static class TrapListModel extends AbstractListModel {
  	
    private final TrapDialog trapDialog;

    public TrapListModel(TrapDialog trapDialog) {
  		this.trapDialog = trapDialog;
  	}

    public int getSize() {
      return TrapHandler.current().size();
    }

    public Object getElementAt(int index) {
      return  TrapHandler.current().getFormattedTrapForIndex(index);
    }
  }
}
