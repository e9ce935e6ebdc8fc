// Stand-in for the host's plugin API: the descriptors of the host's preferences that the plug-in reads.
package com.treestar.lib.fjml;

import com.treestar.lib.fjml.types.StringAttributeDescriptor;

public class PrefsFJML
{
	public static class Plugins
	{
		public static final StringAttributeDescriptor folder = new StringAttributeDescriptor("Plugins/", "folder", "");
	}

	public static class License
	{
		public static final StringAttributeDescriptor FlowJoSender = new StringAttributeDescriptor("License/", "sender", "");
	}
}
