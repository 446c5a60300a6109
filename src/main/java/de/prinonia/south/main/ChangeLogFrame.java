/*
 * Internal window that lists the text of each memory-change entry kept by the current
 * ChangeLogHandler. It registers as that handler's change listener on construction and deregisters
 * in prepareToDie. Each notice appends only the entries past the list's current size, so the list
 * model mirrors the handler's list index for index. It saves and restores no properties.
 */
package de.prinonia.south.main;

import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lists the memory changes recorded by ChangeLogHandler, newest last.
 */
public class ChangeLogFrame extends JInternalFrame implements InternalIF, ChangeListener {
    private int tabIndex;
    private JScrollPane logScrollPane;
    private JList logList;
    /**
     * Created at field initialisation so it exists before initComponents hands it to the JList.
     */
    private DefaultListModel logListModel = new DefaultListModel();

    public ChangeLogFrame(int tabIndex) {
        this.tabIndex = tabIndex;
        initComponents();
        // Fills in the entries recorded before this window existed, before it starts listening.
        refreshData();
        ChangeLogHandler.current().addChangeListener(this);
    }

    private void initComponents() {
        logScrollPane = new JScrollPane();
        logList = new JList(logListModel);

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        setMaximizable(true);
        setTitle("change log");
        setIconifiable(true);
        setResizable(true);
        setClosable(true);

        logScrollPane.setViewportView(logList);
        getContentPane().add(logScrollPane);
    }

    /**
     * Appends the entries recorded since the list was last filled.
     */
    public void stateChanged(ChangeEvent evt) {
        // Index-based catch-up: with 3 rows shown and 5 entries recorded, only entries 3 and 4 are
        // added. This holds because the handler only appends.
        for (int i = logListModel.size(); i < ChangeLogHandler.current().size(); i++) {
            logListModel.addElement(ChangeLogHandler.current().getEntry(i).toString());
        }
    }

    public void refreshData() {
        // The event is never read, so null serves.
        stateChanged(null);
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
        // Without this, the handler would keep calling a closed window.
        ChangeLogHandler.current().removeChangeListener(this);
    }
}
