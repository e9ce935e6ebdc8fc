// Stand-in for the host's plugin API: a derived parameter rebuilt from its element; it keeps its
// name, element and transform.
package com.treestar.flowjo.core;

import com.treestar.lib.xml.SElement;

public class DerivedObservation
{
	private final String fName;
	private final SElement fElement;
	private Transform fTransform;

	public DerivedObservation(String name, SElement element)
	{
		fName = name;
		fElement = element;
	}

	public void setTransform(Transform t, boolean firePropertyChange, boolean recordUndo) { fTransform = t; }

	public String getName() { return fName; }
	public SElement getElement() { return fElement; }
	public Transform getTransform() { return fTransform; }
}
