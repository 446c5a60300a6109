/*
 * UI tests that drive the breakpoint and register windows through their private fields, then run
 * the emulator and check where it stops. Breakpoint checks cover an enabled breakpoint, a disabled
 * one being passed, and a trap breakpoint chosen in TrapDialog. The register test edits d0, the
 * carry flag and pc, then confirms the edits reach the emulator and come back after a step.
 */
package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class BreakpointAndRegisterWindowTest {
    static MainFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        frame = connect();
    }

    /**
     * Setting the text alone does nothing: posting the action event, as Enter would, makes the
     * field's handler commit the value.
     */
    private void enter(Object window, String fieldName, String text) throws Exception {
        JTextField textField = (JTextField)field(window, fieldName);
        onEdt(() -> {
            textField.setText(text);
            textField.postActionEvent();
        });
    }

    /**
     * Each run starts from a fixed pc and blocks until the stop is reported.
     */
    private void goFrom(long address) throws Exception {
        onEdt(() -> RegisterHandler.current().setValue("pc", address));
        click(button(frame, "GO [F5]"));
        awaitStop();
    }

    @Test
    public void breakpointsAndTrapBreakpointsStopGo() throws Exception {
        click(menuItem(frame, "new breakpoint window"));
        BreakpointsFrame window = newest(frame, BreakpointsFrame.class);
        enter(window, "bp1TextField", "00020012");
        click((JCheckBox)field(window, "bp1CheckBox"));
        enter(window, "bp2TextField", "0002002A");
        click((JCheckBox)field(window, "bp2CheckBox"));
        // Starting from 0x20000, 0x20012 is the first enabled breakpoint reached.
        goFrom(0x20000);
        assertEquals(0x20012, pc());

        click((JCheckBox)field(window, "bp1CheckBox"));
        goFrom(0x20000);
        assertEquals("a disabled breakpoint is passed", 0x2002A, pc());

        // "0" clears breakpoint 2, so only the trap can stop the next run.
        enter(window, "bp2TextField", "0");
        clickLater(button(window.getContentPane(), "..."));
        TrapDialog dialog = awaitWindow(TrapDialog.class);
        onEdt(() -> {
            ((JTextField)field(dialog, "findTextField")).setText("sysTrapStrLen");
        });
        click(button(dialog.getContentPane(), "set"));
        // The field shows the trap number in brackets before its name.
        assertEquals("[A0C7] sysTrapStrLen", ((JTextField)field(window, "trap1TextField")).getText());
        goFrom(0x20000);
        assertEquals("stops at the trap", 0x20026, pc());

        clickLater(button(window.getContentPane(), "..."));
        click(button(awaitWindow(TrapDialog.class).getContentPane(), "remove"));
        // Once removed, the field reads "NOT SET" and trap slot 0 holds 0.
        assertEquals("NOT SET", ((JTextField)field(window, "trap1TextField")).getText());
        assertEquals(0, BreakpointsHandler.current().getTrapBreakpoint(0));
        // Clears breakpoint 1 so that later tests on the shared frame are not stopped.
        enter(window, "bp1TextField", "0");
    }

    @Test
    public void registerEditsReachTheNextStop() throws Exception {
        onEdt(() -> RegisterHandler.current().setValue("pc", 0x20000));
        click(menuItem(frame, "new register window"));
        RegisterFrame window = newest(frame, RegisterFrame.class);
        enter(window, "d0TextField", "12345678");
        JLabel carry = (JLabel)field(window, "carryLabel");
        // A press on the carry label toggles carry, which is bit 0 of sr.
        onEdt(() -> carry.dispatchEvent(new MouseEvent(carry, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
        click(button(frame, "STEP [F8]"));
        awaitStop();
        // d0 is rebuilt big-endian from the first four register bytes, e.g. {12,34,56,78}. The
        // lower three are masked so that a negative byte does not spread ones into higher bits.
        assertEquals(0x12345678, standIn.registers[0] << 24 | (standIn.registers[1] & 0xFF) << 16 | (standIn.registers[2] & 0xFF) << 8 | (standIn.registers[3] & 0xFF));
        assertEquals(0x12345678, RegisterHandler.current().getRegistervalue("d0"));
        assertEquals(1, RegisterHandler.current().getRegistervalue("sr") & 1);
        assertEquals("12345678", ((JTextField)field(window, "d0TextField")).getText());

        enter(window, "pcTextField", "00020024");
        String status = "";
        // Joins every label text with "|", so "Helper|" matches a label that is exactly "Helper".
        for (JLabel label : findAll(frame.getContentPane(), JLabel.class)) {
            status += label.getText() + "|";
        }
        // The status shows the new pc followed by the opcode word stored there.
        assertTrue(status, status.contains("00020024 2F08"));
        assertTrue(status, status.contains("Helper|"));
    }
}
