// Stand-in for the host's plugin API: makes a file reference for a file URI.
package com.treestar.lib.file;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public class FJFileRefFactory
{
	public static FJFileRef make(URI uri) throws IOException
	{
		if (!"file".equals(uri.getScheme())) throw new IOException("Not a local file: " + uri);
		return new LocalFile(new File(uri).getPath());
	}
}
