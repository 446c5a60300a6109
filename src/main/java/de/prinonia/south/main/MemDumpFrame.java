/*
 * Shows a 256-byte page of memory as a 16×16 hex table with an address column and an ASCII column,
 * fetched by refreshData through a request built here and sent with Tools.writeIntoSocket. The
 * start address comes from the text field, or, when a register toggle is selected, from that
 * register's text as returned by RegisterHandler; lastRegister and lastButton hold that choice,
 * and navigation or a find result clears it. The constructor registers the frame with
 * RegisterHandler, MemoryHandler and MainFrame, and prepareToDie must detach it again. Their
 * callbacks refresh the page when the event's tab index equals tabIndex and otherwise only mark it
 * stale, and fetches run only while MainFrame reports itself available.
 */
package de.prinonia.south.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * A GUI frame containing a table displaying the content of the memory.
 * The frame contains a text field containing the current memory address, several buttons to navigate
 * through the memory and a panel with buttons for several cpu registers whose current value can be
 * used as the memory address.
 */
public class MemDumpFrame extends JInternalFrame implements RegisterChangeListenerIF,
  SearchParentIF, MemoryChangeListenerIF, ExecutionListenerIF, InternalIF
{
  /**
   * Start of the page shown, parsed from the text field in refreshData; it sets the row labels and
   * the range that processMemoryChanged checks.
   */
  private long currentAddress;
  private String lineSep = System.getProperty("line.separator");
  private Search search = null;

  /**
   * Display cache filled by getMemDumpText and read by MemDumpTableModel: hexValues[row][byte],
   * one address label per row and one 16-character ASCII string per row.
   */
  private String[][] hexValues = new String[16][16];
  private String[] addressValues = new String[16];
  private String[] chars = new String[16];


  /**
   * keys and buttons are parallel: keys[i] is stored as the "key" client property of buttons[i],
   * and that property is how the toggle listener and restoreProperties match buttons to registers.
   */
  private final String[] keys;
  private final JToggleButton[] buttons;
  /**
   * Register currently followed and its toggle, both null while the address is typed in by hand;
   * the text field is editable exactly in that null case.
   */
  private JToggleButton lastButton = null;

  private String lastRegister = null;

  /**
   * Compared with the tab index that comes with each register, memory and execution event, so only
   * the matching frame refetches.
   */
  private int tabIndex;
  /**
   * False after an event from another tab; refreshData sets it back to true.
   */
  private boolean upToDate = true;

  /**
   * An address of -1 means "follow A0" instead of a fixed address; any other value is shown as 8
   * hex digits.
   */
  public MemDumpFrame(long address, int tabIndex) {
    this.tabIndex = tabIndex;
    initComponents();

    // Find next stays disabled until processFindResult has a first hit, because search is null
    // until then.
    findNextButton.setEnabled(false);
    bbButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/bb.gif")));
    bButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/b.gif")));
    fButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/f.gif")));
    ffButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/ff.gif")));
    findButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/find.gif")));
    findNextButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/findnext.gif")));

    Dimension dimension = new Dimension(35,31);
    bButton.setMinimumSize(dimension);
    bButton.setMaximumSize(dimension);
    bButton.setPreferredSize(dimension);
    bbButton.setMinimumSize(dimension);
    bbButton.setMaximumSize(dimension);
    bbButton.setPreferredSize(dimension);
    ffButton.setMinimumSize(dimension);
    ffButton.setMaximumSize(dimension);
    ffButton.setPreferredSize(dimension);
    fButton.setMinimumSize(dimension);
    fButton.setMaximumSize(dimension);
    fButton.setPreferredSize(dimension);
    findButton.setMinimumSize(dimension);
    findButton.setMaximumSize(dimension);
    findButton.setPreferredSize(dimension);
    findNextButton.setMinimumSize(dimension);
    findNextButton.setMaximumSize(dimension);
    findNextButton.setPreferredSize(dimension);

    // These three registrations are undone in prepareToDie; a frame closed without that call would
    // keep receiving events.
    RegisterHandler.current().addChangeListener(this);
    MemoryHandler.current().addChangeListener(this);
    MainFrame.current().addExecutionListener(this);

    memDumpTable.setModel(new MemDumpTableModel(this));
    memDumpTable.setDefaultRenderer(String.class, new MemDumpCellRenderer(this));
    // Auto-resize is switched off while the preferred widths are set and on again afterwards, so
    // the address column (0), the 16 byte columns (1–16) and the ASCII column (17) keep their
    // widths and only the last column absorbs extra space.
    memDumpTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    memDumpTable.getColumnModel().getColumn(0).setPreferredWidth(90);
    for (int i=1; i<17; i++) {
      memDumpTable.getColumnModel().getColumn(i).setPreferredWidth(25);
    }
    memDumpTable.getColumnModel().getColumn(17).setPreferredWidth(190);
    memDumpTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // componentAdded fires when the table adds a cell editor, so a focus listener is attached to
    // each new editor component.
    memDumpTable.addContainerListener(new ContainerListener(){
      public void componentRemoved(ContainerEvent e){
      }
      public void componentAdded(final ContainerEvent e){
        final Component comp = memDumpTable.getEditorComponent();
        comp.addFocusListener(new FocusListener(){
          // Selects the first two characters of the editor text, so typing replaces the two hex
          // digits of the byte at once.
          public void focusGained(FocusEvent e){
            ((JTextField)comp).setCaretPosition(0); 
            ((JTextField)comp).setSelectionEnd(2);           
          }  
          // Leaving the cell commits the edit, and the listener removes itself so that repeated
          // edits don't stack listeners on the same editor component.
          public void focusLost(FocusEvent e){
            if (memDumpTable.getCellEditor() != null) memDumpTable.getCellEditor().stopCellEditing();
            ((Component)e.getSource()).removeFocusListener(this);
          }
        });
      }
    });

    memDumpTable.addKeyListener(new KeyListener(){
      public void keyTyped(KeyEvent e){}
      public void keyPressed(KeyEvent e){}
      public void keyReleased(KeyEvent e){
        // Page Down and Page Up move by a whole page of 256 bytes, like the fast buttons.
        if (e.getKeyCode()==KeyEvent.VK_PAGE_DOWN) {
          processFastForward();
        }
        else if (e.getKeyCode()==KeyEvent.VK_PAGE_UP) {
          processFastBackward();
        }
      }
    });

    // In this branch lastRegister is set before keys exists; it works because only the string "a0"
    // is stored here.
    if (address == -1) {
      a0ToggleButton.setSelected(true);
      lastButton = a0ToggleButton;
      lastRegister = "a0";
      addressTextField.setEditable(false);
    }
    else {
      addressTextField.setText(Tools.toHex(address, 8));
    }

    keys = new String[]{"a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7",
                        "d0", "d1", "d2", "d3", "d4", "d5", "d6", "d7",
                        "pc", "usp"};

    buttons = new JToggleButton[]{a0ToggleButton, a1ToggleButton, a2ToggleButton, a3ToggleButton, a4ToggleButton, a5ToggleButton, a6ToggleButton, a7ToggleButton,
                                  d0ToggleButton, d1ToggleButton, d2ToggleButton, d3ToggleButton, d4ToggleButton, d5ToggleButton, d6ToggleButton, d7ToggleButton,
                                  pcToggleButton, uspToggleButton};
    // One listener serves all register toggles and tells them apart by their "key" client
    // property.
    ActionListener toggleListener = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        JToggleButton toggleButton = (JToggleButton)evt.getSource();
        String key = (String) toggleButton.getClientProperty("key");

        // Selecting a toggle locks the text field to that register's value and deselects every
        // other toggle, so at most one register is followed at a time.
        if (toggleButton.isSelected()) {
          lastButton = toggleButton;
          lastRegister = key;
          addressTextField.setEditable(false);

          addressTextField.setText(RegisterHandler.current().getRegistertext(key));

          /* unselect the rest */
          for (int i=0; i<buttons.length; i++) {
            if (!buttons[i].getClientProperty("key").equals(key)) {
              buttons[i].setSelected(false);
            }
          }

          /* refresh data */
          if (MainFrame.current().isAvailable()) {
            refreshData();
          }
        }
        else {
          lastButton = null;
          lastRegister = null;
          addressTextField.setEditable(true);
        }
      };
    };

    // Runs after keys and buttons are built, since the listener looks up client properties on
    // these buttons.
    for (int i=0; i<keys.length; i++) {
      buttons[i].putClientProperty("key", keys[i]);
      buttons[i].addActionListener(toggleListener);
    }

    // The first fetch happens only if MainFrame is available; otherwise the table stays empty
    // until a later refresh.
    if (MainFrame.current().isAvailable()) {
      refreshData();
    }
  }

  /** This method is called from within the constructor to
  * initialize the form.
  */
  private void initComponents() {
    controlPanel = new JPanel();
    addressTextField = new JTextField();
    findButton = new JButton();
    findNextButton = new JButton();
    bbButton = new JButton();
    bButton = new JButton();
    fButton = new JButton();
    ffButton = new JButton();
    jScrollPane1 = new JScrollPane();
    memDumpTable = new JTable();
    regPanel = new JPanel();
    a0ToggleButton = new JToggleButton();
    a1ToggleButton = new JToggleButton();
    a2ToggleButton = new JToggleButton();
    a3ToggleButton = new JToggleButton();
    a4ToggleButton = new JToggleButton();
    a5ToggleButton = new JToggleButton();
    a6ToggleButton = new JToggleButton();
    a7ToggleButton = new JToggleButton();
    pcToggleButton = new JToggleButton();
    d0ToggleButton = new JToggleButton();
    d1ToggleButton = new JToggleButton();
    d2ToggleButton = new JToggleButton();
    d3ToggleButton = new JToggleButton();
    d4ToggleButton = new JToggleButton();
    d5ToggleButton = new JToggleButton();
    d6ToggleButton = new JToggleButton();
    d7ToggleButton = new JToggleButton();
    uspToggleButton = new JToggleButton();

    // Three stacked parts: navigation bar, scrolling table and register panel.
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

    setClosable(true);
    setIconifiable(true);
    setMaximizable(true);
    setResizable(true);
    setTitle("memory dump");
    controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));

    // The navigation bar and the register panel are fixed at height 31 but may grow in width; the
    // table takes the remaining height.
    controlPanel.setMaximumSize(new Dimension(32767, 31));
    controlPanel.setMinimumSize(new Dimension(374, 31));
    controlPanel.setPreferredSize(new Dimension(382, 31));
    addressTextField.setMinimumSize(new Dimension(75, 20));
    addressTextField.setPreferredSize(new Dimension(75, 20));
    addressTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        addressTextFieldActionPerformed(evt);
      }
    });

    controlPanel.add(addressTextField);

    findButton.setToolTipText("find");
    findButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        findButtonActionPerformed(evt);
      }
    });

    controlPanel.add(findButton);

    findNextButton.setToolTipText("find next");
    findNextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        findNextButtonActionPerformed(evt);
      }
    });

    controlPanel.add(findNextButton);

    bbButton.setToolTipText("fast back");
    bbButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        bbButtonActionPerformed(evt);
      }
    });

    controlPanel.add(bbButton);

    bButton.setToolTipText("back");
    bButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        bButtonActionPerformed(evt);
      }
    });

    controlPanel.add(bButton);

    fButton.setToolTipText("next");
    fButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        fButtonActionPerformed(evt);
      }
    });

    controlPanel.add(fButton);

    ffButton.setToolTipText("fast next");
    ffButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ffButtonActionPerformed(evt);
      }
    });

    controlPanel.add(ffButton);

    getContentPane().add(controlPanel);

    // A monospaced font keeps the hex and ASCII columns aligned.
    memDumpTable.setFont(new Font("Courier New", 0, 11));
    memDumpTable.setRowSelectionAllowed(false);
    memDumpTable.setShowHorizontalLines(false);
    memDumpTable.setShowVerticalLines(false);
    jScrollPane1.setViewportView(memDumpTable);

    getContentPane().add(jScrollPane1);

    // Eighteen toggles fill the 2×9 grid: A0–A7 and PC on the first row, D0–D7 and USP on the
    // second.
    regPanel.setLayout(new GridLayout(2, 9));

    regPanel.setMaximumSize(new Dimension(32767, 31));
    regPanel.setMinimumSize(new Dimension(374, 31));
    regPanel.setPreferredSize(new Dimension(382, 31));
    a0ToggleButton.setText("A0");

    a0ToggleButton.setMaximumSize(new Dimension(200, 27));
    a0ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(a0ToggleButton);

    a1ToggleButton.setText("A1");

    a1ToggleButton.setMaximumSize(new Dimension(200, 27));
    a1ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(a1ToggleButton);

    a2ToggleButton.setText("A2");

    a2ToggleButton.setMaximumSize(new Dimension(200, 27));
    a2ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(a2ToggleButton);

    a3ToggleButton.setText("A3");

    a3ToggleButton.setMaximumSize(new Dimension(200, 27));
    a3ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(a3ToggleButton);

    a4ToggleButton.setText("A4");

    a4ToggleButton.setMaximumSize(new Dimension(200, 27));
    a4ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(a4ToggleButton);

    a5ToggleButton.setText("A5");

    a5ToggleButton.setMaximumSize(new Dimension(200, 27));
    a5ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(a5ToggleButton);

    a6ToggleButton.setText("A6");

    a6ToggleButton.setMaximumSize(new Dimension(200, 27));
    a6ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(a6ToggleButton);

    a7ToggleButton.setText("A7");

    a7ToggleButton.setMaximumSize(new Dimension(200, 27));
    a7ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(a7ToggleButton);

    pcToggleButton.setText("PC");

    pcToggleButton.setMaximumSize(new Dimension(200, 27));
    pcToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(pcToggleButton);

    d0ToggleButton.setText("D0");

    d0ToggleButton.setMaximumSize(new Dimension(200, 27));
    d0ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(d0ToggleButton);

    d1ToggleButton.setText("D1");

    d1ToggleButton.setMaximumSize(new Dimension(200, 27));
    d1ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(d1ToggleButton);

    d2ToggleButton.setText("D2");

    d2ToggleButton.setMaximumSize(new Dimension(200, 27));
    d2ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(d2ToggleButton);

    d3ToggleButton.setText("D3");

    d3ToggleButton.setMaximumSize(new Dimension(200, 27));
    d3ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(d3ToggleButton);

    d4ToggleButton.setText("D4");

    d4ToggleButton.setMaximumSize(new Dimension(200, 27));
    d4ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(d4ToggleButton);

    d5ToggleButton.setText("D5");

    d5ToggleButton.setMaximumSize(new Dimension(200, 27));
    d5ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(d5ToggleButton);

    d6ToggleButton.setText("D6");

    d6ToggleButton.setMaximumSize(new Dimension(200, 27));
    d6ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(d6ToggleButton);

    d7ToggleButton.setText("D7");

    d7ToggleButton.setMaximumSize(new Dimension(200, 27));
    d7ToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(d7ToggleButton);

    uspToggleButton.setText("USP");

    uspToggleButton.setMaximumSize(new Dimension(200, 27));
    uspToggleButton.setMinimumSize(new Dimension(10, 27));
    regPanel.add(uspToggleButton);

    getContentPane().add(regPanel);

  }

  /**
   * Pressing Enter in the text field fetches the page at the typed address.
   */
  private void addressTextFieldActionPerformed(ActionEvent evt) {
    if (MainFrame.current().isAvailable()) {
      refreshData();
    }
  }

  /**
   * getNextAddress returns -1 when there is no further hit, and the view then stays where it is.
   */
  private void findNextButtonActionPerformed(ActionEvent evt) {
    if (MainFrame.current().isAvailable()) {
      long address = search.getNextAddress(true);
      if (address != -1) {
        processFindResult(address);
      }
    }
  }

  /**
   * The dialog receives this frame and the current search.
   */
  private void findButtonActionPerformed(ActionEvent evt) {
    if (MainFrame.current().isAvailable()) {
      new FindDialog(MainFrame.current(), true, this, search).show();
    }
  }

  private void bbButtonActionPerformed(ActionEvent evt) {
    processFastBackward();
  }

  /**
   * Back moves one row (16 bytes) and stops following a register; for example 00001010 becomes
   * 00001000.
   */
  private void bButtonActionPerformed(ActionEvent evt) {
    if (MainFrame.current().isAvailable()) {
      if (lastButton != null) {
        lastButton.setSelected(false);
      }

      lastButton = null;
      lastRegister = null;
      long value = Tools.parseHexToLong(addressTextField.getText());
      value-= 16;
      addressTextField.setText(Tools.toHex(value, 8));
      refreshData();
    }
  }

  private void ffButtonActionPerformed(ActionEvent evt) {
    processFastForward();
  }

  /**
   * Next moves one row forward, for example 00001000 becomes 00001010; like all navigation it
   * stops following a register first.
   */
  private void fButtonActionPerformed(ActionEvent evt) {
    if (MainFrame.current().isAvailable()) {
      if (lastButton != null) {
        lastButton.setSelected(false);
      }

      lastButton = null;
      lastRegister = null;
      long value = Tools.parseHexToLong(addressTextField.getText());
      value+= 16;
      addressTextField.setText(Tools.toHex(value, 8));
      refreshData();
    }
  }

  /**
   * Shows the page that starts at the hit, stores the hit as the search's last position for the
   * next "find next", and enables that button.
   */
  public void processFindResult(long result) {
    if (lastButton != null) {
      lastButton.setSelected(false);
    }

    lastButton = null;
    lastRegister = null;

    addressTextField.setText(Tools.toHex(result, 8));
    refreshData();

    search.setLastPosition(result);
    findNextButton.setEnabled(true);
  }

  /**
   * Fills the display cache from the reply, whose 256 data bytes start at offset 12: row i, byte j
   * is at 12 + 16·i + j, so row 2, byte 3 is index 47 and the reply needs at least 268 bytes. Row
   * labels are currentAddress + 16·i.
   */
  private void getMemDumpText(byte[] byteArray) {
    for (int i=0; i<16; i++) {
      addressValues[i] = Tools.toHex(currentAddress + i * 16, 8);

      String ascii = "";
      for (int j=0; j<16; j++) {
        byte aByte= byteArray[12+(i*16)+j];

        hexValues[i][j] = Tools.toHex(aByte);

        // Java bytes are signed, so values 0x80–0xFF are negative and are shown as "." just like
        // control bytes below 32.
        if (aByte<32) {
          ascii += ".";
        }
        else {
          ascii += new String(new byte[]{aByte});
        }
      }

      chars[i] = ascii;
    }
  }

  /**
   * Called at each refresh, so a followed register's current value becomes the page address before
   * it is parsed.
   */
  private void showValueForAddress() {
    if (lastRegister != null) {
      addressTextField.setText(RegisterHandler.current().getRegistertext(lastRegister));
      addressTextField.setEditable(false);
    }
    else {
      addressTextField.setEditable(true);
    }
  }

  private void showTitle() {
    if (lastRegister == null) {
      setTitle("memory dump");
    }
    else {
      setTitle("memory dump [" + lastRegister.toUpperCase() + "]");
    }
  }

  /**
   * Fast back moves a whole page (256 bytes) and stops following a register; for example 00001100
   * becomes 00001000.
   */
  private void processFastBackward() {
    if (MainFrame.current().isAvailable()) {
      if (lastButton != null) {
        lastButton.setSelected(false);
      }

      lastButton = null;
      lastRegister = null;

      long value = Tools.parseHexToLong(addressTextField.getText());
      value -= 256;
      addressTextField.setText(Tools.toHex(value, 8));
      refreshData();
    }
  }

  /**
   * Fast forward moves a whole page, for example 00001000 becomes 00001100.
   */
  private void processFastForward() {
    if (MainFrame.current().isAvailable()) {
      if (lastButton != null) {
        lastButton.setSelected(false);
      }

      lastButton = null;
      lastRegister = null;

      long value = Tools.parseHexToLong(addressTextField.getText());
      value+= 256;
      addressTextField.setText(Tools.toHex(value, 8));
      refreshData();
    }
  }

  /**
   * Clears the stale flag, takes the address from the register or the text field, sends a fixed
   * request to Tools.writeIntoSocket and turns the reply into the display cache. setUpToDate(true)
   * runs before showTitle so that the "not up-to-date" title is replaced.
   */
  public void refreshData() {
    setUpToDate(true);

    showValueForAddress();

    showTitle();

    // The request buffer holds fixed header bytes at offsets 0–2, 7, 10, 16 and 17, and the four
    // address bytes from Tools.toByte4Array at offsets 12–15.
    byte[] byteArray = new byte[300];

    for (int i=0;i<200;i++) {
      byteArray[i]= (byte)0;
    }

    byteArray[0]= (byte)0xbe;
    byteArray[1]= (byte)0xef;
    byteArray[2]= (byte)0xed;

    byteArray[7]= (byte)8;
    byteArray[10]= (byte)1;

    byteArray[16] = new Integer(1).byteValue();
    byteArray[17] = 0;

    // currentAddress is updated before the fetch, so the row labels and processMemoryChanged's
    // range refer to the page being requested.
    currentAddress = Tools.parseHexToLong(addressTextField.getText());

    byte[] address= Tools.toByte4Array(currentAddress);
    byteArray[12]= address[0];
    byteArray[13]= address[1];
    byteArray[14]= address[2];
    byteArray[15]= address[3];

    byte[] inputBytes = Tools.writeIntoSocket(byteArray);

    getMemDumpText(inputBytes);

    ((MemDumpTableModel)memDumpTable.getModel()).fireTableDataChanged();
    return;
  }

  /**
   * A followed register is saved by its key alone, with no address; manual mode saves an empty
   * register key together with the typed address.
   */
  public void saveProperties(Properties properties, String prefix) {
    if (lastRegister == null) {
      properties.setProperty(prefix + "lastreg", "");
      properties.setProperty(prefix + "address", addressTextField.getText());
    }
    else {
      properties.setProperty(prefix + "lastreg", lastRegister);
    }
  }

  /**
   * The register key defaults to "pc" when none was saved; an empty saved key matches no button's
   * key.
   */
  public void restoreProperties(Properties properties, String prefix) {
    String reg = properties.getProperty(prefix + "lastreg", "pc");

    boolean found = false;
    for (int i=0; i<buttons.length; i++) {
      if (reg.equals(buttons[i].getClientProperty("key"))) {
        buttons[i].setSelected(true);
        lastRegister = reg;
        lastButton = buttons[i];
        found = true;
      }
      else {
        buttons[i].setSelected(false);
      }
      
      if (found == false) {
        addressTextField.setText(properties.getProperty(prefix + "address", ""));
        addressTextField.setEditable(true);
        lastRegister = null;
        lastButton = null;
      }
      else {
        addressTextField.setEditable(false);
      }
    }
  }

  public int getTabIndex() {
    return tabIndex;
  }

  public void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
  }

  /**
   * The title changes only on a switch to stale; switching back leaves the title to showTitle,
   * which refreshData calls right after.
   */
  public void setUpToDate(boolean upToDate) {
    if (this.upToDate != upToDate) {
      this.upToDate = upToDate;

      if (upToDate == false) {
        setTitle("not up-to-date");
      }
    }
  }

  /**
   * For the own tab, refreshes only if the changed register is the followed one, compared
   * case-insensitively; a change in another tab only marks the page stale.
   */
  public void processRegisterChanged(String register, int currentTabIndex) {
    if (currentTabIndex == tabIndex) {
      if (lastRegister != null) {
        register = register.toLowerCase();
        if (register.equals(lastRegister.toLowerCase())) {
          refreshData();
        }
      }
    }
    else {
      setUpToDate(false);
    }
  }

  /**
   * Stores the search and jumps straight to its first hit, if there is one.
   */
  public void setSearch(Search search) {
    this.search = search;
    long address = search.getNextAddress(true);
    if (address != -1) {
      processFindResult(address);
    }
  }

  /**
   * Refreshes when the changed address lies between currentAddress and currentAddress + 256, both
   * ends included; with currentAddress 0x1000, a change at 0x10FF refreshes and one at 0x1101
   * doesn't.
   */
  public void processMemoryChanged(long address, int newValue, int oldValue, int currentTabIndex) {
    if (currentTabIndex == tabIndex) {
      if ((currentAddress <= address) && (currentAddress+256 >= address)) {
        refreshData();
      }
    }
    else {
      setUpToDate(false);
    }
  }

  public void executionStarted(Opcode opcode, int currentTabIndex) {}

  /**
   * The page is refetched when execution stops, so register-based addresses and memory show the
   * state after the step.
   */
  public void executionStopped(Opcode opcode, int currentTabIndex) {
    if (currentTabIndex == tabIndex) {
      refreshData();
    }
    else {
      setUpToDate(false);
    }
  }

  /**
   * Must be called before the frame is discarded, since the handlers still hold it as a listener.
   */
  public void prepareToDie() {
    RegisterHandler.current().removeChangeListener(this);
    MemoryHandler.current().removeChangeListener(this);
    MainFrame.current().removeExecutionListener(this);
  }


  /**
   * Address and ASCII columns are red; byte columns alternate blue (odd column index) and black
   * (even), so byte 0 in column 1 is blue and byte 1 in column 2 is black.
   */
  private static class MemDumpCellRenderer extends DefaultTableCellRenderer {
    private final MemDumpFrame frame;

    private MemDumpCellRenderer(MemDumpFrame frame) {
      this.frame = frame;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
    {
      Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      if ((column == 0) || (column == 17)) {
        comp.setForeground(Color.red);
      }
      else {
        comp.setForeground(column % 2 == 0 ? Color.black : Color.blue);
      }
      return comp;
    }
  }


  /**
   * Reads straight from the frame's display cache with fixed sizes of 16 rows and 18 columns; data
   * column c shows byte c − 1 of the row.
   */
  private static class MemDumpTableModel extends DefaultTableModel {
    private final MemDumpFrame frame;

    public MemDumpTableModel(MemDumpFrame frame) {
      this.frame = frame;
    }

    public int getRowCount() {
      return 16;
    }

    public int getColumnCount() {
      return 18;
    }

    public Object getValueAt(int row, int column) {
      if (column == 0) {
        return frame.addressValues[row];
      }
      else if (column == 17) {
        return frame.chars[row];
      }
      return frame.hexValues[row][column-1];
    }

    /**
     * Byte columns are headed by their offset within the row, 0 to 15.
     */
    public String getColumnName(int column) {
      if (column == 0) {
        return "address";
      }
      else if (column == 17) {
        return "ascii";
      }
      return new Integer(column-1).toString();
    }

    public Class getColumnClass(int columnIndex) {
      return String.class;
    }

    /**
     * Only the 16 byte cells are editable, and only while MainFrame is available.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (!MainFrame.current().isAvailable()) return false;

      if ((columnIndex==0) || (columnIndex == 17)) {
        return false;
      }
      return true;
    }

    /**
     * The edited byte's address is the row label plus the byte offset; for example row 00001010
     * and column 5 give 0x1014. The value goes to MemoryHandler as the typed string, and the cell
     * shows it only after refreshData runs again, for example from processMemoryChanged.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      if (MainFrame.current().isAvailable()) {
        if (!(frame.hexValues[rowIndex][columnIndex-1].equals(aValue))) {

        }

        long thisAddress = Tools.parseHexToLong(frame.addressValues[rowIndex]);
        thisAddress += (columnIndex -1);
        MemoryHandler.changeMemory(thisAddress, (String)aValue);

        /* do not change directly here */
      }
    }
  }

  private javax.swing.JToggleButton a7ToggleButton;
  private javax.swing.JToggleButton a6ToggleButton;
  private javax.swing.JToggleButton a5ToggleButton;
  private javax.swing.JToggleButton pcToggleButton;
  private javax.swing.JToggleButton a4ToggleButton;
  private javax.swing.JTextField addressTextField;
  private javax.swing.JToggleButton a3ToggleButton;
  private javax.swing.JButton fButton;
  private javax.swing.JToggleButton a2ToggleButton;
  private javax.swing.JToggleButton a1ToggleButton;
  private javax.swing.JToggleButton a0ToggleButton;
  private javax.swing.JButton bButton;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JPanel controlPanel;
  private javax.swing.JTable memDumpTable;
  private javax.swing.JButton findNextButton;
  private javax.swing.JToggleButton d7ToggleButton;
  private javax.swing.JToggleButton uspToggleButton;
  private javax.swing.JToggleButton d6ToggleButton;
  private javax.swing.JToggleButton d5ToggleButton;
  private javax.swing.JToggleButton d4ToggleButton;
  private javax.swing.JToggleButton d3ToggleButton;
  private javax.swing.JToggleButton d2ToggleButton;
  private javax.swing.JToggleButton d1ToggleButton;
  private javax.swing.JToggleButton d0ToggleButton;
  private javax.swing.JButton ffButton;
  private javax.swing.JButton bbButton;
  private javax.swing.JPanel regPanel;
  private javax.swing.JButton findButton;

}
