// Stand-in for the host's plugin API: a workspace and its window.
package com.treestar.flowjo.application.workspace;

import javax.swing.JFrame;

public class Workspace
{
	private final JFrame fFrame;

	public Workspace(String title)
	{
		fFrame = new JFrame(title);
		fFrame.setSize(480, 320);
	}

	public JFrame getJFrame() { return fFrame; }
}
