// Stand-in for the host's plugin API: the host's preferences. get() answers a value the host set,
// else the descriptor's default.
package com.treestar;

import com.treestar.lib.fjml.types.StringAttributeDescriptor;

import java.util.HashMap;
import java.util.Map;

public class Prefs
{
	private static final Prefs sPrefs = new Prefs();
	private final Map<String, String> fValues = new HashMap<>();

	public static Prefs getPrefs() { return sPrefs; }

	public void set(StringAttributeDescriptor descriptor, String value) { fValues.put(descriptor.toString(), value); }

	public String get(StringAttributeDescriptor descriptor)
	{
		String value = fValues.get(descriptor.toString());
		return value == null ? descriptor.getDefault() : value;
	}
}
