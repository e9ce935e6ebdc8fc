// Stand-in for the host's plugin API: a reference to a file, as the engine and the plug-in see it.
package com.treestar.lib.file;

import java.io.File;

public interface FJFileRef
{
	String getEngineReference();
	File getLocalFile();
}
