// Stand-in for the host's plugin API: the translation vector kind of derived observation.
package com.treestar.flowjo.core;

import com.treestar.lib.xml.SElement;

public class TranslationVector extends DerivedObservation
{
	public TranslationVector(String name, SElement element) { super(name, element); }
}
