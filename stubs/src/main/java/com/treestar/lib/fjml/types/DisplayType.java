// Stand-in for the host's plugin API: how a graph window displays its data.
package com.treestar.lib.fjml.types;

public enum DisplayType
{
	Histogram
}
