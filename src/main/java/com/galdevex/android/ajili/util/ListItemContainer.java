/*
 * Collects list items in insertion order; addData appends to the package-visible objects list.
 */
package com.galdevex.android.ajili.util;

import java.util.ArrayList;

public class ListItemContainer<T extends ListItemInterface> {
	ArrayList<T> objects = new ArrayList<T>();
	
	public void addData(T object)
	{
		objects.add(object);
	}
}
