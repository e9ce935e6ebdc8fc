// Stand-in for the host's plugin API: what was inferred of a delimited text file.
package com.treestar.lib.file;

import java.util.List;

public class FileFormatInference
{
	public static class TabularTextFormatDetails
	{
		public final String delimiter;
		public final List<String> columnNames;

		public TabularTextFormatDetails(String delimiter, List<String> columnNames)
		{
			this.delimiter = delimiter;
			this.columnNames = columnNames;
		}
	}
}
