// Stand-in for the host's plugin API: an engine request, an element that already holds its FcmlQuery.
package com.treestar.flowjo.application.engine;

import com.treestar.lib.xml.SElement;

public class EngineRequestElement extends SElement
{
	public EngineRequestElement(String name)
	{
		super(name);
		addContent(new SElement("FcmlQuery"));
	}
}
