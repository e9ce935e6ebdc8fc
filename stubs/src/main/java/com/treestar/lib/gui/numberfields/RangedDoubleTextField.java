// Stand-in for the host's plugin API: a number field that keeps its value within min..max.
package com.treestar.lib.gui.numberfields;

import javax.swing.text.DefaultFormatterFactory;

public class RangedDoubleTextField extends FJFormattedTextField
{
	private final double fMin;
	private final double fMax;

	public RangedDoubleTextField(double min, double max, IntlFormatter formatter)
	{
		fMin = min;
		fMax = max;
		formatter.setMinimum(min);
		formatter.setMaximum(max);
		setFormatterFactory(new DefaultFormatterFactory(formatter));
	}

	public void setValue(double value) { setValue((Object) Math.max(fMin, Math.min(fMax, value))); }
}
