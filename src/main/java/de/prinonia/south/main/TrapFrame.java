/*
 * Internal frame that shows the parameters of a system trap about to execute, decoded from stack
 * memory at register a7. It registers as an execution listener on MainFrame in the constructor and
 * unregisters in prepareToDie. When execution stops in its own tab and the next opcode is a system
 * trap, refresh puts the trap's full declaration into the info area. It then splits the parameter
 * list into StructParameter rows, lets processValues read each value from the stack, and hands the
 * rows to the table model. Stops in other tabs only mark the frame stale through its title until
 * refreshData reloads it.
 */
package de.prinonia.south.main;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

public class TrapFrame extends JInternalFrame implements ExecutionListenerIF, InternalIF {
	private int tabIndex;
    /**
     * Whether the shown trap belongs to the latest stop; setUpToDate mirrors it in the title.
     */
    private boolean upToDate = true;
	
	public TrapFrame(int tabIndex) {
		this.tabIndex = tabIndex;
		initComponents();
        // Replaces the four-column placeholder model from initComponents. The widths below follow
        // this call because the table rebuilds its columns from the new model's five columns.
        trapTable.setModel(new StructTableModel(this));
        // Widths are applied with auto-resize off so they are taken as given; then the last column
        // is set to absorb later resizing.
        trapTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        trapTable.getColumnModel().getColumn(0).setPreferredWidth(90);
        trapTable.getColumnModel().getColumn(1).setPreferredWidth(90);
        trapTable.getColumnModel().getColumn(2).setPreferredWidth(90);
        trapTable.getColumnModel().getColumn(3).setPreferredWidth(120);
        trapTable.getColumnModel().getColumn(4).setPreferredWidth(200);
        trapTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        MainFrame.current().addExecutionListener(this);
        // When MainFrame reports availability, the current trap is shown right away instead of
        // waiting for the next stop.
        if (MainFrame.current().isAvailable()) {
            Opcode opcode = MainFrame.current().getNextOpcode();
            if (opcode != null && opcode.isSysTrap()) {
            	refresh(opcode.getTrapValue());
            }
        }

	}

	private void initComponents() {
		infoTextArea = new JTextArea();
		trapScrollPane = new JScrollPane();
		trapTable = new JTable();
		lowerPanel = new JPanel();
		lowerScrollPane = new JScrollPane();
		lowerTextArea = new JTextArea();

		getContentPane().setLayout(
			new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		setMaximizable(true);
		setTitle("trap stack");
		setIconifiable(true);
		setResizable(true);
		setClosable(true);
		getContentPane().add(infoTextArea);

		// Placeholder model; the constructor swaps in StructTableModel.
		trapTable.setModel(
			new javax.swing.table.DefaultTableModel(
				new Object[][] {
		{ null, null, null, null },
		{ null, null, null, null },
		{ null, null, null, null },
		{ null, null, null, null }
	}, new String[] { "Title 1", "Title 2", "Title 3", "Title 4" }) {
				Class[] types =
					new Class[] {
						Object.class,
						Object.class,
						Object.class,
						Object.class
					};

				public Class getColumnClass(int columnIndex) {
					return types[columnIndex];
				}
			});
		trapTable.setFont(new Font("Courier New", Font.PLAIN, 11));
		trapScrollPane.setViewportView(trapTable);

		getContentPane().add(trapScrollPane);

		lowerPanel.setLayout(new BoxLayout(lowerPanel, BoxLayout.X_AXIS));

		lowerTextArea.setWrapStyleWord(true);
		lowerTextArea.setLineWrap(true);
		lowerTextArea.setText(
			"This function is not full implemented yet. I still need full reference lists...");
		lowerTextArea.setBackground(new Color(153, 255, 153));
		lowerScrollPane.setViewportView(lowerTextArea);

		lowerPanel.add(lowerScrollPane);

		getContentPane().add(lowerPanel);

	}

	private JTextArea infoTextArea;
	private JScrollPane trapScrollPane;
	private JTable trapTable;
	private JPanel lowerPanel;
	private JScrollPane lowerScrollPane;
	private JTextArea lowerTextArea;

	private static class StructTableModel extends DefaultTableModel {
		/**
		 * Rows of StructParameter, replaced wholesale by updateList; the casts in getValueAt
		 * require every element to be one.
		 */
		private ArrayList list;
        private final TrapFrame trapFrame;

		public StructTableModel(TrapFrame trapFrame) {
			super();
            this.trapFrame = trapFrame;
            this.list = new ArrayList();
		}

		/**
		 * Keeps the caller's list itself and fires a full data change, so the table redraws every
		 * row.
		 */
		public void updateList(ArrayList arrayList) {
			this.list = arrayList;
			fireTableDataChanged();
		}
		public int getColumnCount() {
			return 5;
		}

		public String getColumnName(int index) {
			if (index == 0)
				return "modifyer";
			if (index == 1)
				return "type";
			if (index == 2)
				return "name";
			if (index == 3)
				return "value";
			if (index == 4)
				return "info";
			return "unknown";
		}

		public int getRowCount() {
			// A null list counts as zero rows.
			if (list == null)
				return 0;
			return list.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0)
				return ((StructParameter) list.get(rowIndex)).modifyer;
			if (columnIndex == 1)
				return ((StructParameter) list.get(rowIndex)).type;
			if (columnIndex == 2)
				return ((StructParameter) list.get(rowIndex)).name;
			if (columnIndex == 3)
				return ((StructParameter) list.get(rowIndex)).formattedValue;
			if (columnIndex == 4)
				return ((StructParameter) list.get(rowIndex)).info;
			return "unknown";
		}

		/**
		 * Every cell is read-only.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

        /**
         * Every column reports String, so the table uses its default text renderer.
         */
        public Class getColumnClass(int columnIndex) {
            return String.class;
        }
	}

    public void refresh(long trapNumber) {
        ArrayList list = new ArrayList();
        infoTextArea.setText(TrapHandler.current().getFullStructText(trapNumber));
        String s = TrapHandler.current().getStructParameter(trapNumber);
        // A null or "void" parameter list yields no rows. Otherwise the list is split on commas,
        // e.g. "UInt16 id, Char *name" gives " UInt16 id" and " Char *name", each then split on
        // whitespace by StructParameter.
        if (s != null && !s.trim().equals("void")) {
            StringTokenizer st = new StringTokenizer(s, ",");
            while (st.hasMoreTokens()) {
                list.add(new StructParameter(st.nextToken()));
            }
        }
        // Values are decoded before the model receives the list, so the table never shows
        // undecoded rows.
        processValues(list);
        ((StructTableModel) trapTable.getModel()).updateList(list);
    }

	private class StructParameter {
        /**
         * Splits a parameter declaration into its words. Three words are read as
         * modifyer, type and name, two words as type and name. Any other count
         * prints "failed." and leaves the fields unset.
         *
         * @param parameter
         */
        public StructParameter(String parameter) {
            ArrayList list = new ArrayList();
            StringTokenizer st = new StringTokenizer(parameter);
            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }
            if (list.size() == 3) {
                modifyer = (String) list.get(0);
                type = (String) list.get(1);
                name = (String) list.get(2);
            } else if (list.size() == 2) {
                type = (String) list.get(0);
                name = (String) list.get(1);
            } else {
                System.out.println("failed.");
            }
        }
        /**
         * modifyer stays null for two-word declarations; value, formattedValue, isPointer and info
         * are filled later by processValues.
         */
        public String modifyer;
        public String type;
        public String name;

        public long value;
        public String formattedValue;
        public boolean isPointer;

        public String info;
    }

    public void processValues(ArrayList list) {
        // Byte offset into the memory read at a7 where the first parameter is taken from; each
        // parameter advances it by its size, e.g. (UInt16, Char*) reads bytes 12-13, then 14-17.
        int valueIndex = 12;

        long stackPointer = RegisterHandler.current().getRegistervalue("a7");
        // One memory block read at the stack pointer serves every parameter.
        byte[] stackBytes = Tools.getMemoryContent(stackPointer);
        for (int i = 0; i < list.size(); i++) {
            StructParameter sp = (StructParameter) list.get(i);
			// A declaration whose word count was not two or three has a null type and name; it is
			// read by the default branch below.
			String st = sp.type == null ? "" : sp.type.toLowerCase();
        	// A pointer marker on the name moves to the type: "Char *name" has type "char" and
        	// name "*name", so st becomes "char*" and the 4-byte string branch is taken. The name
        	// keeps its "*" in the table.
        	if (sp.name != null && sp.name.startsWith("*") && !st.endsWith("*")) { 
        		st = st + "*";
        	}

            // Both string-pointer spellings read a 4-byte address and show the string found at
            // that address in the info column.
            if (st.equals("charptr")) {
                sp.value = Tools.getValueFromBytes(stackBytes, valueIndex, 4);
                sp.formattedValue = Tools.toHex(sp.value, 8);
                sp.info = Tools.getStringFromMemory(sp.value);
                sp.isPointer = true;
                valueIndex += 4;
            } else if (st.equals("char*")) {
                sp.value = Tools.getValueFromBytes(stackBytes, valueIndex, 4);
                sp.formattedValue = Tools.toHex(sp.value, 8);
                sp.info = Tools.getStringFromMemory(sp.value);
                sp.isPointer = true;
                valueIndex += 4;
            } else if (st.equals("word") || st.equals("uint16") || st.equals("int16") || st.equals("coord") || st.equals("boolean")
                    || st.equals("uint8") || st.equals("int8") || st.equals("char") || st.equals("err") || st.equals("dmresid") || st.equals("fontid")
                    || st.equals("frametype") || st.equals("indexedcolortype")) {
                // Every type in this group, the 8-bit, char and boolean names included, takes 2
                // bytes at the current offset and shows its decimal value as info.
                sp.value = Tools.getValueFromBytes(stackBytes, valueIndex, 2);
                sp.formattedValue = Tools.toHex(sp.value, 4);
                sp.info = Long.toString(sp.value);
                sp.isPointer = false;
                valueIndex += 2;
            } else if (st.equals("dword")) {
                sp.value = Tools.getValueFromBytes(stackBytes, valueIndex, 4);
                sp.formattedValue = Tools.toHex(sp.value, 8);
                sp.info = Long.toString(sp.value);
                sp.isPointer = false;
                valueIndex += 4;
            } else if (st.equals("long") || st.equals("uint32") || st.equals("int32") || st.equals("localid")) {
                sp.value = Tools.getValueFromBytes(stackBytes, valueIndex, 4);
                sp.formattedValue = Tools.toHex(sp.value, 8);
                sp.info = Long.toString(sp.value);
                sp.isPointer = false;
                valueIndex += 4;
			} else if (st.equals("wchar")) {
				// wchar sets no info, so that column stays empty for it.
				sp.value = Tools.getValueFromBytes(stackBytes, valueIndex, 2);
				sp.formattedValue = Tools.toHex(sp.value, 4);
                sp.isPointer = false;
				valueIndex += 2;
            } else if (st.equals("dmrestype")) {
                sp.value = Tools.getValueFromBytes(stackBytes, valueIndex, 4);
                sp.formattedValue = Tools.toHex(sp.value, 8);
                // The resource type is also shown as its 4 bytes read as text.
                sp.info = Tools.getStringFromBytes(stackBytes, valueIndex, 4, true);
                sp.isPointer = false;
                valueIndex += 4;
            } else { // by default we define this as pointer (e.g. charptr*)
                // Any unlisted type, including declarations that failed to split, is read as a
                // 4-byte pointer with no info.
                sp.value = Tools.getValueFromBytes(stackBytes, valueIndex, 4);
                sp.formattedValue = Tools.toHex(sp.value, 8);
                valueIndex += 4;
                sp.isPointer = true;
            }
        }
    }

	/**
	 * Nothing happens when execution starts; the table keeps showing the last trap.
	 */
	public void executionStarted(Opcode opcode, int tabIndex) {

	}

	public void executionStopped(Opcode opcode, int tabIndex) {
        // A stop in this frame's own tab refreshes the rows only when the next opcode is a system
        // trap; otherwise the previous rows stay. A stop in another tab just marks the frame
        // stale.
        if (tabIndex == this.tabIndex) {
          if (opcode.isSysTrap() ) {
                refresh(opcode.getTrapValue());
            }
        } else {
            setUpToDate(false);
        }
	}

    public void refreshData() {
        // Clears the stale title first, then reloads from the next opcode if it is a system trap.
        setUpToDate(true);
        Opcode opcode = MainFrame.current().getNextOpcode();
        if (opcode != null && opcode.isSysTrap()) {
        	refresh(opcode.getTrapValue());
        }
    	
    }

    /**
     * Nothing is saved or restored for this frame.
     */
    public void saveProperties(Properties props, String prefix) {
	}

	public void restoreProperties(Properties props, String prefix) {
	}

    public int getTabIndex() {
    	return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
    	this.tabIndex = tabIndex;
    }

    /**
     * Undoes the listener registration made in the constructor.
     */
    public void prepareToDie() {
    	MainFrame.current().removeExecutionListener(this);
    }

    public void setUpToDate(boolean upToDate) {
        // The title changes only on a real transition and is the frame's only stale indicator;
        // "trap stack" matches the title set in initComponents.
        if (this.upToDate != upToDate) {
            this.upToDate = upToDate;
            if (!upToDate) {
                setTitle("not up-to-date");
            } else {
                setTitle("trap stack");
            }
        }
    }
}
