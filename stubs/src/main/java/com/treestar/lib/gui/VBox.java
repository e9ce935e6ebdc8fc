// Stand-in for the host's plugin API: lays its components out top to bottom.
package com.treestar.lib.gui;

import java.awt.Component;
import javax.swing.Box;
import javax.swing.BoxLayout;

public class VBox extends Box
{
	public VBox(Component[] components)
	{
		super(BoxLayout.Y_AXIS);
		for (Component component : components) add(component);
	}
}
