// Stand-in for the host's plugin API: a Swing file filter for the given extensions.
package com.treestar.lib.file;

import com.treestar.lib.i18n.DictKey;

import java.io.File;
import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{
	private final DictKey fDescription;
	private final boolean fShowFolders;
	private final String[] fExtensions;

	public ExtensionFileFilter(DictKey description, boolean showFolders, String[] extensions)
	{
		fDescription = description;
		fShowFolders = showFolders;
		fExtensions = extensions;
	}

	@Override
	public boolean accept(File f)
	{
		if (f.isDirectory()) return fShowFolders;
		for (String extension : fExtensions)
			if (f.getName().toLowerCase().endsWith("." + extension)) return true;
		return false;
	}

	@Override
	public String getDescription() { return fDescription.lookup(); }
}
