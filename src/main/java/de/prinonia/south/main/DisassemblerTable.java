/*
 * JTable that shows a list of Opcode objects, one per row, through DisassemblerTableModel, and
 * colours rows by breakpoint status and by the pc register. refresh stores the list, rebuilds two
 * per-row background colour lists in refreshColors, and passes the list to the model; the renderer
 * then reads those colours by row index. A plain right-click selects the row under the pointer and
 * opens a popup whose items act on that row's address: setting breakpoint states through
 * BreakpointsHandler, running until it or setting pc to it, showing routine info, opening a memory
 * dump, or rewriting memory bytes. Every action is ignored unless
 * MainFrame.current().isAvailable() returns true.
 */
package de.prinonia.south.main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;

public class DisassemblerTable extends JTable {
	
	/**
	 * Row backgrounds: pinkish for an activated breakpoint, light grey for a deactivated one, and
	 * a blue shade for the line at pc.
	 */
	private Color ACTIVATED_BREAKPOINT = new Color(255, 204, 204);
	private Color DEACTIVATED_BREAKPOINT = new Color(230, 230, 230);
	private Color ACTUAL_LINE = new Color(153, 153, 255);

	/**
	 * Raw list of Opcode; row i of the table and of both colour lists refers to element i.
	 */
	ArrayList opcodeList = new ArrayList();
	
	/**
	 * Parallel to opcodeList and rebuilt together by refreshColors. The getters index them by row,
	 * so they must be rebuilt whenever opcodeList changes, or the renderer reads a wrong or
	 * missing entry.
	 */
	private ArrayList backgroundFirstList = new ArrayList(), backgroundSecondList = new ArrayList();
	
	JPopupMenu rightPopupMenu = new JPopupMenu();
	
	/**
	 * The three breakpoint items are enabled or disabled on each right-click according to the
	 * clicked address's status.
	 */
	JMenuItem activateMenuItem = new JMenuItem(), deactivateMenuItem = new JMenuItem(), removeMenuItem = new JMenuItem();
	private JMenuItem goUntilMenuItem = new JMenuItem(), 
			setNextMenuItem = new JMenuItem(), showRoutineMenuItem = new JMenuItem();
	private JMenuItem newMemDumpMenuItem = new JMenuItem();
	private JMenuItem changeMemoryMenuItem = new JMenuItem();
	
	/** Creates a default table */
    public DisassemblerTable() {
        super();
    	setShowVerticalLines(false);
    	setShowHorizontalLines(false);
    	setFont(new java.awt.Font("Courier New", 0, 11));
    	setColumnSelectionAllowed(false);
    	setRowSelectionAllowed(true);
    	setCellSelectionEnabled(true);
    	setModel(new DisassemblerTableModel());
        // The model reports String for every column, so this renderer draws every cell.
        setDefaultRenderer(String.class, new DisassemblerRenderer());
    	// Preferred widths are set with auto-resize off. AUTO_RESIZE_ALL_COLUMNS then spreads the
    	// table width across all columns starting from these widths, and column 4 keeps its
    	// default.
    	setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getColumnModel().getColumn(0).setPreferredWidth(80);
		getColumnModel().getColumn(1).setPreferredWidth(80);
		getColumnModel().getColumn(2).setPreferredWidth(80);
		getColumnModel().getColumn(3).setPreferredWidth(400);
    	setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    	
    	addMouseListener(new java.awt.event.MouseAdapter() {
    			public void mousePressed(MouseEvent evt) {
    				if (MainFrame.current().isAvailable()) {
	    				// For mouse events AWT flags the right button with the META_MASK bit.
	    				// Because the test is an equality, a right press with any other modifier
	    				// held, such as Shift, opens nothing.
	    				if (evt.getModifiers() == Event.META_MASK) {
	    					requestFocus();
	    					// The row under the pointer is selected before the menu opens because
	    					// every menu action works on getSelectedRow, not on the click
	    					// position. rowAtPoint gives -1 below the last row, and then no menu
	    					// is shown.
	    					int selRow = rowAtPoint(new Point(evt.getX(), evt.getY()));
	    					getSelectionModel().clearSelection();
	    					getSelectionModel().addSelectionInterval(selRow, selRow);
	    					if (selRow >= 0) {
	    						int status = BreakpointsHandler.current().getStatusForAddress(((Opcode)opcodeList.get(selRow)).getAddress());
		    					// Each item is disabled when the address already has that state;
		    					// with no breakpoint, only remove is greyed out, while activate
		    					// and deactivate stay enabled.
		    					activateMenuItem.setEnabled(status != BreakpointsHandler.ACTIVATED_BREAKPOINT);
		    					deactivateMenuItem.setEnabled(status != BreakpointsHandler.DEACTIVATED_BREAKPOINT);
		    					removeMenuItem.setEnabled(status != BreakpointsHandler.NO_BREAKPOINT);
			    				rightPopupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY()); 
	    					}
	    				}
    				}
    			}
    			}
    			);
		initMenu();
    }
    
    private void initMenu() {

		activateMenuItem.setText("activate breakpoint");
		activateMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (MainFrame.current().isAvailable()) {
					// getSelectedRow gives the lowest selected row, which here is the one the
					// right-click selected.
					int selRow = getSelectedRow();
					if (selRow >= 0) {
						BreakpointsHandler.current().setActivatedBreakpoint(((Opcode)opcodeList.get(selRow)).getAddress());
					}
				}
			}
		});
		rightPopupMenu.add(activateMenuItem);

		deactivateMenuItem.setText("deactivate breakpoint");
		deactivateMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (MainFrame.current().isAvailable()) {
					int selRow = getSelectedRow();
					if (selRow >= 0) {
						BreakpointsHandler.current().setDeactivatedBreakpoint(((Opcode)opcodeList.get(selRow)).getAddress());
					}
				}
			}
		});
		rightPopupMenu.add(deactivateMenuItem);

		removeMenuItem.setText("remove breakpoint");
		removeMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (MainFrame.current().isAvailable()) {
					int selRow = getSelectedRow();
					if (selRow >= 0) {
						BreakpointsHandler.current().removeBreakpoint(((Opcode)opcodeList.get(selRow)).getAddress());
					}
				}
			}
		});
		rightPopupMenu.add(removeMenuItem);
		rightPopupMenu.add(new JSeparator());

		goUntilMenuItem.setText("go until");
		goUntilMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (MainFrame.current().isAvailable()) {
					int selRow = getSelectedRow();
					if (selRow >= 0) {
						MainFrame.current().sendUntilCommand(((Opcode)opcodeList.get(selRow)).getAddress());
					}
				}
			}
		});
		rightPopupMenu.add(goUntilMenuItem);
		
		setNextMenuItem.setText("set next command");
		setNextMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (MainFrame.current().isAvailable()) {
					int selRow = getSelectedRow();
					if (selRow >= 0) {
						RegisterHandler.current().setValue("pc", ((Opcode)opcodeList.get(selRow)).getAddress()); //$NON-NLS-1$
					}
				}
			}
		});
		rightPopupMenu.add(setNextMenuItem);

		rightPopupMenu.add(new JSeparator());

		showRoutineMenuItem.setText("show routine infos...");
		showRoutineMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (MainFrame.current().isAvailable()) {
					int selRow = getSelectedRow();
					if (selRow >= 0) {
						long address = ((Opcode)opcodeList.get(selRow)).getAddress();
						String text = Tools.getRoutineInfo(address).format();
						JOptionPane.showMessageDialog(MainFrame.current(), text, "routine info", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
					}
				}
			}
		});
		rightPopupMenu.add(showRoutineMenuItem);

		rightPopupMenu.add(new JSeparator());

		newMemDumpMenuItem.setActionCommand("new memory dump window"); //$NON-NLS-1$
		newMemDumpMenuItem.setText("new memory dump window");
		newMemDumpMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (MainFrame.current().isAvailable()) {
					int selRow = getSelectedRow();
					if (selRow >= 0) {
						long address = ((Opcode)opcodeList.get(selRow)).getAddress();
						MainFrame.current().createNewDumpWindow(address);
					}
				}
			}
		});
		rightPopupMenu.add(newMemDumpMenuItem);

		rightPopupMenu.add(new JSeparator());

		changeMemoryMenuItem.setActionCommand("change memory content"); //$NON-NLS-1$
		changeMemoryMenuItem.setText("change memory content");
		changeMemoryMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				if (MainFrame.current().isAvailable()) {
					int selRow = getSelectedRow();
					if (selRow >= 0) {
						Opcode opcode = (Opcode)opcodeList.get(selRow);
						// The dialog is prefilled with the instruction's current bytes, each
						// converted with Tools.toHex and concatenated without separators. Whatever
						// text the dialog returns is passed with the opcode address to
						// MemoryHandler.changeMemory.
						String hexText = ""; //$NON-NLS-1$
				    	byte[] bytes = opcode.getBytes();
				    	for (int i = 0; i < bytes.length; i++) {
				    		hexText += Tools.toHex(bytes[i]);
				    	}
						String newValue = (String)JOptionPane.showInputDialog(DisassemblerTable.this,
								"Enter hex values.",
					            "change memory content",
					            JOptionPane.QUESTION_MESSAGE,
					            null,
					            null,
					            hexText); //$NON-NLS-1$
						MemoryHandler.changeMemory(opcode.getAddress(), newValue);
					}
				}
			}
		});
		rightPopupMenu.add(changeMemoryMenuItem);
    }

    /**
     * Linear scan over every row that scrolls each row whose address matches into view. With
     * several matches the last one is scrolled to last, and with none the view stays put.
     */
    public void scrollToAddress(long address) {
		for (int i = 0; i < opcodeList.size(); i++) {
			if (((Opcode)opcodeList.get(i)).getAddress() == address) {
				scrollRectToVisible(getCellRect(i, 0, true ));
			}
		}
    }
    
    /**
     * Colours are rebuilt before the model gets the new list, so both colour lists already have an
     * entry for each new row when the model's change event repaints the table.
     */
    public void refresh(ArrayList opcodeList) {
    	this.opcodeList = opcodeList;
    	refreshColors();
    	((DisassemblerTableModel)getModel()).refresh(opcodeList);
    }
    
    /**
     * Each row gets two priorities. The first list, used for the address and ascii columns,
     * prefers breakpoint status over the pc line, while the second, used for the other columns,
     * prefers the pc line. Example: an activated breakpoint at the pc address shows pink in
     * columns 0 and 1 and blue in columns 2 to 4.
     */
    public void refreshColors() {
    	backgroundFirstList = new ArrayList();
    	backgroundSecondList = new ArrayList();
    	for (int i = 0; i < opcodeList.size(); i++) {
    		Opcode opcode = (Opcode)opcodeList.get(i);
    		int status = BreakpointsHandler.current().getStatusForAddress(opcode.getAddress());
    		if (status == BreakpointsHandler.ACTIVATED_BREAKPOINT) {
    			backgroundFirstList.add(ACTIVATED_BREAKPOINT);
    		} else if (status == BreakpointsHandler.DEACTIVATED_BREAKPOINT) {
    			backgroundFirstList.add(DEACTIVATED_BREAKPOINT);
    		} else if (opcode.getAddress() == RegisterHandler.current().getRegistervalue("pc")) { //$NON-NLS-1$
    			backgroundFirstList.add(ACTUAL_LINE);
    		} else {
    			backgroundFirstList.add(Color.white);
    		}
    		if (opcode.getAddress() == RegisterHandler.current().getRegistervalue("pc")) { //$NON-NLS-1$
    			backgroundSecondList.add(ACTUAL_LINE);
    		} else if (status == BreakpointsHandler.ACTIVATED_BREAKPOINT) {
    			backgroundSecondList.add(ACTIVATED_BREAKPOINT);
    		} else if (status == BreakpointsHandler.DEACTIVATED_BREAKPOINT) {
    			backgroundSecondList.add(DEACTIVATED_BREAKPOINT);
    		} else {
    			backgroundSecondList.add(Color.white);
    		}
    	}
    	((DisassemblerTableModel)getModel()).fireTableDataChanged();
    }
    
    /**
     * Throws IndexOutOfBoundsException for a row beyond the list last built by refreshColors.
     */
    public Color getBackgroundFirstColor(int row) {
    	return (Color) backgroundFirstList.get(row);
    }
    
    public Color getBackgroundSecondColor(int row) {
    	return (Color) backgroundSecondList.get(row);
    }
}
