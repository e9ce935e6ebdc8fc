// Stand-in for the host's plugin API: a graph window at a point, whose title tells the node, the axes
// and the display type, and shows them. It draws no graph.
package com.treestar.flowjo.application.graphwindow.gatewindow;

import com.treestar.flowjo.core.GraphSpec;
import com.treestar.flowjo.core.nodes.GraphNode;

import java.awt.Point;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class GateWinController
{
	private final JFrame fFrame;

	public GateWinController(GraphNode node, GraphSpec spec)
	{
		fFrame = new JFrame(node.getName() + ": " + spec);
		fFrame.add(new JLabel(fFrame.getTitle(), SwingConstants.CENTER));
	}

	public void init(Point location)
	{
		fFrame.setSize(360, 240);
		fFrame.setLocation(location);
	}

	public void eval(boolean b) { }

	public JFrame getFrame() { return fFrame; }
}
