// Stand-in for the host's plugin API: a plug-in's node, named after the plug-in, under a population
// node; it holds the element that the host hands the plug-in.
package com.treestar.flowjo.core.nodes.templating;

import com.treestar.flowjo.core.nodes.GraphNode;
import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.lib.xml.SElement;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public class ExternalPopNode extends GraphNode
{
	private static final Map<SElement, ExternalPopNode> sByElement = Collections.synchronizedMap(new IdentityHashMap<>());
	private final PopNode fParent;

	public ExternalPopNode(PopNode parent, String name, SElement element)
	{
		super(name);
		fParent = parent;
		parent.getChildren().add(this);
		sByElement.put(element, this);
	}

	/** The node that holds this very element, or null. */
	public static ExternalPopNode holding(SElement element) { return sByElement.get(element); }

	public PopNode getParent() { return fParent; }
}
