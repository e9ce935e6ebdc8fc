// Stand-in for the host's plugin API: a sample of events in a workspace. Its data set tag names its
// data file by URI, and its sample node is the root of its population tree.
package com.treestar.flowjo.core;

import com.treestar.flowjo.application.workspace.Workspace;
import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Sample
{
	private final Workspace fWorkspace;
	private final SElement fElement = new SElement("Sample");
	private final SElement fDataSet = new SElement("DataSet");
	private final PopNode fSampleNode;
	protected final List<String> fParameterNames = new ArrayList<>();
	protected int fNCollectedParams;

	public Sample(Workspace workspace, File file)
	{
		fWorkspace = workspace;
		fDataSet.setString("uri", file.toURI().toString());
		fElement.addContent(fDataSet);
		fSampleNode = new PopNode(this, file.getName());
	}

	public List<String> getParameterNames() { return fParameterNames; }
	public SElement getDataSetTag() { return fDataSet; }
	public SElement getElement() { return fElement; }
	public Workspace getWorkspace() { return fWorkspace; }
	public int getNCollectedParams() { return fNCollectedParams; }
	public PopNode getSampleNode() { return fSampleNode; }

	/** The stand-in keeps its parameters in memory: there is nothing to export. */
	public void exportAnalyticParameters() { }
}
