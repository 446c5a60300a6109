/*
 * Internal frame for starting and stopping WatchHandler's logging of one memory address as a byte,
 * word or long value. The address field is read as hex and the combo index is passed as the type,
 * and both reach WatchHandler only when MainFrame reports availability. The frame registers as a
 * watch listener in the constructor. stateChanged copies WatchHandler's address, type and running
 * flag back into the controls and locks input while logging runs. Several listener and frame hooks
 * are empty.
 */
package de.prinonia.south.main;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class WatchFrame extends JInternalFrame implements InternalIF,WatchListenerIF {
	private int tabIndex;
	
	public WatchFrame(int tabIndex) {
		this.tabIndex = tabIndex;
		
		initComponents();
		
	    // Icons are loaded from the classpath through the system class loader.
	    startButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/start.gif")));
	    stopButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/stop.gif")));
	    // A fixed 35x31 size keeps the icon buttons from stretching in the horizontal BoxLayout;
	    // 31 matches the control panel's height.
	    Dimension buttonDimension = new Dimension(35,31);
	    startButton.setMinimumSize(buttonDimension);
	    startButton.setMaximumSize(buttonDimension);
	    startButton.setPreferredSize(buttonDimension);
	    stopButton.setMinimumSize(buttonDimension);
	    stopButton.setMaximumSize(buttonDimension);
	    stopButton.setPreferredSize(buttonDimension);
	    
	    // Item order defines the type codes: index 0 is byte, 1 word and 2 long, used both by
	    // start and by stateChanged.
	    typeComboBox.addItem("byte");
	    typeComboBox.addItem("word");
	    typeComboBox.addItem("long");
	    
	    // Registered in the constructor and removed again in prepareToDie.
	    WatchHandler.current().addWatchListener(this);

	    // This call must follow the addItem calls, because setSelectedIndex rejects an index at or
	    // beyond the item count, so on an empty combo box any index of 0 or more would throw.
	    stateChanged();
	
	}
	private void initComponents() {//GEN-BEGIN:initComponents
		controlPanel = new javax.swing.JPanel();
		addressTextField = new javax.swing.JTextField();
		typeComboBox = new javax.swing.JComboBox();
		startButton = new javax.swing.JButton();
		stopButton = new javax.swing.JButton();
		statusbarPanel = new javax.swing.JPanel();
		statusbarLabel = new javax.swing.JLabel();

		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

		setMaximizable(true);
		setTitle("step spy");
		setIconifiable(true);
		setResizable(true);
		setClosable(true);
		controlPanel.setLayout(new javax.swing.BoxLayout(controlPanel, javax.swing.BoxLayout.X_AXIS));

		controlPanel.setPreferredSize(new java.awt.Dimension(382, 31));
		controlPanel.setMinimumSize(new java.awt.Dimension(374, 31));
		controlPanel.setMaximumSize(new java.awt.Dimension(32767, 31));
		addressTextField.setPreferredSize(new java.awt.Dimension(75, 20));
		addressTextField.setMinimumSize(new java.awt.Dimension(75, 20));
		controlPanel.add(addressTextField);

		typeComboBox.setPreferredSize(new java.awt.Dimension(130, 20));
		typeComboBox.setMinimumSize(new java.awt.Dimension(126, 20));
		typeComboBox.setMaximumSize(new java.awt.Dimension(32767, 50));
		controlPanel.add(typeComboBox);

		startButton.setToolTipText("start logging");
		startButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startButtonActionPerformed(evt);
			}
		});

		controlPanel.add(startButton);

		stopButton.setToolTipText("stop logging");
		stopButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				stopButtonActionPerformed(evt);
			}
		});

		controlPanel.add(stopButton);

		getContentPane().add(controlPanel);

		statusbarPanel.setLayout(new javax.swing.BoxLayout(statusbarPanel, javax.swing.BoxLayout.X_AXIS));

		statusbarPanel.setPreferredSize(new java.awt.Dimension(382, 20));
		statusbarPanel.setBorder(
			new javax.swing.border.SoftBevelBorder(javax.swing.border.SoftBevelBorder.LOWERED));
		statusbarPanel.setMinimumSize(new java.awt.Dimension(374, 20));
		statusbarPanel.setMaximumSize(new java.awt.Dimension(32767, 20));
		statusbarLabel.setPreferredSize(new java.awt.Dimension(0, 16));
		statusbarLabel.setMinimumSize(new java.awt.Dimension(0, 16));
		statusbarLabel.setForeground(new java.awt.Color(204, 0, 204));
		statusbarLabel.setMaximumSize(new java.awt.Dimension(32000, 16));
		statusbarPanel.add(statusbarLabel);

		getContentPane().add(statusbarPanel);

	}//GEN-END:initComponents

	private void stopButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
		// While MainFrame is not available the click does nothing, and no message is shown.
		if (MainFrame.current().isAvailable()) {
			WatchHandler.current().stop();
		}

	}//GEN-LAST:event_stopButtonActionPerformed

	private void startButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_startButtonActionPerformed
		if (MainFrame.current().isAvailable()) {
			// The address is parsed as hex, the same 8-digit form that stateChanged writes into
			// the field.
			WatchHandler.current().start(Tools.parseHexToLong(addressTextField.getText()), typeComboBox.getSelectedIndex());
		}
	}//GEN-LAST:event_startButtonActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel controlPanel;
	private javax.swing.JTextField addressTextField;
	private javax.swing.JComboBox typeComboBox;
	private javax.swing.JButton startButton;
	private javax.swing.JButton stopButton;
	private javax.swing.JPanel statusbarPanel;
	private javax.swing.JLabel statusbarLabel;
	// End of variables declaration//GEN-END:variables

	public void setIncomingData(byte[] byteArray) {
	}

	/**
	 * These hooks, like setIncomingData and watchEvent, do nothing; the controls change only
	 * through stateChanged.
	 */
	public void setAvailable(boolean available) {
	}

	public void refreshData() {
	}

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
	
	public void prepareToDie() {	
		WatchHandler.current().removeWatchListener(this);
	}
	private static final String IS_RUNNING = "step spy is running...";
	private static final String WAS_STOPPED = "step spy was stopped.";
	
	
	/**
	 * Local copy of WatchHandler's running flag, refreshed only by stateChanged.
	 */
	private boolean isRunning;
	
	private void showStatus() {
		// Start is enabled only while stopped and stop only while running; address and type are
		// locked while running.
		statusbarLabel.setText( isRunning ? IS_RUNNING : WAS_STOPPED);
		startButton.setEnabled(!isRunning);
		stopButton.setEnabled(isRunning);
		addressTextField.setEditable(!isRunning);
		typeComboBox.setEnabled(!isRunning);
	}
	
	public void stateChanged() {
		// Reads address, type and running state from WatchHandler, overwriting whatever the user
		// typed, then updates the controls through showStatus.
		typeComboBox.setSelectedIndex(WatchHandler.current().getType());
		addressTextField.setText(Tools.toHex(WatchHandler.current().getAddress(), 8));
		isRunning = WatchHandler.current().isRunning();
		showStatus();
	}
	public void watchEvent(String prevContent) {
	}

}
