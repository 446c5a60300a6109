/*
 * Keeps notes attached to memory addresses in two parallel arrays, where index i of addresses and
 * index i of infos belong together and no address appears twice. Every change edits or replaces
 * the arrays and then tells each registered InfoListenerIF the affected address, along with the
 * tab index MainFrame reports as current. The most recently constructed instance is reachable
 * through current(). getNextMatch searches the note texts for a string within an address range.
 */
package de.prinonia.south.main;

import java.util.ArrayList;

public class InfoHandler {
	/**
	 * Overwritten by each constructor call, and null until the first instance exists.
	 */
	private static InfoHandler current;
	private long[] addresses = new long[0];
	private String[] infos = new String[0];
	private ArrayList listeners = new ArrayList();
	
	public InfoHandler() {
		current = this;
	}
	
	public static InfoHandler current() {
		return current;
	}
	
	public void removeAll() {
		// The arrays are cleared before the listeners run, so each listener already sees an empty
		// note for the address it is told about.
		long[] tempAddresses = this.addresses;
		this.addresses = new long[0];
		this.infos = new String[0];
		for (int i = 0; i < tempAddresses.length; i++) {
			this.processListeners(tempAddresses[i]);
		}
	}
	
	public int size() {
		return this.addresses.length;
	}
	
	public long getAddressForIndex(int index) {
		return this.addresses[index];
	}
	
	public String getInfoForIndex(int index) {
		return this.infos[index];
	}
	
	public int getIndex(long address) {
		for (int i = 0; i < this.addresses.length; i++) {
			if (this.addresses[i] == address) {
				return i;
			}
		}
		return -1;
	}
	
	public void addInfo(long address, String info) {
		int index = this.getIndex(address);
		// A note that is empty after trimming removes its address. For example, addInfo(0x10, "
		// ") on a stored address deletes it and shifts later entries down by one index.
		info = info.trim();
		if (info.equals("")) {
			if (index != -1) {
				int oldSize = this.addresses.length;
				long[] newAddresses = new long[oldSize - 1];
				String[] newInfos = new String[oldSize - 1];
				int z = 0;
				for (int i = 0; i < oldSize; i++) {
					if (i != index) {
						newAddresses[z] = this.addresses[i];
						newInfos[z] = this.infos[i];
						z++;
					}
				}
				this.addresses = newAddresses;
				this.infos = newInfos;
			}
		} else {
			if (index == -1) {
				int oldSize = this.addresses.length;
				// Each new address copies both arrays into ones longer by one, so entries stay in
				// insertion order.
				long[] newAddresses = new long[oldSize + 1];
				String[] newInfos = new String[oldSize + 1];
				for (int i = 0; i < oldSize; i++) {
					newAddresses[i] = this.addresses[i];
					newInfos[i] = this.infos[i];
				}
				newAddresses[oldSize] = address;
				newInfos[oldSize] = info;
				this.addresses = newAddresses;
				this.infos = newInfos;
			} else {
				// Replacing an existing note keeps its index unchanged.
				this.infos[index] = info;
			}
		}	
		// Listeners are notified even when nothing changed, for example after an empty note for an
		// address that was never stored.
		this.processListeners(address);
	}
	
	public String getInfo(long address) {
		for (int i = 0; i < this.addresses.length; i++) {
			if (this.addresses[i] == address) {
				return this.infos[i];
			}
		}
		// An absent address reads as an empty string, the same value addInfo treats as removal.
		return "";
	}
	
	public void addChangeListener(InfoListenerIF listener) {
		this.listeners.add(listener);
	}
	
	public void removeChangeListener(InfoListenerIF listener) {
		this.listeners.remove(listener);
	}
	
	private void processListeners(long address) {
		// MainFrame.current() must already be set before any note changes or removeAll.
		int tabIndex = MainFrame.current().getCurrentTabIndex();
		for (int i = 0; i < this.listeners.size(); i++) {
			((InfoListenerIF)this.listeners.get(i)).processInfoChanged(address, tabIndex);
		}
	}
	
	public long getNextMatch(long from, long to, boolean matchCase, String text) {
		long result = -1;
		if (!matchCase) {
			text = text.toLowerCase();
		}
		for (int i = 0; i < this.addresses.length; i++) {
			// Keeps the lowest matching address inside the inclusive range from to to, or -1 if
			// none matches. For example, with addresses 0x20 and 0x10 both noted "Foo", text "foo"
			// and no case matching, 0x20 is found first and 0x10 then replaces it as the lower
			// one.
			if (this.addresses[i] >= from && this.addresses[i] <= to && (result == -1 || this.addresses[i] < result)) {
				if (!matchCase) {
					if (this.infos[i].toLowerCase().indexOf(text) != -1) {
						result = this.addresses[i];
					}
				} else {
					if (this.infos[i].indexOf(text) != -1) {
						result = this.addresses[i];
					}
				}
			}
		}
		return result;
	}

}
