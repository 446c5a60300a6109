/*
 * Lets the user add, rename and delete workspaces, each a JDesktopPane shown as one tab of a
 * tabbed pane handed in by the caller. The dialog edits the caller's list of desktop panes and the
 * tabbed pane together, so the handlers keep list entry i paired with tab i. The list model takes
 * its size from the pane list and its labels from the tab titles. After each change a handler
 * fires a contents change so the JList shows the new state.
 */
package de.prinonia.south.main;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Dialog to handle multiple workspaces
 *
 */
public class WorkspacesDialog extends JDialog {

   /**
    * Shared with the caller and changed in place here; index i must match tab i of tabbedPane.
    */
   private ArrayList desktopPanes;
   private JTabbedPane tabbedPane;

   private JPanel jPanel1;
   private JScrollPane jScrollPane1;
   private JList desktopPanesList;
   private JPanel jPanel2;
   private JButton newButton;
   private JButton renameButton;
   private JButton deleteButton;

   /**
    * Creates new form WorkspacesDialog
    */
   public WorkspacesDialog(Frame parent, boolean modal, JTabbedPane tabbedPane, ArrayList desktopPanes) {
	  super(parent, modal);
	  initComponents();
	  this.pack();
	  // Size is read after pack() so the dialog can be centred over its parent, e.g. a parent at x
	  // 100 and 800 wide with a dialog 200 wide gives x = 100 + 300 = 400.
	  int width	= this.getWidth();
	  int height	= this.getHeight();
	  this.setBounds(parent.getX() + (parent.getWidth() - width) / 2,
					 parent.getY() + (parent.getHeight() - height) / 2,
					 width, height);

	  this.tabbedPane	= tabbedPane;
	  this.desktopPanes = desktopPanes;

	  // The model is installed only after both fields are set, because its getSize and
	  // getElementAt read them as soon as the list asks.
	  desktopPanesList.setModel(new workspaceListModel(this));

   }

   public void show() {
	  // Tools.checkBounds runs on the dialog before it is shown.
	  Tools.checkBounds(this);
	  super.show();
   }

   /**
    * Is called from within the constructor to initialize the form.
    */
   private void initComponents() {

	  jPanel1			= new JPanel();
	  jScrollPane1		= new JScrollPane();
	  desktopPanesList	= new JList<Object>();
	  jPanel2			= new JPanel();
	  newButton			= new JButton();
	  renameButton		= new JButton();
	  deleteButton		= new JButton();

	  getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

	  setTitle("workspaces");
	  addWindowListener(new WindowAdapter() {
		 public void windowClosing(WindowEvent evt) {
			closeDialog(evt);
		 }
	  });

	  jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.X_AXIS));

	  jScrollPane1.setViewportView(desktopPanesList);

	  jPanel1.add(jScrollPane1);

	  getContentPane().add(jPanel1);

	  newButton.setText("new");
	  newButton.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent evt) {
			newButtonActionPerformed(evt);
		 }
	  });

	  jPanel2.add(newButton);

	  renameButton.setText("rename");
	  renameButton.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent evt) {
			renameButtonActionPerformed(evt);
		 }
	  });

	  jPanel2.add(renameButton);

	  deleteButton.setText("delete");
	  deleteButton.addActionListener(new ActionListener() {
		 public void actionPerformed(ActionEvent evt) {
			deleteButtonActionPerformed(evt);
		 }
	  });

	  jPanel2.add(deleteButton);

	  getContentPane().add(jPanel2);

   }

   private void renameButtonActionPerformed(ActionEvent evt) {
	  int index = desktopPanesList.getSelectedIndex();

	  // -1 means nothing is selected, and a selection past the end is left from a delete. A
	  // cancelled input dialog returns null and leaves the title unchanged.
	  if (index != -1 && index < desktopPanes.size()) {
		 String newName = JOptionPane.showInputDialog(this, "Please enter new title.");

		 if (newName != null) {
			// The title lives only in the tab, so the list has to be told to reread it.
			tabbedPane.setTitleAt(index, newName);
			((workspaceListModel)desktopPanesList.getModel()).fireContentsChanged(this, 0, desktopPanes.size() - 1);
		 }
	  }
   }

   private void deleteButtonActionPerformed(ActionEvent evt) {
	  ArrayList components = new ArrayList();
	  int ccount;
	  int index = desktopPanesList.getSelectedIndex();

	  if (index != -1) {
		 if (index < desktopPanes.size()) {
			JDesktopPane desktopPane = (JDesktopPane) desktopPanes.get(index);
			ccount = desktopPane.getComponentCount();

			// Internal frames are gathered first and disposed in a second loop, so disposing does
			// not shift the component indices while they are still being walked.
			for (int i = 0; i < ccount; i++) {
			   if (desktopPane.getComponent(i) instanceof JInternalFrame) {
				  components.add(desktopPane.getComponent(i));
			   }
			}

			for (int i = 0; i < components.size(); i++) {
			   ((JInternalFrame)components.get(i)).dispose();
			}

			components = null;

			// The later workspaces move one place down. Their windows and desktop managers take the
			// new place before the tab is removed, because removing it rebuilds the button bar.
			for (int i = index + 1; i < desktopPanes.size(); i++) {
			   // For example, deleting index 1 of four workspaces gives the panes at 2 and 3 the
			   // new indices 1 and 2.
			   desktopPane = (JDesktopPane) desktopPanes.get(i);
			   ((MainFrame.OwnDesktopManager)desktopPane.getDesktopManager()).tabIndex = i - 1;
			   JInternalFrame[] frames = desktopPane.getAllFrames();
			   for (int j = 0; j < frames.length; j++) {
				  if (frames[j] instanceof InternalIF) {
					 ((InternalIF)frames[j]).setTabIndex(i - 1);
				  }
			   }
			}

			// The pane entry and the tab are removed at the same index so the pairing stays
			// aligned.
			desktopPanes.remove(index);
			tabbedPane.remove(index);

			((workspaceListModel)desktopPanesList.getModel()).fireContentsChanged(this, 0, desktopPanes.size() - 1);
		 }
	  }
   }

   private void newButtonActionPerformed(ActionEvent evt) {

	  // Create the new JDesktopPane
	  JDesktopPane desktopPane = new JDesktopPane();
	  // The size taken before the add is the new workspace's index, e.g. 3 when three already
	  // exist.
	  desktopPane.setDesktopManager(new MainFrame.OwnDesktopManager(MainFrame.current(), desktopPanes.size()));
	  desktopPanes.add(desktopPane);

	  // Add the new Pane to the tabbedPane
	  tabbedPane.add(new JScrollPane(desktopPane));

	  // Create a nagscreen in the new workspace
	  MainFrame.current().createNagScreen(desktopPane);

	  // Set a title for the new tab and update the list in the dialog
	  tabbedPane.setTitleAt(desktopPanes.size() - 1, "untitled");
	  ((workspaceListModel)desktopPanesList.getModel()).fireContentsChanged(this, 0, desktopPanes.size() - 1);
   }

   /**
	* Closes the dialog
	*/
   final void closeDialog(WindowEvent evt) {
	  // The dialog is hidden first, then its window resources are released.
	  setVisible(false);
	  dispose();
   }

   /**
	* The model that manages the workspace list
	*/
   private static class workspaceListModel extends AbstractListModel {
	  /**
	   * The model holds no data of its own and reads the dialog's pane list and tabbed pane on
	   * every call.
	   */
	  private final WorkspacesDialog dialog;

	  private workspaceListModel(WorkspacesDialog dialog) {
		 this.dialog = dialog;
	  }

	  public int getSize() {
		 return dialog.desktopPanes.size();
	  }

	  public Object getElementAt(int index) {
		 return dialog.tabbedPane.getTitleAt(index);
	  }

	  /**
	   * Overridden so the enclosing dialog can call the otherwise protected AbstractListModel
	   * method.
	   */
	  protected void fireContentsChanged(Object source, int index0, int index1) {
		 super.fireContentsChanged(source, index0, index1);
	  }
   }

}
