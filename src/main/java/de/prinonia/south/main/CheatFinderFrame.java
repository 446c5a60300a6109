/*
 * Narrows down the memory addresses that hold a value, which the user types as hex at byte, word
 * or long width. "find" scans memory from 0 to 8 MiB for the value's big-endian bytes and replaces
 * the candidate list with every hit. "find again" reads each kept address back over the socket and
 * drops any that differ, so find must come first; find again can then run as often as wanted. Both
 * act only while the main frame reports available, and text that is not hex leaves the list as it
 * was.
 */
package de.prinonia.south.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Finds where the program keeps a value: "find" searches the memory for it, "find again" keeps
 * the candidates that hold the value typed after the program has run.
 */
public class CheatFinderFrame extends JInternalFrame implements InternalIF {
    private int tabIndex;
    /**
     * Long addresses, kept between clicks so that find again can narrow them.
     */
    private ArrayList candidates = new ArrayList();

    public CheatFinderFrame(int tabIndex) {
        this.tabIndex = tabIndex;
        initComponents();
    }

    private void initComponents() {
        controlPanel = new JPanel();
        valueTextField = new JTextField(8);
        typeComboBox = new JComboBox(new String[] {"byte", "word", "long"});
        findButton = new JButton();
        findAgainButton = new JButton();
        countLabel = new JLabel();
        candidatesScrollPane = new JScrollPane();
        candidatesListModel = new DefaultListModel();
        candidatesList = new JList(candidatesListModel);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        setMaximizable(true);
        setTitle("cheat finder");
        setIconifiable(true);
        setResizable(true);
        setClosable(true);

        controlPanel.add(valueTextField);
        // The preselected width is the one at WatchHandler.WORD_TYPE.
        typeComboBox.setSelectedIndex(WatchHandler.WORD_TYPE);
        controlPanel.add(typeComboBox);
        findButton.setText("find");
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findButtonActionPerformed(evt);
            }
        });
        controlPanel.add(findButton);
        findAgainButton.setText("find again");
        findAgainButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findAgainButtonActionPerformed(evt);
            }
        });
        controlPanel.add(findAgainButton);
        controlPanel.add(countLabel);
        getContentPane().add(controlPanel);

        candidatesScrollPane.setViewportView(candidatesList);
        getContentPane().add(candidatesScrollPane);
    }

    /**
     * Every address in the memory that holds the value at the chosen width; an empty value finds
     * nothing.
     */
    private void findButtonActionPerformed(ActionEvent evt) {
        // Blank text would parse as 0 and search for zero bytes, so it is refused here.
        if (valueTextField.getText().trim().equals(""))
            return;
        if (MainFrame.current().isAvailable()) {
            try {
                byte[] valueBytes = getValueBytes();
                // The search starts at address 0 and spans 8 MiB, matching the bytes exactly as
                // hex.
                Search search = new Search(valueBytes, true, 0, 8 * 1024 * 1024, null, Search.HEX_SEARCH);
                // Cleared only after getValueBytes has succeeded, so bad input keeps the old
                // candidates.
                candidates.clear();
                long address = search.getNextAddress(false);
                // getNextAddress returns -1 once no further hit remains.
                while (address != -1) {
                    candidates.add(new Long(address));
                    address = search.getNextAddress(false);
                }
                showCandidates();
            }
            catch (NumberFormatException exc) {
            }
        }
    }

    /**
     * Keeps only the candidates whose memory now holds the value.
     */
    private void findAgainButtonActionPerformed(ActionEvent evt) {
        if (MainFrame.current().isAvailable()) {
            try {
                byte[] valueBytes = getValueBytes();
                // Walks backwards so that remove(i) shifts only entries already checked.
                for (int i = candidates.size() - 1; i >= 0; i--) {
                    // One socket round trip per candidate; the answer holds the byte at the
                    // address at index 12, and the value's bytes follow it.
                    byte[] memory = Tools.getMemoryContent(((Long)candidates.get(i)).longValue());
                    for (int j = 0; j < valueBytes.length; j++) {
                        // The first mismatching byte drops the candidate; break stops comparing an
                        // entry that is gone.
                        if (memory[12 + j] != valueBytes[j]) {
                            candidates.remove(i);
                            break;
                        }
                    }
                }
                showCandidates();
            }
            catch (NumberFormatException exc) {
            }
        }
    }

    private byte[] getValueBytes() {
        long value = Tools.parseHexToLong(valueTextField.getText());
        // The selected index picks the byte width.
        int length = WatchHandler.lengthOf[typeComboBox.getSelectedIndex()];
        byte[] valueBytes = new byte[length];
        // Keeps the low bytes: with a width of 2, "1234" gives {00,00,12,34} from toByte4Array,
        // copied from index 2 as {12,34}. Wider inputs are cut to the width.
        System.arraycopy(Tools.toByte4Array(value), 4 - length, valueBytes, 0, length);
        return valueBytes;
    }

    private void showCandidates() {
        candidatesListModel.clear();
        for (int i = 0; i < candidates.size(); i++) {
            // Eight hex digits per address.
            candidatesListModel.addElement(Tools.toHex(((Long)candidates.get(i)).longValue(), 8));
        }
        countLabel.setText(candidates.size() + " found");
    }

    public void refreshData() {
    }

    public void saveProperties(Properties properties, String propPrefix) {
    }

    public void restoreProperties(Properties properties, String propPrefix) {
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void prepareToDie() {
    }

    private JPanel controlPanel;
    private JTextField valueTextField;
    private JComboBox typeComboBox;
    private JButton findButton;
    private JButton findAgainButton;
    private JLabel countLabel;
    private JScrollPane candidatesScrollPane;
    private DefaultListModel candidatesListModel;
    private JList candidatesList;
}
