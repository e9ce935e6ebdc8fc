// Stand-in for the host's plugin API: the host's check box, a plain Swing one here.
package com.treestar.lib.gui.swing;

import javax.swing.JCheckBox;

public class FJCheckBox extends JCheckBox
{
}
