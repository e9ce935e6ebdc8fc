// Stand-in for the host's plugin API: what a graph shows, its axes and display type.
package com.treestar.flowjo.core;

import com.treestar.lib.fjml.types.DisplayType;

public class GraphSpec
{
	private String fX = "";
	private String fY = "";
	private boolean fPivot = true;
	private DisplayType fType;

	public GraphSpec clone(Sample sample)
	{
		GraphSpec copy = new GraphSpec();
		copy.fX = fX;
		copy.fY = fY;
		copy.fPivot = fPivot;
		copy.fType = fType;
		return copy;
	}

	public void setPivot(boolean pivot) { fPivot = pivot; }
	public void setAxisNames(String x, String y) { fX = x; fY = y; }
	public void setXAxisName(String x) { fX = x; }
	public void setType(DisplayType type) { fType = type; }

	@Override
	public String toString() { return fX + (fY.isEmpty() ? "" : " / " + fY) + " " + fType; }
}
