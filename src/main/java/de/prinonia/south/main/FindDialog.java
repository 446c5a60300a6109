/*
 * Collects a search request over a memory range and hands it to a SearchParentIF as a new Search
 * object. The constructor builds the controls, centers the dialog over its parent frame, and fills
 * the fields either with defaults or from an earlier Search. The three search-type radio buttons
 * are not in a ButtonGroup, so their own handlers keep exactly one of them selected. Pressing find
 * reads the range and the text, turns the text into bytes according to the chosen type, passes the
 * new Search to the parent and disposes the dialog. Cancel and closing the window also dispose it,
 * but without calling the parent.
 */
package de.prinonia.south.main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

public class FindDialog extends JDialog {
	/**
	 * Receives the finished Search; it is set at the end of the constructor and used only by the
	 * find button.
	 */
	private SearchParentIF searchParent;
    private JPanel jPanel7;
    private JPanel jPanel2;
    private JPanel jPanel21;
    private JRadioButton findAsciiRadioButton;
    private JRadioButton findHexRadioButton;
    private JRadioButton findInfoRadioButton;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel1;
    private JLabel findWhatLabel;
    private JTextField findWhatTextField;
    private JCheckBox matchCaseCheckBox;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JLabel fromLabel;
    private JTextField fromTextField;
    private JPanel jPanel9;
    private JLabel toLabel;
    private JTextField toTextField;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel8;
    private JButton cancelButton;
    private JButton findButton;

    public FindDialog(Frame parent, boolean modal, SearchParentIF searchParent, Search search) {
    	super(parent, modal);
		initComponents();
        pack();
        // pack runs first so that getWidth and getHeight return the preferred size the centering
        // needs. For example, a parent at x 100 with width 800 and a dialog width of 300 gives x =
        // 100 + (800 - 300) / 2 = 350.
        int width = this.getWidth();
        int height = this.getHeight();
        this.setBounds(
        	parent.getX() + (parent.getWidth()-width) / 2, 
        	parent.getY() + (parent.getHeight()-height) / 2, 
        	width, 
        	height
        );
        // Packing again after setBounds keeps the computed position and resets the size to the
        // preferred size.
        pack();
        // With no earlier search, the range fields get fixed default text and hex is the default
        // type.
        if (search == null) {
        	this.fromTextField.setText("0");
        	this.toTextField.setText("800000");
        	this.findHexRadioButton.setSelected(true);
        } else {
        	// An earlier search is restored field by field, so reopening the dialog shows the last
        	// request. The range values pass through Tools.toHex with a width argument of 8, and
        	// find reads them back with Tools.parseHexToLong.
        	this.findWhatTextField.setText(search.getOriginalText());
        	this.matchCaseCheckBox.setSelected(search.getMatchCase());
        	this.fromTextField.setText(Tools.toHex(search.getFrom(), 8));
        	this.toTextField.setText(Tools.toHex(search.getTo(), 8));
        	this.findAsciiRadioButton.setSelected(search.getType() == Search.ASCII_SEARCH);
        	// Exactly one of the three is selected as long as getType() is one of the three search
        	// types; any other value leaves all three off, and a find then counts as a note search.
        	this.findHexRadioButton.setSelected(search.getType() == Search.HEX_SEARCH);
        	this.findInfoRadioButton.setSelected(search.getType() == Search.INFO_SEARCH);
        }
        this.searchParent = searchParent;
    }
    
	private void initComponents() {

        jPanel7 = new JPanel();
        jPanel2 = new JPanel();
        jPanel21 = new JPanel();
        findAsciiRadioButton = new JRadioButton();
        findHexRadioButton = new JRadioButton();
        findInfoRadioButton = new JRadioButton();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();
        jPanel1 = new JPanel();
        findWhatLabel = new JLabel();
        findWhatTextField = new JTextField();
        matchCaseCheckBox = new JCheckBox();
        jPanel5 = new JPanel();
        jPanel6 = new JPanel();
        fromLabel = new JLabel();
        fromTextField = new JTextField();
        jPanel9 = new JPanel();
        toLabel = new JLabel();
        toTextField = new JTextField();
        jPanel10 = new JPanel();
        jPanel11 = new JPanel();
        jPanel8 = new JPanel();
        cancelButton = new JButton();
        findButton = new JButton();

        setTitle("find");
        // Closing the window goes through closeDialog, which disposes the dialog without calling
        // searchParent.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel7.setLayout(new BoxLayout(jPanel7, BoxLayout.Y_AXIS));

        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.X_AXIS));

        jPanel21.setLayout(new BoxLayout(jPanel21, BoxLayout.Y_AXIS));

        // The radio buttons are added to this panel without a ButtonGroup; exclusivity comes only
        // from the three ActionPerformed handlers.
        jPanel21.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), "find"));
        findAsciiRadioButton.setText("ASCII");
        findAsciiRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findAsciiRadioButtonActionPerformed(evt);
            }
        });

        jPanel21.add(findAsciiRadioButton);

        findHexRadioButton.setText("hex");
        findHexRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findHexRadioButtonActionPerformed(evt);
            }
        });

        jPanel21.add(findHexRadioButton);

        findInfoRadioButton.setText("note");
        findInfoRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findInfoRadioButtonActionPerformed(evt);
            }
        });

        jPanel21.add(findInfoRadioButton);

        // jPanel3 is empty and sits below the three buttons as filler in the vertical BoxLayout.
        jPanel21.add(jPanel3);

        jPanel2.add(jPanel21);

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.Y_AXIS));

        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));

        findWhatLabel.setText("find what: ");
        findWhatLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        jPanel1.add(findWhatLabel);

        // The text fields have a fixed height of 20 but a maximum width of Integer.MAX_VALUE, so
        // BoxLayout widens them as the dialog grows.
        findWhatTextField.setPreferredSize(new Dimension(150, 20));
        findWhatTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
        findWhatTextField.setMinimumSize(new Dimension(50, 20));
        jPanel1.add(findWhatTextField);

        jPanel4.add(jPanel1);

        matchCaseCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        matchCaseCheckBox.setText("match case");
        jPanel4.add(matchCaseCheckBox);

        jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.Y_AXIS));

        jPanel5.setBorder(new TitledBorder(new BevelBorder(BevelBorder.RAISED), "memory range"));
        jPanel6.setLayout(new BoxLayout(jPanel6, BoxLayout.X_AXIS));

        fromLabel.setPreferredSize(new Dimension(50, 16));
        fromLabel.setMinimumSize(new Dimension(50, 16));
        fromLabel.setText("from: ");
        fromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fromLabel.setMaximumSize(new Dimension(50, 16));
        jPanel6.add(fromLabel);

        fromTextField.setPreferredSize(new Dimension(50, 20));
        fromTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
        // Style 0 is Font.PLAIN; both range fields use this same font.
        fromTextField.setFont(new Font("Courier New", 0, 11));
        fromTextField.setMinimumSize(new Dimension(50, 20));
        jPanel6.add(fromTextField);

        jPanel5.add(jPanel6);

        jPanel9.setLayout(new BoxLayout(jPanel9, BoxLayout.X_AXIS));

        toLabel.setPreferredSize(new Dimension(50, 16));
        toLabel.setMinimumSize(new Dimension(50, 16));
        toLabel.setText("to: ");
        toLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        toLabel.setMaximumSize(new Dimension(50, 16));
        jPanel9.add(toLabel);

        toTextField.setPreferredSize(new Dimension(50, 20));
        toTextField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
        toTextField.setFont(new Font("Courier New", 0, 11));
        toTextField.setMinimumSize(new Dimension(50, 20));
        jPanel9.add(toTextField);

        jPanel5.add(jPanel9);

        jPanel4.add(jPanel5);

        jPanel2.add(jPanel4);

        jPanel7.add(jPanel2);

        getContentPane().add(jPanel7, BorderLayout.CENTER);

        // jPanel10 and jPanel11 stay empty, so with their default FlowLayout they only add a small
        // margin along the top and the left.
        getContentPane().add(jPanel10, BorderLayout.NORTH);

        getContentPane().add(jPanel11, BorderLayout.WEST);

        cancelButton.setPreferredSize(new Dimension(100, 27));
        cancelButton.setMaximumSize(new Dimension(100, 27));
        cancelButton.setText("cancel");
        cancelButton.setMinimumSize(new Dimension(100, 27));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel8.add(cancelButton);

        findButton.setPreferredSize(new Dimension(100, 27));
        findButton.setMaximumSize(new Dimension(100, 27));
        findButton.setText("find");
        findButton.setMinimumSize(new Dimension(100, 27));
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findButtonActionPerformed(evt);
            }
        });

        jPanel8.add(findButton);

        getContentPane().add(jPanel8, BorderLayout.SOUTH);

    }
    
	private void findInfoRadioButtonActionPerformed(ActionEvent evt) {
		// Without a ButtonGroup, clicking an already selected radio button deselects it, and this
		// branch selects it again so that one type always stays chosen. Otherwise the click has
		// just selected it, and the other two are cleared.
		if (!this.findInfoRadioButton.isSelected()) {
			this.findInfoRadioButton.setSelected(true);
		} else {
			this.findAsciiRadioButton.setSelected(false);
			this.findHexRadioButton.setSelected(false);
		}
	}

	private void findHexRadioButtonActionPerformed(ActionEvent evt) {
		// Follows the same rule as the note handler, with hex as the button kept selected.
		if (!this.findHexRadioButton.isSelected()) {
			this.findHexRadioButton.setSelected(true);
		} else {
			this.findAsciiRadioButton.setSelected(false);
			this.findInfoRadioButton.setSelected(false);
		}
	}

	private void findAsciiRadioButtonActionPerformed(ActionEvent evt) {
		// Follows the same rule as the note handler, with ASCII as the button kept selected.
		if (!this.findAsciiRadioButton.isSelected()) {
			this.findAsciiRadioButton.setSelected(true);
		} else {
			this.findHexRadioButton.setSelected(false);
			this.findInfoRadioButton.setSelected(false);
		}
	}

	/**
	 * Cancel disposes the dialog without building a Search, so the parent keeps whatever search it
	 * had before.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		this.setVisible(false);
		this.dispose();
	}

	private void findButtonActionPerformed(ActionEvent evt) {
		long from = Tools.parseHexToLong(this.fromTextField.getText());
		long to = Tools.parseHexToLong(this.toTextField.getText());
		// The check compares trimmed text, so a field that holds only spaces also brings up the
		// message and stops the search.
		if (this.fromTextField.getText().trim().equals("") || this.toTextField.getText().trim().equals("")) {
	    	JOptionPane.showMessageDialog(
	    		MainFrame.current(),
	    		"Please specify memory range."			
	    	);
			return;
		}
		String text = this.findWhatTextField.getText();
		byte[] bytes;
		if (this.findHexRadioButton.isSelected()) {
			// Hex text is read two characters per byte, and an odd last character is dropped
			// because the length is divided by 2. For example, "4A6" gives one byte, taken from
			// "4A". Spaces between pairs are not skipped.
			bytes = new byte[text.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				// byteValue keeps only the low eight bits of the parsed value, so a pair worth 255
				// is stored as the Java byte -1.
				bytes[i] = new Long(Tools.parseHexToLong(text.substring(i*2, i*2+2))).byteValue();
			}
		} else if (this.findAsciiRadioButton.isSelected()) {
			// getBytes uses the platform default charset, and the note branch converts the same
			// way.
			bytes = text.getBytes();
		} else {
			bytes = text.getBytes();
		}
		// When no button is selected the text is still converted to bytes, but the type is a note
		// search.
		int type;
		if (this.findAsciiRadioButton.isSelected()) {
			type = Search.ASCII_SEARCH;
		} else if (this.findHexRadioButton.isSelected()) {
			type = Search.HEX_SEARCH;
		} else {
			type = Search.INFO_SEARCH;
		}
		// The raw text is passed along with the bytes; the constructor later reads a Search's
		// getOriginalText back into the find-what field.
		searchParent.setSearch(new Search(bytes, this.matchCaseCheckBox.isSelected(), from, to, text, type));
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Called from the window listener; it hides and disposes the dialog like cancel, leaving
	 * searchParent untouched.
	 */
	final void closeDialog(WindowEvent evt) {
		this.setVisible(false);
		this.dispose();
	}

}
