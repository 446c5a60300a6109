/*
 * Internal frame with a decimal and a hexadecimal text field that stay in step, so editing either
 * one rewrites the other. Each field's document listener parses its own text and sets the other
 * field's text. Before writing, it detaches the other field's listener so the write does not start
 * a conversion back. initComponents must run before the listeners are built, because they attach
 * to the fields it creates. The InternalIF methods for refreshing, saving and restoring are empty,
 * and tabIndex is only stored and returned.
 */
package de.prinonia.south.main;

import java.util.Properties;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DecHexConvertorFrame extends javax.swing.JInternalFrame implements InternalIF {
	
	/**
	 * Only stored and handed back through getTabIndex and setTabIndex; nothing else in this class
	 * reads it.
	 */
	private int tabIndex;
	/**
	 * Kept as fields so each listener can detach and reattach the other one around its own write.
	 */
	private DocumentListener decListener, hexListener;
	
	/** Creates new form Converter */
	public DecHexConvertorFrame(int tabIndex) {
		this.tabIndex = tabIndex;
		// Must come before the listeners are added, because it creates decTextField and
		// hexTextField. It also sets both fields to "0" before any listener exists, so no
		// conversion runs at start.
		initComponents();
		this.setTitle("Convertor");

		// The anonymous listeners read hexListener and decListener only when they fire.
		// hexListener being null here is harmless as long as it is assigned before the first edit,
		// which the end of the constructor ensures.
		decListener = new DocumentListener() {
		      public void insertUpdate(DocumentEvent e) { action();  }
		      public void removeUpdate(DocumentEvent e) { action();  }
		      public void changedUpdate(DocumentEvent e) { action(); }

		      // All three document events come here, so every insertion or removal reconverts the
		      // whole decimal text; typing "25" converts "2" first, then "25".
		      public void action() {
		    	  // Detaching first stops the setText below from firing hexListener. That listener
		    	  // would otherwise try to rewrite decTextField while its document is still
		    	  // sending this notification, which Swing rejects with an IllegalStateException.
		    	  // Without the detach, the two fields would also echo into each other.
		    	  hexTextField.getDocument().removeDocumentListener(hexListener);
		    	  String hexText = "";
		    	  // Any exception from parsing or converting, such as from an empty or non-numeric
		    	  // field, is swallowed and leaves hexText empty, so the hex field is cleared
		    	  // rather than left stale.
		    	  try {
		    		  hexText = Tools.toHex(Long.parseLong(decTextField.getText()), 4);
		    	  } catch (Exception exc) {
		    	  }
		    	  hexTextField.setText(hexText);
		    	  // Reattaching restores hex-to-decimal conversion for the user's next edit in the
		    	  // hex field.
		    	  hexTextField.getDocument().addDocumentListener(hexListener);
		      }
		    };
	    decTextField.getDocument().addDocumentListener(decListener);

	    hexListener = new DocumentListener() {
		      public void insertUpdate(DocumentEvent e) { action(); }
		      public void removeUpdate(DocumentEvent e) { action(); }
		      public void changedUpdate(DocumentEvent e) { action(); }

		      // Mirror of the decimal listener: it parses the hex text with Tools.parseHexToLong
		      // and writes the decimal form, with decListener detached around the write for the
		      // same reason.
		      public void action() {
		    	  decTextField.getDocument().removeDocumentListener(decListener);
		    	  String decText = "";
		    	  try {
		    		  decText = String.valueOf(Tools.parseHexToLong(hexTextField.getText()));
		    	  } catch (Exception exc) {}
		    	  decTextField.setText(decText);
		    	  decTextField.getDocument().addDocumentListener(decListener);
		      }
		    };    
		    hexTextField.getDocument().addDocumentListener(hexListener);

	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		jScrollPane1 = new javax.swing.JScrollPane();
		jPanel5 = new javax.swing.JPanel();
		jPanel6 = new javax.swing.JPanel();
		decPanel = new javax.swing.JPanel();
		decLabel = new javax.swing.JLabel();
		decTextField = new javax.swing.JTextField();
		hexPanel = new javax.swing.JPanel();
		hexLabel = new javax.swing.JLabel();
		hexTextField = new javax.swing.JTextField();
		jPanel7 = new javax.swing.JPanel();
		jPanel8 = new javax.swing.JPanel();
		jPanel9 = new javax.swing.JPanel();
		jPanel10 = new javax.swing.JPanel();

		// The content pane holds only the scroll pane, which wraps jPanel5; jPanel5 puts the two
		// rows in its centre and empty panels on its four edges.
		getContentPane().setLayout(
				new javax.swing.BoxLayout(getContentPane(),
						javax.swing.BoxLayout.X_AXIS));

		setMaximizable(true);
		setIconifiable(true);
		setResizable(true);
		setClosable(true);

		jPanel5.setLayout(new java.awt.BorderLayout());

		jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6,
				javax.swing.BoxLayout.Y_AXIS));

		decPanel.setLayout(new javax.swing.BoxLayout(decPanel,
				javax.swing.BoxLayout.X_AXIS));

		// A maximum height of 20 keeps the row from stretching vertically in jPanel6's Y_AXIS
		// BoxLayout. The fixed 100-pixel label sizes make both rows' text fields start at the same
		// x position.
		decPanel.setMaximumSize(new java.awt.Dimension(65534, 20));
		decLabel.setPreferredSize(new java.awt.Dimension(100, 20));
		decLabel.setMinimumSize(new java.awt.Dimension(100, 20));
		decLabel.setText("decimal: ");
		decLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		decLabel.setMaximumSize(new java.awt.Dimension(100, 20));
		decPanel.add(decLabel);

		decTextField.setPreferredSize(new java.awt.Dimension(100, 20));
		decTextField.setMaximumSize(new java.awt.Dimension(32000, 20));
		decTextField.setText("0");
		decTextField.setMinimumSize(new java.awt.Dimension(100, 20));
		decPanel.add(decTextField);

		jPanel6.add(decPanel);

		hexPanel.setLayout(new javax.swing.BoxLayout(hexPanel,
				javax.swing.BoxLayout.X_AXIS));

		hexPanel.setMaximumSize(new java.awt.Dimension(65534, 20));
		hexLabel.setPreferredSize(new java.awt.Dimension(100, 20));
		hexLabel.setMinimumSize(new java.awt.Dimension(100, 20));
		hexLabel.setText("hexadecimal: ");
		hexLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		hexLabel.setMaximumSize(new java.awt.Dimension(100, 20));
		hexPanel.add(hexLabel);

		hexTextField.setPreferredSize(new java.awt.Dimension(100, 20));
		hexTextField.setMaximumSize(new java.awt.Dimension(32000, 20));
		hexTextField.setText("0");
		hexTextField.setMinimumSize(new java.awt.Dimension(100, 20));
		hexPanel.add(hexTextField);

		jPanel6.add(hexPanel);

		jPanel5.add(jPanel6, java.awt.BorderLayout.CENTER);

		jPanel5.add(jPanel7, java.awt.BorderLayout.NORTH);

		jPanel5.add(jPanel8, java.awt.BorderLayout.EAST);

		jPanel5.add(jPanel9, java.awt.BorderLayout.SOUTH);

		jPanel5.add(jPanel10, java.awt.BorderLayout.WEST);

		jScrollPane1.setViewportView(jPanel5);

		getContentPane().add(jScrollPane1);

	}

	/**
	 * Empty: nothing in the frame depends on outside data, so there is nothing to reload.
	 */
	public void refreshData() {
	}

	/**
	 * Writes nothing, so the fields' contents are not kept when properties are saved, and
	 * restoring them changes nothing.
	 */
	public void saveProperties(Properties properties, String prefix) {
	}

	public void restoreProperties(Properties properties, String prefix) {
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	// Variables declaration
	private javax.swing.JLabel decLabel;
	private javax.swing.JPanel decPanel;
	private javax.swing.JTextField decTextField;
	private javax.swing.JLabel hexLabel;
	private javax.swing.JPanel hexPanel;
	private javax.swing.JTextField hexTextField;
	private javax.swing.JPanel jPanel10;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JPanel jPanel8;
	private javax.swing.JPanel jPanel9;
	private javax.swing.JScrollPane jScrollPane1;

	// End of variables declaration

	public void prepareToDie() {
	}
}
