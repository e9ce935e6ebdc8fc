// Stand-in for the host's plugin API: finds the sample and the population node that hold a plug-in's
// node, from the element the host handed the plug-in. The link is the element itself, not its
// attributes, so it survives clearAttributes().
package com.treestar.lib;

import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.flowjo.core.nodes.templating.ExternalPopNode;
import com.treestar.lib.xml.SElement;

public class FJPluginHelper
{
	public static PopNode getParentPopNode(SElement element)
	{
		ExternalPopNode node = ExternalPopNode.holding(element);
		return node == null ? null : node.getParent();
	}

	public static Sample getSample(SElement element)
	{
		PopNode parent = getParentPopNode(element);
		return parent == null ? null : parent.getSample();
	}
}
