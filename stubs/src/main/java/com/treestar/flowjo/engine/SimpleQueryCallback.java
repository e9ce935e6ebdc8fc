// Stand-in for the host's plugin API: receives the result element of an engine query.
package com.treestar.flowjo.engine;

import com.treestar.lib.xml.SElement;

public class SimpleQueryCallback
{
	SElement fResult;

	public SElement getResultElement() { return fResult; }
}
