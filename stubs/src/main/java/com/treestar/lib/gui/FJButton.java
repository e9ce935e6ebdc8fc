// Stand-in for the host's plugin API: the host's button, a plain Swing one here.
package com.treestar.lib.gui;

import javax.swing.JButton;

public class FJButton extends JButton
{
}
