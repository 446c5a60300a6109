/*
 * Hosts one plugin in an internal frame. The constructor builds a start/stop/close button row
 * above an empty play panel, hands that panel to the plugin on the event thread, and subscribes
 * the frame to execution, register, memory and breakpoint events from the shared handlers. Start
 * and stop toggle a running flag, and each event callback forwards to the plugin only while that
 * flag is set. prepareToDie unsubscribes from the same four sources the constructor registered
 * with.
 */
package de.prinonia.south.main;

import de.prinonia.south.plugin.PluginTools;
import de.prinonia.south.plugin.SouthPluginIF;

import java.util.Properties;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * The handlers call this frame back through the listener interfaces; none of those callbacks reads
 * the tab index they are given.
 */
public class PluginFrame extends JInternalFrame implements InternalIF, ExecutionListenerIF, MemoryChangeListenerIF, RegisterChangeListenerIF, BreakpointChangeListenerIF {

	/**
	 * Tab index given by the creator; it is only stored here and exposed through the getter and
	 * setter.
	 */
	private int tabIndex;
	private SouthPluginIF plugin;

	/**
	 * Gates all event forwarding and decides which of start and stop is enabled; it starts false,
	 * so a new frame shows only start enabled and the plugin gets no events until start is
	 * pressed.
	 */
	private boolean isRunning = false;
		
    /** Creates new form PluginFrame */
    public PluginFrame(SouthPluginIF plugin, int tabIndex) {
        // Must run first, because showButtons and the deferred plugin init use the buttons and
        // playPanel it creates.
        initComponents();
        
        this.plugin  = plugin;
        this.tabIndex = tabIndex;
        
        this.setTitle(plugin.getName());
        showButtons();
        
        // Plugin init is deferred to the event thread, after the constructor returns, so the
        // plugin receives a fully built playPanel to fill; the panel is laid out again after it.
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		PluginFrame.this.plugin.init(new PluginTools(), playPanel);
        		playPanel.revalidate();
        	}
        });

        // Events can arrive before the deferred plugin init has run, but they are dropped while
        // isRunning is still false.
        MainFrame.current().addExecutionListener(this);
        RegisterHandler.current().addChangeListener(this);
        MemoryHandler.current().addChangeListener(this);
        BreakpointsHandler.current().addChangeListener(this);
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonPanel = new javax.swing.JPanel();
        startButton = new javax.swing.JButton();
        stopButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        playPanel = new javax.swing.JPanel();

        // Stacks the button row above the play panel; the button panel's maximum height of 36
        // keeps the row from stretching on resize, so extra height goes to the play panel.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        buttonPanel.setMaximumSize(new java.awt.Dimension(32767, 36));
        startButton.setText("start");
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(startButton);

        stopButton.setText("stop");
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(stopButton);

        closeButton.setText("close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel);

        // Horizontal layout, so components the plugin adds are placed side by side.
        playPanel.setLayout(new javax.swing.BoxLayout(playPanel, javax.swing.BoxLayout.X_AXIS));

        getContentPane().add(playPanel);

        pack();
    }//GEN-END:initComponents

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        // The plugin is told it stopped only if it was running, so closing an idle frame sends no
        // stopped call.
        if (isRunning)
            plugin.stopped();
        this.setVisible(false);
        dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

    private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
        // Calls stopped without checking the flag; this relies on the stop button being enabled
        // only while running.
        plugin.stopped();
        isRunning = false;
        showButtons();
    }//GEN-LAST:event_stopButtonActionPerformed

    private void startButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startButtonActionPerformed
        // Sets the flag after the plugin's started call, so events only begin to flow once it
        // returns.
        plugin.started();
        isRunning = true;
        showButtons();
    }//GEN-LAST:event_startButtonActionPerformed

   	private void showButtons() {
   	    // Exactly one of the two buttons is enabled at a time, mirroring isRunning.
   	    startButton.setEnabled(!isRunning);
   	    stopButton.setEnabled(isRunning);
   	}


    public int getTabIndex() {
    	return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
    	this.tabIndex = tabIndex;
    }
    
    /**
     * Undoes the four registrations from the constructor so the shared handlers stop calling this
     * frame; the plugin itself is not notified.
     */
    public void prepareToDie() {
        MainFrame.current().removeExecutionListener(this); 
        RegisterHandler.current().removeChangeListener(this);
        MemoryHandler.current().removeChangeListener(this);
        BreakpointsHandler.current().removeChangeListener(this);
    }
    
    /**
     * Does nothing, so refreshes reach the plugin only through the event callbacks below.
     */
    public void refreshData() {
    }
    
    public void restoreProperties(Properties properties, String prefix) {
    }
    
    public void saveProperties(Properties properties, String prefix) {   
    }
    

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JButton startButton;
    private javax.swing.JButton stopButton;
    private javax.swing.JPanel playPanel;
    // End of variables declaration//GEN-END:variables
    
    
    public void executionStarted(Opcode opcode, int currentTabIndex) {
        // The opcode and tab index are dropped; the plugin learns only that execution started.
        if (isRunning)
            plugin.executionStarted();
    }

    public void executionStopped(Opcode opcode, int currentTabIndex) {
        if (isRunning)
            plugin.executionStopped();
    }

    public void processMemoryChanged(long address, int newValue, int oldValue, int currentTabIndex) {
        // Only the address and new value are passed on, with a fixed 1 as the second argument; the
        // old value and tab index are dropped.
        if (isRunning)
            plugin.memoryChanged(address, 1, newValue);
    }

    public void processRegisterChanged(String register, int currentTabIndex) {
        // Forwards just the register name; the tab index is not passed on.
        if (isRunning)
            plugin.registerChanged(register);
    }

    public void processBreakpointChanged(int currentTabIndex) {
        // The plugin gets no detail about which breakpoint changed.
        if (isRunning)
            plugin.breakpointChanged();
    }

	
}
