// Stand-in for the host's plugin API: the host's panel, a plain Swing one here.
package com.treestar.lib.gui.panels;

import javax.swing.JPanel;

public class FJPanel extends JPanel
{
}
