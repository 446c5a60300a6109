package de.prinonia.south.main;

/**
 * Callbacks run when execution of an opcode starts or stops; tabIndex is the current tab.
 */
public interface ExecutionListenerIF {
    public void executionStarted(Opcode opcode, int tabIndex);
    public void executionStopped(Opcode opcode, int tabIndex);
}
