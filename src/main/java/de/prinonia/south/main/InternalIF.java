/*
 * Contract for parts that refresh data, save and restore Properties under a key prefix, hold a tab
 * index and prepareToDie.
 */
package de.prinonia.south.main;

import java.util.Properties;

public interface InternalIF {
	public void refreshData();
	public void saveProperties(Properties props,String prefix);
	public void restoreProperties(Properties props,String prefix);
	public int getTabIndex();
	public void setTabIndex(int tabIndex);
	public void prepareToDie();
}
