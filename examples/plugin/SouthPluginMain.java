/*
 * Example plugin that writes one line per event into a text area placed in the panel it is given.
 * init must run before anything else, because it stores the tools reference that the button
 * handler, executionStopped and memoryChanged all use. The button reads the pc register, then asks
 * tools for the routine at that address and for the next opcode.
 */
import de.prinonia.south.plugin.SouthPluginIF;
import de.prinonia.south.plugin.SouthPluginToolsIF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Example plugin: its button shows the PC, the routine there and the next opcode; it also shows
 * every memory change and stop it is told of.
 */
public class SouthPluginMain implements SouthPluginIF {
    private SouthPluginToolsIF tools;
    /**
     * Eight rows by forty columns; it only grows, since show appends and nothing clears it.
     */
    private JTextArea textArea = new JTextArea(8, 40);

    public String getName() {
        return "example plugin";
    }

    public void init(SouthPluginToolsIF interfaceRef, JPanel pluginRef) {
        tools = interfaceRef;
        JButton showButton = new JButton("show PC");
        showButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Queries run only when isPOSEbusy reports false; otherwise the click does
                // nothing.
                if (!tools.isPOSEbusy()) {
                    long pc = tools.getRegisterValue("pc");
                    show("PC " + tools.toHex(pc, 8) + " in " + tools.getRoutineInfo(pc).getRoutineName()
                            + ": " + tools.getNextOpcode().formatCommand());
                }
            }
        });
        // A vertical box puts the button above the scrolling log.
        pluginRef.setLayout(new BoxLayout(pluginRef, BoxLayout.Y_AXIS));
        pluginRef.add(showButton);
        pluginRef.add(new JScrollPane(textArea));
    }

    private void show(String line) {
        textArea.append(line + "\n");
    }

    public void started() {
        show("started");
    }

    public void stopped() {
        show("stopped");
    }

    public void executionStarted() {
    }

    public void executionStopped() {
        show("stopped at " + tools.toHex(tools.getRegisterValue("pc"), 8));
    }

    public void breakpointChanged() {
    }

    /**
     * newValue is printed as two hex digits, even when length is more than one.
     */
    public void memoryChanged(long address, int length, int newValue) {
        show("memory " + tools.toHex(address, 8) + " length " + length + " new value " + tools.toHex(newValue, 2));
    }

    public void registerChanged(String register) {
    }
}
