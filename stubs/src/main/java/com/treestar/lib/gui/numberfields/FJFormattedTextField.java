// Stand-in for the host's plugin API: the host's formatted text field, a plain Swing one here.
package com.treestar.lib.gui.numberfields;

import javax.swing.JFormattedTextField;

public class FJFormattedTextField extends JFormattedTextField
{
}
