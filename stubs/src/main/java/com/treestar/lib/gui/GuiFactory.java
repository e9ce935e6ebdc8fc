// Stand-in for the host's plugin API: sets a component's preferred, minimum and maximum size.
package com.treestar.lib.gui;

import java.awt.Component;
import java.awt.Dimension;

public class GuiFactory
{
	/** A null component is ignored. */
	public static void setSizes(Component component, Dimension size)
	{
		if (component == null) return;
		component.setPreferredSize(size);
		component.setMinimumSize(size);
		component.setMaximumSize(size);
	}
}
