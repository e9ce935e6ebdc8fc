// Stand-in for the host's plugin API: the scale of a parameter. createTransform reads back what
// getElement wrote.
package com.treestar.flowjo.core;

import com.treestar.lib.xml.SElement;

public abstract class Transform
{
	private double fMin;
	private double fMax;
	private boolean fObservation;

	protected Transform(double min, double max)
	{
		fMin = min;
		fMax = max;
	}

	public void setObservation(boolean observation) { fObservation = observation; }
	public boolean isLinear() { return false; }
	public double getMin() { return fMin; }
	public void setMin(double min) { fMin = min; }
	public double getMax() { return fMax; }
	public void setMax(double max) { fMax = max; }
	public double getWidth() { return fMax - fMin; }

	public SElement getElement(String parameterName)
	{
		SElement element = new SElement(getClass().getSimpleName());
		element.setString("parameter", parameterName);
		element.setDouble("min", fMin);
		element.setDouble("max", fMax);
		return element;
	}

	/** The transform an element of getElement describes, or null for an element of no known kind. */
	public static Transform createTransform(SElement element)
	{
		if (element == null || !"LinearTransform".equals(element.getName())) return null;
		return new LinearTransform(element.getDouble("min"), element.getDouble("max"));
	}
}
