// Stand-in for the host's plugin API: what a file chooser is asked to show (a plain holder).
package com.treestar.lib.file;

import com.treestar.lib.i18n.DictKey;

import java.awt.Component;
import javax.swing.filechooser.FileFilter;

public class FileChooserRequest
{
	public DictKey title;
	public FileFilter filter;
	public boolean saveFile;
	public boolean filesOnly;
	public boolean directoriesOnly;
	public boolean multiple;
	public FJFileRef startLocation;
	public DictKey approveButton;
	public String defaultFilename;
	public Component parentComponent;

	public DictKey getTitle() { return title; }
	public DictKey getApproveButton() { return approveButton; }
}
