// Stand-in for the host's plugin API: formats and parses numbers with a given count of fraction digits.
package com.treestar.lib.gui.numberfields;

import java.text.NumberFormat;
import javax.swing.text.NumberFormatter;

public class IntlFormatter extends NumberFormatter
{
	public IntlFormatter(int fractionDigits)
	{
		super(NumberFormat.getNumberInstance());
		NumberFormat format = (NumberFormat) getFormat();
		format.setMaximumFractionDigits(fractionDigits);
		setValueClass(Double.class);
	}
}
