// Stand-in for the host's plugin API: string helpers.
package com.treestar.lib.data;

public class StringUtil
{
	public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }
}
