// Stand-in for the host's plugin API: a population node of a sample, with its graph and child nodes.
package com.treestar.flowjo.core.nodes;

import com.treestar.flowjo.application.workspace.Workspace;
import com.treestar.flowjo.core.GraphSpec;
import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.nodes.templating.ExternalPopNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PopNode extends GraphNode
{
	private final Sample fSample;
	private final GraphSpec fGraphSpec = new GraphSpec();
	private final List<GraphNode> fChildren = new CopyOnWriteArrayList<>();

	public PopNode(Sample sample, String name)
	{
		super(name);
		fSample = sample;
	}

	public GraphSpec getGraphSpec() { return fGraphSpec; }
	public Sample getSample() { return fSample; }
	public Workspace getWorkspace() { return fSample.getWorkspace(); }
	public List<GraphNode> getChildren() { return fChildren; }

	public void removeAnalysisNode(ExternalPopNode node)
	{
		if (fChildren.remove(node)) System.out.println("Host: node " + node.getName() + " removed from " + getName());
	}
}
