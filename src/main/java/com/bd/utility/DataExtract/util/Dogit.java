/*
 * Abstract base for derived observations tied to a sample. It builds an identifier, a linear
 * transform and grouping attributes from an XML element, and writes them back out as a
 * "DerivedObservation" element. Range queries go through the transform. Subclasses supply
 * setAttributes and asFormula: getElement writes the shared attributes, then calls setAttributes,
 * then appends the transform. The static elementToState reads such an element, picks a concrete
 * observation class from its type or formula, and applies any stored transform. getNParams needs
 * setSample to have been called when no column count was stored.
 */
package com.bd.utility.DataExtract.util;

import com.treestar.flowjo.application.workspace.Workspace;
import com.treestar.flowjo.core.AlgebraicObservation;
import com.treestar.flowjo.core.AnalyticObservation;
import com.treestar.flowjo.core.DerivedGraphable;
import com.treestar.flowjo.core.DerivedObservation;
import com.treestar.flowjo.core.LinearTransform;
import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.SyntheticObservation;
import com.treestar.flowjo.core.Transform;
import com.treestar.flowjo.core.TranslationVector;
import com.treestar.lib.core.ParameterID;
import com.treestar.lib.logging.Log;
import com.treestar.lib.xml.SElement;

import java.util.Collection;
import java.util.Collections;

public abstract class Dogit implements DerivedGraphable {
	Sample sample;
	ParameterID fId;
	Transform fTransform;
	SElement fLegend;
	String fOGroup;
	String fOGroupDescription;
	boolean fUseNormalizedData = true;
	Integer fNParams;

	public Dogit(String name, SElement pElem) {

		fId = new ParameterID(name);
		fId.setIsParameter(false);
		double minValue = pElem.getDouble("minValue");
		double maxValue = pElem.getDouble("maxValue");

		// The second LinearTransform argument is maxValue scaled by 1.3, so a maxValue of 100
		// gives 130.
		double paramRange = (maxValue * 1.3);
		fTransform = new LinearTransform(minValue, paramRange);
		fTransform.setObservation(true);

		fOGroup = pElem.getString("ogroup");
		fOGroupDescription = pElem.getString("ogroupdescription");
		fUseNormalizedData = pElem.getBool("useNormalizedData", true);
		// numCols is optional. Leaving fNParams null makes getNParams fall back to the sample's
		// collected parameter count.
		if (pElem.hasAttribute("numCols"))
			fNParams = pElem.getInt("numCols");
		else
			fNParams = null;
	}

	/**
	 * Copy constructor for duplicates.
	 */
	public Dogit(Dogit original, String name) {
		fId = new ParameterID(name, null, false);
		// Going through original.getTransform() applies the linear zero-minimum rule, so it can
		// change the original's min and show-negative flag before the values are copied. The
		// sample and legend are not copied, so the duplicate needs its own setSample call.
		fTransform = new LinearTransform(original.getTransform().getMin(),
				original.getTransform().getMax());
		fTransform.setMin(original.getTransform().getMin());
		fTransform.setMax(original.getTransform().getMax());
		fTransform.setObservation(true);

		fOGroup = original.fOGroup;
		fOGroupDescription = original.fOGroupDescription;
		fUseNormalizedData = original.fUseNormalizedData;
		fNParams = original.fNParams;
	}

	@Override
	public String toString() {
		return fId.getName();
	}

	/**
	 * Derived observations are not parameters.
	 */
	@Override
	public boolean isParameter() {
		return false;
	}

	/**
	 * Derived observables are observations.
	 */
	@Override
	public boolean isObservation() {
		return true;
	}

	/**
	 * Derived observables are derived.
	 */
	@Override
	public boolean isDerived() {
		return true;
	}

	@Override
	public Workspace getWorkspace() {
		return sample == null ? null : sample.getWorkspace();
	}

	@Override
	public Sample getSample() {
		return sample;
	}

	/**
	 * This should only be called once - when adding the derobs to the sample.
	 * Once set, this derived observable should not be added to any other
	 * sample.
	 */
	public void setSample(Sample s) {
		sample = s;
	}

	@Override
	public String getName() {
		return fId.getName();
	}

	public ParameterID getIdentifier() {
		return fId;
	}

	/**
	 * Get the observation group for this derived observable. This should be a
	 * string value, and is used only to group graphables. May be null for
	 * individual observables.
	 */
	@Override
	public String getOGroup() {
		return fOGroup;
	}

	/**
	 * Set the observation group for this derived observable.
	 */
	public void setOGroup(String g) {
		fOGroup = g;
	}

	public String getOGroupDescription() {
		return fOGroupDescription;
	}

	public void setOGroupDescription(String d) {
		fOGroupDescription = d;
	}

	@Override
	public int getNParams() {
		// With no stored column count, this dereferences the sample, so setSample must have run
		// first.
		return fNParams == null ? sample.getNCollectedParams() : fNParams
				.intValue();
	}

	protected void setParameterLegend(SElement legend) {
		fLegend = legend;
	}

	@Override
	public SElement getParameterLegend() {
		return fLegend;
	}

	@Override
	public Transform getTransform() {
		if (fTransform == null)
			return null;
		// Reading the transform can change it. For a linear transform with a nonzero min, the min
		// is reset to 0 only when negatives are not yet shown. Show-negative is then forced on, so
		// later calls keep the min. For example, min -5 with show-negative off becomes min 0 with
		// show-negative on, while min 5 with show-negative on stays 5. getMin, getMax,
		// getRangeWidth and addTransform all pass through here.
		if (fTransform.isLinear()) {
			// all linear transformations must be shown against zero
			if (fTransform.getMin() != 0) {
				if (!((LinearTransform) fTransform).isShowNeg())
					fTransform.setMin(0);
				((LinearTransform) fTransform).setShowNeg(true);
			}
		}
		return fTransform;
	}

	@Override
	public boolean setTransform(Transform t) {
		return setTransform(t, true, false);
	}

	/**
	 * Set the transform of this parameter
	 * 
	 */
	@Override
	public boolean setTransform(Transform t, boolean firePropertyChange,
			boolean recordUndo) {
		// Both flags are ignored and the result is always true. t must be non-null because
		// setObservation is called on it.
		fTransform = t;
		fTransform.setObservation(true);
		return true;
	}

	@Override
	public boolean isTransformationLocal() {
		return false;
	}

	@Override
	public double getMax() {
		return getTransform().getMax();
	}

	@Override
	public double getMin() {
		return getTransform().getMin();
	}

	@Override
	public double getRangeWidth() {
		return getTransform().getWidth();
	}

	@Override
	public String getPresentationString() {
		return getName();
	}

	public SElement getElement() {
		return getElement(true);
	}

	@Override
	public SElement getElement(boolean forEngine) {
		SElement element = new SElement("DerivedObservation");

		element.setAttribute("name", getName());
		element.setAttribute("ogroup", fOGroup);
		element.setAttribute("ogroupdescription", fOGroupDescription);
		element.setBool("useNormalizedData", fUseNormalizedData);
		if (fNParams != null)
			element.setInt("numCols", fNParams);
		// Subclass attributes follow the shared ones, and the Transform child is appended last.
		setAttributes(element, forEngine);
		addTransform(element);

		return element;
	}

	/**
	 * Gets a collection of all Graphables in the same sample that are
	 * referenced by this Graphable.
	 * 
	 * @return An empty list; no references are tracked here.
	 */
	@Override
	public Collection<DerivedGraphable> getDerivedGraphableReferences(
			Sample sample) {
		return Collections.<DerivedGraphable> emptyList();
	}

	abstract void setAttributes(SElement element, boolean forEngine);

	protected void addTransform(SElement e) {
		SElement t = new SElement("Transform");
		e.addContent(t);
		// The transform element is named after this observation and wrapped in a "Transform"
		// child, which elementToState reads back through getChild.
		t.addContent(getTransform().getElement(getName()));
	}

	public static DerivedObservation elementToState(SElement element) {
		if (element == null)
			return null;
		String derivedObservationName = element.getString("name");

		// When a nested DerivedObservation child exists, its type, formula and transform are used,
		// but the name still comes from the outer element.
		SElement subChild = element.getChild("DerivedObservation");
		if(subChild != null)
			element = subChild;

		String type = element.getAttributeValue("type");
		String formula = element.getString("formula");
		// Any type other than the three named ones becomes algebraic only when the formula is
		// longer than two characters. A missing type with formula "A+B" becomes algebraic, but one
		// with "AB" keeps its type, which falls through to the error log below.
		if (!"synthetic".equals(type) && !"analytic".equals(type)
				&& !"txvector".equals(type)) {
			if (formula.length() > 2)
				type = "algebraic";
		}

		Transform tx = null;
		SElement txElem = element.getChild("Transform");
		if (txElem != null)
			tx = Transform.createTransform(txElem.getChild());

		// create the observable
		DerivedObservation o = null;
		// An unmatched type leaves o null, so the method returns null after logging.
		if ("algebraic".equals(type))
			o = new AlgebraicObservation(derivedObservationName, element);
		else if ("analytic".equals(type))
			o = new AnalyticObservation(derivedObservationName, element);
		else if ("synthetic".equals(type))
			o = new SyntheticObservation(derivedObservationName, element);
		else if ("txvector".equals(type))
			o = new TranslationVector(derivedObservationName, element);
		else
			Log.error("Unknown derived observation type: " + type);

		// does it have a transform?
		if (o != null && tx != null)
			o.setTransform(tx, false, false);

		return o;
	}

	public boolean isAlgebraic() {
		return false;
	}

	public boolean isAnalytic() {
		return false;
	}

	public boolean isSynthetic() {
		return false;
	}

	public boolean isTransient() {
		return false;
	}

	public boolean isTranslationVector() {
		return false;
	}

	public abstract String asFormula();

	/**
	 * hokey method to determine if a custom statistic is a fold change
	 */
	public boolean isFoldChange() {
		// Any name containing "fold_change" counts, wherever the substring appears.
		return this.getName().contains("fold_change");
	}


	public boolean isPValue() {
		// Both p-value and q-value names match.
		if (this.getName().contains("p-value")
				|| this.getName().contains("q-value"))
			return true;
		return false;
	}

	/**
	 * Check for the Mean(Pop(0)) expression formula.
	 */
	public boolean isExpression() {
		// The formula must equal "Mean(Pop(0))" exactly, so spacing or case variants do not match.
		return ("Mean(Pop(0))".equals(this.asFormula()));
	}

}
