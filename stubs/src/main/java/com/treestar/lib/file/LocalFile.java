// Stand-in for the host's plugin API: a file reference to a local path; its engine reference is the
// file's URI text.
package com.treestar.lib.file;

import java.io.File;

public class LocalFile implements FJFileRef
{
	private final File fFile;

	public LocalFile(String path) { fFile = new File(path); }

	@Override
	public File getLocalFile() { return fFile; }

	@Override
	public String getEngineReference() { return fFile.toURI().toString(); }
}
