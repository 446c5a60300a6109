/*
 * Keeps five address breakpoints with enabled flags, plus five trap values and five conditional
 * trap values, and mirrors each change to the emulator through Tools.writeIntoSocket.
 * setBreakpointsArray loads the slots from a byte block and then fetches both trap lists in
 * request-reply round trips. After that, each setter updates the local arrays, sends a fresh
 * 200-byte message and notifies every registered BreakpointChangeListenerIF with the current tab
 * index from MainFrame. A slot value of 0 marks a free slot, which the add and remove helpers rely
 * on. The constructor publishes the instance through current(), so callers reach the most recently
 * built handler.
 */
package de.prinonia.south.main;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Holds the breakpoints, responsible for:
 * - sending it to the emulator
 * etc.
 */
public class BreakpointsHandler {
	
	/**
	 * Returns the handler built most recently, or null if none has been built yet.
	 */
	public static BreakpointsHandler current() {
		return current;
	}
	
	public BreakpointsHandler() {
		current = this;
	}
	
	public static int NO_BREAKPOINT = 0;
	public static int ACTIVATED_BREAKPOINT = 1;
	public static int DEACTIVATED_BREAKPOINT = 2;
	/**
	 * Set only by the constructor, so a second instance replaces the first for every caller of
	 * current().
	 */
	private static BreakpointsHandler current;
	/**
	 * Raw slot block last passed to setBreakpointsArray. It is read only there, so later edits
	 * change the arrays below and not these bytes.
	 */
	public byte[] bpArray;

	/**
	 * Five slots indexed 0 to 4; any other index throws ArrayIndexOutOfBoundsException in the
	 * accessors.
	 */
	public long[] breakpoint = new long[5];
	public boolean[] bpenabled = new boolean[5];
	
	/**
	 * Trap numbers as 16-bit values; setTrapBreakpoint stores them without the 0xa000 offset.
	 */
	private long[] trapBreakpoints = new long[5];
	private long[] condBreakpoints = new long[5];

	/**
	 * Listeners in registration order; a listener added twice is notified twice.
	 */
	private ArrayList listeners = new ArrayList();
	
	/**
	 * The array must hold at least 29 bytes, because slot 4 starts at offset 24 and its flag sits
	 * at 28. Unlike the setters, this sends no breakpoint data and notifies no listeners; the two
	 * requests at the end wait on socket replies to fill the trap and conditional arrays.
	 */
	public void setBreakpointsArray(byte[] bytes) {
		this.bpArray = bytes;
		breakpoint[0] = getValueFromArray(0);
		breakpoint[1] = getValueFromArray(1);
		breakpoint[2] = getValueFromArray(2);
		breakpoint[3] = getValueFromArray(3);
		breakpoint[4] = getValueFromArray(4);
		bpenabled[0] = isBreakpointEnabledFromArray(0);
		bpenabled[1] = isBreakpointEnabledFromArray(1);
		bpenabled[2] = isBreakpointEnabledFromArray(2);
		bpenabled[3] = isBreakpointEnabledFromArray(3);
		bpenabled[4] = isBreakpointEnabledFromArray(4);
		sendRequestForTrapBreakpoints();
		sendRequestForCondTrapBreakpoints();
	}

	public String getBreakpointtext(int i) {
		long temp = getValue(i);
		return Tools.toHex(temp, 8);
	}
	
	public long getTrapBreakpoint(int i) {
		return trapBreakpoints[i];
	}
	
	/**
	 * Example: 0xa123 is stored as 0x123, while 0x123 passed directly is stored unchanged. The
	 * whole list of five is then resent, not just the changed entry.
	 */
	public void setTrapBreakpoint(int i, long value) {
		if (value >= 0xa000) {
			// Store trap numbers without the 0xa000 offset
			value -= 0xa000;
		}
		trapBreakpoints[i] = value;
		saveTrapBreakpoints();
		processListeners();
	}
	
	public long getCondBreakpoint(int i) {
		return condBreakpoints[i];
	}
	
	/**
	 * No offset is removed here, unlike setTrapBreakpoint; the value goes as is into the two-byte
	 * field that saveCondBreakpoints writes.
	 */
	public void setCondBreakpoint(int i, long value) {
			condBreakpoints[i] = value;
		saveCondBreakpoints();
		processListeners();
	}
	
	

	/**
	 * Slot i takes six bytes starting at i*6: a four-byte value, most significant byte first, then
	 * the enabled flag. Example: for slot 1, bytes 6 to 9 holding 00 01 02 03 give 0x00010203.
	 */
	private long getValueFromArray(int i) {
		long temp = 0;
		int offset = i * 6;
		temp = Tools.convertByteToInt(bpArray[0 + offset]); 
		temp <<= 8;
		temp += Tools.convertByteToInt(bpArray[1 + offset]);
		temp <<= 8;
		temp += Tools.convertByteToInt(bpArray[2 + offset]);
		temp <<= 8;
		temp += Tools.convertByteToInt(bpArray[3 + offset]);
		return temp;
	}
	
	/**
	 * Any nonzero byte at offset i*6+4 counts as enabled.
	 */
	private boolean isBreakpointEnabledFromArray(int i) {
		return (Tools.convertByteToInt(bpArray[0 + i * 6 + 4]) != 0);
	}

	public long getValue(int i) {
		return breakpoint[i];
	}

	/**
	 * Each send goes through saveData(0), so the whole five-slot block is sent and the temporary
	 * breakpoint field is cleared. A disabled slot costs two messages.
	 */
	public void setValue(int i, long value) {
		breakpoint[i] = value;
		
		if (bpenabled[i] == true) {
			saveData(0);
		}
		else
		{
			// Send the new value as enabled first, then again as disabled
			bpenabled[i] = true;
			saveData(0);
			bpenabled[i] = false;
			saveData(0);
		}
		processListeners();
	}
	
	public boolean isEnabled(int i) {
		return bpenabled[i];
	}
	
	/**
	 * Sends the whole block, not only the changed flag, and then notifies listeners.
	 */
	public void setIsEnabled(int i, boolean isEnabled) {
		bpenabled[i] = isEnabled;
		saveData(0);
		processListeners();
	}
	
	/**
	 * Builds the 200-byte message: bytes 0 to 2 hold a fixed marker, byte 10 the command code, and
	 * slot i sits at 12+6i with four value bytes and a flag byte, the same stride that
	 * getValueFromArray reads. Example: slot 3 goes to bytes 30 to 33, with its flag at 34. The
	 * reply from writeIntoSocket is not used.
	 */
	public void saveData(long tempBreakpoint) {
		byte[] byteArray=new byte[200];
		for (int i=0; i<200; i++) byteArray[i] = 0;
		byteArray[0] = (byte)0xBE;
		byteArray[1] = (byte)0xEF;
		byteArray[2] = (byte)0xED;
		byteArray[7] = 0x26;
		byteArray[10] = 0x0c;
        byte[] temp=new byte[4];
        temp = Tools.toByte4Array(getValue(0));
        byteArray[12] = temp[0];
        byteArray[13] = temp[1];
        byteArray[14] = temp[2];
        byteArray[15] = temp[3];
        byteArray[16] = (isEnabled(0)) ? (byte)1 : (byte)0;
        temp = Tools.toByte4Array(getValue(1));
        byteArray[18] = temp[0];
        byteArray[19] = temp[1];
        byteArray[20] = temp[2];
        byteArray[21] = temp[3];
        byteArray[22] = (isEnabled(1)) ? (byte)1 : (byte)0;
        temp = Tools.toByte4Array(getValue(2));
        byteArray[24] = temp[0];
        byteArray[25] = temp[1];
        byteArray[26] = temp[2];
        byteArray[27] = temp[3];
        byteArray[28] = (isEnabled(2)) ? (byte)1 : (byte)0;
        temp = Tools.toByte4Array(getValue(3));
        byteArray[30] = temp[0];
        byteArray[31] = temp[1];
        byteArray[32] = temp[2];
        byteArray[33] = temp[3];
        byteArray[34] = (isEnabled(3)) ? (byte)1 : (byte)0;
        temp = Tools.toByte4Array(getValue(4));
        byteArray[36] = temp[0];
        byteArray[37] = temp[1];
        byteArray[38] = temp[2];
        byteArray[39] = temp[3];
        byteArray[40] = (isEnabled(4)) ? (byte)1 : (byte)0;
        // A tempBreakpoint of 0 means none, so bytes 42 to 46 stay zero; any other value goes to
        // 42 to 45 with flag byte 46 set to 1.
        if (tempBreakpoint == 0) {
        	byteArray[42] = 0;
        	byteArray[43] = 0;
        	byteArray[44] = 0;
        	byteArray[45] = 0;
        	byteArray[46] = 0;
        }
        else {
        	temp = Tools.toByte4Array(tempBreakpoint);
        	byteArray[42] = temp[0];
        	byteArray[43] = temp[1];
        	byteArray[44] = temp[2];
        	byteArray[45] = temp[3];
        	byteArray[46] = 1;
        }
        Tools.writeIntoSocket(byteArray);
    }
	
	/**
	 * Sends all active breakpoints with enabled flag set 
	 */
	public void saveDataAllEnabled(long tempBreakpoint) {
		// Uses the same layout as saveData, but every flag byte is set to 1, whatever bpenabled
		// holds and even for empty slots. The stored flags are not changed, so a later saveData
		// sends the real ones again.
		byte[] byteArray=new byte[200];
		for (int i=0; i<200; i++) byteArray[i] = 0;
		byteArray[0] = (byte)0xBE;
		byteArray[1] = (byte)0xEF;
		byteArray[2] = (byte)0xED;
		byteArray[7] = 0x26;
		byteArray[10] = 0x0c;
        byte[] temp=new byte[4];
        temp = Tools.toByte4Array(getValue(0));
        byteArray[12] = temp[0];
        byteArray[13] = temp[1];
        byteArray[14] = temp[2];
        byteArray[15] = temp[3];
        byteArray[16] = 1;
        temp = Tools.toByte4Array(getValue(1));
        byteArray[18] = temp[0];
        byteArray[19] = temp[1];
        byteArray[20] = temp[2];
        byteArray[21] = temp[3];
        byteArray[22] = 1;
        temp = Tools.toByte4Array(getValue(2));
        byteArray[24] = temp[0];
        byteArray[25] = temp[1];
        byteArray[26] = temp[2];
        byteArray[27] = temp[3];
        byteArray[28] = 1;
        temp = Tools.toByte4Array(getValue(3));
        byteArray[30] = temp[0];
        byteArray[31] = temp[1];
        byteArray[32] = temp[2];
        byteArray[33] = temp[3];
        byteArray[34] = 1;
        temp = Tools.toByte4Array(getValue(4));
        byteArray[36] = temp[0];
        byteArray[37] = temp[1];
        byteArray[38] = temp[2];
        byteArray[39] = temp[3];
        byteArray[40] = 1;
        if (tempBreakpoint == 0) {
        	byteArray[42] = 0;
        	byteArray[43] = 0;
        	byteArray[44] = 0;
        	byteArray[45] = 0;
        	byteArray[46] = 0;
        }
        else {
        	temp = Tools.toByte4Array(tempBreakpoint);
        	byteArray[42] = temp[0];
        	byteArray[43] = temp[1];
        	byteArray[44] = temp[2];
        	byteArray[45] = temp[3];
        	byteArray[46] = 1;
        }
        Tools.writeIntoSocket(byteArray);
    }

	public void setAvailable(boolean b) {
		
	}

	public void addChangeListener(BreakpointChangeListenerIF listener) {
		listeners.add(listener);
	}
	
	public void removeChangeListener(BreakpointChangeListenerIF listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Requires MainFrame.current() to be set. Every listener receives the same tab index, read
	 * once before the loop.
	 */
	private void processListeners() {
		int tabIndex = MainFrame.current().getCurrentTabIndex();
		for (int i=0; i<listeners.size(); i++) {
			((BreakpointChangeListenerIF)listeners.get(i)).processBreakpointChanged(tabIndex);
		}
	}

	/**
	 * Returns the status of the breakpoint at the given address.
	 */
	public int getStatusForAddress(long address) {
		// All five slots are checked without breaking, so if two slots hold the address, the last
		// one decides.
		int status = NO_BREAKPOINT;
		for (int i=0; i<5; i++) {
			if (getValue(i) == address) {
				status = isEnabled(i) ? ACTIVATED_BREAKPOINT : DEACTIVATED_BREAKPOINT;
			}
		}
		return status;
	}
	/**
	 * Sets an active breakpoint for the given address if one is free.
	 */
	public void setActivatedBreakpoint(long address) {
		boolean success = false;
		// Removing first keeps one address from occupying two slots; the freed slot may be the one
		// reused below.
		removeBreakpoint(address);
		for (int i=0; i<5; i++) {
			// A slot is free when its value is 0. setValue and setIsEnabled each send the block
			// and notify listeners.
			if (getValue(i) == 0) {
				setValue(i, address);
				setIsEnabled(i, true);
				success = true;
				break;
			}
		}
		if (success == false) {
			// A new Frame with no parent serves as the dialog owner.
			JOptionPane.showMessageDialog(new Frame(), "All breakpoint slots are full.");
		}
	}
	
	/**
	 * Sets an inactive breakpoint for the given address if one is free.
	 */
	public void setDeactivatedBreakpoint(long address) {
		// When no slot is free, nothing is stored and, unlike the activated variant, no message is
		// shown.
		removeBreakpoint(address);
		for (int i=0; i<5; i++) {
			if (getValue(i) == 0) {
				setValue(i, address);
				setIsEnabled(i, false);
				break;
			}
		}
	}
	/**
	 * Removes the breakpoint for the given address if there is any.
	 */
	public void removeBreakpoint(long address) {
		// Only the first matching slot is cleared, because of the break.
		for (int i=0; i<5; i++) {
			if (getValue(i) == address) {
				setValue(i, 0);
				setIsEnabled(i, false);
				break;
			}
		}
	}

	/**
	 * The request carries only the header and the code. The reply returned by writeIntoSocket
	 * holds five 16-bit values at bytes 12 to 21, most significant byte first. Example: reply
	 * bytes 01 23 at 12 and 13 give slot 0 the value 0x123.
	 */
	private void sendRequestForTrapBreakpoints() {
		byte[] byteArray=new byte[200];
		for (int i=0; i<200; i++) byteArray[i] = 0;
		byteArray[0] = (byte)0xBE;
		byteArray[1] = (byte)0xEF;
		byteArray[2] = (byte)0xED;
		byteArray[7] = 0x2;
		byteArray[10] = 0x10; // requests all five trap breakpoints

		byteArray = Tools.writeIntoSocket(byteArray);
		for (int i = 0; i < 5; i++) {
			int temp = Tools.convertByteToInt(byteArray[12+i*2]); 
			temp <<= 8;
			temp += Tools.convertByteToInt(byteArray[13+i*2]);
			trapBreakpoints[i] = temp;
		}
	}

	/**
	 * Same exchange as the trap request with a different code; the reply is parsed the same way
	 * into condBreakpoints.
	 */
	private void sendRequestForCondTrapBreakpoints() {
		byte[] byteArray=new byte[200];
		for (int i=0; i<200; i++) byteArray[i] = 0;
		byteArray[0] = (byte)0xBE;
		byteArray[1] = (byte)0xEF;
		byteArray[2] = (byte)0xED;
		byteArray[7] = 0x2;
		byteArray[10] = 0x14; // requests all five conditional trap breakpoints

		byteArray = Tools.writeIntoSocket(byteArray);
		for (int i = 0; i < 5; i++) {
			int temp = Tools.convertByteToInt(byteArray[12+i*2]); 
			temp <<= 8;
			temp += Tools.convertByteToInt(byteArray[13+i*2]);
			condBreakpoints[i] = temp;
		}
	}
	/**
	 * Packs the five trap values into two-byte fields at offsets 12 to 21, the same positions the
	 * request reply uses.
	 */
	private void saveTrapBreakpoints() {
		byte[] byteArray=new byte[200];
		for (int i=0; i<200; i++) byteArray[i] = 0;
		byteArray[0] = (byte)0xBE;
		byteArray[1] = (byte)0xEF;
		byteArray[2] = (byte)0xED;
		byteArray[7] = 0xc;
		byteArray[10] = 0x11; // Send trap breakpoints
        byte[] temp=new byte[2];
        temp = Tools.toByte2Array(getTrapBreakpoint(0));
        byteArray[12] = temp[0];
        byteArray[13] = temp[1];
        temp = Tools.toByte2Array(getTrapBreakpoint(1));
        byteArray[14] = temp[0];
        byteArray[15] = temp[1];
        temp = Tools.toByte2Array(getTrapBreakpoint(2));
        byteArray[16] = temp[0];
        byteArray[17] = temp[1];
        temp = Tools.toByte2Array(getTrapBreakpoint(3));
        byteArray[18] = temp[0];
        byteArray[19] = temp[1];
        temp = Tools.toByte2Array(getTrapBreakpoint(4));
        byteArray[20] = temp[0];
        byteArray[21] = temp[1];
        Tools.writeIntoSocket(byteArray);
    }

	/**
	 * Same layout as saveTrapBreakpoints, filled from condBreakpoints.
	 */
	private void saveCondBreakpoints() {
		byte[] byteArray=new byte[200];
		for (int i=0; i<200; i++) byteArray[i] = 0;
		byteArray[0] = (byte)0xBE;
		byteArray[1] = (byte)0xEF;
		byteArray[2] = (byte)0xED;
		byteArray[7] = 0xc;
		byteArray[10] = 0x15; // Send conditional trap breakpoints
        byte[] temp=new byte[2];
        temp = Tools.toByte2Array(getCondBreakpoint(0));
        byteArray[12] = temp[0];
        byteArray[13] = temp[1];
        temp = Tools.toByte2Array(getCondBreakpoint(1));
        byteArray[14] = temp[0];
        byteArray[15] = temp[1];
        temp = Tools.toByte2Array(getCondBreakpoint(2));
        byteArray[16] = temp[0];
        byteArray[17] = temp[1];
        temp = Tools.toByte2Array(getCondBreakpoint(3));
        byteArray[18] = temp[0];
        byteArray[19] = temp[1];
        temp = Tools.toByte2Array(getCondBreakpoint(4));
        byteArray[20] = temp[0];
        byteArray[21] = temp[1];
        Tools.writeIntoSocket(byteArray);
    }
}
