// Stand-in for the host's plugin API: a dictionary key; lookup() gives the key's own text.
package com.treestar.lib.i18n;

public class DictKey
{
	private final String fKey;

	public DictKey(String key) { fKey = key; }

	public String lookup() { return fKey; }
}
