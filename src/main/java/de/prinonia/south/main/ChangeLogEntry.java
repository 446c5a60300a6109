/*
 * Records one value change at an address, keeping the old and the new value.
 */
package de.prinonia.south.main;

public class ChangeLogEntry {
	private long address;
	private int oldValue;
	private int newValue;
	/**
	 * The arguments take the new value first, then the old; toString prints old then new as two
	 * hex digits.
	 */
	public ChangeLogEntry(long address, int newValue, int oldValue) {
		this.address = address;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}
	public long getAddress() {
		return address;
	}
	public int getOldValue() {
		return oldValue;
	}
	public int getNewValue() {
		return newValue;
	}
	public String toString() {
		return new StringBuffer().append("@").append(Tools.toHex(address, 8))
			.append(" ").append(Tools.toHex(oldValue, 2)).append(" -> ").append(Tools.toHex(newValue, 2)).toString();
	}

}
