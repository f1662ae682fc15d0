/*
 * List entry contract: ordering, a short label and string values by key.
 */
package com.galdevex.android.ajili.util;

public interface ListItemInterface extends Comparable<Object>
{
	public int compareTo(Object other);
	public String getLabel();
	public String get(String key);
}
