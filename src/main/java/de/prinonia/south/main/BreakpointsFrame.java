/*
 * Shows and edits five breakpoint slots in an internal frame with three tabs: plain breakpoints
 * with an enable check box and a hex value, trap breakpoints whose read-only text is filled from
 * TrapHandler and which have a button that opens TrapDialog, and conditional trap breakpoints.
 * Data moves two ways. When the user presses Enter, leaves a field or clicks a check box, the
 * input is parsed and written into the shared BreakpointsHandler slot, but only while MainFrame
 * reports it is available. Change and execution-stopped notifications from BreakpointsHandler and
 * MainFrame reload every widget through refreshData, though only when their tab index matches this
 * frame's; any other index just marks the title as stale. The constructor registers both listeners
 * and prepareToDie removes them, so each frame needs both calls.
 */
package de.prinonia.south.main;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;

public class BreakpointsFrame
    extends JInternalFrame
    implements BreakpointChangeListenerIF, ExecutionListenerIF, InternalIF
{

    /**
     * Creates a breakpoints frame
     *
     * @param tabIndex Index in the debugger tabbed pane.
     */
    public BreakpointsFrame(int tabIndex)
    {
        // The index is stored before the listeners are registered because processBreakpointChanged
        // and executionStopped compare each notification's tab index with this field.
        this.tabIndex = tabIndex;
        // Every widget must exist before the lines below touch them; the title and border calls
        // and refreshData would throw NullPointerException on unset fields.
        initComponents();
        // From here on BreakpointsHandler can call processBreakpointChanged on this frame;
        // prepareToDie is the matching removal.
        BreakpointsHandler.current().addChangeListener(this);
        // Registers for executionStarted and executionStopped; only executionStopped does any
        // work, reloading the widgets after a run halts on this frame's tab.
        MainFrame.current().addExecutionListener(this);
        // initComponents adds all three tabs under one shared title, so the real titles are
        // assigned by position; indexes 0, 1 and 2 follow the order of the addTab calls and must
        // be kept in step with it.
        this.bpTabbedPane.setTitleAt(0, "breakpoints");
        this.bpTabbedPane.setTitleAt(1, "trap breakpoints");
        this.bpTabbedPane.setTitleAt(2, "cond. trap breakpoints");
        // The read-only text area fills the center of the third tab, which is all that tab shows
        // once the scroll pane below is hidden.
        this.notTextArea.setText("Sorry, not yet implemented.");
        // Hiding this scroll pane keeps the five condition fields on the east side of the third
        // tab out of view; their listeners stay attached.
        this.bp3scrollPane.setVisible(false);
        // Empty borders remove the default outline of both scroll panes, leaving the empty panels
        // on the four edges of each tab as the only framing.
        this.mainScrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.trapScrollPane.setBorder(BorderFactory.createEmptyBorder());
        // If the main frame is not available the text fields stay empty and the check boxes
        // unselected until a notification for this tab triggers refreshData.
        if (MainFrame.current().isAvailable())
        {
            refreshData();
        }
    }

    /**
     * Initialize all components
     */
    private void initComponents()
    {//GEN-BEGIN:initComponents
        // All widgets are created in one block before any wiring, so the layout code below can
        // refer to any of them in whatever order it adds them.
        this.bpTabbedPane = new javax.swing.JTabbedPane();
        this.jPanel16 = new javax.swing.JPanel();
        this.jPanel17 = new javax.swing.JPanel();
        this.jPanel18 = new javax.swing.JPanel();
        this.jPanel19 = new javax.swing.JPanel();
        this.jPanel20 = new javax.swing.JPanel();
        this.mainScrollPane = new javax.swing.JScrollPane();
        this.scrollPanel = new javax.swing.JPanel();
        this.bp1Panel = new javax.swing.JPanel();
        this.bp1CheckBox = new javax.swing.JCheckBox();
        this.bp1TextField = new javax.swing.JTextField();
        this.bp2Panel = new javax.swing.JPanel();
        this.bp2CheckBox = new javax.swing.JCheckBox();
        this.bp2TextField = new javax.swing.JTextField();
        this.bp3Panel = new javax.swing.JPanel();
        this.bp3CheckBox = new javax.swing.JCheckBox();
        this.bp3TextField = new javax.swing.JTextField();
        this.bp4Panel = new javax.swing.JPanel();
        this.bp4CheckBox = new javax.swing.JCheckBox();
        this.bp4TextField = new javax.swing.JTextField();
        this.bp5Panel = new javax.swing.JPanel();
        this.bp5CheckBox = new javax.swing.JCheckBox();
        this.bp5TextField = new javax.swing.JTextField();
        this.cmdPanel = new javax.swing.JPanel();
        this.jPanel21 = new javax.swing.JPanel();
        this.jPanel22 = new javax.swing.JPanel();
        this.jPanel23 = new javax.swing.JPanel();
        this.jPanel24 = new javax.swing.JPanel();
        this.jPanel25 = new javax.swing.JPanel();
        this.trapScrollPane = new javax.swing.JScrollPane();
        this.jPanel26 = new javax.swing.JPanel();
        this.jPanel27 = new javax.swing.JPanel();
        this.trap1TextField = new javax.swing.JTextField();
        this.trap1Button = new javax.swing.JButton();
        this.jPanel28 = new javax.swing.JPanel();
        this.trap2TextField = new javax.swing.JTextField();
        this.trap2Button = new javax.swing.JButton();
        this.jPanel29 = new javax.swing.JPanel();
        this.trap3TextField = new javax.swing.JTextField();
        this.trap3Button = new javax.swing.JButton();
        this.jPanel30 = new javax.swing.JPanel();
        this.trap4TextField = new javax.swing.JTextField();
        this.trap4Button = new javax.swing.JButton();
        this.jPanel31 = new javax.swing.JPanel();
        this.trap5TextField = new javax.swing.JTextField();
        this.trap5Button = new javax.swing.JButton();
        this.jPanel32 = new javax.swing.JPanel();
        this.condPanel = new javax.swing.JPanel();
        this.jPanel34 = new javax.swing.JPanel();
        this.jPanel35 = new javax.swing.JPanel();
        this.bp3scrollPane = new javax.swing.JScrollPane();
        this.jPanel1 = new javax.swing.JPanel();
        this.jPanel2 = new javax.swing.JPanel();
        this.cond1TextField = new javax.swing.JTextField();
        this.jPanel3 = new javax.swing.JPanel();
        this.cond2TextField = new javax.swing.JTextField();
        this.jPanel4 = new javax.swing.JPanel();
        this.cond3TextField = new javax.swing.JTextField();
        this.jPanel5 = new javax.swing.JPanel();
        this.cond4TextField = new javax.swing.JTextField();
        this.jPanel6 = new javax.swing.JPanel();
        this.cond5TextField = new javax.swing.JTextField();
        this.jPanel7 = new javax.swing.JPanel();
        this.jPanel36 = new javax.swing.JPanel();
        this.jPanel37 = new javax.swing.JPanel();
        this.jPanel8 = new javax.swing.JPanel();
        this.jScrollPane2 = new javax.swing.JScrollPane();
        this.notTextArea = new javax.swing.JTextArea();

        // The content pane stacks its children top to bottom; its only child is the tabbed pane
        // added at the end of this method.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(),
            javax.swing.BoxLayout.Y_AXIS));

        setMaximizable(true);
        // This title is the same text setUpToDate uses for the fresh state, which keeps the
        // initial upToDate value of true consistent with what the frame shows.
        setTitle("breakpoints");
        setIconifiable(true);
        setResizable(true);
        setClosable(true);
        // Each tab's outer panel uses BorderLayout with an empty panel on each of the four edges
        // as a margin and the scrolling content in the center.
        this.jPanel16.setLayout(new java.awt.BorderLayout());

        this.jPanel16.add(this.jPanel17, java.awt.BorderLayout.NORTH);

        this.jPanel16.add(this.jPanel18, java.awt.BorderLayout.EAST);

        this.jPanel16.add(this.jPanel19, java.awt.BorderLayout.SOUTH);

        this.jPanel16.add(this.jPanel20, java.awt.BorderLayout.WEST);

        // The five breakpoint rows stack vertically in scrollPanel, followed by cmdPanel as the
        // last child.
        this.scrollPanel.setLayout(new javax.swing.BoxLayout(this.scrollPanel,
            javax.swing.BoxLayout.Y_AXIS));

        // Each breakpoint row lays out its check box and text field left to right.
        this.bp1Panel.setLayout(new javax.swing.BoxLayout(this.bp1Panel,
            javax.swing.BoxLayout.X_AXIS));

        // A user click stores the box's selection as slot 0's enabled flag; refreshData sets the
        // box with setSelected, which fires no ActionEvent, so reloading never writes back into
        // BreakpointsHandler.
        this.bp1CheckBox.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp1CheckBoxActionPerformed(evt);
                }
            });

        this.bp1Panel.add(this.bp1CheckBox);

        this.bp1TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        // The maximum width of Integer.MAX_VALUE with a fixed height of 20 lets the field take all
        // spare width in the X-axis BoxLayout while every row keeps the same height.
        this.bp1TextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        this.bp1TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        // Pressing Enter parses the text as hex and stores it as the value of slot 0.
        this.bp1TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp1TextFieldActionPerformed(evt);
                }
            });

        // Leaving the field commits too, so a value is saved even without Enter; pressing Enter
        // and then tabbing away writes the same parsed value twice, which leaves the slot
        // unchanged.
        this.bp1TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    bp1TextFieldFocusLost(evt);
                }
            });

        this.bp1Panel.add(this.bp1TextField);

        this.scrollPanel.add(this.bp1Panel);

        // Rows 2 to 5 repeat row 1 with BreakpointsHandler slots 1 to 4; the number in a widget
        // name is always one more than the slot index its handlers pass.
        this.bp2Panel.setLayout(new javax.swing.BoxLayout(this.bp2Panel,
            javax.swing.BoxLayout.X_AXIS));

        // Clicking stores this box's selection as the enabled flag of slot 1.
        this.bp2CheckBox.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp2CheckBoxActionPerformed(evt);
                }
            });

        this.bp2Panel.add(this.bp2CheckBox);

        this.bp2TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.bp2TextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        this.bp2TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.bp2TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp2TextFieldActionPerformed(evt);
                }
            });

        this.bp2TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    bp2TextFieldFocusLost(evt);
                }
            });

        this.bp2Panel.add(this.bp2TextField);

        this.scrollPanel.add(this.bp2Panel);

        this.bp3Panel.setLayout(new javax.swing.BoxLayout(this.bp3Panel,
            javax.swing.BoxLayout.X_AXIS));

        // Clicking stores this box's selection as the enabled flag of slot 2.
        this.bp3CheckBox.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp3CheckBoxActionPerformed(evt);
                }
            });

        this.bp3Panel.add(this.bp3CheckBox);

        this.bp3TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.bp3TextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        this.bp3TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.bp3TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp3TextFieldActionPerformed(evt);
                }
            });

        this.bp3TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    bp3TextFieldFocusLost(evt);
                }
            });

        this.bp3Panel.add(this.bp3TextField);

        this.scrollPanel.add(this.bp3Panel);

        this.bp4Panel.setLayout(new javax.swing.BoxLayout(this.bp4Panel,
            javax.swing.BoxLayout.X_AXIS));

        // Clicking stores this box's selection as the enabled flag of slot 3.
        this.bp4CheckBox.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp4CheckBoxActionPerformed(evt);
                }
            });

        this.bp4Panel.add(this.bp4CheckBox);

        this.bp4TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.bp4TextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        this.bp4TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.bp4TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp4TextFieldActionPerformed(evt);
                }
            });

        this.bp4TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    bp4TextFieldFocusLost(evt);
                }
            });

        this.bp4Panel.add(this.bp4TextField);

        this.scrollPanel.add(this.bp4Panel);

        this.bp5Panel.setLayout(new javax.swing.BoxLayout(this.bp5Panel,
            javax.swing.BoxLayout.X_AXIS));

        // Clicking stores this box's selection as the enabled flag of slot 4.
        this.bp5CheckBox.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp5CheckBoxActionPerformed(evt);
                }
            });

        this.bp5Panel.add(this.bp5CheckBox);

        this.bp5TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.bp5TextField.setMaximumSize(new java.awt.Dimension(2147483647, 20));
        this.bp5TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.bp5TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    bp5TextFieldActionPerformed(evt);
                }
            });

        this.bp5TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    bp5TextFieldFocusLost(evt);
                }
            });

        this.bp5Panel.add(this.bp5TextField);

        this.scrollPanel.add(this.bp5Panel);

        // cmdPanel gets no children in this method and sits as an empty panel below the fifth row.
        this.scrollPanel.add(this.cmdPanel);

        // scrollPanel is the viewport content, so the rows scroll once the frame is shorter than
        // the five rows need.
        this.mainScrollPane.setViewportView(this.scrollPanel);

        this.jPanel16.add(this.mainScrollPane, java.awt.BorderLayout.CENTER);

        // First tab; the constructor retitles it by its position, index 0.
        this.bpTabbedPane.addTab("jPanel16", this.jPanel16);

        this.jPanel21.setLayout(new java.awt.BorderLayout());

        this.jPanel21.add(this.jPanel22, java.awt.BorderLayout.NORTH);

        this.jPanel21.add(this.jPanel23, java.awt.BorderLayout.EAST);

        this.jPanel21.add(this.jPanel24, java.awt.BorderLayout.SOUTH);

        this.jPanel21.add(this.jPanel25, java.awt.BorderLayout.WEST);

        // The five trap rows stack vertically inside jPanel26.
        this.jPanel26.setLayout(new javax.swing.BoxLayout(this.jPanel26,
            javax.swing.BoxLayout.Y_AXIS));

        this.jPanel27.setLayout(new javax.swing.BoxLayout(this.jPanel27,
            javax.swing.BoxLayout.X_AXIS));

        this.trap1TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        // The trap field cannot be typed into; refreshData fills it with text from TrapHandler,
        // and the button next to it opens the trap dialog for the same slot.
        this.trap1TextField.setEditable(false);
        this.trap1TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        // Font style 0 is Font.PLAIN; the trap and condition fields use this fixed-width face at
        // size 11, unlike the breakpoint value fields, which keep the default font.
        this.trap1TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.trap1TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        // The action handler parses the field's text as hex and stores it as trap breakpoint 0.
        this.trap1TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap1TextFieldActionPerformed(evt);
                }
            });

        this.jPanel27.add(this.trap1TextField);

        this.trap1Button.setPreferredSize(new java.awt.Dimension(43, 20));
        this.trap1Button.setMaximumSize(new java.awt.Dimension(43, 20));
        this.trap1Button.setText("...");
        // Equal preferred, minimum and maximum sizes fix the button at 43 by 20 pixels, so only
        // the text field absorbs extra row width.
        this.trap1Button.setMinimumSize(new java.awt.Dimension(43, 20));
        // Opens the trap dialog for slot 0.
        this.trap1Button.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap1ButtonActionPerformed(evt);
                }
            });

        this.jPanel27.add(this.trap1Button);

        this.jPanel26.add(this.jPanel27);

        this.jPanel28.setLayout(new javax.swing.BoxLayout(this.jPanel28,
            javax.swing.BoxLayout.X_AXIS));

        // Row 2 repeats row 1 for trap slot 1, read-only and with the same fixed-width font.
        this.trap2TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.trap2TextField.setEditable(false);
        this.trap2TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.trap2TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.trap2TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.trap2TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap2TextFieldActionPerformed(evt);
                }
            });

        this.jPanel28.add(this.trap2TextField);

        this.trap2Button.setPreferredSize(new java.awt.Dimension(43, 20));
        this.trap2Button.setMaximumSize(new java.awt.Dimension(43, 20));
        this.trap2Button.setText("...");
        this.trap2Button.setMinimumSize(new java.awt.Dimension(43, 20));
        this.trap2Button.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap2ButtonActionPerformed(evt);
                }
            });

        this.jPanel28.add(this.trap2Button);

        this.jPanel26.add(this.jPanel28);

        this.jPanel29.setLayout(new javax.swing.BoxLayout(this.jPanel29,
            javax.swing.BoxLayout.X_AXIS));

        // Row 3 repeats row 1 for trap slot 2.
        this.trap3TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.trap3TextField.setEditable(false);
        this.trap3TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.trap3TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.trap3TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.trap3TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap3TextFieldActionPerformed(evt);
                }
            });

        this.jPanel29.add(this.trap3TextField);

        this.trap3Button.setPreferredSize(new java.awt.Dimension(43, 20));
        this.trap3Button.setMaximumSize(new java.awt.Dimension(43, 20));
        this.trap3Button.setText("...");
        this.trap3Button.setMinimumSize(new java.awt.Dimension(43, 20));
        this.trap3Button.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap3ButtonActionPerformed(evt);
                }
            });

        this.jPanel29.add(this.trap3Button);

        this.jPanel26.add(this.jPanel29);

        this.jPanel30.setLayout(new javax.swing.BoxLayout(this.jPanel30,
            javax.swing.BoxLayout.X_AXIS));

        // Row 4 repeats row 1 for trap slot 3.
        this.trap4TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.trap4TextField.setEditable(false);
        this.trap4TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.trap4TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.trap4TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.trap4TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap4TextFieldActionPerformed(evt);
                }
            });

        this.jPanel30.add(this.trap4TextField);

        this.trap4Button.setPreferredSize(new java.awt.Dimension(43, 20));
        this.trap4Button.setMaximumSize(new java.awt.Dimension(43, 20));
        this.trap4Button.setText("...");
        this.trap4Button.setMinimumSize(new java.awt.Dimension(43, 20));
        this.trap4Button.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap4ButtonActionPerformed(evt);
                }
            });

        this.jPanel30.add(this.trap4Button);

        this.jPanel26.add(this.jPanel30);

        this.jPanel31.setLayout(new javax.swing.BoxLayout(this.jPanel31,
            javax.swing.BoxLayout.X_AXIS));

        // Row 5 repeats row 1 for trap slot 4.
        this.trap5TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.trap5TextField.setEditable(false);
        this.trap5TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.trap5TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.trap5TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.trap5TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap5TextFieldActionPerformed(evt);
                }
            });

        this.jPanel31.add(this.trap5TextField);

        this.trap5Button.setPreferredSize(new java.awt.Dimension(43, 20));
        this.trap5Button.setMaximumSize(new java.awt.Dimension(43, 20));
        this.trap5Button.setText("...");
        this.trap5Button.setMinimumSize(new java.awt.Dimension(43, 20));
        this.trap5Button.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    trap5ButtonActionPerformed(evt);
                }
            });

        this.jPanel31.add(this.trap5Button);

        this.jPanel26.add(this.jPanel31);

        // jPanel32 has no children and is appended after the five trap rows.
        this.jPanel26.add(this.jPanel32);

        this.trapScrollPane.setViewportView(this.jPanel26);

        this.jPanel21.add(this.trapScrollPane, java.awt.BorderLayout.CENTER);

        // Second tab; the constructor retitles it by its position, index 1.
        this.bpTabbedPane.addTab("jPanel16", this.jPanel21);

        // The third tab uses the same four-edge pattern, except that the east side holds the list
        // of condition fields and the center holds the notice area.
        this.condPanel.setLayout(new java.awt.BorderLayout());

        this.condPanel.add(this.jPanel34, java.awt.BorderLayout.NORTH);

        // The condition rows stack vertically, and each row holds only a text field, with no check
        // box or button.
        this.jPanel1.setLayout(new javax.swing.BoxLayout(this.jPanel1,
            javax.swing.BoxLayout.Y_AXIS));

        this.jPanel2.setLayout(new javax.swing.BoxLayout(this.jPanel2,
            javax.swing.BoxLayout.X_AXIS));

        this.cond1TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.cond1TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.cond1TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.cond1TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        // Pressing Enter parses the text as hex and stores it as conditional breakpoint 0.
        this.cond1TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    cond1TextFieldActionPerformed(evt);
                }
            });

        // Losing focus performs the same write as Enter, so conditional slot 0 is updated either
        // way.
        this.cond1TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    cond1TextFieldFocusLost(evt);
                }
            });

        this.jPanel2.add(this.cond1TextField);

        this.jPanel1.add(this.jPanel2);

        this.jPanel3.setLayout(new javax.swing.BoxLayout(this.jPanel3,
            javax.swing.BoxLayout.X_AXIS));

        // Rows 2 to 5 repeat row 1 for conditional slots 1 to 4.
        this.cond2TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.cond2TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.cond2TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.cond2TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.cond2TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    cond2TextFieldActionPerformed(evt);
                }
            });

        this.cond2TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    cond2TextFieldFocusLost(evt);
                }
            });

        this.jPanel3.add(this.cond2TextField);

        this.jPanel1.add(this.jPanel3);

        this.jPanel4.setLayout(new javax.swing.BoxLayout(this.jPanel4,
            javax.swing.BoxLayout.X_AXIS));

        this.cond3TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.cond3TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.cond3TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.cond3TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.cond3TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    cond3TextFieldActionPerformed(evt);
                }
            });

        this.cond3TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    cond3TextFieldFocusLost(evt);
                }
            });

        this.jPanel4.add(this.cond3TextField);

        this.jPanel1.add(this.jPanel4);

        this.jPanel5.setLayout(new javax.swing.BoxLayout(this.jPanel5,
            javax.swing.BoxLayout.X_AXIS));

        this.cond4TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.cond4TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.cond4TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.cond4TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.cond4TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    cond4TextFieldActionPerformed(evt);
                }
            });

        this.cond4TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    cond4TextFieldFocusLost(evt);
                }
            });

        this.jPanel5.add(this.cond4TextField);

        this.jPanel1.add(this.jPanel5);

        this.jPanel6.setLayout(new javax.swing.BoxLayout(this.jPanel6,
            javax.swing.BoxLayout.X_AXIS));

        this.cond5TextField.setPreferredSize(new java.awt.Dimension(75, 20));
        this.cond5TextField.setMaximumSize(new java.awt.Dimension(2147483647,
            20));
        this.cond5TextField.setFont(new java.awt.Font("Courier New", 0, 11));
        this.cond5TextField.setMinimumSize(new java.awt.Dimension(75, 20));
        this.cond5TextField.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    cond5TextFieldActionPerformed(evt);
                }
            });

        this.cond5TextField.addFocusListener(new java.awt.event.FocusAdapter()
            {
                public void focusLost(java.awt.event.FocusEvent evt)
                {
                    cond5TextFieldFocusLost(evt);
                }
            });

        this.jPanel6.add(this.cond5TextField);

        this.jPanel1.add(this.jPanel6);

        // jPanel7 has no children and is appended after the five condition rows.
        this.jPanel1.add(this.jPanel7);

        // This is the scroll pane that the constructor hides.
        this.bp3scrollPane.setViewportView(this.jPanel1);

        this.jPanel35.add(this.bp3scrollPane);

        this.condPanel.add(this.jPanel35, java.awt.BorderLayout.EAST);

        this.condPanel.add(this.jPanel36, java.awt.BorderLayout.SOUTH);

        this.condPanel.add(this.jPanel37, java.awt.BorderLayout.WEST);

        this.jPanel8.setLayout(new javax.swing.BoxLayout(this.jPanel8,
            javax.swing.BoxLayout.X_AXIS));

        // The area is read-only; the constructor sets its text.
        this.notTextArea.setEditable(false);
        this.jScrollPane2.setViewportView(this.notTextArea);

        this.jPanel8.add(this.jScrollPane2);

        this.condPanel.add(this.jPanel8, java.awt.BorderLayout.CENTER);

        // Third tab; the constructor retitles it by its position, index 2.
        this.bpTabbedPane.addTab("jPanel16", this.condPanel);

        // The tabbed pane is the only child of the content pane.
        getContentPane().add(this.bpTabbedPane);

    }//GEN-END:initComponents

    /**
     * Parses field 5 as hex into conditional slot 4. The write is skipped while the main frame is
     * unavailable, and then the typed text lives only in the field until refreshData overwrites
     * it.
     */
    final void cond5TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_cond5TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(4,
                Tools.parseHexToLong(this.cond5TextField.getText()));
        }
    }//GEN-LAST:event_cond5TextFieldFocusLost

    /**
     * Same as the field 5 focus handler, for field 4 and conditional slot 3.
     */
    final void cond4TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_cond4TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(3,
                Tools.parseHexToLong(this.cond4TextField.getText()));
        }
    }//GEN-LAST:event_cond4TextFieldFocusLost

    /**
     * Same as the field 5 focus handler, for field 3 and conditional slot 2.
     */
    final void cond3TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_cond3TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(2,
                Tools.parseHexToLong(this.cond3TextField.getText()));
        }
    }//GEN-LAST:event_cond3TextFieldFocusLost

    /**
     * Same as the field 5 focus handler, for field 2 and conditional slot 1.
     */
    final void cond2TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_cond2TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(1,
                Tools.parseHexToLong(this.cond2TextField.getText()));
        }
    }//GEN-LAST:event_cond2TextFieldFocusLost

    /**
     * Same as the field 5 focus handler, for field 1 and conditional slot 0.
     */
    final void cond1TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_cond1TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(0,
                Tools.parseHexToLong(this.cond1TextField.getText()));
        }
    }//GEN-LAST:event_cond1TextFieldFocusLost

    /**
     * Enter in condition field 5 performs the same guarded write to slot 4 as its focus-lost
     * handler.
     */
    private void cond5TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_cond5TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(4,
                Tools.parseHexToLong(this.cond5TextField.getText()));
        }
    }//GEN-LAST:event_cond5TextFieldActionPerformed

    /**
     * Enter in condition field 4 writes conditional slot 3 under the same availability guard.
     */
    private void cond4TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_cond4TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(3,
                Tools.parseHexToLong(this.cond4TextField.getText()));
        }
    }//GEN-LAST:event_cond4TextFieldActionPerformed

    /**
     * Enter in condition field 3 writes conditional slot 2 under the same availability guard.
     */
    private void cond3TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_cond3TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(2,
                Tools.parseHexToLong(this.cond3TextField.getText()));
        }
    }//GEN-LAST:event_cond3TextFieldActionPerformed

    /**
     * Enter in condition field 2 writes conditional slot 1 under the same availability guard.
     */
    private void cond2TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_cond2TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(1,
                Tools.parseHexToLong(this.cond2TextField.getText()));
        }
    }//GEN-LAST:event_cond2TextFieldActionPerformed

    /**
     * Enter in condition field 1 writes conditional slot 0 under the same availability guard.
     */
    private void cond1TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_cond1TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setCondBreakpoint(0,
                Tools.parseHexToLong(this.cond1TextField.getText()));
        }
    }//GEN-LAST:event_cond1TextFieldActionPerformed

    /**
     * Opens a TrapDialog owned by the main frame and passes slot index 4 to show. Nothing in this
     * method writes the slot or updates trap5TextField; the field changes only when a notification
     * for this tab leads to refreshData.
     */
    private void trap5ButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap5ButtonActionPerformed
        if (MainFrame.current().isAvailable())
        {
            new TrapDialog(MainFrame.current(), true).show(4);
        }
    }//GEN-LAST:event_trap5ButtonActionPerformed

    /**
     * Same as the trap 5 button, with slot index 3.
     */
    private void trap4ButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap4ButtonActionPerformed
        if (MainFrame.current().isAvailable())
        {
            new TrapDialog(MainFrame.current(), true).show(3);
        }
    }//GEN-LAST:event_trap4ButtonActionPerformed

    /**
     * Same as the trap 5 button, with slot index 2.
     */
    private void trap3ButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap3ButtonActionPerformed
        if (MainFrame.current().isAvailable())
        {
            new TrapDialog(MainFrame.current(), true).show(2);
        }
    }//GEN-LAST:event_trap3ButtonActionPerformed

    /**
     * Same as the trap 5 button, with slot index 1.
     */
    private void trap2ButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap2ButtonActionPerformed
        if (MainFrame.current().isAvailable())
        {
            new TrapDialog(MainFrame.current(), true).show(1);
        }
    }//GEN-LAST:event_trap2ButtonActionPerformed

    /**
     * Same as the trap 5 button, with slot index 0.
     */
    private void trap1ButtonActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap1ButtonActionPerformed
        if (MainFrame.current().isAvailable())
        {
            new TrapDialog(MainFrame.current(), true).show(0);
        }
    }//GEN-LAST:event_trap1ButtonActionPerformed

    /**
     * Parses the field's text as hex and stores the result as trap breakpoint 4, under the same
     * availability guard as every other handler.
     */
    private void trap5TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap5TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setTrapBreakpoint(4,
                Tools.parseHexToLong(this.trap5TextField.getText()));
        }
    }//GEN-LAST:event_trap5TextFieldActionPerformed

    /**
     * Same as the trap field 5 handler, for trap slot 3.
     */
    private void trap4TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap4TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setTrapBreakpoint(3,
                Tools.parseHexToLong(this.trap4TextField.getText()));
        }
    }//GEN-LAST:event_trap4TextFieldActionPerformed

    /**
     * Same as the trap field 5 handler, for trap slot 2.
     */
    private void trap3TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap3TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setTrapBreakpoint(2,
                Tools.parseHexToLong(this.trap3TextField.getText()));
        }
    }//GEN-LAST:event_trap3TextFieldActionPerformed

    /**
     * Same as the trap field 5 handler, for trap slot 1.
     */
    private void trap2TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap2TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setTrapBreakpoint(1,
                Tools.parseHexToLong(this.trap2TextField.getText()));
        }
    }//GEN-LAST:event_trap2TextFieldActionPerformed

    /**
     * Same as the trap field 5 handler, for trap slot 0.
     */
    private void trap1TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_trap1TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setTrapBreakpoint(0,
                Tools.parseHexToLong(this.trap1TextField.getText()));
        }
    }//GEN-LAST:event_trap1TextFieldActionPerformed

    /**
     * Stores field 5's text, parsed as hex, as the value of breakpoint slot 4. The enabled flag is
     * not touched here; only the check box handler writes it.
     */
    final void bp5TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_bp5TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(4,
                Tools.parseHexToLong(this.bp5TextField.getText()));
        }
    }//GEN-LAST:event_bp5TextFieldFocusLost

    /**
     * Focus loss on field 4 stores its parsed value into breakpoint slot 3.
     */
    final void bp4TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_bp4TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(3,
                Tools.parseHexToLong(this.bp4TextField.getText()));
        }
    }//GEN-LAST:event_bp4TextFieldFocusLost

    /**
     * Focus loss on field 3 stores its parsed value into breakpoint slot 2.
     */
    final void bp3TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_bp3TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(2,
                Tools.parseHexToLong(this.bp3TextField.getText()));
        }
    }//GEN-LAST:event_bp3TextFieldFocusLost

    /**
     * Focus loss on field 2 stores its parsed value into breakpoint slot 1.
     */
    final void bp2TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_bp2TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(1,
                Tools.parseHexToLong(this.bp2TextField.getText()));
        }
    }//GEN-LAST:event_bp2TextFieldFocusLost

    /**
     * Focus loss on field 1 stores its parsed value into breakpoint slot 0.
     */
    final void bp1TextFieldFocusLost(FocusEvent evt)
    {//GEN-FIRST:event_bp1TextFieldFocusLost
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(0,
                Tools.parseHexToLong(this.bp1TextField.getText()));
        }
    }//GEN-LAST:event_bp1TextFieldFocusLost

    /**
     * Stores the box's selection after the click as the enabled flag of slot 4; the value of the
     * slot is written separately by the field handlers.
     */
    private void bp5CheckBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp5CheckBoxActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setIsEnabled(4,
                this.bp5CheckBox.isSelected());
        }
    }//GEN-LAST:event_bp5CheckBoxActionPerformed

    /**
     * Same as the box 5 handler, for slot 3.
     */
    private void bp4CheckBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp4CheckBoxActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setIsEnabled(3,
                this.bp4CheckBox.isSelected());
        }
    }//GEN-LAST:event_bp4CheckBoxActionPerformed

    /**
     * Same as the box 5 handler, for slot 2.
     */
    private void bp3CheckBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp3CheckBoxActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setIsEnabled(2,
                this.bp3CheckBox.isSelected());
        }
    }//GEN-LAST:event_bp3CheckBoxActionPerformed

    /**
     * Same as the box 5 handler, for slot 1.
     */
    private void bp2CheckBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp2CheckBoxActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setIsEnabled(1,
                this.bp2CheckBox.isSelected());
        }
    }//GEN-LAST:event_bp2CheckBoxActionPerformed

    /**
     * Same as the box 5 handler, for slot 0.
     */
    private void bp1CheckBoxActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp1CheckBoxActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setIsEnabled(0,
                this.bp1CheckBox.isSelected());
        }
    }//GEN-LAST:event_bp1CheckBoxActionPerformed

    /**
     * Enter in field 5 performs the same guarded write to breakpoint slot 4 as its focus-lost
     * handler.
     */
    private void bp5TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp5TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(4,
                Tools.parseHexToLong(this.bp5TextField.getText()));
        }
    }//GEN-LAST:event_bp5TextFieldActionPerformed

    /**
     * Enter in field 4 writes breakpoint slot 3.
     */
    private void bp4TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp4TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(3,
                Tools.parseHexToLong(this.bp4TextField.getText()));
        }
    }//GEN-LAST:event_bp4TextFieldActionPerformed

    /**
     * Enter in field 3 writes breakpoint slot 2.
     */
    private void bp3TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp3TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(2,
                Tools.parseHexToLong(this.bp3TextField.getText()));
        }
    }//GEN-LAST:event_bp3TextFieldActionPerformed

    /**
     * Enter in field 2 writes breakpoint slot 1.
     */
    private void bp2TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp2TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(1,
                Tools.parseHexToLong(this.bp2TextField.getText()));
        }
    }//GEN-LAST:event_bp2TextFieldActionPerformed

    /**
     * Enter in field 1 writes breakpoint slot 0.
     */
    private void bp1TextFieldActionPerformed(ActionEvent evt)
    {//GEN-FIRST:event_bp1TextFieldActionPerformed
        if (MainFrame.current().isAvailable())
        {
            BreakpointsHandler.current().setValue(0,
                Tools.parseHexToLong(this.bp1TextField.getText()));
        }
    }//GEN-LAST:event_bp1TextFieldActionPerformed

    /**
     * Gets the newest data from the BreakpointsHandler and sets the local
     * contents accordingly.
     */
    public void refreshData()
    {
        // Marking the frame up-to-date first restores the breakpoints title before the widgets are
        // filled; unlike the handlers, this method does not check whether the main frame is
        // available.
        setUpToDate(true);
        // Each field is overwritten from the handler, so text typed but not yet committed by Enter
        // or focus loss is discarded.
        this.bp1TextField
            .setText(BreakpointsHandler.current().getBreakpointtext(0));
        this.bp2TextField
            .setText(BreakpointsHandler.current().getBreakpointtext(1));
        this.bp3TextField
            .setText(BreakpointsHandler.current().getBreakpointtext(2));
        this.bp4TextField
            .setText(BreakpointsHandler.current().getBreakpointtext(3));
        this.bp5TextField
            .setText(BreakpointsHandler.current().getBreakpointtext(4));
        // setSelected fires no ActionEvent, so these calls do not run the check box handlers and
        // cannot write back into BreakpointsHandler.
        this.bp1CheckBox.setSelected(BreakpointsHandler.current().isEnabled(0));
        this.bp2CheckBox.setSelected(BreakpointsHandler.current().isEnabled(1));
        this.bp3CheckBox.setSelected(BreakpointsHandler.current().isEnabled(2));
        this.bp4CheckBox.setSelected(BreakpointsHandler.current().isEnabled(3));
        this.bp5CheckBox.setSelected(BreakpointsHandler.current().isEnabled(4));
        // The stored trap breakpoint is turned into display text by TrapHandler.getFullText rather
        // than by Tools.toHex, as the condition fields are.
        this.trap1TextField.setText(TrapHandler.current().getFullText(
            BreakpointsHandler.current().getTrapBreakpoint(0)));
        this.trap2TextField.setText(TrapHandler.current().getFullText(
            BreakpointsHandler.current().getTrapBreakpoint(1)));
        this.trap3TextField.setText(TrapHandler.current().getFullText(
            BreakpointsHandler.current().getTrapBreakpoint(2)));
        this.trap4TextField.setText(TrapHandler.current().getFullText(
            BreakpointsHandler.current().getTrapBreakpoint(3)));
        this.trap5TextField.setText(TrapHandler.current().getFullText(
            BreakpointsHandler.current().getTrapBreakpoint(4)));
        // Condition values are formatted with Tools.toHex with 4 as the second argument; the field
        // handlers read them back with Tools.parseHexToLong.
        this.cond1TextField.setText(Tools.toHex(
            BreakpointsHandler.current().getCondBreakpoint(0), 4));
        this.cond2TextField.setText(Tools.toHex(
            BreakpointsHandler.current().getCondBreakpoint(1), 4));
        this.cond3TextField.setText(Tools.toHex(
            BreakpointsHandler.current().getCondBreakpoint(2), 4));
        this.cond4TextField.setText(Tools.toHex(
            BreakpointsHandler.current().getCondBreakpoint(3), 4));
        this.cond5TextField.setText(Tools.toHex(
            BreakpointsHandler.current().getCondBreakpoint(4), 4));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox bp1CheckBox;

    private javax.swing.JPanel bp1Panel;

    /**
     * The bp1 to bp5 widgets map to BreakpointsHandler slots 0 to 4, and the trap and cond widgets
     * follow the same shift by one.
     */
    private javax.swing.JTextField bp1TextField;

    private javax.swing.JCheckBox bp2CheckBox;

    private javax.swing.JPanel bp2Panel;

    private javax.swing.JTextField bp2TextField;

    private javax.swing.JCheckBox bp3CheckBox;

    private javax.swing.JPanel bp3Panel;

    private javax.swing.JTextField bp3TextField;

    /**
     * Scroll pane around the condition rows; the constructor hides it.
     */
    private javax.swing.JScrollPane bp3scrollPane;

    private javax.swing.JCheckBox bp4CheckBox;

    private javax.swing.JPanel bp4Panel;

    private javax.swing.JTextField bp4TextField;

    private javax.swing.JCheckBox bp5CheckBox;

    private javax.swing.JPanel bp5Panel;

    private javax.swing.JTextField bp5TextField;

    /**
     * Holds three tabs, which the constructor retitles by position.
     */
    private javax.swing.JTabbedPane bpTabbedPane;

    private javax.swing.JTextField cond1TextField;

    private javax.swing.JTextField cond2TextField;

    private javax.swing.JTextField cond3TextField;

    private javax.swing.JTextField cond4TextField;

    private javax.swing.JTextField cond5TextField;

    /**
     * Empty panel placed below the five breakpoint rows.
     */
    private javax.swing.JPanel cmdPanel;

    /**
     * Outer panel of the third tab.
     */
    private javax.swing.JPanel condPanel;

    private javax.swing.JPanel jPanel1;

    private javax.swing.JPanel jPanel16;

    private javax.swing.JPanel jPanel17;

    private javax.swing.JPanel jPanel18;

    private javax.swing.JPanel jPanel19;

    private javax.swing.JPanel jPanel2;

    private javax.swing.JPanel jPanel20;

    private javax.swing.JPanel jPanel21;

    private javax.swing.JPanel jPanel22;

    private javax.swing.JPanel jPanel23;

    private javax.swing.JPanel jPanel24;

    private javax.swing.JPanel jPanel25;

    private javax.swing.JPanel jPanel26;

    private javax.swing.JPanel jPanel27;

    private javax.swing.JPanel jPanel28;

    private javax.swing.JPanel jPanel29;

    private javax.swing.JPanel jPanel3;

    private javax.swing.JPanel jPanel30;

    private javax.swing.JPanel jPanel31;

    private javax.swing.JPanel jPanel32;

    private javax.swing.JPanel jPanel34;

    private javax.swing.JPanel jPanel35;

    private javax.swing.JPanel jPanel36;

    private javax.swing.JPanel jPanel37;

    private javax.swing.JPanel jPanel4;

    private javax.swing.JPanel jPanel5;

    private javax.swing.JPanel jPanel6;

    private javax.swing.JPanel jPanel7;

    private javax.swing.JPanel jPanel8;

    private javax.swing.JScrollPane jScrollPane2;

    private javax.swing.JScrollPane mainScrollPane;

    /**
     * Read-only notice shown on the third tab.
     */
    private javax.swing.JTextArea notTextArea;

    /**
     * Holds the five breakpoint rows and cmdPanel; it is the viewport content of mainScrollPane.
     */
    private javax.swing.JPanel scrollPanel;

    private javax.swing.JButton trap1Button;

    /**
     * Read-only field; refreshData fills it from TrapHandler.
     */
    private javax.swing.JTextField trap1TextField;

    private javax.swing.JButton trap2Button;

    private javax.swing.JTextField trap2TextField;

    private javax.swing.JButton trap3Button;

    private javax.swing.JTextField trap3TextField;

    private javax.swing.JButton trap4Button;

    private javax.swing.JTextField trap4TextField;

    private javax.swing.JButton trap5Button;

    private javax.swing.JTextField trap5TextField;

    /**
     * Scroll pane around the trap rows, with its border removed in the constructor.
     */
    private javax.swing.JScrollPane trapScrollPane;

    // End of variables declaration//GEN-END:variables
    /**
     * Load properties of internal frame; this frame has none to load.
     *
     * @param prop
     *            Properties to load from.
     * @param prefix
     *            Prefix to identify properties.
     */
    public void restoreProperties(Properties prop, String prefix)
    {
    }

    /**
     * Save properties of internal frame; this frame has none to save.
     *
     * @param prop
     *            Properties to save to.
     * @param prefix
     *            Prefix to identify properties.
     */
    public void saveProperties(Properties prop, String prefix)
    {
    }

    /**
     * Current tab index.
     *
     * @return Current tab index.
     */
    public int getTabIndex()
    {
        return this.tabIndex;
    }

    /**
     * Nothing is reloaded here, so the widgets keep their old data until a notification carrying
     * the new index arrives or refreshData is called.
     */
    public void setTabIndex(int tabIndex)
    {
        this.tabIndex = tabIndex;
    }

    /**
     * Unregisters from the two sources the constructor registered with; until this runs the frame
     * stays registered and its listener methods can still be called.
     */
    public void prepareToDie()
    {
        BreakpointsHandler.current().removeChangeListener(this);
        MainFrame.current().removeExecutionListener(this);
    }

    /**
     * Sets up-to-date state of window and shows it in the title.
     *
     * @param b true if the shown data is up-to-date.
     */
    public void setUpToDate(boolean b)
    {
        // The title changes only on a real transition; for example, two notifications in a row for
        // another tab set the title to not up-to-date once, and the second call does nothing.
        if (this.upToDate != b)
        {
            this.upToDate = b;
            if (b == false)
            {
                // The changed title tells the user that the widgets may no longer match
                // BreakpointsHandler.
                setTitle("not up-to-date");
            } else
            {
                setTitle("breakpoints");
            }
        }
    }

    /**
     * For example, if this frame has index 2, a change reported for tab 2 reloads every widget,
     * while one for tab 0 only sets the title to not up-to-date, which stays until a later
     * matching notification or a direct refreshData call.
     */
    public void processBreakpointChanged(int tabIndex)
    {
        if (tabIndex == this.tabIndex)
        {
            refreshData();
        } else
        {
            setUpToDate(false);
        }
    }

    /**
     * Nothing happens when execution starts; the widgets are reloaded only when it stops.
     */
    public void executionStarted(Opcode opcode, int tabIndex)
    {
    }

    /**
     * Uses the same tab-matching rule as processBreakpointChanged, so a stop on this frame's tab
     * reloads every slot and a stop on another tab only marks the title stale.
     */
    public void executionStopped(Opcode opcode, int tabIndex)
    {
        if (tabIndex == this.tabIndex)
        {
            refreshData();
        } else
        {
            setUpToDate(false);
        }
    }

    /**
     * Tab this frame belongs to; every notification's index is compared with it.
     */
    private int tabIndex;

    /**
     * Starts as true to match the title set in initComponents; only setUpToDate changes it.
     */
    private boolean upToDate = true;
}
