/*
 * Shows the chain of stack frames reachable from register a6 in an internal window and refreshes
 * it each time execution stops. refreshData reads a6, and getChainInfo then fetches memory for
 * each frame, taking the previous frame start and the last call address from it and following the
 * links until one is 0. Each step yields an Object[] indexed by the INDEX_ constants, which
 * ChainTableModel shows as an address column and a routine column. A right-click popup uses the
 * selected row's call address to run until that address or to open a disassembler. The constructor
 * registers the window with MainFrame as an execution listener, and prepareToDie removes it.
 */
package de.prinonia.south.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the calling chain starting at FP of the current frame
 */
public class CallingChainFrame extends JInternalFrame implements ExecutionListenerIF, InternalIF {
	
	/**
	 * The tab the window belongs to, kept for InternalIF callers.
	 */
	private int tabIndex;
	
	/**
	 * Positions in each Object[] built by getChainInfo; the table shows only the last two.
	 */
	private static final int INDEX_PREVIOUS_FRAME_START = 0;
	private static final int INDEX_LAST_CALL_ADDRESS = 1;
	private static final int INDEX_ROUTINE_INFORMATION = 2;
	
    JPopupMenu popup;
    
    /** Creates new form CallingChainFrame */
    public CallingChainFrame(int tabIndex) {
        this.tabIndex = tabIndex;
    	initComponents();
        
        // Replaces the four-column placeholder model installed by initComponents; the column
        // widths set below refer to this two-column model.
        mainTable.setModel(new ChainTableModel(this));
        mainTable.setColumnSelectionAllowed(false);
        mainTable.setRowSelectionAllowed(true);
        mainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		mainTable.getColumnModel().getColumn(0).setPreferredWidth(75);
		mainTable.getColumnModel().getColumn(1).setPreferredWidth(400);
		mainTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
        popup = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("go until");
        // Does nothing while MainFrame.isAvailable() is false or no row is selected, in which case
        // getSelectedRow returns -1.
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {	
        		if (MainFrame.current().isAvailable()) {
        			int selRow = mainTable.getSelectedRow();
        			if (selRow >= 0) {
        				long address = ((ChainTableModel)mainTable.getModel()).getAddressForRow(selRow);
        				MainFrame.current().sendUntilCommand(address);
        			}
        		}
            }
        });
        popup.add(menuItem);
        
        menuItem = new JMenuItem("open new disassembler window");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {	
        		if (MainFrame.current().isAvailable()) {
        			int selRow = mainTable.getSelectedRow();
        			if (selRow >= 0) {
        				long address = ((ChainTableModel)mainTable.getModel()).getAddressForRow(selRow);
        				MainFrame.current().createNewDisasmWindow(address);
        			}
        		}
            }
        });
        popup.add(menuItem);
        
        mainTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    popup.show(mainTable, e.getX(), e.getY());
                }
            }
        });
        
        // If MainFrame is not available now, the table stays empty until the next
        // executionStopped.
        MainFrame.current().addExecutionListener(this);
        if (MainFrame.current().isAvailable()) {
        	refreshData();
        }
        pack();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new javax.swing.JPanel();
        mainScrollPane = new javax.swing.JScrollPane();
        mainTable = new javax.swing.JTable();
        statusPanel = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        setMaximizable(true);
        setTitle("A6 calling chain");
        setIconifiable(true);
        setResizable(true);
        setClosable(true);
        mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.X_AXIS));

        mainTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ) {
            Class[] types = new Class [] {
                Object.class, Object.class, Object.class, Object.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        mainTable.setFont(new java.awt.Font("Courier New", 0, 11));
        mainScrollPane.setViewportView(mainTable);

        mainPanel.add(mainScrollPane);

        getContentPane().add(mainPanel);

        statusPanel.setLayout(new javax.swing.BoxLayout(statusPanel, javax.swing.BoxLayout.X_AXIS));

        statusPanel.setPreferredSize(new java.awt.Dimension(382, 20));
        statusPanel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        statusPanel.setMinimumSize(new java.awt.Dimension(374, 20));
        statusPanel.setMaximumSize(new java.awt.Dimension(32767, 20));
        statusLabel.setPreferredSize(new java.awt.Dimension(0, 16));
        statusLabel.setMinimumSize(new java.awt.Dimension(0, 16));
        statusLabel.setForeground(new java.awt.Color(204, 0, 204));
        statusLabel.setMaximumSize(new java.awt.Dimension(32000, 16));
        statusPanel.add(statusLabel);

        getContentPane().add(statusPanel);

    }//GEN-END:initComponents
    
    /**
     * Determine the necessary chain info for the chains intermediate addresses 
     */
    private Object[] getChainInfo(long address) {
       	// Bytes 12 to 15 of the memory block fetched for the frame address give the previous frame
       	// start, and bytes 16 to 19 the last call address, both decoded by
       	// Tools.getValueFromBytes.
       	byte[] memContent = Tools.getMemoryContent(address);

       	long previousFrameStart = Tools.getValueFromBytes(memContent, 12, 4);
       	long lastCallAddress = Tools.getValueFromBytes(memContent, 16, 4);
       	// Routine details are looked up from the call address, not from the frame address.
       	RoutineInformation routineInformation = Tools.getRoutineInfo(lastCallAddress);
    	return new Object[]{new Long(previousFrameStart), new Long(lastCallAddress), routineInformation};
    }
    
    
    private javax.swing.JPanel mainPanel;
    private javax.swing.JScrollPane mainScrollPane;
    JTable mainTable;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JLabel statusLabel;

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

	public void executionStarted(Opcode opcode, int currentTabIndex) {
	}

	/**
	 * Refreshes for any tab, since currentTabIndex is not checked.
	 */
	public void executionStopped(Opcode opcode, int currentTabIndex) {
		refreshData();
	}

	/**
	 * The frame whose link is 0 ends the walk without being added. Example: a6 = X, X links to Y
	 * and Y links to 0, which gives one row, for X. If the frame at a6 itself links to 0, the
	 * table is emptied.
	 */
	public void refreshData() { 
       	ArrayList chainList = new ArrayList();
       	Object[] chain;

       	// Every intermediate frame is stored in the table
		long firstAddress = RegisterHandler.current().getRegistervalue("a6");
		chain = getChainInfo(firstAddress);
	
		while (((Long)chain[INDEX_PREVIOUS_FRAME_START]).longValue() != 0) {
       		chainList.add(chain);
			chain = getChainInfo(((Long)chain[INDEX_PREVIOUS_FRAME_START]).longValue());
		}
		
		((ChainTableModel)mainTable.getModel()).refresh(chainList);
	}

	/**
	 * Must be called before the window is discarded, or MainFrame keeps calling executionStopped
	 * on it.
	 */
	public void prepareToDie() {
		MainFrame.current().removeExecutionListener(this);
	}
	
	private static class ChainTableModel extends DefaultTableModel {
		private ArrayList chainList;
		private final CallingChainFrame frame;
		public ChainTableModel(CallingChainFrame frame) {
			super();
			this.frame = frame;
			this.chainList = new ArrayList();
		}
		/**
		 * Keeps the given list itself rather than a copy; refreshData builds a new one each time.
		 */
		public void refresh(ArrayList chainList) {
			this.chainList = chainList;
			fireTableDataChanged();
		}
		/**
		 * The null check covers calls made while DefaultTableModel's constructor runs, before
		 * chainList is assigned.
		 */
		public int getRowCount() {
			if (this.chainList == null) { return 0; }
			return this.chainList.size();
		}

		public int getColumnCount() {
			// only address and routine
			return 2;
		}
	
		public String getColumnName(int column) {
			return (column == 0) ? "address" : "routine";
		}
		
		/**
		 * Column 0 shows the last call address as eight hex digits; column 1 uses
		 * RoutineInformation.format().
		 */
		public Object getValueAt(int row, int column) {
			if (column == 0) {
				return Tools.toHex(((Long)((Object[])this.chainList.get(row))[INDEX_LAST_CALL_ADDRESS]).longValue(), 8);				
			}
			else {
				return ((RoutineInformation)((Object[])this.chainList.get(row))[INDEX_ROUTINE_INFORMATION]).format();				
			}
		}
		
		public boolean isCellEditable(int row, int column) {
			return false;
		}
		/**
		 * The same value as column 0 but unformatted; both popup actions use it.
		 */
		public long getAddressForRow(int row) {
			return ((Long)((Object[])this.chainList.get(row))[INDEX_LAST_CALL_ADDRESS]).longValue(); 
		}
			
	}
	
}
