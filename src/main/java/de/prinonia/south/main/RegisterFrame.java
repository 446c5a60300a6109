/*
 * Shows the processor registers d0–d7, a0–a7, usp, pc and sr as text fields in decimal,
 * hexadecimal or character form, chosen in a combo box, with five clickable labels that reflect
 * and toggle the low five bits of sr. The constructor registers the frame with RegisterHandler for
 * register changes and with MainFrame for execution events. Events carrying this frame's tab index
 * reread every register through refreshData; events for any other tab only mark the title "not
 * up-to-date". Text typed into a field is parsed by convertText and written back through
 * RegisterHandler.setValue when the user presses Enter or the field loses focus, except in char
 * mode, where the fields are read-only. prepareToDie undoes both listener registrations.
 */
package de.prinonia.south.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * A frame to display the values of processor-registers in different formats
 *
 */
public class RegisterFrame extends JInternalFrame
implements RegisterChangeListenerIF,ExecutionListenerIF,InternalIF,FocusListener,ActionListener {
    
    /**
     * Tab this frame belongs to; processRegisterChanged and executionStopped refresh only when the
     * event's tab index equals this value.
     */
    private int tabIndex;
    /**
     * Starts true; setUpToDate changes the title only when this flag actually flips.
     */
    private boolean upToDate=true;
    /**
     * Parallel to registers: the field at index i shows the register named at index i. Both arrays
     * stay null until the constructor fills them after initComponents, and the combo box handler
     * tests for null before using them.
     */
    private JTextField[] textFields=null;
    private String[] registers=null;
    
    /**
     * These values are the combo box indexes in the order the items are added in the constructor:
     * 0 "dec", 1 "hex", 2 "char".
     */
    public static int DEC_MODE=0;
    public static int HEX_MODE=1;
    public static int CHAR_MODE=2;
    
    /**
     * initComponents must run first because it creates the text fields and the combo box that the
     * rest of the constructor wires up.
     */
    public RegisterFrame(int tabindex) {
        this.tabIndex=tabindex;
        initComponents();
        RegisterHandler.current().addChangeListener(this);
        MainFrame.current().addExecutionListener(this);
        
        // The order here must match the names in registers, because the loop below pairs the two
        // arrays by index.
        textFields=new JTextField[]{d0TextField,d1TextField,d2TextField,d3TextField,d4TextField,d5TextField,d6TextField,d7TextField,
                                    a0TextField,a1TextField,a2TextField,a3TextField,a4TextField,a5TextField,a6TextField,a7TextField,
                                    uspTextField,pcTextField,srTextField};
        registers=new String[]{"d0","d1","d2","d3","d4","d5","d6","d7","a0","a1","a2","a3","a4","a5","a6","a7","usp","pc","sr"};
        
        for (int i=0;i<textFields.length;i++) {
            // The "reg" client property lets refreshData, focusLost and actionPerformed find a
            // field's register name without a lookup table.
            textFields[i].putClientProperty("reg",registers[i]);
            textFields[i].addFocusListener(this);
            textFields[i].addActionListener(this);
        }
        
        // The combo box listener was attached in initComponents, so these selection changes
        // already run dechexComboBoxActionPerformed, which refreshes and sets editability.
        dechexComboBox.addItem("dec");
        dechexComboBox.addItem("hex");
        dechexComboBox.addItem("char");
        // Index 1 makes hex the starting mode; nothing is restored from properties, so every new
        // frame opens in hex.
        dechexComboBox.setSelectedIndex(1);
        
        // When MainFrame reports itself unavailable, the fields stay empty until a later event
        // calls refreshData.
        if (MainFrame.current().isAvailable())
            refreshData();
    }
    
    /**
     * Builds a vertical stack: a control row holding the mode combo box and a read-only text
     * field, then five rows of labelled register fields, then a row of flag labels whose mouse
     * presses go to the matching handler below.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        controlPanel = new JPanel();
        dechexComboBox = new JComboBox<>();
        jTextField1 = new JTextField();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        d0TextField = new JTextField();
        jLabel2 = new JLabel();
        d1TextField = new JTextField();
        jLabel3 = new JLabel();
        d2TextField = new JTextField();
        jLabel4 = new JLabel();
        d3TextField = new JTextField();
        jPanel4 = new JPanel();
        jLabel5 = new JLabel();
        d4TextField = new JTextField();
        jLabel6 = new JLabel();
        d5TextField = new JTextField();
        jLabel7 = new JLabel();
        d6TextField = new JTextField();
        jLabel8 = new JLabel();
        d7TextField = new JTextField();
        jPanel5 = new JPanel();
        jLabel9 = new JLabel();
        a0TextField = new JTextField();
        jLabel10 = new JLabel();
        a1TextField = new JTextField();
        jLabel11 = new JLabel();
        a2TextField = new JTextField();
        jLabel12 = new JLabel();
        a3TextField = new JTextField();
        jPanel6 = new JPanel();
        jLabel13 = new JLabel();
        a4TextField = new JTextField();
        jLabel14 = new JLabel();
        a5TextField = new JTextField();
        jLabel15 = new JLabel();
        a6TextField = new JTextField();
        jLabel16 = new JLabel();
        a7TextField = new JTextField();
        jPanel7 = new JPanel();
        jLabel17 = new JLabel();
        uspTextField = new JTextField();
        jLabel18 = new JLabel();
        pcTextField = new JTextField();
        srLabel = new JLabel();
        srTextField = new JTextField();
        flagPanel = new JPanel();
        carryLabel = new JLabel();
        overflowLabel = new JLabel();
        zeroLabel = new JLabel();
        negativeLabel = new JLabel();
        extendedLabel = new JLabel();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("register");
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));

        // A maximum width of 32767 lets the control row stretch sideways in the vertical BoxLayout
        // while its height stays fixed at 25.
        controlPanel.setMaximumSize(new Dimension(32767, 25));
        controlPanel.setMinimumSize(new Dimension(374, 25));
        controlPanel.setPreferredSize(new Dimension(382, 25));
        dechexComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dechexComboBoxActionPerformed(evt);
            }
        });

        controlPanel.add(dechexComboBox);

        jTextField1.setEditable(false);
        controlPanel.add(jTextField1);

        getContentPane().add(controlPanel);

        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

        jPanel1.setMinimumSize(new Dimension(413, 150));
        jPanel1.setPreferredSize(new Dimension(413, 150));
        // jPanel2 stacks the five register rows vertically; each row panel keeps JPanel's default
        // flow layout, so the fields get their preferred 75 by 20 size.
        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

        jLabel1.setText("D0:");
        jPanel3.add(jLabel1);

        // The width cap is 500, and the height bound equals Integer.MAX_VALUE, so height is
        // unlimited; the same three sizes are repeated for every register field.
        d0TextField.setMaximumSize(new Dimension(500, 2147483647));
        d0TextField.setMinimumSize(new Dimension(75, 20));
        d0TextField.setPreferredSize(new Dimension(75, 20));
        jPanel3.add(d0TextField);

        jLabel2.setText("D1:");
        jPanel3.add(jLabel2);

        d1TextField.setMaximumSize(new Dimension(500, 2147483647));
        d1TextField.setMinimumSize(new Dimension(75, 20));
        d1TextField.setPreferredSize(new Dimension(75, 20));
        jPanel3.add(d1TextField);

        jLabel3.setText("D2:");
        jPanel3.add(jLabel3);

        d2TextField.setMaximumSize(new Dimension(500, 2147483647));
        d2TextField.setMinimumSize(new Dimension(75, 20));
        d2TextField.setPreferredSize(new Dimension(75, 20));
        jPanel3.add(d2TextField);

        jLabel4.setText("D3:");
        jPanel3.add(jLabel4);

        d3TextField.setMaximumSize(new Dimension(500, 2147483647));
        d3TextField.setMinimumSize(new Dimension(75, 20));
        d3TextField.setPreferredSize(new Dimension(75, 20));
        jPanel3.add(d3TextField);

        jPanel2.add(jPanel3);

        jLabel5.setText("D4:");
        jPanel4.add(jLabel5);

        d4TextField.setMaximumSize(new Dimension(500, 2147483647));
        d4TextField.setMinimumSize(new Dimension(75, 20));
        d4TextField.setPreferredSize(new Dimension(75, 20));
        jPanel4.add(d4TextField);

        jLabel6.setText("D5:");
        jPanel4.add(jLabel6);

        d5TextField.setMaximumSize(new Dimension(500, 2147483647));
        d5TextField.setMinimumSize(new Dimension(75, 20));
        d5TextField.setPreferredSize(new Dimension(75, 20));
        jPanel4.add(d5TextField);

        jLabel7.setText("D6:");
        jPanel4.add(jLabel7);

        d6TextField.setMaximumSize(new Dimension(500, 2147483647));
        d6TextField.setMinimumSize(new Dimension(75, 20));
        d6TextField.setPreferredSize(new Dimension(75, 20));
        jPanel4.add(d6TextField);

        jLabel8.setText("D7:");
        jPanel4.add(jLabel8);

        d7TextField.setMaximumSize(new Dimension(500, 2147483647));
        d7TextField.setMinimumSize(new Dimension(75, 20));
        d7TextField.setPreferredSize(new Dimension(75, 20));
        jPanel4.add(d7TextField);

        jPanel2.add(jPanel4);

        jLabel9.setText("A0:");
        jPanel5.add(jLabel9);

        a0TextField.setMaximumSize(new Dimension(500, 2147483647));
        a0TextField.setMinimumSize(new Dimension(75, 20));
        a0TextField.setPreferredSize(new Dimension(75, 20));
        jPanel5.add(a0TextField);

        jLabel10.setText("A1:");
        jPanel5.add(jLabel10);

        a1TextField.setMaximumSize(new Dimension(500, 2147483647));
        a1TextField.setMinimumSize(new Dimension(75, 20));
        a1TextField.setPreferredSize(new Dimension(75, 20));
        jPanel5.add(a1TextField);

        jLabel11.setText("A2:");
        jPanel5.add(jLabel11);

        a2TextField.setMaximumSize(new Dimension(500, 2147483647));
        a2TextField.setMinimumSize(new Dimension(75, 20));
        a2TextField.setPreferredSize(new Dimension(75, 20));
        jPanel5.add(a2TextField);

        jLabel12.setText("A3:");
        jPanel5.add(jLabel12);

        a3TextField.setMaximumSize(new Dimension(500, 2147483647));
        a3TextField.setMinimumSize(new Dimension(75, 20));
        a3TextField.setPreferredSize(new Dimension(75, 20));
        jPanel5.add(a3TextField);

        jPanel2.add(jPanel5);

        jLabel13.setText("A4:");
        jPanel6.add(jLabel13);

        a4TextField.setMaximumSize(new Dimension(500, 2147483647));
        a4TextField.setMinimumSize(new Dimension(75, 20));
        a4TextField.setPreferredSize(new Dimension(75, 20));
        jPanel6.add(a4TextField);

        jLabel14.setText("A5:");
        jPanel6.add(jLabel14);

        a5TextField.setMaximumSize(new Dimension(500, 2147483647));
        a5TextField.setMinimumSize(new Dimension(75, 20));
        a5TextField.setPreferredSize(new Dimension(75, 20));
        jPanel6.add(a5TextField);

        jLabel15.setText("A6:");
        jPanel6.add(jLabel15);

        a6TextField.setMaximumSize(new Dimension(500, 2147483647));
        a6TextField.setMinimumSize(new Dimension(75, 20));
        a6TextField.setPreferredSize(new Dimension(75, 20));
        jPanel6.add(a6TextField);

        jLabel16.setText("A7:");
        jPanel6.add(jLabel16);

        a7TextField.setMaximumSize(new Dimension(500, 2147483647));
        a7TextField.setMinimumSize(new Dimension(75, 20));
        a7TextField.setPreferredSize(new Dimension(75, 20));
        jPanel6.add(a7TextField);

        jPanel2.add(jPanel6);

        jLabel17.setText("USP:");
        jPanel7.add(jLabel17);

        uspTextField.setMaximumSize(new Dimension(500, 2147483647));
        uspTextField.setMinimumSize(new Dimension(75, 20));
        uspTextField.setPreferredSize(new Dimension(75, 20));
        jPanel7.add(uspTextField);

        jLabel18.setText("PC:");
        jPanel7.add(jLabel18);

        pcTextField.setMaximumSize(new Dimension(500, 2147483647));
        pcTextField.setMinimumSize(new Dimension(75, 20));
        pcTextField.setPreferredSize(new Dimension(75, 20));
        jPanel7.add(pcTextField);

        srLabel.setText("SR:");
        jPanel7.add(srLabel);

        srTextField.setMaximumSize(new Dimension(500, 2147483647));
        srTextField.setMinimumSize(new Dimension(75, 20));
        srTextField.setPreferredSize(new Dimension(75, 20));
        jPanel7.add(srTextField);

        jPanel2.add(jPanel7);

        jPanel1.add(jPanel2);

        carryLabel.setForeground(Color.black);
        carryLabel.setText(" carry ");
        carryLabel.setBorder(new LineBorder(new Color(0, 0, 0)));
        // Opacity is needed for the green or red background set in refreshData to be painted, and
        // each flag handler also requires it before toggling.
        carryLabel.setOpaque(true);
        carryLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                carryLabelMousePressed(evt);
            }
        });

        flagPanel.add(carryLabel);

        overflowLabel.setForeground(Color.black);
        overflowLabel.setText(" overflow ");
        overflowLabel.setBorder(new LineBorder(new Color(0, 0, 0)));
        overflowLabel.setOpaque(true);
        overflowLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                overflowLabelMousePressed(evt);
            }
        });

        flagPanel.add(overflowLabel);

        zeroLabel.setForeground(Color.black);
        zeroLabel.setText(" zero ");
        zeroLabel.setBorder(new LineBorder(new Color(0, 0, 0)));
        zeroLabel.setOpaque(true);
        zeroLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                zeroLabelMousePressed(evt);
            }
        });

        flagPanel.add(zeroLabel);

        negativeLabel.setForeground(Color.black);
        negativeLabel.setText(" negative ");
        negativeLabel.setBorder(new LineBorder(new Color(0, 0, 0)));
        negativeLabel.setOpaque(true);
        negativeLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                negativeLabelMousePressed(evt);
            }
        });

        flagPanel.add(negativeLabel);

        extendedLabel.setForeground(Color.black);
        extendedLabel.setText(" extended ");
        extendedLabel.setBorder(new LineBorder(new Color(0, 0, 0)));
        extendedLabel.setOpaque(true);
        extendedLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                extendedLabelMousePressed(evt);
            }
        });

        flagPanel.add(extendedLabel);

        jPanel1.add(flagPanel);

        getContentPane().add(jPanel1);
    }//GEN-END:initComponents
    
    /**
     * Flips bit 16 of sr and writes the result back; for example sr 19 (binary 10011) becomes 3.
     * The label colour changes only when refreshData next runs.
     */
    final void extendedLabelMousePressed(MouseEvent evt) {//GEN-FIRST:event_extendedLabelMousePressed
        if (MainFrame.current().isAvailable() && extendedLabel.isOpaque()) {
            long sr=RegisterHandler.current().getRegistervalue("sr");
            sr^=16;
            RegisterHandler.current().setValue("sr",sr);
        }
    }//GEN-LAST:event_extendedLabelMousePressed
    
    /**
     * Flips the negative bit, mask 8, e.g. sr 5 becomes 13, then stores it through
     * RegisterHandler.
     */
    final void negativeLabelMousePressed(MouseEvent evt) {//GEN-FIRST:event_negativeLabelMousePressed
        if (MainFrame.current().isAvailable() && negativeLabel.isOpaque()) {
            long sr=RegisterHandler.current().getRegistervalue("sr");
            sr^=8;
            RegisterHandler.current().setValue("sr",sr);
        }
    }//GEN-LAST:event_negativeLabelMousePressed
    
    /**
     * Flips the zero bit, mask 4, e.g. sr 6 becomes 2.
     */
    final void zeroLabelMousePressed(MouseEvent evt) {//GEN-FIRST:event_zeroLabelMousePressed
        if (MainFrame.current().isAvailable() && zeroLabel.isOpaque()) {
            long sr=RegisterHandler.current().getRegistervalue("sr");
            sr^=4;
            RegisterHandler.current().setValue("sr",sr);
        }
    }//GEN-LAST:event_zeroLabelMousePressed
    
    /**
     * Flips the overflow bit, mask 2, e.g. sr 0 becomes 2.
     */
    final void overflowLabelMousePressed(MouseEvent evt) {//GEN-FIRST:event_overflowLabelMousePressed
        if (MainFrame.current().isAvailable() && overflowLabel.isOpaque()) {
            long sr=RegisterHandler.current().getRegistervalue("sr");
            sr^=2;
            RegisterHandler.current().setValue("sr",sr);
        }
    }//GEN-LAST:event_overflowLabelMousePressed
    
    /**
     * Flips the carry bit, mask 1, e.g. sr 3 becomes 2. Each of the five handlers does nothing
     * while MainFrame is unavailable.
     */
    final void carryLabelMousePressed(MouseEvent evt) {//GEN-FIRST:event_carryLabelMousePressed
        if (MainFrame.current().isAvailable() && carryLabel.isOpaque()) {
            long sr=RegisterHandler.current().getRegistervalue("sr");
            sr^=1;
            RegisterHandler.current().setValue("sr",sr);
        }
    }//GEN-LAST:event_carryLabelMousePressed
    
    /**
     * Refreshes first so the fields show the new format, then makes them read-only in char mode
     * and editable otherwise; focusLost and actionPerformed also skip writes in char mode.
     */
    private void dechexComboBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_dechexComboBoxActionPerformed
        if (MainFrame.current().isAvailable())refreshData();
        if (textFields!=null)
            for (int i=0;i<textFields.length;i++)
                textFields[i].setEditable(dechexComboBox.getSelectedIndex()!=CHAR_MODE);
    }//GEN-LAST:event_dechexComboBoxActionPerformed
    
    /**
     * Turns field text into a register value according to the current mode. In dec mode
     * Long.valueOf accepts "-5" as -5 but throws NumberFormatException for text such as "" or
     * "1f", which is not caught here. Hex text goes to Tools.parseHexToLong. Char mode yields 0,
     * but both callers skip the call in that mode.
     */
    private long convertText(String text) {
        if (dechexComboBox.getSelectedIndex()==DEC_MODE)return(Long.valueOf(text).longValue());
        else if (dechexComboBox.getSelectedIndex()==HEX_MODE)return(Tools.parseHexToLong(text));
        else return(0);
    }
    
    /**
     * Marks the frame up to date, fills each field from RegisterHandler in the selected format,
     * then colours the flag labels from sr.
     */
    public void refreshData() {
        setUpToDate(true);
        for (int i=0;i<textFields.length;i++) {
            // Dec mode uses the numeric value turned into a string; hex and char modes take
            // ready-made strings from getRegistertext and getRegisterchars.
            if (dechexComboBox.getSelectedIndex()==DEC_MODE)
                textFields[i].setText(""+RegisterHandler.current().getRegistervalue((String)textFields[i].getClientProperty("reg")));
            else if (dechexComboBox.getSelectedIndex()==HEX_MODE)
                textFields[i].setText(RegisterHandler.current().getRegistertext((String)textFields[i].getClientProperty("reg")));
            else
                textFields[i].setText(RegisterHandler.current().getRegisterchars((String)textFields[i].getClientProperty("reg")));
        }
        
        // A set bit paints its label green and a clear bit red; for sr 5 (binary 101) carry and
        // zero are green, while overflow, negative and extended are red.
        long sr=RegisterHandler.current().getRegistervalue("sr");
        
        carryLabel.setBackground((sr&1)==1?Color.green:Color.red);
        overflowLabel.setBackground((sr&2)==2?Color.green:Color.red);
        zeroLabel.setBackground((sr&4)==4?Color.green:Color.red);
        negativeLabel.setBackground((sr&8)==8?Color.green:Color.red);
        extendedLabel.setBackground((sr&16)==16?Color.green:Color.red);
        
        // Sets the title even when setUpToDate(true) above made no change because the flag was
        // already true.
        setTitle("register");
    }
    
    /**
     * Empty, so no frame settings, not even the display mode, are written to or read from the
     * properties.
     */
    public void saveProperties(Properties prop,String pre) {
    }
    
    public void restoreProperties(Properties prop,String pre) {
    }
    
    /**
     * setTabIndex changes which later events make this frame refresh, but it does not refresh by
     * itself.
     */
    public int getTabIndex() {
        return(tabIndex);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
    
    /**
     * Removes this frame from the register change and execution listeners so that a closed frame
     * is no longer refreshed.
     */
    public void prepareToDie() {
        RegisterHandler.current().removeChangeListener(this);
        MainFrame.current().removeExecutionListener(this);
    }
    
    /**
     * Changes the title only on a real transition: false shows "not up-to-date", true shows
     * "register".
     */
    public void setUpToDate(boolean upToDate) {
        if (this.upToDate!=upToDate){
            this.upToDate=upToDate;
            if (this.upToDate==false)
                setTitle("not up-to-date");
            else
                setTitle("register");
        }
    }
    
    /**
     * The reg argument is ignored; any change on this frame's tab rereads all registers, while a
     * change on another tab only marks the frame as stale.
     */
    public void processRegisterChanged(String reg,int tabindex) {
        if (tabindex==tabIndex)refreshData();
        else setUpToDate(false);
    }
    
    /**
     * Nothing happens at start; the display catches up when executionStopped fires.
     */
    public void executionStarted(Opcode oc,int tabindex) {
    }
    
    /**
     * Uses the same tab rule as processRegisterChanged, so registers altered by a run are shown
     * once it stops.
     */
    public void executionStopped(Opcode oc,int tabindex) {
        if (tabindex==tabIndex)refreshData();
        else setUpToDate(false);
    }
    
    public void focusGained(FocusEvent evt) {
    }
    
    /**
     * Leaving a field writes its parsed text to the register even if the text is unchanged, so
     * pressing Enter and then moving focus stores the same value twice.
     */
    public void focusLost(FocusEvent evt) {
        if (dechexComboBox.getSelectedIndex()!=CHAR_MODE) {
            // The cast holds because this listener is attached only to the register text fields in
            // the constructor.
            JTextField textField=(JTextField)evt.getSource();
            if (MainFrame.current().isAvailable())
                RegisterHandler.current().setValue((String)textField.getClientProperty("reg"),convertText(textField.getText()));
        }
    }
    
    /**
     * Enter in a register field commits the value the same way focusLost does.
     */
    public void actionPerformed(ActionEvent evt) {
        if (dechexComboBox.getSelectedIndex()!=CHAR_MODE) {
            JTextField textField=(JTextField)evt.getSource();
            if (MainFrame.current().isAvailable())
                RegisterHandler.current().setValue((String)textField.getClientProperty("reg"),convertText(textField.getText()));
        }
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel controlPanel;
    /**
     * Item order sets the mode indexes compared against DEC_MODE, HEX_MODE and CHAR_MODE.
     */
    private JComboBox<String> dechexComboBox;
    private JTextField jTextField1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JLabel jLabel1;
    private JTextField d0TextField;
    private JLabel jLabel2;
    private JTextField d1TextField;
    private JLabel jLabel3;
    private JTextField d2TextField;
    private JLabel jLabel4;
    private JTextField d3TextField;
    private JPanel jPanel4;
    private JLabel jLabel5;
    private JTextField d4TextField;
    private JLabel jLabel6;
    private JTextField d5TextField;
    private JLabel jLabel7;
    private JTextField d6TextField;
    private JLabel jLabel8;
    private JTextField d7TextField;
    private JPanel jPanel5;
    private JLabel jLabel9;
    private JTextField a0TextField;
    private JLabel jLabel10;
    private JTextField a1TextField;
    private JLabel jLabel11;
    private JTextField a2TextField;
    private JLabel jLabel12;
    private JTextField a3TextField;
    private JPanel jPanel6;
    private JLabel jLabel13;
    private JTextField a4TextField;
    private JLabel jLabel14;
    private JTextField a5TextField;
    private JLabel jLabel15;
    private JTextField a6TextField;
    private JLabel jLabel16;
    private JTextField a7TextField;
    private JPanel jPanel7;
    private JLabel jLabel17;
    private JTextField uspTextField;
    private JLabel jLabel18;
    private JTextField pcTextField;
    private JLabel srLabel;
    private JTextField srTextField;
    private JPanel flagPanel;
    /**
     * The five flag labels use their opacity both for painting their background and as the
     * condition their mouse handlers check before changing sr.
     */
    private JLabel carryLabel;
    private JLabel overflowLabel;
    private JLabel zeroLabel;
    private JLabel negativeLabel;
    private JLabel extendedLabel;
    // End of variables declaration//GEN-END:variables
    
}
