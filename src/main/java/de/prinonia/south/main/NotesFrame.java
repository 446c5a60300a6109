/*
 * Internal window for free-form notes. Its text area is bound to the one document held by
 * NotesHandler, so every notes frame shows and edits the same text, and that text outlives the
 * frame. prepareToDie swaps in a private document to detach the area, and the properties hooks
 * store and restore nothing.
 */
package de.prinonia.south.main;

import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Notizfenster
 */
public class NotesFrame extends JInternalFrame implements InternalIF {
    /**
     * Package-visible, unlike the other fields; it is read and set through getTabIndex and
     * setTabIndex.
     */
    int tabIndex;
    private JScrollPane notesScrollPane;
    private JTextArea notesTextArea;

    public NotesFrame(int tabIndex) {
        this.tabIndex = tabIndex;
        initComponents();
        // A NotesHandler must already exist, since its current instance supplies the document.
        notesTextArea.setDocument(NotesHandler.current().getDocument());

        // damit das Textfeld auch den Cursor bekommt, muss einmal
        // ein Button darauf gespielt werden.

        this.addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameClosed(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameClosing(InternalFrameEvent e) {
            }

            // Runs on every activation, not only the first. The throwaway button is added, given
            // focus and removed at once, so it never stays inside the text area.
            public void internalFrameActivated(InternalFrameEvent e) {
                JButton b = new JButton();
                notesTextArea.add(b);
                b.requestFocus();
                notesTextArea.remove(b);
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }
        });
    }

    private void initComponents() {
        notesScrollPane = new JScrollPane();
        notesTextArea = new JTextArea();

        //======== this ========
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        setMaximizable(true);
        setTitle("notes");
        setIconifiable(true);
        setResizable(true);
        setClosable(true);

        //======== notesScrollPane ========
        {

            //---- notesTextArea ----
            notesScrollPane.setViewportView(notesTextArea);
        }
        getContentPane().add(notesScrollPane);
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

    /**
     * The text area's listeners sit on NotesHandler's shared document; giving the area a document
     * of its own takes them off.
     */
    public void prepareToDie() {
        notesTextArea.setDocument(new javax.swing.text.PlainDocument());
    }
}
