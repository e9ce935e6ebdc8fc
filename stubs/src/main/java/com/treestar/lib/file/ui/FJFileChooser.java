// Stand-in for the host's plugin API: the host's file chooser, a plain Swing one here.
package com.treestar.lib.file.ui;

import javax.swing.JFileChooser;

public class FJFileChooser extends JFileChooser
{
}
