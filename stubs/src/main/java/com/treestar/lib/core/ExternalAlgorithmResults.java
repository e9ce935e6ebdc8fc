// Stand-in for the host's plugin API: what a plug-in hands back to the host after a run.
package com.treestar.lib.core;

public class ExternalAlgorithmResults
{
	private String fWorkspaceString;
	private String fGatingML;

	public void setWorkspaceString(String s) { fWorkspaceString = s; }
	public String getWorkspaceString() { return fWorkspaceString; }
	public void setGatingML(String s) { fGatingML = s; }
	public String getGatingML() { return fGatingML; }
}
