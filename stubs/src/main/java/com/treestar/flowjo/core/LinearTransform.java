// Stand-in for the host's plugin API: a linear scale from min to max.
package com.treestar.flowjo.core;

public class LinearTransform extends Transform
{
	private boolean fShowNeg;

	public LinearTransform(double min, double max) { super(min, max); }

	@Override
	public boolean isLinear() { return true; }

	public boolean isShowNeg() { return fShowNeg; }
	public void setShowNeg(boolean showNeg) { fShowNeg = showNeg; }
}
