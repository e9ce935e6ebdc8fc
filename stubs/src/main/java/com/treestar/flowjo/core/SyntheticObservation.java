// Stand-in for the host's plugin API: the synthetic kind of derived observation.
package com.treestar.flowjo.core;

import com.treestar.lib.xml.SElement;

public class SyntheticObservation extends DerivedObservation
{
	public SyntheticObservation(String name, SElement element) { super(name, element); }
}
