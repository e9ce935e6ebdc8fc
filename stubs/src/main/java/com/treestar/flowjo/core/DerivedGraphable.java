// Stand-in for the host's plugin API: a derived parameter that can be graphed.
package com.treestar.flowjo.core;

import com.treestar.flowjo.application.workspace.Workspace;
import com.treestar.lib.xml.SElement;

import java.util.Collection;

public interface DerivedGraphable
{
	boolean isParameter();
	boolean isObservation();
	boolean isDerived();
	Workspace getWorkspace();
	Sample getSample();
	String getName();
	String getOGroup();
	int getNParams();
	SElement getParameterLegend();
	Transform getTransform();
	boolean setTransform(Transform t);
	boolean setTransform(Transform t, boolean firePropertyChange, boolean recordUndo);
	boolean isTransformationLocal();
	double getMax();
	double getMin();
	double getRangeWidth();
	String getPresentationString();
	SElement getElement(boolean forEngine);
	Collection<DerivedGraphable> getDerivedGraphableReferences(Sample sample);
}
