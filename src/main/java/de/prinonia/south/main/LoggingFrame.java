/*
 * Internal window that logs executed opcodes while the debugger runs. The constructor builds the
 * widgets, registers with MainFrame as an execution listener and starts in the running state;
 * prepareToDie removes that registration. On each executionStarted event, if logging runs and the
 * optional name prefix matches, it builds a block of lines: the routine change, the register dump
 * and the formatted opcode, each as chosen by the check boxes. That block is either appended to
 * the text area or appended to the chosen file. The start and stop buttons toggle the running
 * flag, and the status bar shows that state or the last error.
 */
package de.prinonia.south.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Loggingfenster
 */
public class LoggingFrame
        extends JInternalFrame implements ExecutionListenerIF, InternalIF {
    private String lineSep = System.getProperty("line.separator");
    /**
     * Routine of the last logged opcode, compared on each logged event so that the routine line is
     * written only on a change. Because it starts empty, the first logged opcode with a non-empty
     * routine name produces one. Filtered-out opcodes do not update it.
     */
    private String lastRoutineName = "";
    private static final String IS_RUNNING = "log is running...";
    private static final String WAS_STOPPED = "log was stopped.";
    private int tabIndex;
    /**
     * Gate tested first in executionStarted; while it is false, events are dropped entirely,
     * including the routine tracking.
     */
    private boolean isRunning;
    private JComboBox typeComboBox;
    private JButton startButton;
    private JButton chooseButton;
    private JPanel controlPanel;
    private JCheckBox registerCheckBox;
    private JPanel statusbarPanel;
    private JTextField prefixTextField;
    private JTextArea loggingTextArea;
    private JCheckBox prefixCheckBox;
    private JScrollPane loggingScrollPane;
    private JButton stopButton;
    private JLabel statusbarLabel;
    private JPanel prefixPanel;
    private JCheckBox opcodeCheckBox;
    private JCheckBox routineCheckBox;
    private JPanel optionsPanel;
    private JTextField filenameTextField;

    /**
     * Erzeugt ein neues Loggingfenster.
     */
    public LoggingFrame(int tabIndex) {
        this.tabIndex = tabIndex;
        // The widgets are built before registering, so an execution event that arrives right after
        // registration finds every field set.
        initComponents();
        // The registration lasts until prepareToDie removes it; without that call MainFrame keeps
        // delivering events to this frame after it is gone.
        MainFrame.current().addExecutionListener(this);

        // alles formatieren:
        startButton.
                setIcon(new ImageIcon(
                        ClassLoader.getSystemResource(
                                "de/prinonia/south/images/start.gif")));
        stopButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/stop.gif")));
        // One 35x31 size serves as minimum, maximum and preferred size, which pins both icon
        // buttons to the 31-pixel height of the control row.
        Dimension dim = new Dimension(35, 31);
        startButton.setMinimumSize(dim);
        startButton.setMaximumSize(dim);
        startButton.setPreferredSize(dim);
        stopButton.setMinimumSize(dim);
        stopButton.setMaximumSize(dim);
        stopButton.setPreferredSize(dim);
        // Index 0 means window output and index 1 means file output. executionStarted and
        // typeComboBoxActionPerformed test the index, not the text, so the order of these items
        // matters.
        typeComboBox.addItem("to window");
        typeComboBox.addItem("to file");
        typeComboBox.setSelectedIndex(0);

        // gleich los geht's:
        isRunning = true;
        showStatus();
        // Start is disabled because logging already runs; the stop button stays enabled from
        // creation.
        startButton.setEnabled(false);
    }

    /**
     * Stacks five rows in a vertical BoxLayout: controls, options, prefix filter, log area and
     * status bar. The fixed row heights with a 32767 maximum width let those rows stretch only
     * sideways. The scroll pane gets no maximum, so it takes any extra height.
     */
    private void initComponents() {
        controlPanel = new JPanel();
        typeComboBox = new JComboBox();
        chooseButton = new JButton();
        filenameTextField = new JTextField();
        startButton = new JButton();
        stopButton = new JButton();
        optionsPanel = new JPanel();
        opcodeCheckBox = new JCheckBox();
        routineCheckBox = new JCheckBox();
        registerCheckBox = new JCheckBox();
        prefixPanel = new JPanel();
        prefixCheckBox = new JCheckBox();
        prefixTextField = new JTextField();
        loggingScrollPane = new JScrollPane();
        loggingTextArea = new JTextArea();
        statusbarPanel = new JPanel();
        statusbarLabel = new JLabel();

        //======== this ========
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("logging");

        //======== controlPanel ========
        {
            controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
            controlPanel.setMaximumSize(new Dimension(32767, 31));
            controlPanel.setMinimumSize(new Dimension(374, 31));
            controlPanel.setPreferredSize(new Dimension(382, 31));

            //---- typeComboBox ----
            typeComboBox.setMaximumSize(new Dimension(32767, 31));
            typeComboBox.setPreferredSize(new Dimension(130, 31));
            typeComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    typeComboBoxActionPerformed(e);
                }
            });
            controlPanel.add(typeComboBox);

            //---- chooseButton ----
            chooseButton.setText("...");
            chooseButton.setToolTipText("start logging");
            chooseButton.setMaximumSize(new Dimension(43, 31));
            chooseButton.setPreferredSize(new Dimension(43, 31));
            chooseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    chooseButtonActionPerformed(e);
                }
            });
            controlPanel.add(chooseButton);

            //---- filenameTextField ----
            filenameTextField.setEditable(false);
            // The field is read-only, so the file name changes only through the chooser dialog.
            filenameTextField.setMinimumSize(new Dimension(75, 20));
            filenameTextField.setPreferredSize(new Dimension(75, 20));
            controlPanel.add(filenameTextField);

            //---- startButton ----
            startButton.setToolTipText("start logging");
            startButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    startButtonActionPerformed(e);
                }
            });
            controlPanel.add(startButton);

            //---- stopButton ----
            stopButton.setToolTipText("stop logging");
            stopButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopButtonActionPerformed(e);
                }
            });
            controlPanel.add(stopButton);
        }
        getContentPane().add(controlPanel);

        //======== optionsPanel ========
        {
            optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.X_AXIS));
            optionsPanel.setMaximumSize(new Dimension(32767, 20));
            optionsPanel.setMinimumSize(new Dimension(293, 20));
            optionsPanel.setPreferredSize(new Dimension(293, 20));

            //---- opcodeCheckBox ----
            opcodeCheckBox.setSelected(true);
            // All three log options start selected.
            opcodeCheckBox.setText("log opcodes");
            optionsPanel.add(opcodeCheckBox);

            //---- routineCheckBox ----
            routineCheckBox.setSelected(true);
            routineCheckBox.setText("log routine");
            optionsPanel.add(routineCheckBox);

            //---- registerCheckBox ----
            registerCheckBox.setSelected(true);
            registerCheckBox.setText("log register values");
            optionsPanel.add(registerCheckBox);
        }
        getContentPane().add(optionsPanel);

        //======== prefixPanel ========
        {
            prefixPanel.setLayout(new BoxLayout(prefixPanel, BoxLayout.X_AXIS));
            prefixPanel.setMaximumSize(new Dimension(32767, 20));
            prefixPanel.setMinimumSize(new Dimension(293, 20));
            prefixPanel.setPreferredSize(new Dimension(293, 20));

            //---- prefixCheckBox ----
            prefixCheckBox.setText("only log opcodes with this prefix: ");
            // The prefix box starts unchecked. When it is checked, an empty prefix still matches
            // every opcode, since every string starts with the empty string.
            prefixPanel.add(prefixCheckBox);
            prefixPanel.add(prefixTextField);
        }
        getContentPane().add(prefixPanel);

        //======== loggingScrollPane ========
        {

            //---- loggingTextArea ----
            loggingTextArea.setFont(new Font("Courier New", Font.PLAIN, 11));
            // The monospaced font set just above keeps the padded columns built by
            // Opcode.formatOpcode aligned.
            loggingScrollPane.setViewportView(loggingTextArea);
        }
        getContentPane().add(loggingScrollPane);

        //======== statusbarPanel ========
        {
            statusbarPanel.setLayout(new BoxLayout(statusbarPanel, BoxLayout.X_AXIS));
            statusbarPanel.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
            statusbarPanel.setMaximumSize(new Dimension(32767, 20));
            statusbarPanel.setMinimumSize(new Dimension(374, 20));
            statusbarPanel.setPreferredSize(new Dimension(382, 20));

            //---- statusbarLabel ----
            statusbarLabel.setForeground(new Color(204, 0, 204));
            statusbarLabel.setMaximumSize(new Dimension(32000, 16));
            statusbarLabel.setMinimumSize(new Dimension(0, 16));
            statusbarLabel.setPreferredSize(new Dimension(0, 16));
            statusbarPanel.add(statusbarLabel);
        }
        getContentPane().add(statusbarPanel);
    }

    /**
     * If the dialog is cancelled, the file name stays as it was.
     */
    private void chooseButtonActionPerformed(ActionEvent e) {
        JFileChooser dlg = new JFileChooser();
        if (dlg.showSaveDialog(MainFrame.current()) != JFileChooser.APPROVE_OPTION) return;
        // Any exception from resolving the chosen path is reported in the status bar instead of
        // escaping to the event dispatch thread.
        try {
            filenameTextField.setText(dlg.getSelectedFile().
                    getAbsolutePath());
            showStatus();
        }
        catch (Exception exc) {
            statusbarLabel.setText(exc.getMessage());
        }
    }

    /**
     * The choose button is usable only for file output; switching back to window output keeps the
     * chosen file name for later.
     */
    private void typeComboBoxActionPerformed(ActionEvent e) {
        if (typeComboBox.getSelectedIndex() == 0) {
            chooseButton.setEnabled(false);
        }
        else {
            chooseButton.setEnabled(true);
        }
        showStatus();
    }

    /**
     * Button enabling mirrors isRunning, so only the opposite action can be clicked; stopping
     * leaves the collected text and the file untouched.
     */
    private void stopButtonActionPerformed(ActionEvent e) {
        isRunning = false;
        showStatus();
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
    }

    private void startButtonActionPerformed(ActionEvent e) {
        isRunning = true;
        showStatus();
        startButton.setEnabled(false);
        stopButton.setEnabled(true);
    }

    /**
     * These InternalIF hooks do nothing here, so options, prefix and file name are neither saved
     * nor restored and start at their defaults in each new frame.
     */
    public void setIncomingData(byte[] data) {
    }

    public void setAvailable(boolean aValue) {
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
        MainFrame.current().removeExecutionListener(this);
    }

    private void showStatus() {
        // Replaces any earlier error text, such as "no file selected.", once an action succeeds.
        statusbarLabel.setText(isRunning ? IS_RUNNING : WAS_STOPPED);
    }

    // ********************************************************************
    // ExecutionListenerIF
    // ********************************************************************
    public void executionStarted(Opcode opcode, int tabIndex) {
        // An event is logged only while running and, if the prefix box is checked, only when the
        // opcode name starts with the prefix ignoring case; for example, the prefix "MOVE" matches
        // "move.l".
        if (isRunning &&
                (!prefixCheckBox.isSelected() ||
                 opcode.getName().toLowerCase().startsWith(
                         prefixTextField.getText().
                         toLowerCase()))) {
            // muss in diesem Fall geloggt werden:
            String text = "";
            // The routine line is written only when its check box is on, but lastRoutineName is
            // updated either way, so turning the box on later does not replay an old change.
            if (!lastRoutineName.equals(opcode.getRoutineName())) {
                // Liste in die neue Routine wechseln:
                if (routineCheckBox.isSelected()) {
                    text = "---> entered routine " + opcode.getRoutineName() +
                            lineSep;
                }
                lastRoutineName = opcode.getRoutineName();
            }

            // Lines are built in a fixed order (routine change, registers, opcode), each ending in
            // lineSep.
            if (registerCheckBox.isSelected()) {
                text = text + RegisterHandler.current().formatRegisters() +
                        lineSep;
            }
            if (opcodeCheckBox.isSelected()) {
                text = text + opcode.formatOpcode() +
                        lineSep;
            }


            // Window mode appends, so the area keeps the full history.
            if (typeComboBox.getSelectedIndex() == 0) {
                // in TextArea.
                loggingTextArea.append(text);
                showStatus();
            }
            else {
                // Without a file nothing is written, and the message stays until the next
                // successful showStatus.
                if (filenameTextField.getText().length() == 0) {
                    // keine Datei ausgewählt:
                    statusbarLabel.setText("no file selected.");
                }
                else {
                    // In file mode the area is replaced with just the latest block, so it shows
                    // the most recent entry instead of growing.
                    loggingTextArea.setText(text);
                    PrintWriter fout = null;
                    try {
                        // The file is opened in append mode and closed again for each logged
                        // opcode, so every entry reaches the disk at once. println adds one more
                        // separator after text that already ends in lineSep, which leaves a blank
                        // line between entries.
                        fout = new PrintWriter(
                                new BufferedWriter(new FileWriter(
                                filenameTextField.getText(), true)));
                        fout.println(text);
                        showStatus();
                    }
                    catch (Exception exc) {
                        // Errors opening the file are shown in the status bar, and logging stays
                        // on for the next event.
                        statusbarLabel.setText(exc.getMessage());
                    }
                    finally {
                        // Closing flushes the buffered block to the file; fout stays null when
                        // opening failed, so nothing is closed in that case.
                        if (fout != null) {
                            try {
                                fout.close();
                            }
                            catch (Exception exc) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is logged when execution stops.
     */
    public void executionStopped(Opcode opcode, int tabIndex) {
    }

}
