/*
 * Lets a component receive the Search it should run.
 */
package de.prinonia.south.main;

public interface SearchParentIF {
  
  public void setSearch(Search search);

}
