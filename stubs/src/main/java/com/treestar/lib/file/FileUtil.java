// Stand-in for the host's plugin API: file helpers.
package com.treestar.lib.file;

import java.io.File;

public class FileUtil
{
	public static void ensureParentExists(File file)
	{
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) parent.mkdirs();
	}
}
