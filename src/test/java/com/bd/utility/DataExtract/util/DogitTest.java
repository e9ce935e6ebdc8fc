/*
 * Tests Dogit, the plug-in's base for derived parameters, through a small subclass that carries a
 * formula string. The subclass reads the formula from its element in the constructor and writes it
 * back in setAttributes, so getElement round-trips it next to the attributes Dogit writes itself.
 * The tests check that element output, the kind tests based on names, how a linear transform's
 * minimum is reported, and the static elementToState, which turns an element into a host
 * observation of the kind its type attribute selects.
 */
package com.bd.utility.DataExtract.util;

import static org.junit.Assert.*;

import com.treestar.flowjo.application.workspace.Workspace;
import com.treestar.flowjo.core.AlgebraicObservation;
import com.treestar.flowjo.core.AnalyticObservation;
import com.treestar.flowjo.core.CSVSample;
import com.treestar.flowjo.core.DerivedObservation;
import com.treestar.flowjo.core.LinearTransform;
import com.treestar.flowjo.core.SyntheticObservation;
import com.treestar.flowjo.core.TranslationVector;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class DogitTest
{
	/** A derived parameter of the plug-in's own kind: Dogit with its formula. */
	static class Formula extends Dogit
	{
		/**
		 * Copied as is by the copy constructor; setAttributes writes it last, after the attributes
		 * Dogit itself writes.
		 */
		private final String fFormula;

		Formula(String name, SElement element)
		{
			super(name, element);
			fFormula = element.getString("formula");
		}

		Formula(Formula original, String name)
		{
			// The copy keeps the original's group, flags, parameter count and range, and only the
			// name changes.
			super(original, name);
			fFormula = original.fFormula;
		}

		/**
		 * getElement calls this, as the formula attribute in its output shows; the forEngine flag
		 * is ignored here.
		 */
		@Override
		void setAttributes(SElement element, boolean forEngine) { element.setString("formula", fFormula); }

		@Override
		public String asFormula() { return fFormula; }
	}

	private static SElement element(String name, String formula)
	{
		SElement e = new SElement("DerivedObservation");
		e.setString("name", name);
		e.setString("formula", formula);
		// minValue and maxValue are not written back as attributes; they come out as a transform
		// spanning 0.0 to 130.0.
		e.setDouble("minValue", 5);
		e.setDouble("maxValue", 100);
		e.setString("ogroup", "grp");
		e.setString("ogroupdescription", "a group");
		return e;
	}

	@Test
	public void isBuiltFromItsElementAndWritesItBack() throws IOException
	{
		SElement e = element("ratio_fold_change", "Mean(Pop(0))");
		e.setBool("useNormalizedData", false);
		// An explicit numCols sets getNParams and is written back; without it, the count comes
		// from the sample.
		e.setInt("numCols", 4);
		Formula d = new Formula("ratio_fold_change", e);
		assertEquals(4, d.getNParams());
		assertEquals("<DerivedObservation name=\"ratio_fold_change\" ogroup=\"grp\" ogroupdescription=\"a group\""
				+ " useNormalizedData=\"false\" numCols=\"4\" formula=\"Mean(Pop(0))\"><Transform>"
				+ "<LinearTransform parameter=\"ratio_fold_change\" min=\"0.0\" max=\"130.0\"/></Transform></DerivedObservation>",
				d.getElement().toString());
		// Kind tests follow the name: "ratio_fold_change" is a fold change, while "p-value of
		// ratio" and "q-value" count as p-values.
		assertTrue(d.isFoldChange() && d.isExpression() && !d.isPValue());

		Formula copy = new Formula(d, "p-value of ratio");
		assertEquals("<DerivedObservation name=\"p-value of ratio\" ogroup=\"grp\" ogroupdescription=\"a group\""
				+ " useNormalizedData=\"false\" numCols=\"4\" formula=\"Mean(Pop(0))\"><Transform>"
				+ "<LinearTransform parameter=\"p-value of ratio\" min=\"0.0\" max=\"130.0\"/></Transform></DerivedObservation>",
				copy.getElement().toString());
		assertTrue(copy.isPValue() && !copy.isFoldChange());
		assertTrue(new Formula("q-value", element("q-value", "a+b")).isPValue());

		Formula counted = new Formula("counted", element("counted", "a+b"));
		// A sample must be set before getNParams when numCols is absent; the example CSV gives 3.
		counted.setSample(new CSVSample(new Workspace("w"), new File("example/sample.csv")));
		assertEquals("with no numCols, the sample's collected parameters", 3, counted.getNParams());
		assertFalse(counted.getElement().hasAttribute("numCols"));
		// With no useNormalizedData attribute the written value is true, and this parameter is not
		// an expression.
		assertTrue(counted.getElement().getBool("useNormalizedData"));
		assertFalse(counted.isExpression());
	}

	@Test
	public void linearScalesAreShownAgainstZero()
	{
		Formula d = new Formula("d", element("d", "a+b"));
		// The transform keeps the minimum of 5, while getMin reports 0 and getTransform returns a
		// scale flagged to show negatives.
		assertEquals(5, d.fTransform.getMin(), 0);
		assertEquals(130, d.getRangeWidth(), 0);
		assertEquals(0, d.getMin(), 0);
		assertTrue(((LinearTransform) d.getTransform()).isShowNeg());
		LinearTransform shown = new LinearTransform(-5, 10);
		shown.setShowNeg(true);
		d.setTransform(shown);
		assertEquals("a scale already shown against zero keeps its minimum", -5, d.getMin(), 0);
		LinearTransform atZero = new LinearTransform(0, 10);
		// A scale that starts at 0 comes back from getTransform without the show-negative flag
		// set.
		d.setTransform(atZero);
		d.getTransform();
		assertFalse(atZero.isShowNeg());
	}

	private static SElement typed(String type, String formula)
	{
		SElement e = element("x", formula);
		// A null type leaves the attribute out entirely, which is not the same as an unknown type.
		if (type != null) e.setString("type", type);
		return e;
	}

	@Test
	public void elementToStateChoosesTheKindOfObservation()
	{
		assertTrue(Dogit.elementToState(typed("analytic", "")) instanceof AnalyticObservation);
		assertTrue(Dogit.elementToState(typed("synthetic", "")) instanceof SyntheticObservation);
		assertTrue(Dogit.elementToState(typed("txvector", "")) instanceof TranslationVector);
		// An unrecognised type with the formula "a+b" gives an algebraic observation; with no
		// type, the formula "ab" gives null.
		assertTrue(Dogit.elementToState(typed("other", "a+b")) instanceof AlgebraicObservation);
		assertNull(Dogit.elementToState(typed(null, "ab")));
		assertNull(Dogit.elementToState(null));
	}

	@Test
	public void elementToStateReadsBackTheNameAndTransform()
	{
		// The wrapper supplies the name, and its child element supplies the transform, 0.0 to
		// 130.0 as Dogit wrote it.
		SElement outer = new SElement("Wrapper");
		outer.setString("name", "outer name");
		outer.addContent(new Formula("inner", element("inner", "a*b")).getElement());
		DerivedObservation o = Dogit.elementToState(outer);
		assertTrue(o instanceof AlgebraicObservation);
		assertEquals("outer name", o.getName());
		assertEquals(Arrays.asList(0.0, 130.0), Arrays.asList(o.getTransform().getMin(), o.getTransform().getMax()));
	}
}
