// Stand-in for the host's plugin API: a text preference's path, name and default.
package com.treestar.lib.fjml.types;

public class StringAttributeDescriptor
{
	private final String fPath;
	private final String fName;
	private final String fDefault;

	public StringAttributeDescriptor(String path, String name, String def)
	{
		fPath = path;
		fName = name;
		fDefault = def;
	}

	public String getDefault() { return fDefault; }

	@Override
	public String toString() { return fPath + fName; }
}
