/*
 * Shows a disassembly of memory in a Swing internal frame, starting either at a typed hex address
 * or at the value of a chosen register (A0 to A7, D0 to D7, PC, USP). Each refresh builds a
 * 200-byte request carrying the start address, passes it to Tools.writeIntoSocket, decodes the
 * returned bytes into Opcode rows with the shared Disassembler and hands them to the table.
 * Navigation buttons and Page Up/Down work out a new start address from the current rows, then
 * refresh. Stepping backward fetches the 256 bytes before the start and probes for instruction
 * boundaries. Breakpoint, register, memory, info and execution events are acted on only when their
 * tab index matches this frame's; otherwise the frame just marks itself not up to date.
 */
package de.prinonia.south.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Every change callback below follows one rule: act when the event's tab index equals tabIndex,
 * otherwise only flag the frame as stale through setUpToDate(false), which a later refreshData
 * clears. executionStarted is the one callback that does nothing.
 */
public class DisassemblerFrame extends JInternalFrame implements BreakpointChangeListenerIF, RegisterChangeListenerIF, SearchParentIF, MemoryChangeListenerIF, ExecutionListenerIF, InternalIF, InfoListenerIF {
    /**
     * Address of the first decoded instruction in the window. refreshData parses it from the
     * address field, and processMemoryChanged uses it to decide whether a write falls inside the
     * shown range.
     */
    private long currentAddress;
    private String lineSep = System.getProperty("line.separator");
    /**
     * Instructions decoded by the last refresh, in address order. It stays null until the first
     * refresh, and while it is null the navigation methods skip computing a new start.
     */
    private ArrayList opcodeList = null;
    private ArrayList backgroundFirstList = null;
    private ArrayList backgroundSecondList = null;
    /**
     * Last search handed in by setSearch. Find next relies on it, and that button is enabled only
     * after setSearch gets a hit.
     */
    private Search search = null;
    /**
     * keys and buttons are parallel arrays: keys[i] names the register that buttons[i] follows, so
     * their orders must match.
     */
    private final String keys[];
    private final JToggleButton buttons[];
    /**
     * lastButton and lastRegister describe the followed register. Both null means the view uses
     * the typed address, and only in that state is the address field editable.
     */
    private JToggleButton lastButton = null;
    private String lastRegister = null;
    /**
     * Tab this frame belongs to, compared with the tab index carried by each event.
     */
    private int tabIndex;
    /**
     * Set to false when an event for another tab arrives; refreshData sets it back to true.
     */
    private boolean upToDate = true;

    /**
     * An address of -1 starts the frame following PC with a read-only address field. Any other
     * address is shown as eight hex digits and used as a manual start.
     */
    public DisassemblerFrame(long address, int tabIndex) {
        this.tabIndex = tabIndex;                

        initComponents();

        disTable = new DisassemblerTable();
        disScrollPane.setViewportView(disTable);

        disScrollPane.addComponentListener(new ComponentListener() {
            // Tells the model how many whole rows fit the viewport. For example, a 320-pixel
            // viewport with 16-pixel rows gives 20; the integer division drops a partly visible
            // row.
            public void componentResized(ComponentEvent e) {
                ((DisassemblerTableModel) disTable.getModel()).setMaxVisRows(disScrollPane.getViewport().getHeight() / disTable.getRowHeight());
            }

            public void componentMoved(ComponentEvent e) {
            }

            public void componentShown(ComponentEvent e) {
            }

            public void componentHidden(ComponentEvent e) {
            }
        });

        disTable.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            // Page Down and Page Up act on key release and do the same as the fast next and fast
            // back buttons.
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
                    processFastForward();
                else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
                    processFastBackward();
            }
        });

        // The box stays disabled while items are added, so any selection events fired meanwhile
        // are ignored by dechexComboBoxActionPerformed instead of causing a refresh. The selected
        // index 0, 1 or 2 is later passed to the disassembler as the number format.
        dechexComboBox.setEnabled(false);
        dechexComboBox.addItem("dec/hex");
        dechexComboBox.addItem("dec");
        dechexComboBox.addItem("hex");
        dechexComboBox.setSelectedIndex(0);
        dechexComboBox.setEnabled(true);


        // Enabled only once a search has produced a hit.
        findNextButton.setEnabled(false);

        bbButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/bb.gif")));
        bButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/b.gif")));
        fButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/f.gif")));
        ffButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/ff.gif")));
        findButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/find.gif")));
        findNextButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/findnext.gif")));

        // Giving each icon button the same minimum, maximum and preferred size pins it at 35 by 31
        // pixels in the horizontal BoxLayout, so the buttons never stretch.
        Dimension dimension = new Dimension(35, 31);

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

        // These registrations are undone in prepareToDie.
        BreakpointsHandler.current().addChangeListener(this);
        RegisterHandler.current().addChangeListener(this);
        MemoryHandler.current().addChangeListener(this);
        InfoHandler.current().addChangeListener(this);
        MainFrame.current().addExecutionListener(this);


        if (address == -1) {
            pcToggleButton.setSelected(true);
            lastButton = pcToggleButton;
            lastRegister = "pc";
            // The field shows the register's value here, so typing is blocked.
            addressTextField.setEditable(false);
        } else
            addressTextField.setText(Tools.toHex(address, 8));


        keys = new String[]{"a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "d0", "d1", "d2", "d3", "d4", "d5", "d6", "d7", "pc", "usp"};
        buttons = new JToggleButton[]{a0ToggleButton, a1ToggleButton, a2ToggleButton, a3ToggleButton, a4ToggleButton, a5ToggleButton,
                                     a6ToggleButton, a7ToggleButton, d0ToggleButton, d1ToggleButton, d2ToggleButton, d3ToggleButton, d4ToggleButton,
                                     d5ToggleButton, d6ToggleButton, d7ToggleButton, pcToggleButton, uspToggleButton};

        // The toggle buttons act like a radio group that may also be left empty. Selecting one
        // follows its register, shows its value and clears every other button; deselecting it
        // returns to an editable manual address.
        ActionListener toggleListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JToggleButton toggleButton = (JToggleButton) evt.getSource();
                String key = (String) toggleButton.getClientProperty("key");
                if (toggleButton.isSelected()) {
                    lastButton = toggleButton;
                    lastRegister = key;
                    addressTextField.setEditable(false);
                    addressTextField.setText(RegisterHandler.current().getRegistertext(key));

                    for (int i = 0; i < buttons.length; i++) {
                        if (!buttons[i].getClientProperty("key").equals(key))
                            buttons[i].setSelected(false);
                    }

                    // The reload happens only when MainFrame reports it is available; otherwise
                    // the new choice takes effect on the next refresh.
                    if (MainFrame.current().isAvailable())
                        refreshData();
                } else {
                    lastButton = null;
                    lastRegister = null;
                    addressTextField.setEditable(true);
                }
            }
        };


        // Each button carries its register name as the client property "key", which the shared
        // listener, the deselect loop and restoreProperties read back.
        for (int i = 0; i < keys.length; i++) {
            buttons[i].putClientProperty("key", keys[i]);
            buttons[i].addActionListener(toggleListener);
        }

        if (MainFrame.current().isAvailable())
            refreshData();

        pack();
    }

    /**
     * Builds a vertical stack of the control bar, the table's scroll pane, the register grid and a
     * status bar. The maximum heights of 31, 31 and 20 pixels leave the scroll pane as the only
     * part that grows vertically.
     */
    private void initComponents() {
        controlPanel = new JPanel();

        dechexComboBox = new JComboBox<>();
        addressTextField = new JTextField();
        findButton = new JButton();
        findNextButton = new JButton();
        bbButton = new JButton();
        bButton = new JButton();
        fButton = new JButton();
        ffButton = new JButton();
        disScrollPane = new JScrollPane();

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
        jPanel1 = new JPanel();
        statusLabel = new JLabel();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        setMaximizable(true);
        setTitle("disassembler");
        setIconifiable(true);
        setResizable(true);
        setBackground(Color.white);
        setClosable(true);
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));

        controlPanel.setPreferredSize(new Dimension(382, 31));
        controlPanel.setMinimumSize(new Dimension(374, 31));
        controlPanel.setMaximumSize(new Dimension(32767, 31));
        dechexComboBox.setPreferredSize(new Dimension(130, 31));
        dechexComboBox.setMaximumSize(new Dimension(32767, 31));
        dechexComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dechexComboBoxActionPerformed(evt);
            }
        });

        controlPanel.add(dechexComboBox);

        addressTextField.setPreferredSize(new Dimension(75, 20));
        addressTextField.setMinimumSize(new Dimension(75, 20));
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

        getContentPane().add(disScrollPane);

        // Two rows of nine, filled in the order added below: A0 to A7 and PC, then D0 to D7 and
        // USP.
        regPanel.setLayout(new GridLayout(2, 9));

        regPanel.setPreferredSize(new Dimension(382, 31));
        regPanel.setMinimumSize(new Dimension(374, 31));
        regPanel.setMaximumSize(new Dimension(32767, 31));
        a0ToggleButton.setMaximumSize(new Dimension(200, 27));
        a0ToggleButton.setText("A0");
        a0ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(a0ToggleButton);

        a1ToggleButton.setMaximumSize(new Dimension(200, 27));
        a1ToggleButton.setText("A1");
        a1ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(a1ToggleButton);

        a2ToggleButton.setMaximumSize(new Dimension(200, 27));
        a2ToggleButton.setText("A2");
        a2ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(a2ToggleButton);

        a3ToggleButton.setMaximumSize(new Dimension(200, 27));
        a3ToggleButton.setText("A3");
        a3ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(a3ToggleButton);

        a4ToggleButton.setMaximumSize(new Dimension(200, 27));
        a4ToggleButton.setText("A4");
        a4ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(a4ToggleButton);

        a5ToggleButton.setMaximumSize(new Dimension(200, 27));
        a5ToggleButton.setText("A5");
        a5ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(a5ToggleButton);

        a6ToggleButton.setMaximumSize(new Dimension(200, 27));
        a6ToggleButton.setText("A6");
        a6ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(a6ToggleButton);

        a7ToggleButton.setMaximumSize(new Dimension(200, 27));
        a7ToggleButton.setText("A7");
        a7ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(a7ToggleButton);

        pcToggleButton.setMaximumSize(new Dimension(200, 27));
        pcToggleButton.setText("PC");
        pcToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(pcToggleButton);

        d0ToggleButton.setMaximumSize(new Dimension(200, 27));
        d0ToggleButton.setText("D0");
        d0ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(d0ToggleButton);

        d1ToggleButton.setMaximumSize(new Dimension(200, 27));
        d1ToggleButton.setText("D1");
        d1ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(d1ToggleButton);

        d2ToggleButton.setMaximumSize(new Dimension(200, 27));
        d2ToggleButton.setText("D2");
        d2ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(d2ToggleButton);

        d3ToggleButton.setMaximumSize(new Dimension(200, 27));
        d3ToggleButton.setText("D3");
        d3ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(d3ToggleButton);

        d4ToggleButton.setMaximumSize(new Dimension(200, 27));
        d4ToggleButton.setText("D4");
        d4ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(d4ToggleButton);

        d5ToggleButton.setMaximumSize(new Dimension(200, 27));
        d5ToggleButton.setText("D5");
        d5ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(d5ToggleButton);

        d6ToggleButton.setMaximumSize(new Dimension(200, 27));
        d6ToggleButton.setText("D6");
        d6ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(d6ToggleButton);

        d7ToggleButton.setMaximumSize(new Dimension(200, 27));
        d7ToggleButton.setText("D7");
        d7ToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(d7ToggleButton);

        uspToggleButton.setMaximumSize(new Dimension(200, 27));
        uspToggleButton.setText("USP");
        uspToggleButton.setMinimumSize(new Dimension(10, 27));
        regPanel.add(uspToggleButton);

        getContentPane().add(regPanel);

        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));

        jPanel1.setPreferredSize(new Dimension(382, 20));
        jPanel1.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        jPanel1.setMinimumSize(new Dimension(374, 20));
        jPanel1.setMaximumSize(new Dimension(32767, 20));
        // The zero preferred and minimum width keep long status text from setting the panel's
        // width.
        statusLabel.setPreferredSize(new Dimension(0, 16));
        statusLabel.setMinimumSize(new Dimension(0, 16));
        statusLabel.setForeground(new Color(204, 0, 204));
        statusLabel.setMaximumSize(new Dimension(32000, 16));
        jPanel1.add(statusLabel);

        getContentPane().add(jPanel1);

    }

    /**
     * Same action as Page Up.
     */
    private void bbButtonActionPerformed(ActionEvent evt) {
        processFastBackward();
    }

    /**
     * Moves the window back by exactly one instruction. The boundaries before the start are not
     * known, so memory from start - 256 is fetched and candidate widths are probed. Clearing the
     * followed register first makes refreshData keep the computed address rather than reload the
     * register's value.
     */
    private void bButtonActionPerformed(ActionEvent evt) {
        if (MainFrame.current().isAvailable()) {
            if (opcodeList != null) {
                if (lastButton != null)
                    lastButton.setSelected(false);
                lastButton = null;
                lastRegister = null;

                long start = ((Opcode) opcodeList.get(0)).getAddress();
                byte buf[] = new byte[200];
                for (int i = 0; i < 200; i++)
                    buf[i] = 0;

                buf[0] = (byte) 0xbe;
                buf[1] = (byte) 0xef;
                buf[2] = (byte) 0xed;
                buf[7] = 0x08;
                buf[10] = 1;
                buf[16] = new Integer(1).byteValue();
                buf[17] = 0;

                // Bytes 12 to 15 of the request carry the fetch address, here start - 256, so the
                // reply covers the 256 bytes before the current start.
                byte[] bytes = Tools.toByte4Array(start - 256);
                buf[12] = bytes[0];
                buf[13] = bytes[1];
                buf[14] = bytes[2];
                buf[15] = bytes[3];

                byte[] inputBytes = Tools.writeIntoSocket(buf);
                Disassembler disassembler = Disassembler.current();

                Opcode opcode = null;

                // look for the longest instruction that ends exactly at the current start address
                for (int i = 12; i >= 2; i -= 2) {
                    // The instruction at start - i sits at reply index 256 + 12 - i, matching
                    // getDisassemblerText, where the fetch address is at index 12. For example,
                    // with start 0x1000 and i = 12, it decodes 0x0FF4 from index 256. A 12-byte
                    // result ends exactly at 0x1000 and is accepted. If no width matches, opcode
                    // keeps the i = 2 attempt and its length is used.
                    opcode = disassembler.disassemble(inputBytes, start - i, (256 + 12 - i), dechexComboBox.getSelectedIndex());
                    if (opcode.getLength() == i)
                        break;
                }

                // The new start lies the accepted instruction's length before the old one.
                addressTextField.setText(Tools.toHex((start - opcode.getLength()), 8));
            }
            // This runs even when opcodeList is null, and then simply loads from the address
            // already in the field.
            refreshData();
        }
    }

    /**
     * Pressing Enter in the field reloads from the typed address.
     */
    private void addressTextFieldActionPerformed(ActionEvent evt) {
        if (MainFrame.current().isAvailable())
            refreshData();
    }

    private void dechexComboBoxActionPerformed(ActionEvent evt) {
        // The isEnabled check skips the events fired while the constructor fills the box.
        if (MainFrame.current().isAvailable() && dechexComboBox.isEnabled())
            refreshData();
    }

    private void findNextButtonActionPerformed(ActionEvent evt) {
        if (MainFrame.current().isAvailable()) {
            // Continues to the next hit. A result of -1 leaves the view and the selection
            // unchanged.
            long result = search.getNextAddress(true);
            if (result != -1) {
                if (lastButton != null)
                    lastButton.setSelected(false);
                lastButton = null;
                lastRegister = null;
                addressTextField.setText(Tools.toHex(result, 8));
                refreshData();
                findNextButton.setEnabled(true);
            }
        }
    }

    private void findButtonActionPerformed(ActionEvent evt) {
        if (MainFrame.current().isAvailable()) {
            // The dialog gets this frame and the current search; a new search comes back through
            // setSearch.
            FindDialog findDialog = new FindDialog(MainFrame.current(), true, this, search);
            findDialog.show();
        }
    }

    private void ffButtonActionPerformed(ActionEvent evt) {
        processFastForward();
    }

    /**
     * Moves forward one instruction: the new start is the first row's address plus its length. For
     * example, a 4-byte instruction at 0x1000 gives 0x1004.
     */
    private void fButtonActionPerformed(ActionEvent evt) {
        if (MainFrame.current().isAvailable()) {
            if (opcodeList != null) {
                if (lastButton != null)
                    lastButton.setSelected(false);
                lastButton = null;
                lastRegister = null;

                long start = ((Opcode) opcodeList.get(0)).getAddress() + ((Opcode) opcodeList.get(0)).getLength();
                addressTextField.setText(Tools.toHex(start, 8));
            }
            refreshData();
        }
    }

    /**
     * Decodes a reply into table rows, then shows the routine info for the first instruction's
     * address in the status bar. refreshData calls this with each reply.
     */
    public void setIncomingData(byte[] byteArray) {
        getDisassemblerText(byteArray);

        long address = ((Opcode) opcodeList.get(0)).getAddress();
        String text = Tools.getRoutineInfo(address).format();

        statusLabel.setText(text);
    }

    /**
     * Decodes instructions back to back from currentAddress until at least 240 bytes are consumed.
     * The reply byte for currentAddress is at index 12, so the instruction at offset z is read
     * from index 12 + z. The last instruction may start below 240 and run past it; for example, a
     * 6-byte instruction at offset 238 ends at 244. With only 2-byte instructions this yields 120
     * rows.
     */
    private void getDisassemblerText(byte[] byteArray) {
        Disassembler disassembler = Disassembler.current();


        opcodeList = new ArrayList<>();

        for (int z = 0; z < 240;) {
            Opcode opcode = disassembler.disassemble(byteArray, currentAddress + z, 12 + z, dechexComboBox.getSelectedIndex());
            opcodeList.add(opcode);
            // The loop advances only because each opcode length is positive.
            z += opcode.getLength();
        }

        disTable.refresh(opcodeList);
   }


    /**
     * When following a register, reloads its current text into the field and locks the field;
     * otherwise unlocks it. refreshData calls this before parsing the field, so a followed
     * register's new value becomes the start address.
     */
    private void showValueForAddress() {
        if (lastRegister != null) {
            addressTextField.setText(RegisterHandler.current().getRegistertext(lastRegister));
            addressTextField.setEditable(false);
        } else
            addressTextField.setEditable(true);
    }

    /**
     * Names the followed register in upper case, for example "disassembler [A5]". It also replaces
     * the "not up-to-date" title set by setUpToDate.
     */
    private void showTitle() {
        if (lastRegister == null)
            setTitle("disassembler");
        else
            setTitle("disassembler [" + lastRegister.toUpperCase() + "]");
    }

    /**
     * Moves back one screen by repeating the back button's one-instruction step once per table
     * row, all from a single 256-byte fetch before the old start. offset tracks where the current
     * start lies in that fetch, so the candidate at start - i is read from index 12 + offset - i.
     * For example, with 3 rows and three 4-byte steps, start drops by 12 and offset goes 256, 252,
     * 248, 244.
     */
    private void processFastBackward() {
        if (MainFrame.current().isAvailable()) {
            if (opcodeList != null) {
                if (lastButton != null)
                    lastButton.setSelected(false);
                lastButton = null;
                lastRegister = null;

                int rows = disTable.getModel().getRowCount();
                long start = ((Opcode) opcodeList.get(0)).getAddress();
                byte buf[] = new byte[200];
                for (int i = 0; i < 200; i++)
                    buf[i] = 0;

                buf[0] = (byte) 0xbe;
                buf[1] = (byte) 0xef;
                buf[2] = (byte) 0xed;
                buf[7] = 0x08;
                buf[10] = 1;
                buf[16] = new Integer(1).byteValue();
                buf[17] = 0;

                byte[] bytes = Tools.toByte4Array(start - 256);
                buf[12] = bytes[0];
                buf[13] = bytes[1];
                buf[14] = bytes[2];
                buf[15] = bytes[3];

                byte[] inputBytes = Tools.writeIntoSocket(buf);
                Disassembler disassembler = Disassembler.current();

                int offset = 256;

                // step back one instruction per visible row
                for (int z = 0; z < rows; z++) {
                    int i;

                    for (i = 12; i >= 2; i -= 2) {
                        Opcode opcode = disassembler.disassemble(inputBytes, start - i, (12 + offset - i), dechexComboBox.getSelectedIndex());
                        if (opcode.getLength() == i)
                            break;
                    }
                    // When no width matches, the inner loop exits with i at 0. A 2-byte step is
                    // then taken so the walk still moves back.
                    if (i == 0)
                        i = 2;

                    start -= i;
                    offset -= i;
                }
                addressTextField.setText(Tools.toHex(start, 8));
            }

            refreshData();
        }
    }

    /**
     * Moves forward one screen: the new start is the last table row's address plus its length, so
     * that row's successor becomes the top row.
     */
    private void processFastForward() {
        if (MainFrame.current().isAvailable()) {
            if (opcodeList != null) {
                if (lastButton != null)
                    lastButton.setSelected(false);
                lastButton = null;
                lastRegister = null;

                long start = ((Opcode) opcodeList.get(disTable.getModel().getRowCount() - 1)).getAddress() + ((Opcode) opcodeList.get(disTable.getModel().getRowCount() - 1)).getLength();
                addressTextField.setText(Tools.toHex(start, 8));
            }

            refreshData();
        }
    }

    /**
     * Reloads the window. It clears the stale flag, updates the field from any followed register,
     * resets the title, then sends a 200-byte request whose bytes 12 to 15 hold the parsed start
     * address and decodes the reply. The field must be updated before it is parsed, or a followed
     * register's old value would be used.
     */
    public void refreshData() {

        setUpToDate(true);

        showValueForAddress();
        showTitle();

        byte buf[] = new byte[200];
        for (int i = 0; i < 200; i++)
            buf[i] = 0;

        buf[0] = (byte) 0xbe;
        buf[1] = (byte) 0xef;
        buf[2] = (byte) 0xed;
        buf[7] = 0x08;
        buf[10] = 1;
        buf[16] = new Integer(1).byteValue();
        buf[17] = 0;

        currentAddress = Tools.parseHexToLong(addressTextField.getText());
        byte[] bytes = Tools.toByte4Array(currentAddress);
        buf[12] = bytes[0];
        buf[13] = bytes[1];
        buf[14] = bytes[2];
        buf[15] = bytes[3];
        setIncomingData(Tools.writeIntoSocket(buf));
    }

    // variable declarations

    private JComboBox dechexComboBox;
    private JTextField addressTextField;
    private JButton findButton;
    private JButton findNextButton;
    private JButton bbButton;
    private JButton bButton;
    private JButton fButton;
    private JButton ffButton;
    private JScrollPane disScrollPane;
    private JPanel regPanel;
    private JToggleButton a0ToggleButton;
    private JToggleButton a1ToggleButton;
    private JToggleButton a2ToggleButton;
    private JToggleButton a3ToggleButton;
    private JToggleButton a4ToggleButton;
    private JToggleButton a5ToggleButton;
    private JToggleButton a6ToggleButton;
    private JToggleButton a7ToggleButton;
    private JToggleButton pcToggleButton;
    private JToggleButton d0ToggleButton;
    private JToggleButton d1ToggleButton;
    private JToggleButton d2ToggleButton;
    private JToggleButton d3ToggleButton;
    private JToggleButton d4ToggleButton;
    private JToggleButton d5ToggleButton;
    private JToggleButton d6ToggleButton;
    private JToggleButton d7ToggleButton;
    private JToggleButton uspToggleButton;
    private JPanel jPanel1;
    private JLabel statusLabel;
    private JPanel controlPanel;
    private DisassemblerTable disTable;


    // end of variables declaration

    public void saveProperties(Properties properties, String prefix) {
        // When following a register, only its name is stored, because its value is read again on
        // the next refresh. A manual view stores an empty register name plus the typed address.
        // The number format is stored as the combo box index.
        if (lastRegister == null) {
            properties.setProperty(prefix + "lastreg", "");
            properties.setProperty(prefix + "address", addressTextField.getText());
        } else
            properties.setProperty(prefix + "lastreg", lastRegister);

        properties.setProperty(prefix + "numberformat", new Integer(dechexComboBox.getSelectedIndex()).toString());
    }

    public void restoreProperties(Properties properties, String prefix) {
        // A missing register name defaults to "pc". An empty one matches no button, so the saved
        // address is restored as an editable manual view.
        String reg = properties.getProperty(prefix + "lastreg", "pc");

        boolean found = false;
        for (int i = 0; i < buttons.length; i++) {
            if (reg.equals(buttons[i].getClientProperty("key"))) {
                buttons[i].setSelected(true);
                lastRegister = reg;
                lastButton = buttons[i];
                found = true;
            } else
                buttons[i].setSelected(false);

            // This check sits inside the loop, so buttons before a match briefly reset the state
            // to manual. The matching iteration sets it again, and later iterations keep it
            // because found stays true.
            if (!found) {
                addressTextField.setText(properties.getProperty(prefix + "address", ""));
                addressTextField.setEditable(true);
                lastRegister = null;
                lastButton = null;
            } else
                addressTextField.setEditable(false);
        }

        // An index past the last item makes setSelectedIndex throw. The exception is swallowed and
        // the current format stays.
        int selIndex = new Integer(properties.getProperty(prefix + "numberformat", "0"));
        try {
            dechexComboBox.setSelectedIndex(selIndex);
        } catch (Exception exc) {
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Leaves the same five sources the frame joined in the constructor.
     */
    public void prepareToDie() {
        BreakpointsHandler.current().removeChangeListener(this);
        RegisterHandler.current().removeChangeListener(this);
        MemoryHandler.current().removeChangeListener(this);
        InfoHandler.current().removeChangeListener(this);
        MainFrame.current().removeExecutionListener(this);
    }

    public void setUpToDate(boolean upToDate) {
        // Only a change to false alters the title. A change to true leaves the title to showTitle,
        // which refreshData calls right after.
        if (this.upToDate != upToDate) {
            this.upToDate = upToDate;
            if (!upToDate)
                setTitle("not up-to-date");
        }
    }

    public void processBreakpointChanged(int currentTabIndex) {
        // For this tab, a breakpoint change only recolors rows, since the decoded instructions
        // stay the same.
        if (currentTabIndex == tabIndex)
            disTable.refreshColors();
        else
            setUpToDate(false);
    }

    public void processRegisterChanged(String register, int currentTabIndex) {
        // When following a register, the view reloads only if that register changed, compared
        // ignoring case. In manual mode a PC change only recolors rows.
        if (currentTabIndex == tabIndex) {
            if (lastRegister != null) {
                register = register.toLowerCase();
                if (register.equals(lastRegister.toLowerCase()))
                    refreshData();
            } else if (register.equals("pc"))
                disTable.refreshColors();
        } else
            setUpToDate(false);
    }

    /**
     * Stores the search and jumps straight to its first hit, switching to a manual address and
     * enabling find next. With no hit (-1), the view and the button stay as they are.
     */
    public void setSearch(Search search) {
        this.search = search;
        long result = search.getNextAddress(true);

        if (result != -1) {
            if (lastButton != null)
                lastButton.setSelected(false);
            lastButton = null;
            lastRegister = null;
            addressTextField.setText(Tools.toHex(result, 8));
            refreshData();
            findNextButton.setEnabled(true);
        }
    }

    public void processMemoryChanged(long address, int newValue, int oldValue, int currentTabIndex) {
        if (currentTabIndex == tabIndex) {
            // Reloads when the written address lies from currentAddress to currentAddress + 256,
            // both ends included. For example, with currentAddress 0x1000, a write at 0x1100
            // reloads and one at 0x1101 does not.
            if (currentAddress <= address && (currentAddress + 256) >= address)
                refreshData();
        } else
            setUpToDate(false);
    }

    public void processInfoChanged(long address, int currentTabIndex) {
        // An info change on this tab only recolors rows.
        if (currentTabIndex == tabIndex)
            disTable.refreshColors();
        else
            setUpToDate(false);
    }

    /**
     * Nothing to do when execution starts.
     */
    public void executionStarted(Opcode opcode, int currentTabIndex) {
    }

    public void executionStopped(Opcode opcode, int currentTabIndex) {
        // When execution stops on this tab, the view reloads so that a followed register such as
        // PC shows its new position.
        if (currentTabIndex == tabIndex)
            refreshData();
        else
            setUpToDate(false);
    }
}
