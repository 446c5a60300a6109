/*
 * Table model that exposes an Opcode list as five string columns (address, ascii, hex, command and
 * notes), with only the notes column editable. Edits are stored through InfoHandler, keyed by the
 * opcode address. The visible row count is the list size, capped by setMaxVisRows.
 */
package de.prinonia.south.main;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class DisassemblerTableModel extends AbstractTableModel {

	/**
	 * Cap on visible rows; Integer.MAX_VALUE means no cap until setMaxVisRows is called.
	 */
	private int rows = Integer.MAX_VALUE;
	private ArrayList opcodeList = new ArrayList();

	public void refresh(ArrayList opcodeList) {
		this.opcodeList = opcodeList;
		fireTableDataChanged();
	}
	
    public void setMaxVisRows(int rows) {
        this.rows = rows;
        fireTableDataChanged();
    }
    
	public int getRowCount() {
		if (opcodeList == null) return 0;
		// Returns the smaller of the cap and the list size: with a cap of 20, a 35-entry list
		// shows 20 rows and a 10-entry list shows 10.
		if (rows > opcodeList.size()) return opcodeList.size();
		else return rows;
	}

	public int getColumnCount() {
		return 5;
	}

	public Object getValueAt(int row, int column) {
		Opcode opcode = (Opcode)opcodeList.get(row);
		switch (column) {
		case 0: return Tools.toHex(opcode.getAddress(), 8);
		case 1: return Tools.getStringFromBytes(opcode.getBytes(), false);
		case 2: return opcode.formatBytes();
		case 3: return opcode.formatCommand();
		case 4: return InfoHandler.current().getInfo(opcode.getAddress());
		default: return "unknown column"; //$NON-NLS-1$
		}
	}

	/**
	 * JTable edits reach here only for column 4, since isCellEditable allows no other. The note is
	 * stored for the row's address and read back by getValueAt column 4.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		InfoHandler.current().addInfo(((Opcode)opcodeList.get(rowIndex)).getAddress(), (String)aValue);
	}

	public String getColumnName(int column) {
		String temp = ""; //$NON-NLS-1$
		switch (column) {
		case 0: temp = "address";
		    break;
		case 1: temp = "ascii";
		    break;
		case 2: temp = "hex";
		    break;
		case 3: temp = "command";
		    break;
		case 4: temp = "notes";
		    break;
		}
		return temp;	
	}

	public Class getColumnClass(int columnIndex) {
        return String.class;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return (columnIndex == 4);
	}
}
