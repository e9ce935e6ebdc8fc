// Stand-in for the host's plugin API: the host's log, printed to standard error.
package com.treestar.lib.logging;

public class Log
{
	public static void error(String message) { System.err.println("ERROR: " + message); }
}
