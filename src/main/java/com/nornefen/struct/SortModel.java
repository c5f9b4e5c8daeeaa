/*
 * Contract for items that can read and set a sort letter string.
 */
package com.nornefen.struct;

public interface SortModel
{
	public String getSortLetters();
	public void setSortLetters(String sortLetters);
}
