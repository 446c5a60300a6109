package de.prinonia.south.main;

/**
 * Callbacks run when execution of an opcode at an address starts or stops.
 */
public interface ExecutionListenerIF {
    public void executionStarted(Opcode opc, int addressx);
    public void executionStopped(Opcode opc, int addressx);
}
