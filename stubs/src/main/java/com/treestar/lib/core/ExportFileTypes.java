// Stand-in for the host's plugin API: the kinds of file the host exports for a plug-in.
package com.treestar.lib.core;

public enum ExportFileTypes
{
	CSV_CHANNEL
}
