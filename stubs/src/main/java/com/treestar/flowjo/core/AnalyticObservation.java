// Stand-in for the host's plugin API: the analytic kind of derived observation.
package com.treestar.flowjo.core;

import com.treestar.lib.xml.SElement;

public class AnalyticObservation extends DerivedObservation
{
	public AnalyticObservation(String name, SElement element) { super(name, element); }
}
