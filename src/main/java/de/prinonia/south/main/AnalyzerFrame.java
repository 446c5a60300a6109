/*
 * Loads a program file, lists its code blocks and the routines found for them in memory as a tree,
 * and shows a disassembly of the selected node. Choosing a file or pressing relocate calls
 * CodeInfo.createCodeList and rebuilds the tree; selecting a node reads that node's memory range
 * and passes the decoded opcodes to the DisassemblerTable. Breakpoint, register, memory, info and
 * execution-stopped events refresh the view when they carry this frame's tab index, and otherwise
 * only retitle the frame as out of date. While the apply box is ticked, each reported memory
 * change is also written as one byte into the loaded file.
 */
package de.prinonia.south.main;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AnalyzerFrame extends JInternalFrame implements InternalIF, TreeSelectionListener, BreakpointChangeListenerIF, RegisterChangeListenerIF, MemoryChangeListenerIF, ExecutionListenerIF, InfoListenerIF {

    /**
     * Compared with the tab index every event carries: equal means the event concerns the data
     * this frame shows, any other value only marks the frame stale.
     */
    private int tabIndex;
    /**
     * Starts true, so the first foreign event flips it and retitles the frame.
     */
    private boolean upToDate = true;
    
    private JTree tree;
    private DisassemblerTable disTable;
    /**
     * Stays null until the first relocation, which is why executionStopped checks it before
     * walking the tree.
     */
    private OwnTreeNode root;
    /**
     * Starts as an empty list, so a memory change before any file is loaded has no code block to
     * map its address to.
     */
    private ArrayList codeInfos = new ArrayList();

    /** Creates new form AnalyzerFrame */
    public AnalyzerFrame(int tabIndex) {
        this.tabIndex = tabIndex;
        initComponents();
        disTable = new DisassemblerTable();
        tableScrollPane.getViewport().add(disTable);
        
        // Registers with every handler. prepareToDie removes all five registrations again.
        BreakpointsHandler.current().addChangeListener(this);
        RegisterHandler.current().addChangeListener(this);
        MemoryHandler.current().addChangeListener(this);
        InfoHandler.current().addChangeListener(this);
        MainFrame.current().addExecutionListener(this);

        setTitle("file-analyzer");
    }    

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new javax.swing.JPanel();
        loadButton = new javax.swing.JButton();
        fileNameTextField = new javax.swing.JTextField();
        relocateButton = new javax.swing.JButton();
        applyPanel = new javax.swing.JPanel();
        applyCheckBox = new javax.swing.JCheckBox();
        createBackupButton = new javax.swing.JButton();
        mainPanel = new javax.swing.JPanel();
        mainSplitPane = new javax.swing.JSplitPane();
        jPanel1 = new javax.swing.JPanel();
        leftScrollPane = new javax.swing.JScrollPane();
        jPanel3 = new javax.swing.JPanel();
        tableScrollPane = new javax.swing.JScrollPane();
        lowerPanel = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        infoLabel = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        progressBar = new javax.swing.JProgressBar();

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS));

        loadButton.setText("open file...");
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });
        jPanel2.add(loadButton);

        fileNameTextField.setEditable(false);
        fileNameTextField.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 26));
        fileNameTextField.setMinimumSize(new java.awt.Dimension(4, 26));
        fileNameTextField.setPreferredSize(new java.awt.Dimension(4, 26));
        jPanel2.add(fileNameTextField);

        relocateButton.setText("relocate");
        relocateButton.setMaximumSize(new java.awt.Dimension(136, 26));
        relocateButton.setMinimumSize(new java.awt.Dimension(136, 26));
        relocateButton.setPreferredSize(new java.awt.Dimension(136, 26));
        relocateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                relocateButtonActionPerformed(evt);
            }
        });
        jPanel2.add(relocateButton);

        getContentPane().add(jPanel2);

        applyPanel.setLayout(new javax.swing.BoxLayout(applyPanel, javax.swing.BoxLayout.X_AXIS));

        applyCheckBox.setText("apply all memory changes to this file");
        applyCheckBox.setMaximumSize(new java.awt.Dimension(32000, 24));
        applyPanel.add(applyCheckBox);

        createBackupButton.setText("create backup file");
        createBackupButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createBackupButtonActionPerformed(evt);
            }
        });
        applyPanel.add(createBackupButton);

        getContentPane().add(applyPanel);

        mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.X_AXIS));

        mainSplitPane.setDividerLocation(150);
        mainSplitPane.setContinuousLayout(true);
        mainSplitPane.setOneTouchExpandable(true);
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.X_AXIS));

        jPanel1.add(leftScrollPane);

        mainSplitPane.setLeftComponent(jPanel1);

        jPanel3.setLayout(new javax.swing.BoxLayout(jPanel3, javax.swing.BoxLayout.X_AXIS));

        jPanel3.add(tableScrollPane);

        mainSplitPane.setRightComponent(jPanel3);

        mainPanel.add(mainSplitPane);

        getContentPane().add(mainPanel);

        lowerPanel.setLayout(new javax.swing.BoxLayout(lowerPanel, javax.swing.BoxLayout.X_AXIS));

        lowerPanel.setMaximumSize(new java.awt.Dimension(65534, 24));
        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.X_AXIS));

        jPanel4.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
        infoLabel.setMaximumSize(new java.awt.Dimension(32000, 20));
        infoLabel.setMinimumSize(new java.awt.Dimension(0, 20));
        infoLabel.setPreferredSize(new java.awt.Dimension(0, 20));
        jPanel4.add(infoLabel);

        lowerPanel.add(jPanel4);

        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.X_AXIS));

        jPanel5.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
        progressBar.setMaximumSize(new java.awt.Dimension(150, 24));
        progressBar.setMinimumSize(new java.awt.Dimension(150, 24));
        progressBar.setPreferredSize(new java.awt.Dimension(150, 24));
        jPanel5.add(progressBar);

        lowerPanel.add(jPanel5);

        getContentPane().add(lowerPanel);

    }//GEN-END:initComponents

    private void createBackupButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_createBackupButtonActionPerformed
        createBackup();
    }//GEN-LAST:event_createBackupButtonActionPerformed

    private void relocateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_relocateButtonActionPerformed

        if (MainFrame.current().isAvailable()) {

            relocateFile();
        }
    }//GEN-LAST:event_relocateButtonActionPerformed

    private void loadButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed

        if (MainFrame.current().isAvailable()) {

            loadFile();
        }
    }//GEN-LAST:event_loadButtonActionPerformed

    /**
     * The path reaches the text field only when the dialog was approved and a file is selected;
     * cancelling leaves the previous file and tree untouched.
     */
    private void loadFile() {

        JFileChooser fileChooser = new JFileChooser();
        int result = fileChooser.showOpenDialog(MainFrame.current());
        String inputFileName = null;
        File selectedFile = fileChooser.getSelectedFile();
        if (selectedFile != null && result == JFileChooser.APPROVE_OPTION) {

            inputFileName = selectedFile.getAbsolutePath();
        }

        if (inputFileName != null) {

            fileNameTextField.setText(inputFileName);
            relocateFile();        
        }   
    }
        
    /**
     * Rebuilds the whole tree from the file named in the text field, and can be called again to
     * re-read routine ranges after memory has changed.
     */
    private void relocateFile() {
                        
        String inputFileName = fileNameTextField.getText();

        // With no file loaded yet, pressing relocate does nothing.
        if (inputFileName.equals("")) {

            return;
        }

        codeInfos = CodeInfo.createCodeList(inputFileName);

        root = new OwnTreeNode(this, inputFileName, -1, -1);

        tree = new JTree(root);
        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Angled");

        // Removes the previous tree before adding the new one, so only the most recent relocation
        // is shown.
        leftScrollPane.getViewport().removeAll();
        leftScrollPane.getViewport().add(tree);

        for (int i = 0; i < codeInfos.size(); i++) {

            int id = ((CodeInfo)codeInfos.get(i)).id;

            long memoryStartAddress = ((CodeInfo)codeInfos.get(i)).memoryStartAddress;
            long memoryEndAddress = ((CodeInfo)codeInfos.get(i)).memoryEndAddress;

            OwnTreeNode codeNode = new OwnTreeNode(this, "code" + Tools.toHex(id, 4), memoryStartAddress, memoryEndAddress);
            root.add(codeNode);

            // A start address of -1 means the block has no memory range; it gets a single
            // placeholder child that also carries -1, so selecting either node shows only its
            // label.
            if (memoryStartAddress == -1) {
                
                codeNode.add(new OwnTreeNode(this, "not in POSE-memory", -1, -1));
                continue;
            }

            //Methodeneinteilung            
            long address = memoryStartAddress+4;
            // Each pass asks for the routine at the current address and jumps to that routine's
            // end, so routines are listed in ascending order; the loop ends once the end address
            // leaves the block's range, either beyond its end or below its start.
            while ((address <= memoryEndAddress) && (address >= memoryStartAddress)) {            

                RoutineInformation ri = Tools.getRoutineInfo(address);
                // The address advances before the checks below, so a skipped routine still moves
                // the scan forward.
                address = ri.getRoutineEnd();

                String title = ri.getRoutineName();
                if ((title == null) || (title.equals(""))) {

                    title = "<untitled>";
                }

                long startAddress = ri.getRoutineStart();
                long endAddress = ri.getRoutineEnd();

                // A routine start of 0 is taken to mean the routine begins where the scan began,
                // four bytes past the block start.
                if (startAddress == 0) {
                    
                    startAddress = memoryStartAddress+4;
                }

                // Drops routines that begin past the block or whose range is empty or reversed.
                // Example: block 0x1000-0x1100, routine 0x1004-0x1040 becomes a node, while a
                // routine whose start equals its end is skipped.
                if ((startAddress > memoryEndAddress) || (startAddress >= endAddress)) {
                    continue;
                }

                OwnTreeNode newNode = new OwnTreeNode(this, title, startAddress, endAddress);
                codeNode.add(newNode);
            }
        }
        // Row 0 is the root, so expanding it shows the code blocks. The listener is attached only
        // after the tree is complete, so building it fires no selection events.
        tree.expandRow(0);
        tree.addTreeSelectionListener(this);
    }

    /**
     * Refuses to overwrite an existing backup; any exception from the copy is reported in a dialog
     * instead of being thrown.
     */
    private void createBackup() {

        try {

            File originalFile = new File(fileNameTextField.getText());
            // The backup sits next to the loaded file under the same name with ".original" added.
            File destinationFile = new File(originalFile.getAbsolutePath() + ".original");

            if (destinationFile.exists()) {
                
                JOptionPane.showMessageDialog(this, "The file " + destinationFile.getAbsolutePath() + " already exists.");
            }
            else {

                Tools.copyFile(originalFile, destinationFile);
                JOptionPane.showMessageDialog(this, "created file: " + destinationFile.getAbsolutePath());
            }
        }
        catch (Exception exc) {

            JOptionPane.showMessageDialog(this, "unknown exception: " + exc.toString());            
        }
    }

    /**
     * Only clears the stale flag, which restores the normal title; the tree and table are not
     * reloaded here.
     */
    public void refreshData() {

        setUpToDate(true);
    }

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

    public void prepareToDie() {

        BreakpointsHandler.current().removeChangeListener(this);
        RegisterHandler.current().removeChangeListener(this);
        MemoryHandler.current().removeChangeListener(this);
        InfoHandler.current().removeChangeListener(this);
        MainFrame.current().removeExecutionListener(this);
    }

    /**
     * Only a change of state changes the title: "not up-to-date" on the way to false, the frame's
     * own title on the way back to true.
     */
    public void setUpToDate(boolean upToDate) {

        if (this.upToDate != upToDate) {

            this.upToDate = upToDate;
            if (upToDate == false) {

                setTitle("not up-to-date");
            }
            else {

                setTitle("file-analyzer");
            }
        }
    }

    /**
     * An empty selection clears the label; any new selection re-disassembles the chosen node.
     */
    public void valueChanged(TreeSelectionEvent e) {

        if (tree.getSelectionPath() == null) {

            infoLabel.setText("");
        }
        else {

            refreshAssembler();
        }
    }

    /**
     * Reads the bytes from the node's start up to but excluding its end, decodes them opcode by
     * opcode and hands the list to the table.
     */
    private void refreshAssembler() {

        if ((tree == null) || (tree.getSelectionPath() == null)) {

            return;
        }

        TreePath path = tree.getSelectionPath();
        OwnTreeNode treeNode = (OwnTreeNode)path.getLastPathComponent();
        infoLabel.setText(treeNode.getText());

        long startAddress = treeNode.getStartAddress();
        long endAddress = treeNode.getEndAddress();
        
        // The root, any code block with no memory range and the placeholder nodes all carry -1, so
        // for them only the label changes.
        if (startAddress == -1) {
            
            return;
        }
        
        int adr = 0;
        // The byte count is the plain difference of the addresses, e.g. 0x1004-0x1040 gives 60
        // bytes and a progress range of 0 to 60.
        byte[] values = Tools.getMemoryContent(startAddress, (int)(endAddress-startAddress));
        progressBar.setMinimum(0);
        progressBar.setMaximum(values.length);
        
        ArrayList opcodeList = new ArrayList();
        while (adr < values.length) {
            
            try {
                
                // The real address and the offset into the buffer go in together, so each opcode
                // knows both where it lives in memory and where its bytes start in values.
                Opcode opcode = Disassembler.current().disassemble(values, startAddress+adr, adr, Disassembler.DEC_MODE);
                opcodeList.add(opcode);
                
                progressBar.setValue(adr);
                // The loop runs inside the event handler, so the bar is painted at once rather
                // than after the whole range is decoded.
                progressBar.paintImmediately(progressBar.getBounds());              
                
                // Example: a 4-byte opcode at offset 0 moves the next decode to offset 4.
                adr += opcode.getLength();
            }
            catch (Exception exc) {

                // Bytes that fail to decode are skipped two at a time, so the loop still reaches
                // the end of the buffer.
                adr += 2;
            }            
        }
        
        disTable.refresh(opcodeList);        
        progressBar.setValue(0);
    }
    
    /**
     * On this frame's tab only the table colours are redrawn, since a breakpoint does not change
     * the listed code.
     */
    public void processBreakpointChanged(int tabIndex) {

        if (tabIndex == this.tabIndex) {

            disTable.refreshColors();
        }
        else {

            setUpToDate(false);
        }
    }

    /**
     * Only a change of the register named "pc" recolours the table; other registers on this tab
     * are ignored.
     */
    public void processRegisterChanged(String registerCode, int tabIndex) {

        if (tabIndex == this.tabIndex) {

            if (registerCode.equals("pc")) {
            
                disTable.refreshColors();
            }
        }
        else {

            setUpToDate(false);
        }
    }

    /**
     * A change on this tab re-reads the selected range so the disassembly shows the new byte.
     */
    public void processMemoryChanged(long address, int newValue, int oldValue, int tabIndex) {

        if (tabIndex == this.tabIndex) {

            refreshData();
            refreshAssembler();
        }
        else {

            setUpToDate(false);
        }

        // The file write happens on every tab, not only this frame's, whenever the box is ticked.
        if (applyCheckBox.isSelected()) {

            RandomAccessFile randomFile = null;
            
            try {

                randomFile = new RandomAccessFile(fileNameTextField.getText(), "rw");

                // -1 means the address lies outside every code block of the loaded file, and then
                // nothing is written.
                long fileOffset = CodeInfo.getFileOffsetForAddress(codeInfos, address);
                if (fileOffset != -1) {

                    randomFile.seek(fileOffset);
                    byte[] changeValues = new byte[1];
                    // The cast keeps only the low eight bits, e.g. 0x1FF becomes the byte 0xFF.
                    // The file is opened and closed again for each single change.
                    changeValues[0] = (byte)newValue;
                    randomFile.write(changeValues);
                }
            }
            catch (Exception exc) {

                JOptionPane.showMessageDialog(this, "unknown exception: " + exc.toString());
            }
            finally {
                
                if (randomFile != null) {

                    try {
                    
                        randomFile.close();
                    }
                    catch (Exception ex) {

                        JOptionPane.showMessageDialog(this, "unknown exception: " + ex.toString());                        
                    }
                }
            }
        }
    }

    public void processInfoChanged(long address, int tabIndex) {

        if (tabIndex == this.tabIndex) {

            disTable.refreshColors();
        }
        else {

            setUpToDate(false);
        }
    }

    public void executionStarted(Opcode opcode, int tabIndex) {
    }

    /**
     * For this tab, finds the routine node whose inclusive range holds the stop address, selects
     * it and scrolls the table there, then recolours and clears the stale flag.
     */
    public void executionStopped(Opcode opcode, int tabIndex) {

        if (tabIndex == this.tabIndex) {

            if (root != null) {
                
                long executionStopAddress = opcode.getAddress();

                // Only routine nodes, the children of code nodes, are searched; if several ranges
                // contain the address, each match is selected in turn and the last one stays
                // selected.
                for (int i = 0; i < root.getChildCount(); i++) {

                    OwnTreeNode codeNode = (OwnTreeNode)root.getChildAt(i);
                    
                    for (int j = 0; j < codeNode.getChildCount(); j++) {

                        OwnTreeNode methodNode = (OwnTreeNode)codeNode.getChildAt(j);

                        if ((methodNode.getStartAddress() <= executionStopAddress) && (methodNode.getEndAddress() >= executionStopAddress)) {

                            if (tree.getSelectionPath() == null) {

                                tree.setSelectionPath(new TreePath(methodNode.getPath()));
                            }
                            else {

                                // Selecting a different node fires valueChanged, which refills the
                                // table, so the table already holds that routine when it is
                                // scrolled below; reselecting the current node is skipped to avoid
                                // decoding it again.
                                if (tree.getSelectionPath().getLastPathComponent() != methodNode) {

                                    tree.setSelectionPath(new TreePath(methodNode.getPath()));
                                }
                            }
                            disTable.scrollToAddress(executionStopAddress);
                        }
                    }
                }
            }
            
            // Runs even when no tree is loaded, so the table's colours always follow the stop.
            disTable.refreshColors();
            refreshData();
        }
        else {

            setUpToDate(false);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox applyCheckBox;
    private javax.swing.JPanel applyPanel;
    private javax.swing.JButton createBackupButton;
    private javax.swing.JTextField fileNameTextField;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane leftScrollPane;
    private javax.swing.JButton loadButton;
    private javax.swing.JPanel lowerPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JSplitPane mainSplitPane;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JButton relocateButton;
    private javax.swing.JScrollPane tableScrollPane;
    // End of variables declaration//GEN-END:variables

    private static class OwnTreeNode extends DefaultMutableTreeNode {

        private final AnalyzerFrame frame;
        private String title;
        private long startAddress;
        private long endAddress;

        /**
         * The title is also the node's user object, which the tree displays; -1 as start address
         * marks a node with no memory range.
         */
        public OwnTreeNode(AnalyzerFrame frame, String title, long startAddress, long endAddress) {
            
            super(title);
            this.frame = frame;

            this.title = title;
            this.startAddress = startAddress;
            this.endAddress = endAddress;
        }

        /**
         * Example: title "main" with range 0x1004-0x1040 gives "main: " followed by both addresses
         * as eight-digit hex, joined by "-".
         */
        public String getText() {

            if (startAddress != -1) {

                return title + ": " + Tools.toHex(startAddress, 8) + "-" + Tools.toHex(endAddress, 8);
            }
            else {
                
                return title;
            }
        }

        public long getStartAddress() {

            return startAddress;
        }

        public long getEndAddress() {

            return endAddress;
        }
    }
}
