/*
 * Stores a list entry as string pairs. The constructor's name, kept under "name", drives ordering,
 * toString and the label.
 */
package com.galdevex.android.ajili.util;

import java.util.HashMap;
import java.util.Map;

public class ListItemObject implements ListItemInterface {

	public Map<String, String> data;
	
	public ListItemObject(String name)
	{
		data = new HashMap<String, String>();
		data.put("name", name);
	}
	
	public void put(String key, String value)
	{
		this.data.put(key, value);
	}
	
	@Override
	public String get(String key)
	{
		return this.data.get(key);
	}
	
	@Override
	public int compareTo(Object other) {
		// Comparing with an object that is not a ListItemObject throws ClassCastException; names
		// compare case-sensitively.
		ListItemObject obj = (ListItemObject) other;
		return this.data.get("name").compareTo(obj.getName());
	}
	
	public String getName()
	{
		return this.data.get("name");
	}
	
	@Override
	public String toString()
	{
		return this.data.get("name");
	}

	@Override
	public String getLabel() {
		// First character of the name; an empty name throws.
		return Character.toString(this.data.get("name").charAt(0));
	}	
}
