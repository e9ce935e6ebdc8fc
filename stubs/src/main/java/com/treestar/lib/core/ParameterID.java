// Stand-in for the host's plugin API: the identity of a parameter (a plain holder).
package com.treestar.lib.core;

public class ParameterID
{
	private final String fName;
	private final String fDescription;
	private boolean fIsParameter;

	public ParameterID(String name) { this(name, null, true); }

	public ParameterID(String name, String description, boolean isParameter)
	{
		fName = name;
		fDescription = description;
		fIsParameter = isParameter;
	}

	public void setIsParameter(boolean isParameter) { fIsParameter = isParameter; }
	public String getName() { return fName; }
}
