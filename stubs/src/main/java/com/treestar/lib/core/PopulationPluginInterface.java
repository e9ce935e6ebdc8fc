// Stand-in for the host's plugin API: the contract of a population plug-in that the host loads.
package com.treestar.lib.core;

import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.List;
import javax.swing.Icon;

public interface PopulationPluginInterface
{
	String getName();
	String getVersion();
	Icon getIcon();
	SElement getElement();
	void setElement(SElement element);
	boolean promptForOptions(SElement element, List<String> parameterNames);
	ExternalAlgorithmResults invokeAlgorithm(SElement element, File cmdLine, File dataFile);
	List<String> getParameters();
	ExportFileTypes useExportFileType();
}
