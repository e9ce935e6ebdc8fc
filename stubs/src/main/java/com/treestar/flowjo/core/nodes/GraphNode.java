// Stand-in for the host's plugin API: a named node of the population tree.
package com.treestar.flowjo.core.nodes;

public class GraphNode
{
	private final String fName;

	public GraphNode(String name) { fName = name; }

	public String getName() { return fName; }
}
