// Stand-in for the host's plugin API: the host's panel, a plain Swing one here whose content
// fills it (BorderLayout), as both callers add one scroll pane and expect it shown in its bounds.
package com.treestar.lib.gui.panels;

import java.awt.BorderLayout;
import javax.swing.JPanel;

public class FJPanel extends JPanel
{
	public FJPanel()
	{
		super(new BorderLayout());
	}
}
