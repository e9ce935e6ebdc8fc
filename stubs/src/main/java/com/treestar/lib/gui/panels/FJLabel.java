// Stand-in for the host's plugin API: the host's label, a plain Swing one here.
package com.treestar.lib.gui.panels;

import javax.swing.JLabel;

public class FJLabel extends JLabel
{
	public FJLabel(String text) { super(text); }
}
