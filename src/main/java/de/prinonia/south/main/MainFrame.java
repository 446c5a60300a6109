package de.prinonia.south.main;

import de.prinonia.south.plugin.SouthPluginIF;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultDesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MainFrame
        extends JFrame
        implements MemoryChangeListenerIF, RegisterChangeListenerIF, InfoListenerIF, InternalFrameListener {
    private Socket socket = null;
    public DataInputStream socketInputStream = null;
    public DataOutputStream socketOutputStream = null;
    private SocketThread socketThread = null;
    public static byte socketInputArray[];
    private static MainFrame current;
    private boolean available = false;
    private int pos = -1;
    private Opcode currentOpcode = null;
    private long endOfRoutine;
    private long outCommandTarget = 0;
    private String ip = null;
    private byte[] lastStatusResult;
    private long lastStatusAddress;
    private ActionListener toggleListener;
    private ArrayList desktopPanes = new ArrayList();
    private int currentTabIndex;
    private Vector internalFrames = new Vector();
    private Vector internalButtons = new Vector();
    private ArrayList executionListeners = new ArrayList();
    private Integer FIRST_LAYER = new Integer(1);
    private Integer LAST_LAYER = new Integer(2);
    private ImageIcon greenIcon = new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/green.gif"));
    private ImageIcon redIcon = new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/red.gif"));
    private ImageIcon greyIcon = new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/grey.gif"));
    private ArrayList plugins = new ArrayList();


    public MainFrame() {
        // current is set first, so current() returns this frame while the rest of the constructor
        // and the handlers run.
        current = this;
        initComponents();
        Tools.checkBounds(this);
        try {
            this.setIconImage(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/main.gif")).getImage());
            goButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/go.gif")));
            stepButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/step.gif")));
            nextButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/next.gif")));
            outButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/out.gif")));
            autoToggleButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/auto.gif")));
            disasmButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/disasm.gif")));
            memdumpButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/memdump.gif")));
            greenButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/grey.gif")));
            redButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("de/prinonia/south/images/grey.gif")));
            Dimension dimension = new Dimension(35, 31);
            goButton.setMinimumSize(dimension);
            goButton.setMaximumSize(dimension);
            goButton.setPreferredSize(dimension);
            stepButton.setMinimumSize(dimension);
            stepButton.setMaximumSize(dimension);
            stepButton.setPreferredSize(dimension);
            nextButton.setMinimumSize(dimension);
            nextButton.setMaximumSize(dimension);
            nextButton.setPreferredSize(dimension);
            outButton.setMinimumSize(dimension);
            outButton.setMaximumSize(dimension);
            outButton.setPreferredSize(dimension);
            autoToggleButton.setMinimumSize(dimension);
            autoToggleButton.setMaximumSize(dimension);
            autoToggleButton.setPreferredSize(dimension);
            disasmButton.setMinimumSize(dimension);
            disasmButton.setMaximumSize(dimension);
            disasmButton.setPreferredSize(dimension);
            memdumpButton.setMinimumSize(dimension);
            memdumpButton.setMaximumSize(dimension);
            memdumpButton.setPreferredSize(dimension);
            greenButton.setMinimumSize(dimension);
            greenButton.setMaximumSize(dimension);
            greenButton.setPreferredSize(dimension);
            redButton.setMinimumSize(dimension);
            redButton.setMaximumSize(dimension);
            redButton.setPreferredSize(dimension);
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        // The handlers are created before loadProperties restores windows, and before the
        // listeners below register through MemoryHandler.current(), RegisterHandler.current() and
        // InfoHandler.current().
        new RegisterHandler();
        new BreakpointsHandler();
        new MemoryHandler();
        new InfoHandler();
        new NotesHandler();
        new WatchHandler();
        new Disassembler();
        new ChangeLogHandler();
        pack();
        // A toolbar button and its frame share the same index in internalButtons and
        // internalFrames. Pressing the button first de-iconifies the frame, then selects or
        // deselects it to match the button.
        toggleListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JToggleButton button = (JToggleButton)e.getSource();
                int index = internalButtons.indexOf(button);
                JInternalFrame jif = (JInternalFrame)internalFrames.get(index);
                try {
                    jif.setIcon(false);
                    jif.setSelected(button.isSelected());
                }
                catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        };
        // The properties may create workspaces and windows. Only if none were restored is a single
        // "main" workspace made.
        loadProperties();
        if (desktopPanes.size() == 0) {
            createNewDesktopPane("main");
        }
        // The tab index is read after loading, because loading and createNewDesktopPane both
        // change the selection. The button bar is then built for that tab.
        currentTabIndex = mainTabbedPane.getSelectedIndex();
        processTabStateChange();
        this.setTitle("southDebugger v1.7 - REGISTERED");
        MemoryHandler.current().addChangeListener(this);
        RegisterHandler.current().addChangeListener(this);
        InfoHandler.current().addChangeListener(this);
        mainTabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                processTabStateChange();
            }
        });
        // Each plugin gets a menu item that carries the plugin as a client property. One shared
        // listener reads it back to open a window.
        plugins.addAll(getPlugins());
        ActionListener pluginMenuListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JMenuItem menuItem = (JMenuItem)evt.getSource();
                SouthPluginIF plugin = (SouthPluginIF)menuItem.getClientProperty("plugin");
                createNewPluginWindow(plugin);
            }
        };
        for (int i = 0; i < plugins.size(); i++) {
            JMenuItem newMenuItem = new JMenuItem(((SouthPluginIF)plugins.get(i)).getName());
            newMenuItem.putClientProperty("plugin", plugins.get(i));
            newMenuItem.addActionListener(pluginMenuListener);
            pluginsMenu.add(newMenuItem);
        }
    }

    public static MainFrame current() {
        return current;
    }

    /**
     * The about dialog is modal, so the connection is started only after it closes.
     * startConnection then blocks until a connection is made.
     */
    public void show() {
        Tools.checkBounds(this);
        super.show();
        InetAddress inetaddress = null;

        try {
            // getByName(null) yields the local host. A failure leaves it null, and the dialog is
            // shown anyway.
            inetaddress = InetAddress.getByName(null);
        }
        catch (Exception exc) {
        }
        new AboutDialog(this, true, inetaddress, true).show();
        startConnection();
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    /**
     * The desktop manager gets the index this pane will have, taken before the add. This index
     * must stay equal to its position in desktopPanes and in the tabs.
     */
    private void createNewDesktopPane(String name) {
        JDesktopPane desktopPane = new JDesktopPane();
        desktopPane.setDesktopManager(new OwnDesktopManager(this, desktopPanes.size()));
        desktopPanes.add(desktopPane);
        mainTabbedPane.add(new JScrollPane(desktopPane));
        mainTabbedPane.setTitleAt(desktopPanes.size() - 1, name);
        mainTabbedPane.setSelectedIndex(desktopPanes.size() - 1);
    }

    /**
     * Windows are refreshed only when the tab really changed and a stop is being shown. The button
     * bar is always rebuilt, so it lists only the current tab's windows, each with its selection
     * state.
     */
    private void processTabStateChange() {
        if (currentTabIndex != mainTabbedPane.getSelectedIndex()) {
            if (isAvailable()) {
                for (int i = 0; i < internalFrames.size(); i++) {
                    ((InternalIF)internalFrames.get(i)).refreshData();
                }
            }
            currentTabIndex = mainTabbedPane.getSelectedIndex();
        }
        buttonPanel.removeAll();
        for (int i = 0; i < internalFrames.size(); i++) {
            if (((InternalIF)internalFrames.get(i)).getTabIndex() == currentTabIndex) {
                buttonPanel.add((JToggleButton)internalButtons.get(i));
                ((JToggleButton)internalButtons.get(i)).setSelected(((JInternalFrame)internalFrames.get(i)).isSelected());
            }
        }
        buttonPanel.revalidate();
        buttonPanel.paintImmediately(buttonPanel.getVisibleRect());
    }

    private void initComponents() {
        mainToolBar = new javax.swing.JToolBar();
        goButton = new javax.swing.JButton();
        stepButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        outButton = new javax.swing.JButton();
        sep1Panel = new javax.swing.JPanel();
        autoToggleButton = new javax.swing.JToggleButton();
        sep2Panel = new javax.swing.JPanel();
        disasmButton = new javax.swing.JButton();
        memdumpButton = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        greenButton = new javax.swing.JButton();
        redButton = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        windowsPanel = new javax.swing.JPanel();
        windowsScrollPane = new javax.swing.JScrollPane();
        buttonPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        procWaitingPanel = new javax.swing.JPanel();
        procLabel = new javax.swing.JLabel();
        waitingLabel = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();
        mainTabbedPane = new javax.swing.JTabbedPane();
        mainMenuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        disconnectMenuItem = new javax.swing.JMenuItem();
        reconnectMenuItem = new javax.swing.JMenuItem();
        sep5Separator = new javax.swing.JSeparator();
        loadEnvMenuItem = new javax.swing.JMenuItem();
        saveEnvMenuItem = new javax.swing.JMenuItem();
        sep1Separator = new javax.swing.JSeparator();
        disassembleFileMenuItem = new javax.swing.JMenuItem();
        memdumpFileMenuItem = new javax.swing.JMenuItem();
        sep2Separator = new javax.swing.JSeparator();
        exitMenuItem = new javax.swing.JMenuItem();
        executionMenu = new javax.swing.JMenu();
        goMenuItem = new javax.swing.JMenuItem();
        stepMenuItem = new javax.swing.JMenuItem();
        nextMenuItem = new javax.swing.JMenuItem();
        outMenuItem = new javax.swing.JMenuItem();
        windowMenu = new javax.swing.JMenu();
        workspacesMenuItem = new javax.swing.JMenuItem();
        sep3Separator = new javax.swing.JSeparator();
        breakpointMenuItem = new javax.swing.JMenuItem();
        registerMenuItem = new javax.swing.JMenuItem();
        loggingMenuItem = new javax.swing.JMenuItem();
        trapstackMenuItem = new javax.swing.JMenuItem();
        notesMenuItem = new javax.swing.JMenuItem();
        watchMenuItem = new javax.swing.JMenuItem();
        cheatFinderMenuItem = new javax.swing.JMenuItem();
        analyzerMenuItem = new javax.swing.JMenuItem();
        callingChainMenuItem = new javax.swing.JMenuItem();
        changeLogMenuItem = new javax.swing.JMenuItem();
        sep4Separator = new javax.swing.JSeparator();
        asmMenuItem = new javax.swing.JMenuItem();
        memMenuItem = new javax.swing.JMenuItem();
        toolsMenu = new javax.swing.JMenu();
        asciiTableMenuItem = new javax.swing.JMenuItem();
        decHexConvertorMenuItem = new javax.swing.JMenuItem();
        pluginsMenu = new javax.swing.JMenu();
        helpMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        goButton.setToolTipText("GO [F5]");
        goButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                goButtonActionPerformed(evt);
            }
        });

        mainToolBar.add(goButton);

        stepButton.setToolTipText("STEP [F8]");
        stepButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepButtonActionPerformed(evt);
            }
        });

        mainToolBar.add(stepButton);

        nextButton.setToolTipText("NEXT [F7]");
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        mainToolBar.add(nextButton);

        outButton.setToolTipText("OUT [F6]");
        outButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outButtonActionPerformed(evt);
            }
        });

        mainToolBar.add(outButton);

        sep1Panel.setMaximumSize(new java.awt.Dimension(10, 10));
        mainToolBar.add(sep1Panel);

        autoToggleButton.setToolTipText("AUTO");
        mainToolBar.add(autoToggleButton);

        sep2Panel.setMaximumSize(new java.awt.Dimension(10, 10));
        mainToolBar.add(sep2Panel);

        disasmButton.setToolTipText("new DISASSEMBLER window");
        disasmButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disasmButtonActionPerformed(evt);
            }
        });

        mainToolBar.add(disasmButton);

        memdumpButton.setToolTipText("new MEMORY DUMP window");
        memdumpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                memdumpButtonActionPerformed(evt);
            }
        });

        mainToolBar.add(memdumpButton);

        jPanel3.setMaximumSize(new java.awt.Dimension(10, 10));
        mainToolBar.add(jPanel3);

        greenButton.setToolTipText("The status light is green when the emulator is not busy");
        greenButton.setBorder(null);
        mainToolBar.add(greenButton);

        redButton.setToolTipText("The status light is red when the emulator is busy");
        redButton.setBorder(null);
        mainToolBar.add(redButton);

        mainToolBar.add(jPanel8);

        getContentPane().add(mainToolBar);

        windowsPanel.setLayout(new javax.swing.BoxLayout(windowsPanel, javax.swing.BoxLayout.X_AXIS));

        windowsScrollPane.setMaximumSize(new java.awt.Dimension(32767, 55));
        windowsScrollPane.setMinimumSize(new java.awt.Dimension(22, 55));
        windowsScrollPane.setPreferredSize(new java.awt.Dimension(3, 55));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        windowsScrollPane.setViewportView(buttonPanel);

        windowsPanel.add(windowsScrollPane);

        getContentPane().add(windowsPanel);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.Y_AXIS));

        procWaitingPanel.setLayout(new javax.swing.BoxLayout(procWaitingPanel, javax.swing.BoxLayout.X_AXIS));

        procLabel.setForeground(new java.awt.Color(204, 0, 204));
        procLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        procLabel.setMaximumSize(new java.awt.Dimension(32000, 20));
        procLabel.setMinimumSize(new java.awt.Dimension(34, 20));
        procLabel.setPreferredSize(new java.awt.Dimension(100, 20));
        procWaitingPanel.add(procLabel);

        waitingLabel.setForeground(java.awt.Color.red);
        waitingLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        waitingLabel.setMaximumSize(new java.awt.Dimension(32000, 20));
        waitingLabel.setMinimumSize(new java.awt.Dimension(34, 20));
        waitingLabel.setPreferredSize(new java.awt.Dimension(100, 20));
        procWaitingPanel.add(waitingLabel);

        jPanel6.add(procWaitingPanel);

        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.X_AXIS));

        statusLabel.setFont(new java.awt.Font("Courier New", 0, 14));
        statusLabel.setForeground(java.awt.Color.blue);
        statusLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusLabel.setMaximumSize(new java.awt.Dimension(32000, 20));
        statusLabel.setMinimumSize(new java.awt.Dimension(24, 20));
        statusLabel.setPreferredSize(new java.awt.Dimension(100, 20));
        jPanel2.add(statusLabel);

        jPanel6.add(jPanel2);

        jPanel1.add(jPanel6, java.awt.BorderLayout.SOUTH);

        jPanel1.add(mainTabbedPane, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1);

        fileMenu.setText("File");
        disconnectMenuItem.setText("disconnect");
        disconnectMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disconnectMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(disconnectMenuItem);

        reconnectMenuItem.setText("reconnect");
        reconnectMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reconnectMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(reconnectMenuItem);

        fileMenu.add(sep5Separator);

        loadEnvMenuItem.setText("load environment...");
        loadEnvMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadEnvMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(loadEnvMenuItem);

        saveEnvMenuItem.setText("save environment...");
        saveEnvMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveEnvMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(saveEnvMenuItem);

        fileMenu.add(sep1Separator);

        disassembleFileMenuItem.setText("disassemble to file...");
        disassembleFileMenuItem.setName("");
        disassembleFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disassembleFileMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(disassembleFileMenuItem);

        memdumpFileMenuItem.setText("memory dump to file...");
        memdumpFileMenuItem.setName("");
        memdumpFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                memdumpFileMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(memdumpFileMenuItem);

        fileMenu.add(sep2Separator);

        exitMenuItem.setText("exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(exitMenuItem);

        mainMenuBar.add(fileMenu);

        executionMenu.setText("Execution");
        goMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, 0));
        goMenuItem.setText("go");
        goMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                goMenuItemActionPerformed(evt);
            }
        });

        executionMenu.add(goMenuItem);

        stepMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F8, 0));
        stepMenuItem.setText("step");
        stepMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stepMenuItemActionPerformed(evt);
            }
        });

        executionMenu.add(stepMenuItem);

        nextMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F7, 0));
        nextMenuItem.setText("next");
        nextMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextMenuItemActionPerformed(evt);
            }
        });

        executionMenu.add(nextMenuItem);

        outMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F6, 0));
        outMenuItem.setText("out");
        outMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outMenuItemActionPerformed(evt);
            }
        });

        executionMenu.add(outMenuItem);

        mainMenuBar.add(executionMenu);

        windowMenu.setText("Window");
        workspacesMenuItem.setText("manage workspaces...");
        workspacesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                workspacesMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(workspacesMenuItem);

        windowMenu.add(sep3Separator);

        breakpointMenuItem.setText("new breakpoint window");
        breakpointMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                breakpointMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(breakpointMenuItem);

        registerMenuItem.setText("new register window");
        registerMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                registerMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(registerMenuItem);

        loggingMenuItem.setText("new logging window");
        loggingMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loggingMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(loggingMenuItem);

        trapstackMenuItem.setText("new trap-stack window");
        trapstackMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                trapstackMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(trapstackMenuItem);

        notesMenuItem.setText("new notes window");
        notesMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                notesMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(notesMenuItem);

        watchMenuItem.setText("new step spy window");
        watchMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                watchMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(watchMenuItem);

        cheatFinderMenuItem.setText("new cheat finder window");
        cheatFinderMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cheatFinderMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(cheatFinderMenuItem);

        analyzerMenuItem.setText("new file-analyzer window");
        analyzerMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                analyzerMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(analyzerMenuItem);

        callingChainMenuItem.setText("new A6-calling-chain window");
        callingChainMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                callingChainMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(callingChainMenuItem);

        changeLogMenuItem.setText("new change log window");
        changeLogMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeLogMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(changeLogMenuItem);

        windowMenu.add(sep4Separator);

        asmMenuItem.setText("new memory-based disassembler window");
        asmMenuItem.setActionCommand("new disassembler window");
        asmMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                asmMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(asmMenuItem);

        memMenuItem.setText("new memory dump window");
        memMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                memMenuItemActionPerformed(evt);
            }
        });

        windowMenu.add(memMenuItem);

        mainMenuBar.add(windowMenu);

        toolsMenu.setText("Tools");
        asciiTableMenuItem.setText("ASCII-Table");
        asciiTableMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                asciiTableMenuItemActionPerformed(evt);
            }
        });

        toolsMenu.add(asciiTableMenuItem);

        decHexConvertorMenuItem.setText("Dec-Hex-Convertor");
        decHexConvertorMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                decHexConvertorMenuItemActionPerformed(evt);
            }
        });

        toolsMenu.add(decHexConvertorMenuItem);

        mainMenuBar.add(toolsMenu);

        pluginsMenu.setText("Plugins");
        mainMenuBar.add(pluginsMenu);

        helpMenu.setText("Help");
        aboutMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        aboutMenuItem.setText("about");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });

        helpMenu.add(aboutMenuItem);

        mainMenuBar.add(helpMenu);

        setJMenuBar(mainMenuBar);

    }

    private void changeLogMenuItemActionPerformed(ActionEvent evt) {
        createNewChangeLogWindow();
    }

    private void callingChainMenuItemActionPerformed(ActionEvent evt) {
        createNewCallingChainWindow();
    }

    private void decHexConvertorMenuItemActionPerformed(ActionEvent evt) {
        createNewDecHexConvertorWindow();
    }

    private void asciiTableMenuItemActionPerformed(ActionEvent evt) {
        createNewAsciiTableWindow();
    }

    private void analyzerMenuItemActionPerformed(ActionEvent evt) {
        createNewAnalyzerWindow();
    }

    private void cheatFinderMenuItemActionPerformed(ActionEvent evt) {
        createNewCheatFinderWindow();
    }

    private void watchMenuItemActionPerformed(ActionEvent evt) {
        createNewWatchWindow();
    }

    private void loadEnvMenuItemActionPerformed(ActionEvent evt) {
        new EnvironmentLoadDialog(this, true).show();
    }

    private void saveEnvMenuItemActionPerformed(ActionEvent evt) {
        new EnvironmentSaveDialog(this, true).show();
    }

    private void notesMenuItemActionPerformed(ActionEvent evt) {
        createNewNotesWindow();
    }

    private void workspacesMenuItemActionPerformed(ActionEvent evt) {
        new WorkspacesDialog(this, true, mainTabbedPane, desktopPanes).show();
    }

    private void trapstackMenuItemActionPerformed(ActionEvent evt) {
        createNewTrapStackWindow();
    }

    private void loggingMenuItemActionPerformed(ActionEvent evt) {
        createNewLoggingWindow();
    }

    private void registerMenuItemActionPerformed(ActionEvent evt) {
        createNewRegisterWindow();
    }

    private void breakpointMenuItemActionPerformed(ActionEvent evt) {
        createNewBreakpointWindow();
    }

    private void outMenuItemActionPerformed(ActionEvent evt) {
        // Commands are only sent while the frame is available, that is, between a stop and the
        // next command. This prevents a second command while the emulator is busy.
        if (isAvailable()) {
            // The target is remembered so that setIncomingData can recognise the stop there and
            // add one step.
            outCommandTarget = endOfRoutine;
            sendUntilCommand(endOfRoutine);
        }
    }

    private void nextMenuItemActionPerformed(ActionEvent evt) {
        if (isAvailable()) {
            sendNextCommand();
        }
    }

    private void stepMenuItemActionPerformed(ActionEvent evt) {
        if (isAvailable()) {
            sendStepCommand();
        }
    }

    private void goMenuItemActionPerformed(ActionEvent evt) {
        if (isAvailable()) {
            sendGoCommand();
        }
    }

    private void disasmButtonActionPerformed(ActionEvent evt) {
        createNewDisasmWindow(-1);
    }

    private void memdumpButtonActionPerformed(ActionEvent evt) {
        createNewDumpWindow(-1);
    }

    private void memdumpFileMenuItemActionPerformed(ActionEvent evt) {
        new ToFileDialog(this, true).show(ToFileDialog.MEMDUMP);
    }

    private void disassembleFileMenuItemActionPerformed(ActionEvent evt) {
        new ToFileDialog(this, true).show(ToFileDialog.DISASSEMBLE);
    }

    private void outButtonActionPerformed(ActionEvent evt) {
        if (isAvailable()) {
            // Same as the "out" menu item: the target is remembered so the stop at it is followed
            // by one step.
            outCommandTarget = endOfRoutine;
            sendUntilCommand(endOfRoutine);
        }
    }

    private void aboutMenuItemActionPerformed(ActionEvent evt) {
        new AboutDialog(this, true, null, false).show();
    }

    private void disconnectMenuItemActionPerformed(ActionEvent evt) {
        disconnect();
    }

    private void reconnectMenuItemActionPerformed(ActionEvent evt) {
        // Reconnect is a full disconnect followed by a blocking connect.
        disconnect();
        startConnection();
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt) {
    }

    private void nextButtonActionPerformed(ActionEvent evt) {
        if (isAvailable()) {
            sendNextCommand();
        }
    }

    private void asmMenuItemActionPerformed(ActionEvent evt) {
        createNewDisasmWindow(-1);
    }

    private void memMenuItemActionPerformed(ActionEvent evt) {
        createNewDumpWindow(-1);
    }

    private void exitMenuItemActionPerformed(ActionEvent evt) {
        ownExit();
    }

    private void stepButtonActionPerformed(ActionEvent evt) {
        if (isAvailable()) {
            sendStepCommand();
        }
    }

    private void goButtonActionPerformed(ActionEvent evt) {
        if (isAvailable()) {
            sendGoCommand();
        }
    }

    final void exitForm(WindowEvent evt) {
        ownExit();
    }


    /**
     * This blocks the calling thread until a socket on port 2000 and both streams are open.
     * Unknown-host and I/O failures are swallowed and retried without delay. The streams are
     * created only when they are null, so disconnect must null them first.
     */
    public void startConnection() {
        socket = null;
        this.setStatusText("trying to connect...");
        // keeps retrying until socket and both streams are open
        do {
            try {
                InetAddress inetaddress = InetAddress.getByName(ip);
                if (socket == null)
                    socket = new Socket(inetaddress, 2000);
                if (socketOutputStream == null)
                    socketOutputStream = new DataOutputStream(socket.getOutputStream());
                if (socketInputStream == null)
                    socketInputStream = new DataInputStream(socket.getInputStream());
            }
            catch (UnknownHostException exc) {

            }
            catch (IOException exc) {

            }
        } while (socket == null || socketInputStream == null || socketOutputStream == null);
        this.setStatusText("connected. waiting for breakpoint...");
        // After connecting, the frame stays busy until the socket thread delivers the first stop.
        setAvailable(false);
        // A new 280-byte input buffer is made for each connection, before the reading thread
        // starts.
        socketInputArray = new byte[280];
        socketThread = new SocketThread(socketInputStream);
        socketThread.start();
    }

    public void setIncomingData(byte[] byteArray) {
        // The frame is marked available on every reply. This includes one that leads to a
        // disconnect, and one that immediately triggers another command.
        setAvailable(true);
        lastStatusResult = byteArray;
        // A reply whose byte 10 is 0x80 is a stop report. Any other value ends the connection.
        if (byteArray[10] == (byte)128) {
            // Bytes 16..89 of the reply are the 74 register bytes. This is the same length that
            // the send commands copy back into tosend[12..85].
            byte[] regArray = new byte[74];
            for (int i = 0; i < 74; ++i)
                regArray[i] = byteArray[16 + i];
            RegisterHandler.current().setRegisterArray(regArray);
            // Bytes 120..155 hold the 36 breakpoint bytes.
            byte bpArray[] = new byte[36];
            for (int i = 0; i < 36; ++i)
                bpArray[i] = byteArray[120 + i];
            BreakpointsHandler.current().setBreakpointsArray(bpArray);
            // This is the second half of "out". When the stop lands on the remembered target, the
            // target is cleared and one more step is issued. The method returns before
            // endOfRoutine, the status line and the listeners are updated, so this intermediate
            // stop is never shown.
            if (outCommandTarget != 0 && outCommandTarget == RegisterHandler.current().getRegistervalue("pc")) {
                outCommandTarget = 0;
                sendStepCommand();
                return;
            }
            // Any other stop cancels a pending "out" target, so a stale target cannot trigger the
            // extra step later.
            outCommandTarget = 0;
            // bytes 160..163 hold a big-endian address; the "out" target lies 2 bytes before it
            endOfRoutine = byteArray[160] & 0x00FF;
            endOfRoutine <<= 8;
            endOfRoutine |= byteArray[161] & 0x00FF;
            endOfRoutine <<= 8;
            endOfRoutine |= byteArray[162] & 0x00FF;
            endOfRoutine <<= 8;
            endOfRoutine |= byteArray[163] & 0x00FF;
            endOfRoutine -= 2;
            // lastStatusAddress must be set before showCurrentOpcode, because the opcode is
            // disassembled at this address.
            lastStatusAddress = RegisterHandler.current().getRegistervalue("pc");
            showCurrentOpcode();
            // Listeners see the opcode and tab of this stop, after the registers and breakpoints
            // above are already updated.
            for (int i = 0; i < executionListeners.size();i++){
                ((ExecutionListenerIF)executionListeners.get(i)).executionStopped(currentOpcode, currentTabIndex);
            }
            // In auto mode each stop immediately sends the next command. A system trap is stepped
            // over with "next", and everything else is single-stepped. The frame then stays busy
            // until the following stop arrives.
            if (autoToggleButton.isSelected()) {
                if (currentOpcode.isSysTrap())
                    sendNextCommand();
                else
                    sendStepCommand();
            }
            else
                setAvailable(true);
        }
        else
            disconnect();
    }

    /**
     * This only fills bytes when the watch is running. Otherwise bytes 86..99 stay 0. Byte 86 = 1
     * turns the watch on. Bytes 88..91 take the four bytes from toByte4Array of the address. Byte
     * 95 takes the length of the watch type. Bytes 96..99 take bytes 12..15 of the memory content
     * read for that address.
     */
    private void addWatchBytes(byte[] tosend) {
        if (WatchHandler.current().isRunning()) {
            tosend[86] = 1;
            tosend[87] = 0;
            byte[] addressBytes = Tools.toByte4Array(WatchHandler.current().getAddress());
            tosend[88] = addressBytes[0];
            tosend[89] = addressBytes[1];
            tosend[90] = addressBytes[2];
            tosend[91] = addressBytes[3];
            tosend[92] = 0;
            tosend[93] = 0;
            tosend[94] = 0;
            tosend[95] = (byte)WatchHandler.lengthOf[WatchHandler.current().getType()];
            byte[] memoryContent = Tools.getMemoryContent(WatchHandler.current().getAddress());
            tosend[96] = memoryContent[12];
            tosend[97] = memoryContent[13];
            tosend[98] = memoryContent[14];
            tosend[99] = memoryContent[15];
        }
    }

    /**
     * Each shutdown and the close are wrapped on their own, so a failure in one still lets the
     * others run, along with the cleanup below. The reading thread is stopped first, so the end
     * of its read hands nothing on.
     */
    public void disconnect() {
        SocketThread.current().stopThread();
        try {
            socket.shutdownInput();
        }
        catch (Exception exc) {
        }
        try {
            socket.shutdownOutput();
        }
        catch (Exception exc) {
        }
        try {
            socket.close();
        }
        catch (Exception exc) {
        }
        this.setStatusText("disconnected.");
        // Nulling the socket and streams lets startConnection open all three again on reconnect.
        socket = null;
        socketOutputStream = null;
        socketInputStream = null;
        setAvailable(false);
        setNotConnected();
    }

    public void sendGoCommand() {
        // Go saves breakpoint data with 0, so no extra stop address is added.
        BreakpointsHandler.current().saveData(0);
        byte[] tosend = new byte[200];
        for (int i = 0; i < 200; i++)
            tosend[i] = 0;
        // Bytes 0..2, 7 and 10 form the same header for go, step, next and until. All other bytes
        // not filled below stay 0.
        tosend[0] = (byte)0xBE;
        tosend[1] = (byte)0xEF;
        tosend[2] = (byte)0xED;
        tosend[7] = (byte)90;
        tosend[10] = (byte)7;
        byte[] regBytes = RegisterHandler.current().getRegisterArray();
        // Bit 7 of register byte 72 is cleared for go. For example, 0x85 becomes 0x05. Step is the
        // only command that sets it.
        regBytes[72] = (byte)(regBytes[72] & 0x7F);
        for (int i = 0; i < 74; i++)
            tosend[12 + i] = regBytes[i];
        // Watch bytes start at offset 86, directly after the 74 register bytes at 12..85.
        addWatchBytes(tosend);
        this.setStatusText("waiting for breakpoint...");
        for (int j = 0; j < executionListeners.size();j++){
            ((ExecutionListenerIF)executionListeners.get(j)).executionStarted(currentOpcode, currentTabIndex);
        }
        Tools.writeIntoSocketAndWait(tosend);
    }

    public void sendStepCommand() {
        // Step sends the registers with bit 7 of byte 72 set, and no watch bytes are added.
        BreakpointsHandler.current().saveData(0);
        byte[] tosend = new byte[200];
        for (int i = 0; i < 200; i++)
            tosend[i] = 0;
        tosend[0] = (byte)0xBE;
        tosend[1] = (byte)0xEF;
        tosend[2] = (byte)0xED;
        tosend[7] = (byte)90;
        tosend[10] = (byte)7;
        byte[] regBytes = RegisterHandler.current().getRegisterArray();
        // step sets bit 7 of register byte 72, the other commands clear it
        regBytes[72] = (byte)(regBytes[72] | 0x80);

        for (int i = 0; i < 74; i++)
            tosend[12 + i] = regBytes[i];

        this.setStatusText("waiting for breakpoint...");
        for (int j = 0; j < executionListeners.size();j++){
            ((ExecutionListenerIF)executionListeners.get(j)).executionStarted(currentOpcode, currentTabIndex);
        }

        Tools.writeIntoSocketAndWait(tosend);
    }

    public void sendNextCommand() {
        long temp = RegisterHandler.current().getRegistervalue("pc");
        // "next" saves a breakpoint just past the current instruction. For example, pc 0x1000 with
        // a 4-byte opcode gives 0x1004, so a call or trap runs through and stops after it. It
        // needs currentOpcode, which exists only after a first stop.
        BreakpointsHandler.current().saveData(temp + currentOpcode.getLength());
        byte[] tosend = new byte[200];
        for (int i = 0; i < 200; i++)
            tosend[i] = 0;
        tosend[0] = (byte)0xBE;
        tosend[1] = (byte)0xEF;
        tosend[2] = (byte)0xED;
        tosend[7] = (byte)90;
        tosend[10] = (byte)7;
        byte[] regBytes = RegisterHandler.current().getRegisterArray();
        regBytes[72] = (byte)(regBytes[72] & 0x7F);
        for (int i = 0; i < 74; i++)
            tosend[12 + i] = regBytes[i];
        addWatchBytes(tosend);
        this.setStatusText("waiting for breakpoint...");
        for (int j = 0; j < executionListeners.size();j++){
            ((ExecutionListenerIF)executionListeners.get(j)).executionStarted(currentOpcode, currentTabIndex);
        }

        Tools.writeIntoSocketAndWait(tosend);
    }

    public void sendUntilCommand(long address) {
        // The target address is handed to the breakpoint data so execution stops there. "out"
        // passes endOfRoutine.
        BreakpointsHandler.current().saveData(address);
        byte[] tosend = new byte[200];
        for (int i = 0; i < 200; i++)
            tosend[i] = 0;
        tosend[0] = (byte)0xBE;
        tosend[1] = (byte)0xEF;
        tosend[2] = (byte)0xED;
        tosend[7] = (byte)90;
        tosend[10] = (byte)7;
        byte[] regBytes = RegisterHandler.current().getRegisterArray();
        regBytes[72] = (byte)(regBytes[72] & 0x7F);
        for (int i = 0; i < 74; i++)
            tosend[12 + i] = regBytes[i];
        addWatchBytes(tosend);
        this.setStatusText("waiting for breakpoint...");
        for (int j = 0; j < executionListeners.size();j++){
            ((ExecutionListenerIF)executionListeners.get(j)).executionStarted(currentOpcode, currentTabIndex);
        }

        Tools.writeIntoSocketAndWait(tosend);
    }


    /**
     * Frames and buttons are appended together, so their indices stay paired. Every removal must
     * also remove both at the same index. The button is shown only when the frame belongs to the
     * visible tab.
     */
    private void addMyInternalFrame(JInternalFrame jif, Rectangle rect, int tabIndex) {
        jif.show();
        jif.setBounds(rect);
        ((JDesktopPane)desktopPanes.get(tabIndex)).add(jif, FIRST_LAYER);
        // The frame is registered before setSelected, so the activation event can find its button.
        internalFrames.add(jif);
        JToggleButton button = new JToggleButton(jif.getTitle());
        button.addActionListener(toggleListener);
        internalButtons.add(button);
        if (tabIndex == currentTabIndex) {
            buttonPanel.add(button);
            buttonPanel.revalidate();
            buttonPanel.paintImmediately(buttonPanel.getVisibleRect());
        }
        jif.addInternalFrameListener(this);
        try {
            jif.setSelected(true);
        }
        catch (Exception exc) {

        }
    }

    public void createNewDumpWindow(long address) {
        // New windows cascade over 8 positions, 0 to 175 pixels in steps of 25. pos starts at -1,
        // so the first window opens at 0,0. The ninth window returns there.
        pos++;
        if (pos == 8)
            pos = 0;
        createNewDumpWindow(address, new Rectangle(pos * 25, pos * 25, 550, 250), currentTabIndex);
    }

    public InternalIF createNewDumpWindow(long address, Rectangle rect, int tabIndex) {
        JInternalFrame jif = new MemDumpFrame(address, tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    public void createNewDisasmWindow(long address) {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewDisasmWindow(address, new Rectangle(pos * 25, pos * 25, 650, 250), currentTabIndex);
    }

    public InternalIF createNewDisasmWindow(long address, Rectangle rect, int tabIndex) {
        JInternalFrame jif = new DisassemblerFrame(address, tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        // resize by one pixel and back to force a relayout
        Rectangle r = jif.getBounds();
        jif.setBounds((int)r.getX(), (int)r.getY(), (int)r.getWidth() + 1, (int)r.getHeight());
        jif.setBounds((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight());

        return (InternalIF)jif;
    }


    private void createNewBreakpointWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewBreakpointWindow(new Rectangle(pos * 25, pos * 25, 400, 200), currentTabIndex);
    }

    private InternalIF createNewBreakpointWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new BreakpointsFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }


    private void createNewRegisterWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewRegisterWindow(new Rectangle(pos * 25, pos * 25, 450, 240), currentTabIndex);
    }

    private InternalIF createNewRegisterWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new RegisterFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }


    private void createNewLoggingWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewLoggingWindow(new Rectangle(pos * 25, pos * 25, 350, 200), currentTabIndex);
    }

    public InternalIF createNewLoggingWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new LoggingFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    private void createNewNotesWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewNotesWindow(new Rectangle(pos * 25, pos * 25, 600, 250), currentTabIndex);
    }

    private InternalIF createNewNotesWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new NotesFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    private void createNewTrapStackWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewTrapStackWindow(new Rectangle(pos * 25, pos * 25, 600, 250), currentTabIndex);
    }

    private InternalIF createNewTrapStackWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new TrapFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    private void createNewWatchWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewWatchWindow(new Rectangle(pos * 25, pos * 25, 600, 85), currentTabIndex);
    }

    private InternalIF createNewWatchWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new WatchFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    private void createNewCheatFinderWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewCheatFinderWindow(new Rectangle(pos * 25, pos * 25, 600, 200), currentTabIndex);
    }

    private InternalIF createNewCheatFinderWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new CheatFinderFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    private void createNewAnalyzerWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewAnalyzerWindow(new Rectangle(pos * 25, pos * 25, 600, 200), currentTabIndex);
    }

    private InternalIF createNewAnalyzerWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new AnalyzerFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    private void createNewAsciiTableWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewAsciiTableWindow(new Rectangle(pos * 25, pos * 25, 400, 310), currentTabIndex);
    }

    private InternalIF createNewAsciiTableWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new AsciiTableFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    private void createNewDecHexConvertorWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewDecHexConvertorWindow(new Rectangle(pos * 25, pos * 25, 300, 100), currentTabIndex);
    }

    private InternalIF createNewDecHexConvertorWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new DecHexConvertorFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }


    private void createNewCallingChainWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewCallingChainWindow(new Rectangle(pos * 25, pos * 25, 550, 300), currentTabIndex);
    }

    private InternalIF createNewCallingChainWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new CallingChainFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }


    private void createNewChangeLogWindow() {
        pos++;
        if (pos == 8)
            pos = 0;
        createNewChangeLogWindow(new Rectangle(pos * 25, pos * 25, 550, 300), currentTabIndex);
    }

    private InternalIF createNewChangeLogWindow(Rectangle rect, int tabIndex) {
        JInternalFrame jif = new ChangeLogFrame(tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    private void createNewPluginWindow(SouthPluginIF plugin){
        pos++;
        if (pos == 8)
            pos = 0;
        createNewPluginWindow(plugin, new Rectangle(pos*25, pos*25, 550, 300), currentTabIndex);
    }
    
    private InternalIF createNewPluginWindow(SouthPluginIF plugin, Rectangle rect, int tabIndex) {
        JInternalFrame jif = new PluginFrame(plugin, tabIndex);
        addMyInternalFrame(jif, rect, tabIndex);
        return (InternalIF)jif;
    }

    /**
     * This is true only between a stop and the next command.
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * The busy state drives the cursor on the content pane and on every window. It also enables
     * the file items and sets the two status lights: green when available, red when busy.
     */
    public void setAvailable(boolean available) {
        this.available = available;
        Cursor cursor = null;
        if (this.available)
            cursor = new Cursor(Cursor.DEFAULT_CURSOR);
        else
            cursor = new Cursor(Cursor.WAIT_CURSOR);
        disassembleFileMenuItem.setEnabled(available);
        memdumpFileMenuItem.setEnabled(available);
        loadEnvMenuItem.setEnabled(available);
        getContentPane().setCursor(cursor);
        for (int i = 0; i < internalFrames.size(); i++) {
            ((JInternalFrame)internalFrames.get(i)).setCursor(cursor);
        }
        greenButton.setIcon(available ? greenIcon : greyIcon);
        redButton.setIcon(available ? greyIcon : redIcon);
    }

    /**
     * Both lights go grey, which is distinct from both the available and busy states.
     */
    public void setNotConnected() {
        greenButton.setIcon(greyIcon);
        redButton.setIcon(greyIcon);
    }

    /**
     * This sets only the right-hand waiting text.
     */
    public void setStatusText(String text) {
        waitingLabel.setText(text);
    }

    /**
     * This sets the opcode line and routine info, and clears the waiting text.
     */
    public void setStatusText(String text, String procInfo) {
        statusLabel.setText(text);
        procLabel.setText(procInfo);
        waitingLabel.setText("");
    }

    /**
     * The routine name comes from up to 32 bytes at reply offset 164, ending at the first zero.
     * Bytes below 0x20 are shown as spaces.
     */
    private void showCurrentOpcode() {
        // routine name: up to 32 zero-terminated bytes from offset 164, control chars become spaces
        String routineName = "";
        for (int i = 0; i < 32 && lastStatusResult[164 + i] != 0x00; i++) {
            if (lastStatusResult[164 + i] < 0x20)
                routineName += " ";
            else
                routineName += new String(new byte[] { lastStatusResult[164 + i] });
        }

        // The opcode is decoded from the reply bytes starting at offset 90, which hold the memory
        // at lastStatusAddress. processMemoryChanged patches those same bytes.
        currentOpcode = Disassembler.current().disassemble(lastStatusResult, lastStatusAddress, 90, Disassembler.DEC_HEX_MODE);
        String formatted = currentOpcode.formatOpcode();
        // An empty condition adds nothing. Otherwise its outcome under the current sr is appended.
        if (!currentOpcode.getCondition().equals("")) {
            formatted += " " + Tools.getConditionText(currentOpcode.getCondition(), RegisterHandler.current().getRegistervalue("sr"));
        }
        // The opcode keeps the plain routine name. The info text is added only to the label.
        currentOpcode.setRoutineName(routineName);

        String infoText = InfoHandler.current().getInfo(lastStatusAddress);
        if (infoText.length() != 0)
            routineName += " [" + infoText + "]";

        this.setStatusText(formatted, routineName);
    }

    /**
     * This returns the opcode decoded at the last stop, or null before any stop.
     */
    public Opcode getNextOpcode() {
        return currentOpcode;
    }

    /**
     * Properties are written before the exit, which covers both the menu item and the window
     * close.
     */
    private void ownExit() {
        saveProperties();
        System.exit(0);
    }

    /**
     * The file lives in the working directory, with exactly one separator before the name.
     */
    private String getPropertyFileName() {
        String workDir = System.getProperty("user.dir");
        String fileSep = System.getProperty("file.separator");
        if (!workDir.endsWith(fileSep)) {
            workDir += fileSep;
        }
        return workDir + "south.properties";
    }

    /**
     * Workspaces are saved by index and title. Windows are saved as internal_<i>_ keys: type, tab,
     * bounds, status, then the window's own keys under the same prefix.
     */
    private void saveProperties() {
        Properties properties = new Properties();
        properties.setProperty("main_x", new Integer(this.getX()).toString());
        properties.setProperty("main_y", new Integer(this.getY()).toString());
        properties.setProperty("main_width", new Integer(this.getWidth()).toString());
        properties.setProperty("main_height", new Integer(this.getHeight()).toString());
        properties.setProperty("workspace_size", new Integer(desktopPanes.size()).toString());
        properties.setProperty("workspace_currenttab", new Integer(currentTabIndex).toString());
        for (int i = 0; i < desktopPanes.size(); i++) {
            properties.setProperty("workspace_" + new Integer(i).toString(), mainTabbedPane.getTitleAt(i));
        }
        properties.setProperty("internal_size", new Integer(internalFrames.size()).toString());
        for (int i = 0; i < internalFrames.size(); i++) {
            InternalIF internal = (InternalIF)internalFrames.get(i);
            String prefix = "internal_" + new Integer(i).toString() + "_";
            // The type strings here must match those read in loadProperties. A frame of a class
            // not listed, such as a plugin window, gets no type key.
            if (internal instanceof MemDumpFrame) {
                properties.setProperty(prefix + "type", "mem");
            }
            else if (internal instanceof DisassemblerFrame) {
                properties.setProperty(prefix + "type", "dis");
            }
            else if (internal instanceof TrapFrame) {
                properties.setProperty(prefix + "type", "trap");
            }
            else if (internal instanceof BreakpointsFrame) {
                properties.setProperty(prefix + "type", "break");
            }
            else if (internal instanceof RegisterFrame) {
                properties.setProperty(prefix + "type", "register");
            }
            else if (internal instanceof LoggingFrame) {
                properties.setProperty(prefix + "type", "log");
            }
            else if (internal instanceof NotesFrame) {
                properties.setProperty(prefix + "type", "notes");
            }
            else if (internal instanceof WatchFrame) {
                properties.setProperty(prefix + "type", "watch");
            }
            else if (internal instanceof CheatFinderFrame) {
                properties.setProperty(prefix + "type", "cheatfinder");
            }
            else if (internal instanceof AnalyzerFrame) {
                properties.setProperty(prefix + "type", "analyzer");
            }
            else if (internal instanceof AsciiTableFrame) {
                properties.setProperty(prefix + "type", "asciitable");
            }
            else if (internal instanceof DecHexConvertorFrame) {
                properties.setProperty(prefix + "type", "dechexconvertor");
            }
            else if (internal instanceof CallingChainFrame) {
                properties.setProperty(prefix + "type", "callingchain");
            }
            else if (internal instanceof ChangeLogFrame) {
                properties.setProperty(prefix + "type", "changelog");
            }
            // The tab is the place of the window's pane now, which a deleted workspace may have moved.
            properties.setProperty(prefix + "tab", new Integer(desktopPanes.indexOf(((JInternalFrame)internal).getDesktopPane())).toString());
            properties.setProperty(prefix + "x", new Integer(((JInternalFrame)internal).getX()).toString());
            properties.setProperty(prefix + "y", new Integer(((JInternalFrame)internal).getY()).toString());
            properties.setProperty(prefix + "width", new Integer(((JInternalFrame)internal).getWidth()).toString());
            properties.setProperty(prefix + "height", new Integer(((JInternalFrame)internal).getHeight()).toString());
            // The status is 0 for normal, 1 for maximized and 2 for iconified. Maximized is tested
            // first.
            int winStatus = 0;
            if (((JInternalFrame)internal).isMaximum())
                winStatus = 1;
            else if (((JInternalFrame)internal).isIcon())
                winStatus = 2;
            properties.setProperty(prefix + "status", new Integer(winStatus).toString());
            internal.saveProperties(properties, prefix);
        }
        String outputFileName = getPropertyFileName();
        File outputFile = new File(outputFileName);
        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            properties.store(out, "southDebugger");
            out.close();
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * A missing or unreadable file leaves the properties empty. The defaults then give a 500x300
     * window at 0,0, no workspaces and no windows.
     */
    private void loadProperties() {
        Properties properties = new Properties();
        try {
            FileInputStream fileStream = new FileInputStream(getPropertyFileName());
            properties.load(fileStream);
            fileStream.close();
        }
        catch (Exception exc) {

        }

        int mx = new Integer(properties.getProperty("main_x", "0")).intValue();
        int my = new Integer(properties.getProperty("main_y", "0")).intValue();
        int mwidth = new Integer(properties.getProperty("main_width", "500")).intValue();
        int mheight = new Integer(properties.getProperty("main_height", "300")).intValue();

        setBounds(mx, my, mwidth, mheight);
        String sizeText = properties.getProperty("workspace_size", "0");
        int size = new Integer(sizeText).intValue();
        int curTab = new Integer(properties.getProperty("workspace_currenttab", "0")).intValue();
        // Workspaces are built before windows, because each window is added to desktopPanes at its
        // saved tab index.
        for (int i = 0; i < size; i++) {
            String title = properties.getProperty("workspace_" + new Integer(i).toString(), "unknown");
            JDesktopPane desktopPane = new JDesktopPane();
            desktopPane.setDesktopManager(new OwnDesktopManager(this, i));
            mainTabbedPane.add(new JScrollPane(desktopPane));
            desktopPanes.add(desktopPane);
            mainTabbedPane.setTitleAt(i, title);
        }
        int internalSize = new Integer(properties.getProperty("internal_size", "0")).intValue();
        for (int i = 0; i < internalSize; i++) {
            String prefix = "internal_" + new Integer(i).toString() + "_";
            int tabIndex = new Integer(properties.getProperty(prefix + "tab", "0")).intValue();
            int x = new Integer(properties.getProperty(prefix + "x", "0")).intValue();
            int y = new Integer(properties.getProperty(prefix + "y", "0")).intValue();
            int width = new Integer(properties.getProperty(prefix + "width", "0")).intValue();
            int height = new Integer(properties.getProperty(prefix + "height", "0")).intValue();
            Rectangle rect = new Rectangle(x, y, width, height);
            InternalIF internal = null;
            // An unknown or missing type creates no window, and internal stays null.
            String type = properties.getProperty(prefix + "type", "unknown");
            if (type.equals("mem")) {
                internal = createNewDumpWindow(-1, rect, tabIndex);
            }
            else if (type.equals("dis")) {
                internal = createNewDisasmWindow(-1, rect, tabIndex);
            }
            else if (type.equals("trap")) {
                internal = createNewTrapStackWindow(rect, tabIndex);
            }
            else if (type.equals("break")) {
                internal = createNewBreakpointWindow(rect, tabIndex);
            }
            else if (type.equals("register")) {
                internal = createNewRegisterWindow(rect, tabIndex);
            }
            else if (type.equals("log")) {
                internal = createNewLoggingWindow(rect, tabIndex);
            }
            else if (type.equals("notes")) {
                internal = createNewNotesWindow(rect, tabIndex);
            }
            else if (type.equals("watch")) {
                internal = createNewWatchWindow(rect, tabIndex);
            }
            else if (type.equals("cheatfinder")) {
                internal = createNewCheatFinderWindow(rect, tabIndex);
            }
            else if (type.equals("analyzer")) {
                internal = createNewAnalyzerWindow(rect, tabIndex);
            }
            else if (type.equals("asciitable")) {
                internal = createNewAsciiTableWindow(rect, tabIndex);
            }
            else if (type.equals("dechexconvertor")) {
                internal = createNewDecHexConvertorWindow(rect, tabIndex);
            }
            else if (type.equals("callingchain")) {
                internal = createNewCallingChainWindow(rect, tabIndex);
            }
            else if (type.equals("changelog")) {
                internal = createNewChangeLogWindow(rect, tabIndex);
            }
            int winStatus = new Integer(properties.getProperty(prefix + "status", "0")).intValue();
            // Maximize or iconify failures are ignored, including the case where no window was
            // created.
            try {
                if (winStatus == 1)
                    ((JInternalFrame)internal).setMaximum(true);
                else if (winStatus == 2)
                    ((JInternalFrame)internal).setIcon(true);
            }
            catch (Exception exc) {

            }
            properties.setProperty(prefix + "status", new Integer(winStatus).toString());
            // Window-specific settings are restored only for windows that were actually created.
            if (internal != null)
                internal.restoreProperties(properties, prefix);
        }
        // A saved tab index that no longer exists is ignored, and the current selection stays.
        try {
            mainTabbedPane.setSelectedIndex(curTab);
        }
        catch (Exception exc) {
        }
        currentTabIndex = mainTabbedPane.getSelectedIndex();
        // Scroll extents are computed once, after all windows exist.
        for (int i = 0; i < desktopPanes.size(); i++) {
            ((OwnDesktopManager)((JDesktopPane)desktopPanes.get(i)).getDesktopManager()).calculateScrollPane();
        }
    }

    /**
     * The frame is placed on LAST_LAYER, above the windows that use FIRST_LAYER.
     */
    public void createNagScreen(JDesktopPane desktopPane) {
        NagFrame nag = new NagFrame();
        nag.setBounds(new Rectangle(0, 0, 300, 100));
        desktopPane.add(nag, LAST_LAYER);
        try {
            nag.setSelected(true);
        }
        catch (Exception e) {
        }
        nag.show();
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    public void addExecutionListener(ExecutionListenerIF listener) {
        executionListeners.add(listener);
    }

    public void removeExecutionListener(ExecutionListenerIF listener) {
        executionListeners.remove(listener);
    }

    /**
     * Each jar in the plugin folder gets its own class loader and must contain a class named
     * SouthPluginMain in the default package. A jar that fails to load is printed and skipped.
     */
    public List getPlugins() {
        URL[] urls = getJarURLs();
        ArrayList somePlugins = new ArrayList();
        for (int i = 0; i < urls.length; i++) {
            try {
                URLClassLoader urlClassLoader = new URLClassLoader(new URL[]{urls[i]});
                Class clazz = urlClassLoader.loadClass("SouthPluginMain");
                Object newInstance = clazz.newInstance();
                if (newInstance instanceof SouthPluginIF) {
                    somePlugins.add(clazz.newInstance());
                }
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return somePlugins;
    }

    /**
     * Jars are looked up in "plugin" under the working directory. A missing folder gives an empty
     * array.
     */
    private static URL[] getJarURLs() {
        String homeDirectory = System.getProperty("user.dir");
        String fileSep = System.getProperty("file.separator");
        if (!homeDirectory.toLowerCase().endsWith(fileSep)) {
            homeDirectory += fileSep;
        }
        File pluginDirectory = new File(homeDirectory + "plugin" + fileSep);
        URL[] urls = new URL[0];
        if (pluginDirectory.exists()) {
            File[] jarFiles = pluginDirectory.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return pathname.getAbsolutePath().toLowerCase().endsWith(".jar");
                }
            });
            if (jarFiles != null) {
                urls = new URL[jarFiles.length];
                for (int i = 0; i < jarFiles.length; i++) {
                    try {
                        urls[i] = jarFiles[i].toURL();
                    }
                    catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
                return urls;
            }
        }
        return urls;
    }



    public void processMemoryChanged(long address, int newValue, int oldValue, int currentTabIndex) {
        // Only edits inside the 30 bytes mirrored at reply offset 90 matter here. For example, an
        // edit at lastStatusAddress + 5 rewrites lastStatusResult[95] and redraws the opcode.
        // Edits outside that window are ignored.
        if (lastStatusAddress <= address && lastStatusAddress + 30 > address) {
            lastStatusResult[(int)(90 + address - lastStatusAddress)] = new Integer(newValue).byteValue();
            showCurrentOpcode();
        }
    }


    public void processRegisterChanged(String register, int currentTabIndex) {
        if (register.toLowerCase().equals("pc")) {
            // Changing pc asks for a fresh status reply at the new pc. This request uses the
            // synchronous writeIntoSocket rather than the wait variant, so the displayed opcode
            // follows the new pc at once.
            RegisterHandler.current().saveData();
            byte[] tosend = new byte[200];
            for (int i = 0; i < 200; i++)
                tosend[i] = 0;
            tosend[0] = (byte)0xBE;
            tosend[1] = (byte)0xEF;
            tosend[2] = (byte)0xED;
            // Bytes 7 and 10 differ from the execution commands, which use 90 and 7.
            tosend[7] = (byte)2;
            tosend[10] = (byte)0;
            lastStatusResult = Tools.writeIntoSocket(tosend);
            lastStatusAddress = RegisterHandler.current().getRegistervalue("pc");
            showCurrentOpcode();
        }
        else if (register.toLowerCase().equals("sr")) {
            showCurrentOpcode();
        }

    }


    public void processInfoChanged(long address, int currentTabIndex) {
        showCurrentOpcode();
    }

    /**
     * indexOf returns -1 for frames not added through addMyInternalFrame, and those are skipped.
     */
    public void internalFrameActivated(InternalFrameEvent internalFrameEvent) {
        int index = internalFrames.indexOf(internalFrameEvent.getSource());
        if (index != -1) {
            ((JToggleButton)internalButtons.get(index)).setSelected(true);
        }
    }

    /**
     * The frame is told to clean up first. Then the frame and its button are removed at the same
     * index, which keeps the two lists paired.
     */
    public void internalFrameClosed(InternalFrameEvent internalFrameEvent) {
        ((InternalIF)internalFrameEvent.getSource()).prepareToDie();
        int index = internalFrames.indexOf(internalFrameEvent.getSource());
        internalFrames.remove(index);
        JToggleButton button = (JToggleButton)internalButtons.get(index);
        internalButtons.remove(index);
        buttonPanel.remove(button);
        buttonPanel.revalidate();
        buttonPanel.paintImmediately(buttonPanel.getVisibleRect());
    }


    public void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameDeactivated(InternalFrameEvent internalFrameEvent) {
        int index = internalFrames.indexOf(internalFrameEvent.getSource());
        if (index != -1) {
            ((JToggleButton)internalButtons.get(index)).setSelected(false);
        }
    }

    public void internalFrameDeiconified(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameIconified(InternalFrameEvent internalFrameEvent) {
    }

    public void internalFrameOpened(InternalFrameEvent internalFrameEvent) {
    }

    private javax.swing.JMenuItem breakpointMenuItem;
    private javax.swing.JMenuItem cheatFinderMenuItem;
    private javax.swing.JButton goButton;
    private javax.swing.JButton stepButton;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JToolBar mainToolBar;
    private javax.swing.JMenuItem loadEnvMenuItem;
    private javax.swing.JMenuItem analyzerMenuItem;
    private javax.swing.JMenuItem loggingMenuItem;
    private javax.swing.JMenuItem disconnectMenuItem;
    private javax.swing.JPanel sep1Panel;
    private javax.swing.JMenuItem workspacesMenuItem;
    private javax.swing.JMenuItem memMenuItem;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JButton redButton;
    private javax.swing.JMenu executionMenu;
    private javax.swing.JButton outButton;
    private javax.swing.JTabbedPane mainTabbedPane;
    private javax.swing.JMenuItem changeLogMenuItem;
    private javax.swing.JMenuItem asciiTableMenuItem;
    private javax.swing.JMenu windowMenu;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JSeparator sep2Separator;
    private javax.swing.JMenuItem stepMenuItem;
    private javax.swing.JMenuItem reconnectMenuItem;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JMenuItem nextMenuItem;
    private javax.swing.JMenuItem outMenuItem;
    private javax.swing.JToggleButton autoToggleButton;
    private javax.swing.JPanel sep2Panel;
    private javax.swing.JButton nextButton;
    private javax.swing.JPanel windowsPanel;
    private javax.swing.JLabel procLabel;
    private javax.swing.JMenuItem registerMenuItem;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JMenuItem asmMenuItem;
    private javax.swing.JMenuItem saveEnvMenuItem;
    private javax.swing.JButton disasmButton;
    private javax.swing.JMenuItem trapstackMenuItem;
    private javax.swing.JMenuItem decHexConvertorMenuItem;
    private javax.swing.JButton memdumpButton;
    private javax.swing.JPanel procWaitingPanel;
    private javax.swing.JSeparator sep1Separator;
    private javax.swing.JSeparator sep3Separator;
    private javax.swing.JMenu toolsMenu;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JMenuItem disassembleFileMenuItem;
    private javax.swing.JMenuItem callingChainMenuItem;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenuItem goMenuItem;
    private javax.swing.JMenuItem watchMenuItem;
    private javax.swing.JButton greenButton;
    private javax.swing.JMenuItem memdumpFileMenuItem;
    private javax.swing.JMenuItem notesMenuItem;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JSeparator sep5Separator;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JMenuBar mainMenuBar;
    private javax.swing.JLabel waitingLabel;
    private javax.swing.JScrollPane windowsScrollPane;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JMenu pluginsMenu;
    private javax.swing.JSeparator sep4Separator;
    private javax.swing.JMenuItem aboutMenuItem;

    /**
     * Each workspace has its own manager, bound to its tab index. After each drag or resize it
     * recomputes the pane size.
     */
    static class OwnDesktopManager
            extends DefaultDesktopManager {
        int tabIndex;
        private final MainFrame mainFrame;

        public OwnDesktopManager(MainFrame mainFrame, int tabIndex) {
            this.mainFrame = mainFrame;
            this.tabIndex = tabIndex;
        }

        public void endDraggingFrame(JComponent f) {
            super.endDraggingFrame(f);
            calculateScrollPane();
        }

        public void endResizingFrame(JComponent f) {
            super.endResizingFrame(f);
            calculateScrollPane();
        }

        // sizes the desktop pane to enclose all frames of its tab so the scroll pane can reach them
        public void calculateScrollPane() {
            int maxX = 0;
            int maxY = 0;
            for (int i = 0; i < mainFrame.internalFrames.size(); i++) {
                if (((InternalIF)mainFrame.internalFrames.get(i)).getTabIndex() == tabIndex) {
                    JInternalFrame jif = (JInternalFrame)mainFrame.internalFrames.get(i);
                    if (jif.getX() + jif.getWidth() > maxX)
                        maxX = jif.getX() + jif.getWidth();
                    if (jif.getY() + jif.getHeight() > maxY)
                        maxY = jif.getY() + jif.getHeight();
                }
            }
            JDesktopPane desktopPane = (JDesktopPane)mainFrame.desktopPanes.get(tabIndex);
            desktopPane.setPreferredSize(new Dimension(maxX, maxY));
            ((JViewport)desktopPane.getParent()).updateUI();
        }
    }
}
