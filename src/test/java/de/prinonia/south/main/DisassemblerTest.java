package de.prinonia.south.main;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class DisassemblerTest {

    @BeforeClass
    public static void start() throws Exception {
        StandInSession.connect();
    }

    /**
     * Fills a zeroed 16-byte buffer from the hex pairs and decodes it at address 0x1000, with the
     * hex as the failure message. Bytes past the instruction are not counted, as the eight-byte
     * BTST case expecting length 6 shows.
     */
    private void assertDecodes(String hex, String command, int length) {
        byte[] bytes = new byte[16];
        for (int i = 0; i < hex.length() / 2; i++) {
            bytes[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Opcode opcode = Disassembler.current().disassemble(bytes, 0x1000, 0, Disassembler.DEC_HEX_MODE);
        assertEquals(hex, command, opcode.formatCommand());
        assertEquals(hex, length, opcode.getLength());
    }

    @Test
    public void commonInstructionsDecodeToTheirOwnRows() {
        assertDecodes("50C0", "ST       D0", 2);
        assertDecodes("51C0", "SF       D0", 2);
        // The branch target is the address of the displacement word plus the displacement: 0x1000
        // + 2 - 4 = 0x0FFE.
        assertDecodes("51C8FFFC", "DBF      D0, #$-4 ;00000FFE", 4);
        assertDecodes("9150", "SUB.W    D0, (A0)", 2);
        assertDecodes("B1FC12345678", "CMPA.L   #305419896!$12345678, A0", 6);
        assertDecodes("C150", "AND.W    D0, (A0)", 2);
        assertDecodes("C101", "ABCD     D1, D0", 2);
        assertDecodes("C141", "EXG      D0, D1", 2);
        assertDecodes("8101", "SBCD     D1, D0", 2);
        assertDecodes("08000003", "BTST     3, D0", 4);
        assertDecodes("0300", "BTST     D1, D0", 2);
        assertDecodes("066800010004", "ADDI.W   #$1, #$4(A0)", 6);
        assertDecodes("01880010", "MOVEP.W  D0, (#16!$10, A0)", 4);
        assertDecodes("0828000300100000", "BTST     3, #16!$10(A0)", 6);
        assertDecodes("203B00F0", "MOVE.L   #-14!$-E(PC,D0), D0", 4);
    }
}
