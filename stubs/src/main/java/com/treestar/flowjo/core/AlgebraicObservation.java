// Stand-in for the host's plugin API: the algebraic kind of derived observation.
package com.treestar.flowjo.core;

import com.treestar.lib.xml.SElement;

public class AlgebraicObservation extends DerivedObservation
{
	public AlgebraicObservation(String name, SElement element) { super(name, element); }
}
