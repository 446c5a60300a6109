/*
 * Colours each disassembly cell, with the foreground chosen by column and the background taken
 * from row colours that DisassemblerTable computes. It casts the table to DisassemblerTable, so it
 * works only inside that table.
 */
package de.prinonia.south.main;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DisassemblerRenderer extends DefaultTableCellRenderer     
{
	public Component getTableCellRendererComponent
    (JTable table, Object value, boolean isSelected,
    boolean hasFocus, int row, int column) {
		JLabel label = (JLabel)super.getTableCellRendererComponent(
				table, value, true, hasFocus, row, column);
		if (column == 0) {
			label.setForeground(Color.red);
		} else if (column == 1) {
			label.setForeground(Color.darkGray);
		} else if (column == 2) {
			label.setForeground(Color.blue);
		} else if (column == 3) {
			label.setForeground(Color.black);
		} else if (column == 4) {
			label.setForeground(new Color(102, 0, 102));
		}
		// Columns 0 and 1 take the breakpoint-first colour list and the rest take the pc-first
		// list; see refreshColors.
		if ((column == 0)||(column == 1)) {
			label.setBackground(((DisassemblerTable)table).getBackgroundFirstColor(row));
		} else {
			label.setBackground(((DisassemblerTable)table).getBackgroundSecondColor(row));
		}
		return label;
	}
}
