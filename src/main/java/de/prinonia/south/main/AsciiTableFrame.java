/*
 * Shows the 256 byte values as a 16 by 17 look-up grid in an internal frame. The model computes
 * every cell from its row and column, so the table keeps no data of its own; column 0 holds the
 * row labels and the column headers carry the low hex digit. The data methods are empty, since
 * nothing changes or needs saving.
 */
package de.prinonia.south.main;

import java.util.Properties;

import javax.swing.JInternalFrame;
import javax.swing.table.AbstractTableModel;

/**
 * InternalFrame showing ASCII table as character value look-up
 */
public class AsciiTableFrame extends JInternalFrame implements InternalIF {

    private int tabIndex;
    
    /** Creates new form AsciiTableFrame */
    public AsciiTableFrame(int tabIndex) {

        this.tabIndex = tabIndex;
        initComponents();

        setTitle("ASCII-table");

        // The model is set before the renderer because setting a model rebuilds the columns and
        // would drop a renderer attached earlier.
        asciiTable.setModel(new AsciiTableModel(this));

        // Rendering column 0 with the header renderer makes the row labels look like a header
        // column.
        asciiTable.getColumnModel().getColumn(0).setCellRenderer(asciiTable.getTableHeader().getDefaultRenderer());
        // Together these allow only single cells to be selected, not whole rows or columns.
        asciiTable.setRowSelectionAllowed(false);
        asciiTable.setColumnSelectionAllowed(false);
        asciiTable.setCellSelectionEnabled(true);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        mainScrollPane = new javax.swing.JScrollPane();
        asciiTable = new javax.swing.JTable();

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS));

        setMaximizable(true);
        setIconifiable(true);
        setResizable(true);
        setClosable(true);
        asciiTable.setModel(new javax.swing.table.DefaultTableModel(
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
                java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        mainScrollPane.setViewportView(asciiTable);

        getContentPane().add(mainScrollPane);

    }//GEN-END:initComponents

    public void refreshData() {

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

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTable asciiTable;
    private javax.swing.JScrollPane mainScrollPane;
    // End of variables declaration//GEN-END:variables
    
    private static class AsciiTableModel extends AbstractTableModel {

        private final AsciiTableFrame frame;

        public AsciiTableModel(AsciiTableFrame frame) {
            
            this.frame = frame;
        }

        @Override
        public int getRowCount() {
            
            // Sixteen rows of sixteen characters cover all byte values from 0x00 to 0xFF.
            return 0x10;
        }

        @Override
        public int getColumnCount() {
            
            // One column more than sixteen, to hold the row labels.
            return 0x11;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {

            // Column 0 shows the row's first value in hex, e.g. row 4 shows "40".
            if (columnIndex == 0) {

                return Tools.toHex(rowIndex*0x10, 2);
            }
            else {

                // The cell value is row*16 plus column minus 1, e.g. row 4, column 2 gives 0x41
                // and shows "A"; the byte is decoded with the platform default charset, so values
                // above 0x7F depend on it.
                return new String(new byte[]{(byte)(rowIndex*0x10+(columnIndex-1))});
            }
        }

        @Override
        public String getColumnName(int columnIndex) {

            // Headers show the column's low hex digit, e.g. column 1 is "00"; the label column
            // stays blank.
            if (columnIndex != 0) {

                return Tools.toHex(columnIndex-1, 2);
            }
            return "";
        }
    }
}
