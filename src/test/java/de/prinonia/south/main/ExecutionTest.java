package de.prinonia.south.main;

import static de.prinonia.south.main.StandInSession.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExecutionTest {

    @Test
    public void stepNextGoOutAndAutoEachBringAStop() throws Exception {
        MainFrame frame = connect();
        assertEquals(0x20000, pc());

        click(button(frame, "STEP [F8]"));
        awaitStop();
        assertEquals("a step passes the system trap", 0x20004, pc());

        click(button(frame, "NEXT [F7]"));
        awaitStop();
        assertEquals(0x20006, pc());

        onEdt(() -> BreakpointsHandler.current().setActivatedBreakpoint(0x20012));
        click(button(frame, "GO [F5]"));
        awaitStop();
        assertEquals(0x20012, pc());

        // Out brings two stops here. The RTS at 0x20018 is two bytes long, hence 0x2001A.
        click(button(frame, "OUT [F6]"));
        awaitStop();
        awaitStop();
        assertEquals("out stops past the RTS", 0x2001A, pc());

        click(button(frame, "AUTO"));
        click(button(frame, "STEP [F8]"));
        // Auto keeps stepping while it is on, and the 300 ms lets several steps pass before it is
        // switched off.
        Thread.sleep(300);
        click(button(frame, "AUTO"));
        awaitStop();
        awaitStop();
        assertTrue("auto goes on stepping", pc() > 0x2001C);
        assertTrue(frame.isAvailable());
    }
}
